/*
 * Callback receiving a fling's two motion events and velocities, returning a boolean result.
 */
package cn.com.zenratix.www.doctor.view.previewpicture.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

}
