/*
 * Touch hook taking a MotionEvent and returning a boolean result.
 */
package cn.com.zenratix.www.doctor.listener;

import android.view.MotionEvent;

public interface MyOnTouchListener {
    public boolean onTouch(MotionEvent ev);
}
