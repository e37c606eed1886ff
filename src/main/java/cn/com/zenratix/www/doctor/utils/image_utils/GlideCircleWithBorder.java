/*
 * Glide bitmap transformation that crops the image through GlideCircleTransform.circleCrop and
 * then strokes a ring of the configured width and color onto the result. Glide tells
 * transformations apart through equals and hashCode, and it hashes updateDiskCacheKey into the
 * disk cache key. Both fields must therefore take part in all three, or results with different
 * borders would share a cache entry.
 */
package cn.com.zenratix.www.doctor.utils.image_utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 带边框的圆形图片
 */
public class GlideCircleWithBorder extends BitmapTransformation {

    /**
     * Prefix of the disk cache key and seed of the hash code; it must differ from every other
     * transformation's id.
     */
    private static final String ID = "cn.com.zenratix.www.doctor.utils.image_utils.GlideCircleWithBorder";
    private final int borderWidth;
    private final int borderColor;

    /**
     * @param borderWidth 边框宽度（px）
     * @param borderColor 边框颜色
     */
    public GlideCircleWithBorder(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = GlideCircleTransform.circleCrop(pool, toTransform);
        if (borderWidth > 0) {
            Canvas canvas = new Canvas(circle);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            float r = circle.getWidth() / 2f;
            // The ring is drawn onto the cropped bitmap itself. A stroke spreads half its width to
            // each side of the path, so shrinking the radius by half the width keeps the ring
            // inside the bitmap: width 100 and border 4 give radius 48 and a ring from 46 to 50.
            canvas.drawCircle(r, r, r - borderWidth / 2f, paint);
        }
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideCircleWithBorder) {
            GlideCircleWithBorder other = (GlideCircleWithBorder) o;
            return borderWidth == other.borderWidth && borderColor == other.borderColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + borderWidth * 1000 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + borderWidth + "_" + borderColor).getBytes(Charset.forName("UTF-8")));
    }
}
