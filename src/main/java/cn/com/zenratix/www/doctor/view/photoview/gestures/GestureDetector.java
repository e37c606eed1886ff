/*
 * Touch detector contract: it takes MotionEvents, reports whether scaling is under way, and
 * accepts a listener for the results.
 */
package cn.com.zenratix.www.doctor.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
