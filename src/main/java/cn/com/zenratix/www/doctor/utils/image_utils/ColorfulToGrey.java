/*
 * A Glide transformation that redraws the source through a zero-saturation colour matrix, giving a
 * grey copy the same size as the source and ignoring outWidth and outHeight. All instances compare
 * equal and share one hash and disk cache key taken from the class ID, so Glide treats them as one
 * transformation. The Context argument is not kept.
 */
package cn.com.zenratix.www.doctor.utils.image_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 彩色图片转灰色
 */
public class ColorfulToGrey extends BitmapTransformation {

    private static final String ID = "cn.com.zenratix.www.doctor.utils.image_utils.ColorfulToGrey";

    public ColorfulToGrey(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 sets red, green and blue to the same weighted mix of the three and keeps
        // alpha.
        matrix.setSaturation(0);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColorfulToGrey;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
