/*
 * Highlight with a fixed rectangle: the target view argument is ignored, and the circle radius is
 * half the larger side, so a 100 by 60 rectangle gives 50.
 */
package cn.com.zenratix.www.doctor.view.guide.model;

import android.graphics.RectF;
import android.view.View;

/**
 * 以固定矩形为目标的高亮（位置相对引导层）
 */
public class HighlightRectF implements HighLight {
    private final RectF mRectF;
    private final Shape mShape;
    private final int mRound;
    private final HighlightOptions mOptions = new HighlightOptions();

    public HighlightRectF(RectF rectF, Shape shape, int round) {
        mRectF = rectF;
        mShape = shape;
        mRound = round;
    }

    @Override
    public RectF getRectF(View targetView) {
        // Returns the stored instance itself, so later changes to the caller's RectF move the
        // hole.
        return mRectF;
    }

    @Override
    public HighlightOptions getOptions() {
        return mOptions;
    }

    @Override
    public int getRound() {
        return mRound;
    }

    @Override
    public Shape getShape() {
        return mShape;
    }

    @Override
    public float getRadius() {
        return Math.max(mRectF.width(), mRectF.height()) / 2f;
    }
}
