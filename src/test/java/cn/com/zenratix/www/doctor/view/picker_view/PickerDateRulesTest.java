/*
 * Exercises the picker_view widgets without showing them. Each picker is built in a Robolectric
 * activity and fed a date, a time pair or option lists, and returnData fires the builder's
 * listener with what the wheels hold. WheelTime's monthRange and dayRange give the inclusive
 * bounds its wheels offer for a year and month, with months counted from 1. The checks cover
 * clamping to the ends of the range, month lengths including a leap February, and refusing a time
 * range whose end is not after its start.
 */
package cn.com.zenratix.www.doctor.view.picker_view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cn.com.zenratix.www.doctor.view.picker_view.view.WheelTime;

/**
 * The date pickers behind the birth-date, diagnosis-date and range choosers:
 * dates stay inside the allowed range, months and days follow the year and month, and the
 * time-of-day range picker refuses an end that is not after the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerDateRulesTest {
    private Activity activity;
    /**
     * Only the calendar day is compared, which matches the year-month-day picker type.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Calendar date(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields and milliseconds left over from the current time. month -
        // 1 maps the 1-based month to Calendar's 0-based one, so date(2020, 6, 15) is midnight of
        // the 15th of June.
        c.clear();
        c.set(year, month - 1, dayOfMonth);
        return c;
    }

    @Test
    public void birthDatePickerReturnsTheShownDateAndClampsOutsideTheRange() {
        final Date[] picked = new Date[1];
        TimePickerView picker = new TimePickerView.Builder(activity, (date, v) -> picked[0] = date)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setDate(date(2020, 6, 15))
                .setRangDate(date(1900, 1, 23), date(2024, 3, 10))
                .build();
        picker.returnData();
        assertEquals("2020-06-15", day.format(picked[0]));

        // A date earlier than the range start comes back as the start day, and a date later than
        // the range end comes back as the end day, so the picker clamps instead of failing.
        picker.setDate(date(1899, 12, 31));
        picker.returnData();
        assertEquals("1900-01-23", day.format(picked[0]));

        picker.setDate(date(2030, 1, 1));
        picker.returnData();
        assertEquals("2024-03-10", day.format(picked[0]));
    }

    @Test
    public void monthsAndDaysFollowTheRangeEndsAndTheCalendar() {
        WheelTime wheelTime = new WheelTime(new LinearLayout(activity), new boolean[]{true, true, true, false, false, false});
        // The range starts on day 23 of its first January and ends on day 28 of its last November,
        // so only the edge months narrow. That January offers days 23 to 31 and that November days
        // 1 to 28, while every other month keeps its full length.
        wheelTime.setRangDate(date(2015, 1, 23), date(2016, 11, 28));
        // first year starts at the start month, last year stops at the end month
        assertArrayEquals(new int[]{1, 12}, wheelTime.monthRange(2015));
        assertArrayEquals(new int[]{1, 11}, wheelTime.monthRange(2016));
        // the start month starts at the start day; the end month stops at the end day
        assertArrayEquals(new int[]{23, 31}, wheelTime.dayRange(2015, 1));
        assertArrayEquals(new int[]{1, 28}, wheelTime.dayRange(2016, 11));
        // leap years give February 29 days
        assertArrayEquals(new int[]{1, 29}, wheelTime.dayRange(2016, 2));
        assertArrayEquals(new int[]{1, 28}, wheelTime.dayRange(2015, 2));
        assertArrayEquals(new int[]{1, 30}, wheelTime.dayRange(2015, 4));

        // a day that the month does not have falls back to the month's last day
        wheelTime.setPicker(2015, 2, 31, 0, 0, 0);
        // Day 31 in February of a non-leap year is stored as day 28, the month's last day.
        assertEquals("2015-02-28 00:00:00", wheelTime.getTime());
    }

    @Test
    public void timeRangePickerRefusesAnEndThatIsNotAfterTheStart() {
        final List<String> results = new ArrayList<>();
        NewTimePickerView picker = new NewTimePickerView.Builder(activity,
                (result, msg, start, end) -> results.add(result + "|" + msg + "|" + start + "|" + end))
                .build().setKeyBackCancelable(false);

        // An end equal to the start counts as not after it, and an end earlier in the day is
        // refused as well, so a range cannot wrap past midnight. Each refusal reports result 0
        // with MSG_END_NOT_AFTER_START, while an accepted range reports 1 and an empty message.
        picker.setTime("09:00", "18:30");
        picker.returnData();
        picker.setTime("18:00", "18:00");
        picker.returnData();
        picker.setTime("20:15", "08:00");
        picker.returnData();

        assertEquals(Arrays.asList(
                "1||09:00|18:30",
                "0|" + NewTimePickerView.MSG_END_NOT_AFTER_START + "|18:00|18:00",
                "0|" + NewTimePickerView.MSG_END_NOT_AFTER_START + "|20:15|08:00"), results);
    }

    @Test
    public void optionsPickerReportsTheLinkedSelection() {
        final int[] picked = new int[3];
        OptionsPickerView picker = new OptionsPickerView.Builder(activity, (o1, o2, o3, v) -> {
            picked[0] = o1;
            picked[1] = o2;
            picked[2] = o3;
        }).setSelectOptions(1).build();
        List<String> provinces = Arrays.asList("北京", "广东");
        List<List<String>> cities = Arrays.asList(Arrays.asList("北京"), Arrays.asList("广州", "深圳"));
        // Selection index 1 was given to the builder before the lists arrive, and the province
        // wheel keeps it. The city wheel starts at 0 within that province's cities, and the
        // missing third level reports 0.
        picker.setPicker(provinces, cities);
        picker.returnData();
        assertArrayEquals(new int[]{1, 0, 0}, picked);
    }
}
