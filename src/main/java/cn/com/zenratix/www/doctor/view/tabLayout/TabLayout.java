/*
 * Material TabLayout with a switch that stops taps from changing the tab. When switched off,
 * onInterceptTouchEvent takes every touch away from the tab views, and onTouchEvent consumes it;
 * on finger-up it maps the x position to a tab index and reports a tap on a non-selected tab to
 * the listener instead of selecting it. When switched on, both methods fall through to the
 * Material behaviour.
 */
package cn.com.zenratix.www.doctor.view.tabLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 顶部标签栏：交给 material 的 TabLayout，另外可以关掉点击切换标签
 * （关掉时点到别的标签只回调 {@link OnClickUnableListener}）。
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    /**
     * 不能点击切换时，点到的标签位置
     */
    public interface OnClickUnableListener {
        void onClickTab(int position);
    }

    /**
     * This starts as true, so the layout behaves like a normal TabLayout until setClcikChangeAble
     * is called.
     */
    private boolean mClickChangeAble = true;
    private OnClickUnableListener mUnableListener;

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param able     false：点击标签不再切换
     * @param listener able 为 false 时，点到非当前标签的回调，可为 null
     */
    public void setClcikChangeAble(boolean able, OnClickUnableListener listener) {
        mClickChangeAble = able;
        mUnableListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mClickChangeAble) {
            // Intercepting sends every event to this view's own onTouchEvent, so the tab views
            // never receive a click.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mClickChangeAble) {
            // While the switch is off, super is never called, so dragging the strip does not
            // scroll it either.
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // Adding getScrollX turns the view x into the strip's content x, so taps on a scrolled
            // strip map to the right tab.
            int position = tabPositionAt(ev.getX() + getScrollX());
            if (position >= 0 && position != getSelectedTabPosition() && mUnableListener != null) {
                mUnableListener.onClickTab(position);
            }
        }
        return true;
    }

    private int tabPositionAt(float x) {
        // The first child is taken as the strip holding the tab views; any other layout yields -1
        // and no callback.
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return -1;
        }
        ViewGroup strip = (ViewGroup) getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tabView = strip.getChildAt(i);
            // The interval is half-open, so an x exactly on a shared edge belongs to the
            // right-hand tab.
            if (x >= tabView.getLeft() && x < tabView.getRight()) {
                return i;
            }
        }
        return -1;
    }
}
