/*
 * Flies a marker view along a quadratic Bezier path from a source view to a target view, fading
 * and shrinking it on the way, then pulses the target. The public startBezierAnim methods turn
 * on-screen positions into start, end and control points and pass them to the private overload.
 * That overload runs a 500 ms AnimatorSet of path, alpha and scale animators. When the set ends,
 * the marker is set to GONE and, if needChangeToTransparent was true, a 300 ms scale pulse runs on
 * the target. getInstance hands out one shared instance.
 */
package cn.com.zenratix.www.doctor.utils.betheltool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public final class BezierUtils {
    private final String TAG = "BethelUtils";
    private final int JUMP_DURATION = 300;
    private final int END_ANIM_DURATION = 500;
    /**
     * Declared volatile so that the unlocked null check in getInstance sees a fully built object
     * once createInstance has published it.
     */
    private static volatile BezierUtils instance;

    private BezierUtils() {
    }

    public static BezierUtils getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * The second null check, made under the class lock, stops two threads that both saw null from
     * each creating an instance.
     */
    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new BezierUtils();
        }
    }

    public boolean startBezierAnim(View sourceView, View targetView, View bezierView, View parentView) {
        return startBezierAnim(sourceView, targetView, bezierView, parentView, true);
    }

    /**
     * Returns false without animating when bezierView is null or already visible, and returns true
     * once the animation has started.
     */
    public boolean startBezierAnim(View sourceView, View targetView, View bezierView, View parentView, boolean needChangeToTransparent) {
        int[] sourceLocation = new int[2];
        int[] targetLocation = new int[2];
        int[] parentLocation = new int[2];
        sourceView.getLocationOnScreen(sourceLocation);
        targetView.getLocationOnScreen(targetLocation);
        parentView.getLocationOnScreen(parentLocation);
        PointF startPoint = new PointF();
        PointF endPoint = new PointF();
        PointF controlPoint = new PointF();
        startPoint.x = sourceLocation[0];
        startPoint.y = sourceLocation[1] - parentLocation[1];
        // The end point is moved left and up by a quarter of the target's size. A 100×80 target at
        // screen (400, 900) under a parent at screen y 100 gives an end point of (375, 780).
        endPoint.x = targetLocation[0] - (targetView.getWidth() / 4);
        endPoint.y = targetLocation[1] - parentLocation[1] - (targetView.getHeight() / 4);
        // With x taken from the end and y from the start, the control point sits at the path's
        // corner, so the marker leaves moving horizontally and arrives moving vertically.
        controlPoint.x = endPoint.x;
        controlPoint.y = startPoint.y;
        // Passing null instead of targetView when needChangeToTransparent is false skips the
        // pulse; alpha and scale are always requested here.
        return startBezierAnim(
                startPoint,
                endPoint,
                controlPoint,
                bezierView,
                needChangeToTransparent ? targetView : null,
                true,
                true);
    }

    private final boolean startBezierAnim(PointF startPoint, PointF endPoint, PointF controlPoint,
                                          final View mView, View needJumpView, boolean needAlpha, boolean needScale) {

        // Returns false and does nothing if bezierView is null or already VISIBLE. This also stops
        // a second flight from starting while one is running, since the view stays visible until
        // the end.
        if (!isAnimStart(startPoint, endPoint, controlPoint, mView, needJumpView, needAlpha, needScale)) {
            return false;
        }
        mView.setVisibility(View.VISIBLE);
        mView.setX(startPoint.x);
        mView.setY(startPoint.y);

        // The evaluator holds the control point, and each update moves mView to the PointF it
        // returns between start and end.
        ValueAnimator mAnimEndPoint = ValueAnimator.ofObject(
                new BezierTypeEvaluator(controlPoint),
                startPoint,
                endPoint);
        mAnimEndPoint.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF value = (PointF) animation.getAnimatedValue();
                mView.setX(value.x);
                mView.setY(value.y);
            }
        });
        AnimatorSet bezierAnimSet = new AnimatorSet();
        // Builder.with makes the alpha and scale animators run alongside the path animator, and
        // all of them share the set's 500 ms duration.
        AnimatorSet.Builder animSetBuilder = bezierAnimSet.play(mAnimEndPoint);
        if (needAlpha) {
            ValueAnimator mAnimAlpha = ValueAnimator.ofFloat(1.0f, 0.3f);
            mAnimAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    mView.setAlpha(value);
                }
            });
            animSetBuilder.with(mAnimAlpha);
        }

        if (needScale) {
            ValueAnimator mAnimScale = ValueAnimator.ofFloat(1.0f, 0.3f);
            mAnimScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    mView.setScaleX(value);
                    mView.setScaleY(value);
                }
            });

            animSetBuilder.with(mAnimScale);
        }

        final AnimatorSet jumpAnimSet;
        if (needJumpView != null) {
            // Scales the target from 60% back to full size on both axes, using an accelerating
            // curve.
            ObjectAnimator jumpAnim1 =
                    new ObjectAnimator();
            jumpAnim1 = ObjectAnimator
                    .ofFloat(needJumpView, "scaleX", new float[]{0.6F, 1.0F});

            ObjectAnimator jumpAnim2 =
                    new ObjectAnimator();
            jumpAnim2 = ObjectAnimator
                    .ofFloat(needJumpView, "scaleY", new float[]{0.6F, 1.0F});
            jumpAnim1.setInterpolator(new AccelerateInterpolator());
            jumpAnim2.setInterpolator(new AccelerateInterpolator());

            jumpAnimSet = new AnimatorSet();
            jumpAnimSet.play(jumpAnim1).with(jumpAnim2);
            jumpAnimSet.setDuration(JUMP_DURATION);

        } else {
            jumpAnimSet = null;
        }
        // The pulse starts only after the flight ends, and setting mView to GONE lets isAnimStart
        // accept the next call.
        bezierAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (jumpAnimSet != null) {
                    jumpAnimSet.start();
                }
                mView.setVisibility(View.GONE);
            }
        });
        bezierAnimSet.setDuration(END_ANIM_DURATION);
        bezierAnimSet.start();
        return true;
    }

    /**
     * Returns true only when mView is non-null and not VISIBLE, so either INVISIBLE or GONE allows
     * a start.
     */
    private final boolean isAnimStart(PointF startPoint, PointF endPoint, PointF controlPoint,
                                      View mView, View endView, boolean needAlpha, boolean needScale) {
        if (mView == null) {
            return false;
        }
        if (mView.getVisibility() == View.VISIBLE) {
            return false;
        }

        return true;
    }
}
