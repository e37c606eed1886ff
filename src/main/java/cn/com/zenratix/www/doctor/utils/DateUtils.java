/*
 * Formats dates for list rows relative to the current day. getTimeStringAutoShort2 checks the date
 * against today and then yesterday, comparing calendar year and day-of-year through sameDay, then
 * against the current year, and picks the shortest matching form.
 */
package cn.com.zenratix.www.doctor.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 列表里的时间显示
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * 今天显示 "HH:mm"，昨天 "昨天"，今年 "MM-dd"，更早 "yyyy-MM-dd"；
     * mustIncludeTime 为 true 时昨天及更早的日期后也带 " HH:mm"
     */
    public static String getTimeStringAutoShort2(Date srcDate, boolean mustIncludeTime) {
        Calendar src = Calendar.getInstance();
        src.setTime(srcDate);
        Calendar now = Calendar.getInstance();
        // The time part is formatted first because both the today case and mustIncludeTime use it.
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(srcDate);
        String day;
        if (sameDay(src, now)) {
            return time;
        }
        Calendar yesterday = Calendar.getInstance();
        // Subtracting a day also rolls the year back, so on the first day of a year, dates from
        // the last day of the previous year still show 昨天.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(src, yesterday)) {
            day = "昨天";
        } else if (src.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            day = new SimpleDateFormat("MM-dd", Locale.CHINA).format(srcDate);
        } else {
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(srcDate);
        }
        // Today's dates ignore mustIncludeTime; for example, a date two days ago this year with
        // the flag set gives "MM-dd HH:mm".
        return mustIncludeTime ? day + " " + time : day;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
