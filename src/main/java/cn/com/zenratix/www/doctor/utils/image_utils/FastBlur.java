/*
 * Blurs a bitmap in pure Java with three rounds of box blur. Each round is a horizontal pass, a
 * transpose, a second horizontal pass and a transpose back, so one row routine covers both
 * directions. The pixels are read into an int array, blurred there and written back to the chosen
 * bitmap.
 */
package cn.com.zenratix.www.doctor.utils.image_utils;

import android.graphics.Bitmap;

/**
 * 纯 Java 的模糊（三次盒式模糊，近似高斯模糊），RenderScript 不可用时使用
 */
public class FastBlur {

    private FastBlur() {
    }

    /**
     * @param canReuseInBitmap true 时直接改 sentBitmap（须可变），否则在副本上模糊
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // The check comes after the copy, so a radius below 1 still returns a copy when the input
        // cannot be reused, and a failed copy returns null.
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlurHorizontal(pix, tmp, w, h, radius);
            // tmp is w x h. Transposed to h x w, its rows are the old columns, which are blurred
            // into pix, and transpose(pix, h, w) then turns pix back into w x h.
            boxBlurHorizontal(transpose(tmp, w, h), pix, h, w, radius);
            pix = transpose(pix, h, w);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 每行做半径为 r 的滑动平均（四个通道分别计算，边缘按最近像素延伸）
     */
    private static void boxBlurHorizontal(int[] in, int[] out, int w, int h, int r) {
        int div = r * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // Example with r = 1 and row a b c d: the window starts as a, a, b, so out[0] is (2a +
            // b)/3 per channel, and the next step adds c and drops a. Division truncates.
            for (int i = -r; i <= r; i++) {
                int p = in[row + clamp(i, w)];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[row + x] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int add = in[row + clamp(x + r + 1, w)];
                int sub = in[row + clamp(x - r, w)];
                sa += (add >>> 24) - (sub >>> 24);
                sr += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                sb += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }

    /**
     * w x h 的像素转置成 h x w
     */
    private static int[] transpose(int[] in, int w, int h) {
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[x * h + y] = in[y * w + x];
            }
        }
        return out;
    }
}
