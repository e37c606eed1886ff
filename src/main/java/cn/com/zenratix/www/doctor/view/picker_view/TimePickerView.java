/*
 * A date-time picker that delegates its wheels to WheelTime, built inside the base class's wheel
 * container. WheelTime is configured in this order: the Builder's type flags, style, labels, range
 * and, last, the starting date. On submit, returnData parses the text from WheelTime with
 * TIME_FORMAT and gives the Date and the content view to the listener. The static helpers take the
 * WheelTime as an argument, so the style and date steps can be applied to any WheelTime instance.
 */
package cn.com.zenratix.www.doctor.view.picker_view;

import android.content.Context;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import cn.com.zenratix.www.doctor.view.picker_view.listener.CustomListener;
import cn.com.zenratix.www.doctor.view.picker_view.listener.OnDismissListener;
import cn.com.zenratix.www.doctor.view.picker_view.view.BasePickerView;
import cn.com.zenratix.www.doctor.view.picker_view.view.WheelTime;

/**
 * 时间选择器：年月日时分秒（按 type 显示），可限定起止日期，确定后回调选中的时间
 */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    /**
     * WheelTime's text must match this pattern. Parsing uses the device's default locale and time
     * zone because none is given.
     */
    static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private final WheelTime wheelTime;
    private final OnTimeSelectListener timeSelectListener;

    TimePickerView(Builder builder) {
        super(builder.context, builder.options);
        timeSelectListener = builder.timeSelectListener;
        // The type flags decide which of the six fields WheelTime shows.
        wheelTime = new WheelTime(wheelContainer, builder.type);
        applyWheelStyle(wheelTime, builder.options);
        // Needs six labels; the default array and setLabel both always supply exactly six.
        wheelTime.setLabels(builder.labels[0], builder.labels[1], builder.labels[2], builder.labels[3],
                builder.labels[4], builder.labels[5]);
        wheelTime.setRangDate(builder.startDate, builder.endDate);
        setDate(builder.date);
    }

    /**
     * A zero size or color leaves WheelTime's own default in place.
     */
    static void applyWheelStyle(WheelTime wheelTime, Options options) {
        wheelTime.setCyclic(options.cyclic);
        if (options.contentSize != 0) {
            wheelTime.setTextSize(options.contentSize);
        }
        if (options.dividerColor != 0) {
            wheelTime.setDividerColor(options.dividerColor);
        }
        if (options.textColorCenter != 0) {
            wheelTime.setTextColorCenter(options.textColorCenter);
        }
    }

    static void setWheelDate(WheelTime wheelTime, Calendar date) {
        // A null date means the current time. Calendar months start at 0, so +1 gives 1..12: March
        // (MONTH 2) is passed as 3. HOUR_OF_DAY is 0..23.
        Calendar c = date == null ? Calendar.getInstance() : date;
        wheelTime.setPicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    /**
     * 滚轮转到这个时间（超出范围的拉回范围内）
     */
    public void setDate(Calendar date) {
        setWheelDate(wheelTime, date);
    }

    @Override
    public void returnData() {
        // No listener means nothing is parsed. A ParseException is printed and no callback fires,
        // but the submit handler still closes the dialog because the exception is caught here.
        if (timeSelectListener != null) {
            try {
                Date date = TIME_FORMAT.parse(wheelTime.getTime());
                timeSelectListener.onTimeSelect(date, contentView);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects options for build(). By default all six fields are shown with labels "年" through
     * "秒", and the date and range are null, so the picker starts at the current time.
     */
    public static class Builder {
        final Context context;
        final OnTimeSelectListener timeSelectListener;
        final Options options = new Options();
        /**
         * Flags in order year, month, day, hour, minute, second, matching the labels.
         */
        boolean[] type = new boolean[]{true, true, true, true, true, true};
        String[] labels = new String[]{"年", "月", "日", "时", "分", "秒"};
        Calendar date, startDate, endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        /**
         * A nonzero layout replaces the default one. The base class then skips its own top bar and
         * gives the inflated view to customListener, so the caller must wire any submit button
         * there.
         */
        public Builder setLayoutRes(int res, CustomListener customListener) {
            options.layoutRes = res;
            options.customListener = customListener;
            return this;
        }

        public Builder setType(boolean[] type) {
            // The array is kept by reference, so changes to it before build() are seen by the
            // picker.
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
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

        public Builder setSubCalSize(int size) {
            options.subCalSize = size;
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
            // Only 0 changes behavior in the base class: it turns off window dimming. The default
            // is -1.
            options.backgroundId = backgroundId;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            options.outSideCancelable = cancelable;
            return this;
        }

        public Builder setDismissListener(OnDismissListener listener) {
            // The listener receives the picker itself when the dialog closes.
            options.dismissListener = listener;
            return this;
        }

        public Builder setTitleText(String title) {
            options.textTitle = title;
            return this;
        }

        public Builder setSubmitColor(int color) {
            options.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            options.cancelColor = color;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            options.isDialog = isDialog;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            options.cyclic = cyclic;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
