/*
 * Static helper that scales an oversized bitmap down to a fixed width while keeping its aspect
 * ratio.
 */
package cn.com.zenratix.www.doctor.view.rich.bean;

import android.graphics.Bitmap;

/**
 * 编辑框里插图的尺寸处理
 */
public class ImagePlate {

    private ImagePlate() {
    }

    /**
     * 等比缩放到宽度 maxWidth（比它窄的原样返回）
     */
    public static Bitmap zoomBitmapToFixWidth(Bitmap bitmap, int maxWidth) {
        if (bitmap == null || maxWidth <= 0 || bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        // For example, 2000×1000 with maxWidth 500 gives a height of 250; Math.max keeps the
        // height at least 1 for very wide images.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * maxWidth / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
    }
}
