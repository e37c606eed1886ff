/*
 * Computes points on a quadratic Bezier curve for a ValueAnimator: for fraction t it returns a new
 * PointF equal to (1−t)²·start + 2t(1−t)·control + t²·end.
 */
package cn.com.zenratix.www.doctor.utils.betheltool;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public final class BezierTypeEvaluator implements TypeEvaluator<PointF> {
    private PointF mControllPoint;

    public BezierTypeEvaluator(PointF mControllPoint) {
        this.mControllPoint = mControllPoint;
    }

    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        PointF point = new PointF();
        // For example, t 0.5 with x values 0, 100 and 200 gives 0.25·0 + 0.5·100 + 0.25·200 = 100.
        point.x = (1 - t) * (1 - t) * startValue.x + 2 * t * (1 - t) * mControllPoint.x + t * t * endValue.x;
        point.y = (1 - t) * (1 - t) * startValue.y
                + 2 * t * (1 - t) * mControllPoint.y
                + t * t * endValue.y;
        return point;
    }
}
