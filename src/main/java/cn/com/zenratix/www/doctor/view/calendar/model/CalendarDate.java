/*
 * A calendar day with a 1-based month that compares by value. It derives other days by counting
 * months or by Calendar day arithmetic, and formats itself in two ways.
 */
package cn.com.zenratix.www.doctor.view.calendar.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日历上的一天：year、month（1-12）、day
 */
public class CalendarDate implements Serializable {
    /**
     * These fields are public and mutable, yet equals and hashCode use them. Changing a date kept
     * in a hash set or used as a map key breaks lookup.
     */
    public int year;
    public int month;
    public int day;

    /**
     * 今天
     */
    public CalendarDate() {
        Calendar c = Calendar.getInstance();
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        this.day = c.get(Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * 前后移几个月，日超出那个月的天数时取那个月最后一天
     */
    public CalendarDate modifyMonth(int offset) {
        // Counts months from year 0. From month 1 with offset -1, floorDiv gives year - 1 and
        // floorMod gives 11, which becomes month 12; floor division keeps negative totals correct.
        // A day of 31 moved into a 30-day month becomes 30.
        int total = year * 12 + (month - 1) + offset;
        int newYear = Math.floorDiv(total, 12);
        int newMonth = Math.floorMod(total, 12) + 1;
        return new CalendarDate(newYear, newMonth, Math.min(day, daysOf(newYear, newMonth)));
    }

    /**
     * 本月的第 dayOfMonth 天；0 和负数往上个月数（0 是上月最后一天），超过本月天数的往下个月数
     */
    public CalendarDate modifyDay(int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // Ignores this.day and counts from the 1st. A dayOfMonth of 0 lands one day before the
        // 1st, and 31 in a 30-day month lands on the next month's 1st.
        c.add(Calendar.DAY_OF_MONTH, dayOfMonth - 1);
        return new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private static int daysOf(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * 两位的月份，如 "07"
     */
    public String getMonth2() {
        return String.format(Locale.CHINA, "%02d", month);
    }

    /**
     * yyyy-MM-dd
     */
    public String toString3() {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) {
            return false;
        }
        CalendarDate other = (CalendarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Packs the fields into decimal digits, consistent with equals. For example, year 1, month
        // 2, day 3 gives (100 + 2) * 100 + 3 = 10203.
        return (year * 100 + month) * 100 + day;
    }
}
