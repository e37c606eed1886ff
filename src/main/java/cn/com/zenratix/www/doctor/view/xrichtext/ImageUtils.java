/*
 * Static bitmap helpers: one re-encodes a bitmap as JPEG at falling quality until it fits a
 * kilobyte limit, and one decodes a file with a power-of-two sample factor chosen by
 * calculateInSampleSize.
 */
package cn.com.zenratix.www.doctor.view.xrichtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 插入富文本的图片处理
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * 按 JPEG 质量压缩到不超过 maxKb（质量最低压到 10）
     */
    public static Bitmap compressImage(Bitmap image, int maxKb) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down by 10 from 100 and stops at 10 even if the data is still too big;
        // integer division means up to 1023 extra bytes still count as within maxKb.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The result is a new bitmap decoded from the last JPEG bytes; the input bitmap is not
        // changed.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    /**
     * 按目标尺寸取样读取图片（避免大图占满内存）
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass reads the size without allocating pixels; for an unreadable file
        // the size is negative, so the factor stays 1 and the second decode yields null.
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 2 的幂次取样率：取样后宽高仍不小于要求的尺寸
     */
    static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Both sides must stay at least the requested size: 4000×3000 against 1000×1000 gives 2
        // (2000×1500), and 4 is refused because the height would drop to 750.
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
