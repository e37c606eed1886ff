/*
 * Year, month and day picker. The Builder gathers options, labels and dates. The constructor
 * builds a NewThreeWheelTime in the base view's wheel container, then styles it and sets its range
 * and current date through TimePickerView's shared helpers. Scrolling reports through an optional
 * TimeChangeListener. returnData parses the wheels' date string and passes the result to the
 * select listener together with the content view.
 */
package cn.com.zenratix.www.doctor.view.picker_view;

import android.content.Context;
import android.view.View;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import cn.com.zenratix.www.doctor.view.picker_view.listener.CustomListener;
import cn.com.zenratix.www.doctor.view.picker_view.listener.OnDismissListener;
import cn.com.zenratix.www.doctor.view.picker_view.listener.TimeChangeListener;
import cn.com.zenratix.www.doctor.view.picker_view.view.BasePickerView;
import cn.com.zenratix.www.doctor.view.picker_view.view.NewThreeWheelTime;

/**
 * 年月日选择器（放在调用方的自定义布局里），滚动时报告日期，returnData 时回调选中的日期
 */
public class NewThreeTimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final NewThreeWheelTime wheelTime;
    private final OnTimeSelectListener timeSelectListener;

    NewThreeTimePickerView(Builder builder) {
        super(builder.context, builder.options);
        timeSelectListener = builder.timeSelectListener;
        wheelTime = new NewThreeWheelTime(wheelContainer);
        TimePickerView.applyWheelStyle(wheelTime, builder.options);
        // Only the year, month and day labels are given; the three remaining label slots get null.
        wheelTime.setLabels(builder.labels[0], builder.labels[1], builder.labels[2], null, null, null);
        // Start and end stay null unless Builder.setRangDate was called, and they are passed on
        // unchanged.
        wheelTime.setRangDate(builder.startDate, builder.endDate);
        // The builder's date is null unless Builder.setDate was called.
        setDate(builder.date);
    }

    /**
     * Can be called after construction to move the wheels to another date.
     */
    public void setDate(Calendar date) {
        TimePickerView.setWheelDate(wheelTime, date);
    }

    public void setOnTimeChangeListener(TimeChangeListener listener) {
        // The listener is held by the wheel, not by this view.
        wheelTime.setTimeChangeListener(listener);
    }

    @Override
    public void returnData() {
        // Without a select listener, nothing is parsed.
        if (timeSelectListener != null) {
            try {
                // The wheel's date string must match NewThreeWheelTime.dateFormat; on a
                // ParseException the stack trace is printed and the listener is not called.
                Date date = NewThreeWheelTime.dateFormat.parse(wheelTime.getDate());
                timeSelectListener.onTimeSelect(date, contentView);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fluent settings for the picker; the constructor reads them once, so changes after build()
     * have no effect.
     */
    public static class Builder {
        final Context context;
        final OnTimeSelectListener timeSelectListener;
        final Options options = new Options();
        /**
         * Default labels for year, month and day.
         */
        String[] labels = new String[]{"年", "月", "日"};
        Calendar date, startDate, endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        /**
         * The custom layout and its listener go into the Options object handed to BasePickerView.
         */
        public Builder setLayoutRes(int res, CustomListener customListener) {
            options.layoutRes = res;
            options.customListener = customListener;
            return this;
        }

        public Builder setLabel(String year, String month, String day) {
            // A new array replaces the default; the constructor reads all three entries.
            labels = new String[]{year, month, day};
            return this;
        }

        public Builder setDividerColor(int color) {
            options.dividerColor = color;
            return this;
        }

        public Builder setContentSize(int size) {
            options.contentSize = size;
            return this;
        }

        /**
         * Stored in Options, which the constructor passes to TimePickerView.applyWheelStyle.
         */
        public Builder isCyclic(boolean cyclic) {
            options.cyclic = cyclic;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setBackgroundId(int backgroundId) {
            options.backgroundId = backgroundId;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            options.outSideCancelable = cancelable;
            return this;
        }

        public Builder setDismissListener(OnDismissListener listener) {
            options.dismissListener = listener;
            return this;
        }

        public NewThreeTimePickerView build() {
            return new NewThreeTimePickerView(this);
        }
    }
}
