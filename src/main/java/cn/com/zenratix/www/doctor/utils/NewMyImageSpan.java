/*
 * An ImageSpan that draws its drawable centred in the line and then paints a bold text string over
 * it, in a given colour and size. getSize reports the drawable's right bound as the span width and
 * reshapes the line's font metrics to the image height. draw translates the canvas to the image
 * origin, draws the image, then draws the text relative to that origin, restoring the canvas
 * afterwards.
 */
package cn.com.zenratix.www.doctor.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class NewMyImageSpan extends ImageSpan {
    private String mText;
    private float mTextSize;
    /**
     * Horizontal offset of the text from the image's left edge, measured after the canvas has been
     * translated.
     */
    private float mLeft;
    /**
     * Parsed with Color.parseColor on every draw; a string it rejects throws inside the try, so
     * the image is drawn but the text is not.
     */
    private String mTextColor;

    public NewMyImageSpan(String text, Drawable drawable, String color, float textSize, float left) {
        super(drawable);
        mText = text;
        mTextColor = color;
        mTextSize = textSize;
        mLeft = left;
    }

    /**
     * 此方法需要重写，否则图片无法显示
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        try {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                // Example: drawable height 40, font height 20 gives centerY = 20 - 5 = 15 and
                // ascent = -25, so the line spans the 40 image pixels, raised by a quarter of the
                // font height.
                int centerY = drHeight / 2 - fontHeight / 4;
                fm.ascent = -(drHeight / 2 + fontHeight / 4);
                fm.top = fm.ascent;
                fm.bottom = centerY;
                fm.descent = centerY;
            }
            // Width is the right bound, which equals the image width when the bounds start at 0;
            // any exception falls back to a width of 20.
            return rect.right;
        } catch (Exception e) {
            return 20;
        }
    }

    /**
     * 重写此方法实现图文混排
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        canvas.save();
        try {
            Drawable drawable = getDrawable();
            // Centres the image between line top and bottom: top 0, bottom 60 and image bottom 40
            // give transY = 10.
            int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            //绘制图片
            drawable.draw(canvas);
            int color = Color.parseColor(mTextColor);
            //设置颜色
            paint.setColor(color);
            //设置字体
            Typeface font = Typeface.create("normal", Typeface.BOLD);
            paint.setTypeface(font);
            //设置字号
            paint.setTextSize(mTextSize);
            // Scales the baseline by image height over line bottom, multiplying first in integer
            // math: y 45, image bottom 40, bottom 60 give 30.
            int text_y = y * drawable.getBounds().bottom / bottom;
            //绘制文字, 画布已经spannablestring平移到imagespan的位置了, 所以这里x, text_y都是基于imagespan的位置平移
            canvas.drawText(mText, mLeft, text_y, paint);
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // Undoes the translate so later spans draw at their own position.
            canvas.restore();
        }
    }
}
