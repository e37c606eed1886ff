/*
 * Builds a start-to-end time-of-day picker from four numeric wheels placed left to right in the
 * base class's wheel container: start hour, start minute, a "至" text, end hour and end minute. The
 * Builder collects labels and the shared Options, and build() passes them to the constructor. The
 * constructor calls the base constructor first, so wheelContainer and options exist before
 * addWheel runs. setTime moves the wheels using "HH:mm" strings read by parse. returnData compares
 * the chosen times in minutes and reports result 0 with a message or result 1 with an empty
 * message, and both results carry the formatted times.
 */
package cn.com.zenratix.www.doctor.view.picker_view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import cn.com.zenratix.www.doctor.view.picker_view.adapter.NumericWheelAdapter;
import cn.com.zenratix.www.doctor.view.picker_view.lib.WheelView;
import cn.com.zenratix.www.doctor.view.picker_view.view.BasePickerView;

/**
 * 时间段选择器：开始 时:分 至 结束 时:分；确定时结束须晚于开始，
 * 否则回调 result 0 和提示文字，成功回调 result 1 和 "HH:mm" 格式的起止时间。
 */
public class NewTimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(int result, String msg, String startTime, String endTime);
    }

    /**
     * Sent with result 0 whenever the end time is not strictly later than the start time.
     */
    static final String MSG_END_NOT_AFTER_START = "结束时间必须晚于开始时间";

    private final WheelView startHour, startMinute, endHour, endMinute;
    private final OnTimeSelectListener timeSelectListener;

    NewTimePickerView(Builder builder) {
        super(builder.context, builder.options);
        timeSelectListener = builder.timeSelectListener;
        // The wheels and the "至" text are added in call order, so this order is the order the user
        // sees from left to right.
        startHour = addWheel(0, 23, builder.hourLabel);
        startMinute = addWheel(0, 59, builder.minuteLabel);
        TextView to = new TextView(context);
        to.setText("至");
        to.setGravity(Gravity.CENTER);
        wheelContainer.addView(to, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        endHour = addWheel(0, 23, builder.hourLabel);
        endMinute = addWheel(0, 59, builder.minuteLabel);
    }

    /**
     * Each wheel covers min..max inclusive, so 0..23 gives 24 items and the selected index equals
     * the value shown. Cyclic mode and center color come from the base options, and a zero color
     * keeps the wheel's default. A zero width with weight 1 makes the four wheels share the row
     * equally.
     */
    private WheelView addWheel(int min, int max, String label) {
        WheelView wheel = new WheelView(context);
        wheel.setAdapter(new NumericWheelAdapter(min, max));
        wheel.setLabel(label);
        wheel.setCyclic(options.cyclic);
        if (options.textColorCenter != 0) {
            wheel.setTextColorCenter(options.textColorCenter);
        }
        wheelContainer.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Overridden only to narrow the return type, so chained calls keep the NewTimePickerView type.
     */
    @Override
    public NewTimePickerView setKeyBackCancelable(boolean cancelable) {
        super.setKeyBackCancelable(cancelable);
        return this;
    }

    /**
     * 滚轮转到已有的起止时间（"HH:mm"，解析不了的用 0 点）
     */
    public void setTime(String startTime, String endTime) {
        // parse never returns null and always clamps to 0..23 and 0..59, so these indexes always
        // fit the wheels.
        int[] start = parse(startTime);
        int[] end = parse(endTime);
        startHour.setCurrentItem(start[0]);
        startMinute.setCurrentItem(start[1]);
        endHour.setCurrentItem(end[0]);
        endMinute.setCurrentItem(end[1]);
    }

    /**
     * Splits on ':' and reads only the first two parts, clamping the hour to 0..23 and the minute
     * to 0..59. For example " 25:07 " gives {23, 7} and "9:5:30" gives {9, 5}. Null, a string
     * without a colon, or a part that is not a number gives {0, 0}, even when the hour part
     * already parsed.
     */
    static int[] parse(String time) {
        int[] result = new int[]{0, 0};
        if (time == null) {
            return result;
        }
        String[] parts = time.trim().split(":");
        try {
            if (parts.length >= 2) {
                result[0] = Math.max(0, Math.min(23, Integer.parseInt(parts[0].trim())));
                result[1] = Math.max(0, Math.min(59, Integer.parseInt(parts[1].trim())));
            }
        } catch (NumberFormatException e) {
            return new int[]{0, 0};
        }
        return result;
    }

    /**
     * Pads each field to two digits with a fixed locale, so (9, 5) gives "09:05".
     */
    static String format(int hour, int minute) {
        return String.format(Locale.CHINA, "%02d:%02d", hour, minute);
    }

    @Override
    public void returnData() {
        // Wheel indexes are the hour and minute values themselves, because every wheel here starts
        // at 0.
        int sh = startHour.getCurrentItem(), sm = startMinute.getCurrentItem();
        int eh = endHour.getCurrentItem(), em = endMinute.getCurrentItem();
        if (timeSelectListener == null) {
            return;
        }
        // Compares minutes since midnight, so equal times fail: 08:30 to 08:30 gives 510 <= 510
        // and result 0. An end past midnight, such as 22:00 to 01:00, also gives result 0.
        if (eh * 60 + em <= sh * 60 + sm) {
            timeSelectListener.onTimeSelect(0, MSG_END_NOT_AFTER_START, format(sh, sm), format(eh, em));
        } else {
            timeSelectListener.onTimeSelect(1, "", format(sh, sm), format(eh, em));
        }
    }

    /**
     * Collects settings for build(). Labels default to "时" and "分", and every other setting keeps
     * its Options default.
     */
    public static class Builder {
        final Context context;
        final OnTimeSelectListener timeSelectListener;
        final Options options = new Options();
        String hourLabel = "时", minuteLabel = "分";

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        public Builder setLabels(String hour, String minute) {
            hourLabel = hour;
            minuteLabel = minute;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            options.cyclic = cyclic;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            options.outSideCancelable = cancelable;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            options.isDialog = isDialog;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            options.textColorCenter = color;
            return this;
        }

        public NewTimePickerView build() {
            return new NewTimePickerView(this);
        }
    }
}
