/*
 * Highlight that follows a view: each getRectF call measures the view afresh, so the hole tracks
 * the view's current layout and position.
 */
package cn.com.zenratix.www.doctor.view.guide.model;

import android.graphics.RectF;
import android.view.View;

/**
 * 以某个控件为目标的高亮（位置相对引导层）
 */
public class HighlightView implements HighLight {
    private final View mHole;
    private final Shape mShape;
    private final int mRound;
    private final HighlightOptions mOptions = new HighlightOptions();

    public HighlightView(View hole, Shape shape, int round) {
        mHole = hole;
        mShape = shape;
        mRound = round;
    }

    @Override
    public RectF getRectF(View targetView) {
        // Both positions are in window coordinates, so their difference is the hole's offset
        // inside targetView. Example: hole at (100, 300) and target at (0, 75) give left 100 and
        // top 225.
        int[] holeLocation = new int[2];
        int[] targetLocation = new int[2];
        mHole.getLocationInWindow(holeLocation);
        targetView.getLocationInWindow(targetLocation);
        float left = holeLocation[0] - targetLocation[0];
        float top = holeLocation[1] - targetLocation[1];
        return new RectF(left, top, left + mHole.getWidth(), top + mHole.getHeight());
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
        // The circle radius covers the larger side, so a circle around a 200 by 80 view has radius
        // 100.
        return Math.max(mHole.getWidth(), mHole.getHeight()) / 2f;
    }
}
