/*
 * Prepares images for sharing: it pads a bitmap onto a white 5:4 canvas, checks and shrinks JPEG
 * size, rescales, and encodes to PNG bytes. Each method works on its own, with no shared state.
 */
package cn.com.zenratix.www.doctor.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享（小程序卡片）用的缩略图
 */
public class ImageForShareUtils {

    private ImageForShareUtils() {
    }

    /**
     * 小程序卡片的图片为 5:4：把原图等比缩放后居中画在白底上
     */
    public static Bitmap drawWXMiniBitmap(Bitmap bitmap, int width, int height) {
        // The canvas is the smallest 5:4 size that holds width×height. For 500×300 it is 500×400
        // with top 50; for 400×400 it is 500×400 with left 50.
        int outW = width;
        int outH = width * 4 / 5;
        if (outH < height) {
            outH = height;
            outW = height * 5 / 4;
        }
        // Math.max with 1 keeps createBitmap from rejecting a zero width or height.
        Bitmap out = Bitmap.createBitmap(Math.max(outW, 1), Math.max(outH, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        int left = (outW - width) / 2;
        int top = (outH - height) / 2;
        // The source is drawn scaled to exactly width×height, whatever its own size.
        canvas.drawBitmap(bitmap, null, new Rect(left, top, left + width, top + height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /**
     * 按 jpg 压缩后是否超过 maxKb
     */
    public static boolean isOverSize(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Measured at quality 100; for example, maxKb 32 means over 32768 bytes.
        return out.size() > maxKb * 1024;
    }

    /**
     * 缩放到 newWidth x newHeight
     */
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 压成不超过 maxKb 的 jpg 字节（逐步降低质量）
     */
    public static byte[] createBitmapThumbnail(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 per pass and stops at 10, so a very large image can still come back
        // above maxKb.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * 转成 png 字节
     *
     * @param needRecycle 转完是否回收 bitmap
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Recycling comes after compress, because a recycled bitmap can no longer be drawn or
        // encoded.
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
