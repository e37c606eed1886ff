/*
 * Shows only the year, month and day wheels of WheelTime and, whenever one of them stops, passes
 * the selected date as yyyy-MM-dd to the listener set by setTimeChangeListener; changes made
 * before a listener is set are dropped.
 */
package cn.com.zenratix.www.doctor.view.picker_view.view;

import android.widget.LinearLayout;

import java.text.SimpleDateFormat;

import cn.com.zenratix.www.doctor.view.picker_view.listener.TimeChangeListener;

/**
 * 年、月、日三个滚轮；滚动停下时把当前日期（dateFormat 格式）告诉 TimeChangeListener
 */
public class NewThreeWheelTime extends WheelTime {
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private TimeChangeListener mTimeChangeListener;

    public NewThreeWheelTime(LinearLayout container) {
        // The flags follow the order year, month, day, hours, minutes, seconds, so the three time
        // wheels are still created but hidden.
        super(container, new boolean[]{true, true, true, false, false, false});
    }

    public void setTimeChangeListener(TimeChangeListener listener) {
        mTimeChangeListener = listener;
    }

    /**
     * 当前日期，格式 yyyy-MM-dd
     */
    public String getDate() {
        // getTime returns "yyyy-MM-dd HH:mm:ss", so the first ten characters are exactly the date
        // part.
        return getTime().substring(0, 10);
    }

    @Override
    protected void onTimeChanged() {
        if (mTimeChangeListener != null) {
            mTimeChangeListener.changeTime(getDate());
        }
    }
}
