/*
 * Horizontal progress bar for a value from 0 to 100, drawn as a thick reached line, the percentage
 * text right after it, and a thinner grey line filling the rest. setProgress clamps the value and
 * invalidates. onMeasure sizes the height from the text size, and onDraw lays the three parts out
 * left to right within the padding.
 */
package cn.com.zenratix.www.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的进度条（下载更新包用）：已完成部分、数字、未完成部分
 */
public class NumberProgressBar extends View {
    private static final int MAX = 100;
    private static final int COLOR_REACHED = 0xFF3498DB;
    private static final int COLOR_UNREACHED = 0xFFCCCCCC;

    private int mProgress;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mTextPaint.setColor(COLOR_REACHED);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param progress 0~100
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 120 shows 100% and -5 shows 0%.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is one and a half text heights plus padding, resolved against the parent's
        // height spec.
        int height = (int) (mTextPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress + "%";
        float textWidth = mTextPaint.measureText(text);
        float offset = 3 * mDensity;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The bar gets the width left after the text and a gap on each side. Take a 300 px view
        // with no padding, density 2 and 30 px text: offset is 6 and barWidth is 258. At 50% the
        // reached line ends at 129, the text spans 135 to 165, and the grey line runs from 171 to
        // 300.
        float barWidth = right - left - textWidth - 2 * offset;
        float reachedEnd = left + barWidth * mProgress / MAX;
        mBarPaint.setStrokeWidth(2 * mDensity);
        if (mProgress > 0) {
            mBarPaint.setColor(COLOR_REACHED);
            canvas.drawLine(left, centerY, reachedEnd, centerY, mBarPaint);
        }
        // At 0% no reached line is drawn and the text starts at the left edge.
        float textStart = mProgress > 0 ? reachedEnd + offset : left;
        // Subtracting half of descent plus ascent centres the glyphs vertically on centerY.
        canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + offset;
        if (unreachedStart < right) {
            mBarPaint.setColor(COLOR_UNREACHED);
            mBarPaint.setStrokeWidth(1 * mDensity);
            canvas.drawLine(unreachedStart, centerY, right, centerY, mBarPaint);
        }
    }
}
