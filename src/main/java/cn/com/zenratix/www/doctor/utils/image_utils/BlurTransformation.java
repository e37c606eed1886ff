/*
 * A Glide transformation that draws the source into a smaller bitmap at the sampling scale and
 * blurs it with RSBlur, falling back to FastBlur if that throws a RuntimeException. equals,
 * hashCode and the disk cache key all derive from radius and sampling, so Glide reuses a cached
 * result only for matching settings.
 */
package cn.com.zenratix.www.doctor.utils.image_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 模糊图片：先按 sampling 缩小再模糊（RenderScript，失败时用 FastBlur）
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "cn.com.zenratix.www.doctor.utils.image_utils.BlurTransformation";
    private final Context context;
    private final int radius;
    private final float sampling;

    /**
     * @param radius   模糊半径（1~25）
     * @param sampling 缩放比例（0~1，越小越模糊、越快）
     */
    public BlurTransformation(Context context, int radius, float sampling) {
        this.context = context.getApplicationContext();
        this.radius = radius;
        // Sampling outside (0, 1] becomes 1, meaning no shrinking.
        this.sampling = sampling <= 0 || sampling > 1 ? 1 : sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Example: 400 x 300 at 0.25 gives 100 x 75, and Math.max keeps each side at least 1 px.
        // The result stays at this reduced size, not outWidth by outHeight.
        int width = Math.max(1, (int) (toTransform.getWidth() * sampling));
        int height = Math.max(1, (int) (toTransform.getHeight() * sampling));
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(sampling, sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        try {
            bitmap = RSBlur.blur(context, bitmap, radius);
        } catch (RuntimeException e) {
            // With canReuseInBitmap true, FastBlur blurs the small bitmap in place when it is
            // mutable and otherwise works on a copy.
            bitmap = FastBlur.blur(bitmap, radius, true);
        }
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) o;
            return radius == other.radius && sampling == other.sampling;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Radius 25 with sampling 0.5 adds 25005. Samplings that differ only past the first
        // decimal share a hash, but equals still tells them apart.
        return ID.hashCode() + radius * 1000 + (int) (sampling * 10);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "_" + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
