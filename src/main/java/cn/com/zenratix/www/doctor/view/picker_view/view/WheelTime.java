/*
 * Builds six numeric wheels side by side in the given container and keeps the year, month and day
 * choices inside an inclusive start-to-end date range. setRangDate stores the bounds, and
 * setPicker fills the date adapters and pulls the initial date into range. Afterwards a year
 * change rebuilds the month wheel, which in turn rebuilds the day wheel, and a month change
 * rebuilds the day wheel; onTimeChanged runs after each rebuild. The getters read each wheel's
 * adapter item at its current index, so setPicker must run before getYear, getMonth, getDay or
 * getTime.
 */
package cn.com.zenratix.www.doctor.view.picker_view.view;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Locale;

import cn.com.zenratix.www.doctor.view.picker_view.adapter.NumericWheelAdapter;
import cn.com.zenratix.www.doctor.view.picker_view.lib.WheelView;

/**
 * 年、月、日、时、分、秒六个滚轮（按 type 显示其中几个），年月日限制在起止日期之内：
 * 起始年只能从起始月选起，结束年只能选到结束月；天数随年月（含闰年）和起止日变化。
 */
public class WheelTime {
    public static final int DEFAULT_START_YEAR = 1900;
    public static final int DEFAULT_END_YEAR = 2100;

    /**
     * All six wheels exist even when hidden, so getTime always reads six values and the hidden
     * ones keep their own selection.
     */
    private final WheelView wv_year, wv_month, wv_day, wv_hours, wv_minutes, wv_seconds;
    /**
     * The flags are in year, month, day, hours, minutes, seconds order; only the first three
     * indices must exist, because missing later flags mean hidden.
     */
    private final boolean[] type;

    /**
     * Months are 1-based here; the defaults allow 1900-01-01 through 2100-12-31.
     */
    private int startYear = DEFAULT_START_YEAR, startMonth = 1, startDay = 1;
    private int endYear = DEFAULT_END_YEAR, endMonth = 12, endDay = 31;

    public WheelTime(LinearLayout container, boolean[] type) {
        this.type = type == null ? new boolean[]{true, true, true, true, true, true} : type;
        Context context = container.getContext();
        wv_year = addWheel(container, context, this.type[0]);
        wv_month = addWheel(container, context, this.type[1]);
        wv_day = addWheel(container, context, this.type[2]);
        // The length checks let a caller pass a three-flag array for a date-only picker.
        wv_hours = addWheel(container, context, this.type.length > 3 && this.type[3]);
        wv_minutes = addWheel(container, context, this.type.length > 4 && this.type[4]);
        wv_seconds = addWheel(container, context, this.type.length > 5 && this.type[5]);
        // The time wheels get fixed adapters at once; the date wheels get theirs in setPicker,
        // because their ranges depend on the bounds.
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        wv_minutes.setAdapter(new NumericWheelAdapter(0, 59));
        wv_seconds.setAdapter(new NumericWheelAdapter(0, 59));
        // A year change can shrink the month range; updateMonths also runs updateDays, so both
        // wheels are clamped before the listener reads them.
        wv_year.setOnItemSelectedListener(index -> {
            updateMonths();
            onTimeChanged();
        });
        wv_month.setOnItemSelectedListener(index -> {
            updateDays();
            onTimeChanged();
        });
        WheelView.OnItemSelectedListener changed = index -> onTimeChanged();
        wv_day.setOnItemSelectedListener(changed);
        wv_hours.setOnItemSelectedListener(changed);
        wv_minutes.setOnItemSelectedListener(changed);
        wv_seconds.setOnItemSelectedListener(changed);
    }

    /**
     * Zero width with weight 1 makes the visible wheels share the container width equally, while
     * GONE wheels take no space.
     */
    private static WheelView addWheel(LinearLayout container, Context context, boolean show) {
        WheelView wheel = new WheelView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        wheel.setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
        container.addView(wheel, lp);
        return wheel;
    }

    /**
     * 滚轮停下后调用（子类用来报告当前时间）
     */
    protected void onTimeChanged() {
    }

    /**
     * 起止日期（含），为 null 的一端不限
     */
    public void setRangDate(Calendar start, Calendar end) {
        if (start != null) {
            startYear = start.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based, hence the +1 to match the 1-based months used everywhere
            // else.
            startMonth = start.get(Calendar.MONTH) + 1;
            startDay = start.get(Calendar.DAY_OF_MONTH);
        }
        if (end != null) {
            endYear = end.get(Calendar.YEAR);
            endMonth = end.get(Calendar.MONTH) + 1;
            endDay = end.get(Calendar.DAY_OF_MONTH);
        }
        // Only the year is lifted: with start (year Y, month 6, day 10) and end (year Y-1, month
        // 3), the end becomes (Y, 3, day) and monthRange then collapses the month range to the
        // single month 6.
        if (endYear < startYear) {
            endYear = startYear;
        }
    }

    /**
     * @param month 1-12
     */
    public void setPicker(int year, int month, int day, int hour, int minute, int second) {
        // 超出范围的日期拉回到范围内
        long value = key(year, month, day);
        // The packed keys order dates chronologically because month and day are always below 100;
        // for example (1900, 3, 5) gives 19000305, which is less than the 19000401 of (1900, 4,
        // 1).
        if (value < key(startYear, startMonth, startDay)) {
            year = startYear;
            month = startMonth;
            day = startDay;
        } else if (value > key(endYear, endMonth, endDay)) {
            year = endYear;
            month = endMonth;
            day = endDay;
        }
        wv_year.setAdapter(new NumericWheelAdapter(startYear, endYear));
        // The year adapter begins at startYear, so the item index is the offset from it.
        wv_year.setCurrentItem(year - startYear);
        int[] months = monthRange(year);
        wv_month.setAdapter(new NumericWheelAdapter(months[0], months[1]));
        // In the start year the month wheel begins at startMonth, so the index is month minus that
        // first value.
        wv_month.setCurrentItem(month - months[0]);
        int[] days = dayRange(year, month);
        wv_day.setAdapter(new NumericWheelAdapter(days[0], days[1]));
        // Math.min keeps the day within the month, for example day 31 in month 4 selects day 30.
        wv_day.setCurrentItem(Math.min(day, days[1]) - days[0]);
        // The time adapters start at 0, so hour, minute and second are used directly as indices
        // without any range check.
        wv_hours.setCurrentItem(hour);
        wv_minutes.setCurrentItem(minute);
        wv_seconds.setCurrentItem(second);
    }

    private static long key(int year, int month, int day) {
        return year * 10000L + month * 100L + day;
    }

    /**
     * 某年可选的月份 [最小, 最大]
     */
    public int[] monthRange(int year) {
        // For example, a range starting in month 6 of startYear gives min 6 for that year;
        // Math.max keeps max at least min when start and end share a year and endMonth is before
        // startMonth.
        int min = year == startYear ? startMonth : 1;
        int max = year == endYear ? endMonth : 12;
        return new int[]{min, Math.max(min, max)};
    }

    /**
     * 某年某月可选的日 [最小, 最大]
     */
    public int[] dayRange(int year, int month) {
        // The start day applies only in the start month of the start year and the end day only in
        // the end month of the end year; Math.min(min, max) keeps the pair ordered if they
        // conflict.
        int min = (year == startYear && month == startMonth) ? startDay : 1;
        int max = daysOfMonth(year, month);
        if (year == endYear && month == endMonth) {
            max = Math.min(max, endDay);
        }
        return new int[]{Math.min(min, max), max};
    }

    public static int daysOfMonth(int year, int month) {
        switch (month) {
            case 2:
                // This is the Gregorian rule: 1900 gives 28 days, while 2000 and 2024 give 29.
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                return leap ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    private void updateMonths() {
        // The old month is read before the adapter is replaced, since getMonth reads through the
        // current adapter.
        int month = getMonth();
        int[] months = monthRange(getYear());
        wv_month.setAdapter(new NumericWheelAdapter(months[0], months[1]));
        // The old month is clamped into the new range, for example month 3 with a new range of
        // 6–12 becomes 6 at index 0.
        wv_month.setCurrentItem(Math.max(months[0], Math.min(months[1], month)) - months[0]);
        // Day limits depend on the month just chosen, so the day wheel has to be rebuilt after it.
        updateDays();
    }

    private void updateDays() {
        int day = getDay();
        int[] days = dayRange(getYear(), getMonth());
        wv_day.setAdapter(new NumericWheelAdapter(days[0], days[1]));
        // For example, day 31 becomes 30 when the new month has 30 days.
        wv_day.setCurrentItem(Math.max(days[0], Math.min(days[1], day)) - days[0]);
    }

    private static int value(WheelView wheel) {
        // This relies on the adapter item being an Integer, which it is for the numeric adapters
        // set in this class.
        return (Integer) wheel.getAdapter().getItem(wheel.getCurrentItem());
    }

    public int getYear() {
        return value(wv_year);
    }

    public int getMonth() {
        return value(wv_month);
    }

    public int getDay() {
        return value(wv_day);
    }

    /**
     * 当前选择，格式 yyyy-MM-dd HH:mm:ss
     */
    public String getTime() {
        // A fixed locale keeps the digit formatting independent of the device's default locale.
        return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d:%02d", getYear(), getMonth(), getDay(),
                value(wv_hours), value(wv_minutes), value(wv_seconds));
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels()) {
            wheel.setCyclic(cyclic);
        }
    }

    public void setLabels(String year, String month, String day, String hours, String minutes, String seconds) {
        String[] labels = {year, month, day, hours, minutes, seconds};
        WheelView[] wheels = wheels();
        // The labels array has the same order as wheels(); a null label leaves that wheel's label
        // as it was.
        for (int i = 0; i < wheels.length; i++) {
            if (labels[i] != null) {
                wheels[i].setLabel(labels[i]);
            }
        }
    }

    public void setTextSize(float size) {
        for (WheelView wheel : wheels()) {
            wheel.setTextSize(size);
        }
    }

    public void setDividerColor(int color) {
        for (WheelView wheel : wheels()) {
            wheel.setDividerColor(color);
        }
    }

    public void setTextColorCenter(int color) {
        for (WheelView wheel : wheels()) {
            wheel.setTextColorCenter(color);
        }
    }

    private WheelView[] wheels() {
        // This order must match the label order in setLabels.
        return new WheelView[]{wv_year, wv_month, wv_day, wv_hours, wv_minutes, wv_seconds};
    }
}
