/*
 * Builds a picker sheet on top of BasePickerView in which the user chooses before meal, after
 * meal, or a clock time on WheelTime wheels. The Builder collects the context, listener, wheel
 * type flags, labels, colors and date range, and build() hands it to the constructor. The
 * constructor sets up the wheels, then inserts a row of three radio buttons just above the wheel
 * container. Checking a button stores its id as the current option and hides the wheels unless the
 * option is a clock time. setUseTime puts a saved value back into this state, and returnData reads
 * the wheels into a Date and reports it with the option.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.view.picker_view.view.BasePickerView;
import cn.com.zenratix.www.doctor.view.picker_view.view.WheelTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 服药时间选择：餐前、餐后或具体时间（时分滚轮）。确定后回调 (时间, 视图, 选项)，选项 0 餐前、1 餐后、2 具体时间。
 * goneForRgTime() 去掉餐前/餐后，只选时间。
 */
public class MedicationTimePickerView extends BasePickerView {
    /**
     * The three option values are also the radio button ids, so a checked id can be stored as the
     * option with no mapping.
     */
    public static final int OPTION_BEFORE_MEAL = 0;
    public static final int OPTION_AFTER_MEAL = 1;
    public static final int OPTION_TIME = 2;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v, int option);
    }

    /**
     * WHEEL_FORMAT must match the string WheelTime.getTime() returns, or returnData cannot parse
     * it; USE_TIME_FORMAT reads stored values such as "08:30".
     */
    private static final SimpleDateFormat WHEEL_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat USE_TIME_FORMAT = new SimpleDateFormat("HH:mm");

    private final WheelTime wheelTime;
    private final OnTimeSelectListener listener;
    private final RadioGroup rgTime;
    private final Calendar defaultDate;
    /**
     * Starts at OPTION_TIME; the checked-change listener overwrites it with the id of the checked
     * button.
     */
    private int option = OPTION_TIME;

    MedicationTimePickerView(Builder builder) {
        super(builder.context, builder.options);
        listener = builder.listener;
        // Without a date from the builder the wheels start at the current time; this value is also
        // the base that setUseTime clones.
        defaultDate = builder.date == null ? Calendar.getInstance() : builder.date;
        wheelTime = new WheelTime(wheelContainer, builder.type);
        wheelTime.setCyclic(options.cyclic);
        if (options.dividerColor != 0) {
            wheelTime.setDividerColor(options.dividerColor);
        }
        if (options.contentSize != 0) {
            wheelTime.setTextSize(options.contentSize);
        }
        // labels must hold six entries in year, month, day, hour, minute, second order; both the
        // default array and setLabel give six.
        wheelTime.setLabels(builder.labels[0], builder.labels[1], builder.labels[2], builder.labels[3],
                builder.labels[4], builder.labels[5]);
        wheelTime.setRangDate(builder.startDate, builder.endDate);
        setWheel(defaultDate);

        rgTime = new RadioGroup(context);
        rgTime.setOrientation(LinearLayout.HORIZONTAL);
        addOption(context.getString(R.string.medication_before_meal), OPTION_BEFORE_MEAL);
        addOption(context.getString(R.string.medication_after_meal), OPTION_AFTER_MEAL);
        addOption(context.getString(R.string.medication_exact_time), OPTION_TIME);
        // The listener is registered before any button is checked, so the check(OPTION_TIME) at
        // the end of the constructor already sets option and the wheel visibility.
        rgTime.setOnCheckedChangeListener((group, checkedId) -> {
            option = checkedId;
            wheelContainer.setVisibility(option == OPTION_TIME ? View.VISIBLE : View.GONE);
        });
        // Inserting at the wheel container's own index puts the radio row directly above the
        // wheels in their shared parent.
        ViewGroup parent = (ViewGroup) wheelContainer.getParent();
        parent.addView(rgTime, parent.indexOfChild(wheelContainer),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rgTime.check(OPTION_TIME);
    }

    private void addOption(String text, int id) {
        RadioButton button = new RadioButton(context);
        button.setId(id);
        button.setText(text);
        // Width 0 with weight 1 splits the row into three equal parts.
        rgTime.addView(button, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private void setWheel(Calendar c) {
        // Calendar.MONTH counts from 0, so March (2) is passed as 3; the other fields go to the
        // wheels unchanged.
        wheelTime.setPicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    /**
     * 按已填的时间（"餐前"、"餐后" 或 "HH:mm"）设好选项和滚轮；空时回到默认时间
     */
    public void setUseTime(String useTime) {
        // A meal option only switches the radio row and returns before the wheels are touched, so
        // they keep their last position.
        if ("餐前".equals(useTime)) {
            rgTime.check(OPTION_BEFORE_MEAL);
            return;
        }
        if ("餐后".equals(useTime)) {
            rgTime.check(OPTION_AFTER_MEAL);
            return;
        }
        rgTime.check(OPTION_TIME);
        // A clone is changed so defaultDate stays the same between calls; only hour and minute are
        // copied in, so the date part comes from defaultDate.
        Calendar c = (Calendar) defaultDate.clone();
        if (!TextUtils.isEmpty(useTime)) {
            try {
                Calendar parsed = Calendar.getInstance();
                // For "08:30" the parsed calendar holds 8 and 30, which go into the clone; an
                // empty value skips this and shows defaultDate. DateFormat.parse reads from the
                // start and need not consume the whole string.
                parsed.setTime(USE_TIME_FORMAT.parse(useTime));
                c.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
                c.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
            } catch (ParseException e) {
                // 不是时间格式时保持默认
            }
        }
        setWheel(c);
    }

    /**
     * 只选具体时间
     */
    public void goneForRgTime() {
        // Checks the clock-time option first so option becomes 2 and the wheels are visible before
        // the row is hidden.
        rgTime.check(OPTION_TIME);
        rgTime.setVisibility(View.GONE);
    }

    @Override
    public void returnData() {
        if (listener == null) {
            return;
        }
        try {
            // The wheel time is returned whatever the option, so for a meal option the listener
            // gets the wheels' last date with option 0 or 1. If parsing fails, the listener is not
            // called.
            Date date = WHEEL_FORMAT.parse(wheelTime.getTime());
            listener.onTimeSelect(date, contentView, option);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static class Builder {
        final Context context;
        final OnTimeSelectListener listener;
        final Options options = new Options();
        /**
         * By default only the hour and minute wheels are shown, the fourth and fifth of the six
         * flags.
         */
        boolean[] type = new boolean[]{false, false, false, true, true, false};
        String[] labels = new String[]{"年", "月", "日", "时", "分", "秒"};
        Calendar date, startDate, endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setCancelColor(int color) {
            options.cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            options.submitColor = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            options.dividerColor = color;
            return this;
        }

        /**
         * A null date makes the picker start at the current time.
         */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            options.cyclic = cyclic;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            options.isDialog = isDialog;
            return this;
        }

        public Builder setTitleText(String title) {
            options.textTitle = title;
            return this;
        }

        public MedicationTimePickerView build() {
            return new MedicationTimePickerView(this);
        }
    }
}
