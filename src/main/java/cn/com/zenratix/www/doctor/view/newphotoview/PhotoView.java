/*
 * ImageView with pinch zoom, panning and double-tap zoom once enable() is called; before that it
 * behaves as a plain image view. The drawn matrix is the base fit-center matrix followed by a user
 * matrix that gestures change. applyMatrix recombines the two after every change and clamps the
 * image to the view. Touch goes to the scale detector first and to the gesture detector only when
 * no pinch is in progress. Single taps and long presses are passed on as normal click events.
 */
package cn.com.zenratix.www.doctor.view.newphotoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放的图片：enable 后双指缩放（1~4 倍）、放大后拖动、双击放大/还原；单击仍是 onClick
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    private boolean mEnabled;
    /**
     * Fits the drawable's intrinsic size into the view, centered; it is rebuilt when the size or
     * the drawable changes.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan on top of the base; its x scale is the zoom factor that getScale reports.
     */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting zoom to 1..MAX_SCALE and rescales the factor to land
                // exactly on the bound. Example: zoom 3.5 with factor 1.5 would give 5.25, so the
                // factor becomes 4 / 3.5.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                // Scaling around the focus keeps the point between the fingers fixed on screen.
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Pans only while zoomed; at 1x the drag is consumed but moves nothing.
                if (getScale() > 1f) {
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    // Stops a parent such as a ViewPager from taking over the drag while the image
                    // is being panned.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: any zoom above 1x resets to the fit size, otherwise the image zooms 2x
                // around the tap point.
                if (getScale() > 1f) {
                    mSuppMatrix.reset();
                } else {
                    mSuppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap window has passed, so a double tap does not also
                // click.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    /**
     * 打开手势缩放
     */
    public void enable() {
        mEnabled = true;
        // The MATRIX scale type is required for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        updateBaseMatrix();
    }

    /**
     * 当前缩放倍数（相对适应屏幕的大小）
     */
    public float getScale() {
        // Reads only the x scale; every zoom step scales both axes equally, so it equals the y
        // scale, and 1 means the fit size.
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 控件在屏幕上的区域和图片显示区域
     */
    public Info getInfo() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Screen coordinates, from getLocationOnScreen.
        RectF rect = new RectF(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        RectF imgRect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            imgRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Maps the intrinsic bounds through the current image matrix into view coordinates,
            // then shifts them onto the screen; with no drawable imgRect stays empty.
            getImageMatrix().mapRect(imgRect);
            imgRect.offset(location[0], location[1]);
        }
        return new Info(rect, imgRect, getScaleType());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mEnabled) {
            // A new image starts at the fit size with no zoom or pan.
            mSuppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mEnabled) {
            updateBaseMatrix();
        }
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        // Without a drawable, a laid-out size or a positive intrinsic size, the base stays
        // identity; onSizeChanged rebuilds it once the view is measured.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * 缩放后不让图片边缘离开控件（图片比控件小时居中）
     */
    private void applyMatrix() {
        // The base is applied first, then the user matrix.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            float dx = 0, dy = 0;
            // For each axis, an image smaller than the view is centered, and a larger one is
            // shifted only when an edge has pulled inside the view. Example: view width 1000 and
            // image width 800 at left 50 give dx = 100 - 50 = 50.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction goes into the user matrix, so later gestures start from the clamped
            // position.
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
        }
        setImageMatrix(mDrawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        // While pinching, scrolls and taps are ignored, so a pinch does not also pan or register a
        // double tap.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // All events are consumed so the detectors see every event of each gesture.
        return true;
    }
}
