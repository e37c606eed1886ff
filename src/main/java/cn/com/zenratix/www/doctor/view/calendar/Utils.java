/*
 * Static helpers for laying out a month grid: month lengths, the column of the first day, and
 * dp-to-pixel rounding.
 */
package cn.com.zenratix.www.doctor.view.calendar;

import android.content.Context;

import java.util.Calendar;

import cn.com.zenratix.www.doctor.view.calendar.component.CalendarAttr;

/**
 * 月历计算
 */
public final class Utils {

    private Utils() {
    }

    /**
     * 某月的天数；month 为 0 或 13 等时按前后年的月份算
     */
    public static int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某月 1 号在一周 7 列里的列号（0 起）
     */
    public static int getFirstDayWeekPosition(int year, int month, CalendarAttr.WeekArrayType type) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int sundayBased = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY; // 周日为 0
        if (type == CalendarAttr.WeekArrayType.Monday) {
            // Calendar numbers Sunday as 1, so the Sunday-based columns run from 0 to 6. For a
            // Monday-first week, adding 6 and taking mod 7 maps Monday (1) to 0 and Sunday (0) to
            // 6.
            return (sundayBased + 6) % 7;
        }
        return sundayBased;
    }

    public static int dpi2px2(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 is 4.5, which gives 5 px rather than 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
