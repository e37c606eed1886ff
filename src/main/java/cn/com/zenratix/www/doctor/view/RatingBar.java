/*
 * Five-star rating view. setStar clamps the value and invalidates, and onMeasure asks for five 12
 * dp stars with quarter-size gaps. onDraw paints every star grey, then paints the filled part of
 * each in amber through a clip. buildStar rebuilds the one shared path for each star.
 */
package cn.com.zenratix.www.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 星级（推荐指数）：五颗星，按 setStar 的值点亮，可显示半颗
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 5;
    private static final int COLOR_FILL = 0xFFFFB400;
    private static final int COLOR_EMPTY = 0xFFE0E0E0;

    private float mStar;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param star 0~5，可带小数
     */
    public void setStar(float star) {
        // Clamped to 0..5, so 7 shows five full stars.
        mStar = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        int gap = size / 4;
        // At density 2 a star is 24 px and a gap 6 px, giving 5 * 24 + 4 * 6 = 144 px plus
        // padding.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * size + (STAR_COUNT - 1) * gap;
        int height = getPaddingTop() + getPaddingBottom() + size;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight() - getPaddingTop() - getPaddingBottom();
        float gap = size / 4;
        float maxSize = (getWidth() - getPaddingLeft() - getPaddingRight() - (STAR_COUNT - 1) * gap) / STAR_COUNT;
        // The star size starts from the content height and shrinks if five stars and four gaps
        // would overflow the width; the gap is then recomputed from the final size.
        size = Math.min(size, maxSize);
        gap = size / 4;
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            buildStar(left, top, size);
            mPaint.setColor(COLOR_EMPTY);
            canvas.drawPath(mPath, mPaint);
            // Fill fraction of star i: with mStar 3.5, stars 0 to 2 get 1, star 3 gets 0.5 and
            // star 4 gets 0. Only the left half of star 3 is clipped and painted.
            float fill = Math.max(0, Math.min(1, mStar - i));
            if (fill > 0) {
                // Saving and restoring around the clip keeps it from narrowing the stars drawn
                // after this one.
                int save = canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                mPaint.setColor(COLOR_FILL);
                canvas.drawPath(mPath, mPaint);
                canvas.restoreToCount(save);
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        mPath.reset();
        float cx = left + size / 2, cy = top + size / 2;
        float outer = size / 2, inner = outer * 0.4f;
        // Ten vertices alternate between the outer radius and an inner radius of 0.4 times the
        // outer, every 36 degrees, starting at the top point. y is subtracted because canvas y
        // grows downward.
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = k % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy - r * Math.sin(angle));
            if (k == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        mPath.close();
    }
}
