/*
 * Date-to-text helpers for the chat list. getTimeString formats a date with a pattern in the
 * device's default time zone. getTimeStringAutoShort2 builds on it by comparing a date with the
 * current calendar day, giving a short clock time for today, a day word for yesterday or the past
 * week, and a full date otherwise. Both return an empty string when formatting or calculation
 * throws.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.hyphenate.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MyDateUtils {
    public static String getTimeString(Date date,String formatStr){
        String ret ="";
        try {
            // A new formatter is built per call, so an invalid pattern or a null date lands in the
            // catch and yields the empty string.
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);// 设置日期格式
            dateFormat.setTimeZone(TimeZone.getDefault());
            return dateFormat.format(date);
        } catch (Exception e) {
            // 格式化失败时返回空字符串
        }
        return ret;
    }

    /**
     * 获取时间字符串,当日显示时间，昨天显示昨天，本周显示星期，其他显示日期
     * @param isShowTime 是否显示时间
     */
    public static String getTimeStringAutoShort2(Date theDate, boolean isShowTime,Context context){
        String ret ="";
        String sTime="";
        try {
            Date today = new Date();     // 当前时间
            int yearA = 0, monthA = 0, dayA = 0, yearB = 0, monthB = 0, dayB = 0; // 这里初始化
            GregorianCalendar calendarA = new GregorianCalendar();
            calendarA.setTime(today);
            yearA = calendarA.get(Calendar.YEAR);
            monthA = calendarA.get(Calendar.MONTH) + 1;   // 月从 0 开始所以 +1
            dayA = calendarA.get(Calendar.DAY_OF_MONTH);

            GregorianCalendar calendarB = new GregorianCalendar();
            calendarB.setTime(theDate);
            yearB = calendarB.get(Calendar.YEAR);
            monthB = calendarB.get(Calendar.MONTH) + 1;
            dayB = calendarB.get(Calendar.DAY_OF_MONTH);

            // The optional clock suffix starts with a space and is only appended in the yesterday,
            // weekday and full-date branches, never for today.
            if(isShowTime) {
                sTime = " " + getTimeString(theDate,"HH:mm");
            }
            if (yearA == yearB) {
                // Millisecond gap from now back to theDate, used only by the one-week test below.
                long diff = calendarA.getTimeInMillis() - calendarB.getTimeInMillis();//ms
                if(monthA == monthB && dayA == dayB){
                    //若为今天
                    boolean is24Hour = DateFormat.is24HourFormat(context);
                    // The device's 24-hour setting picks the form: "HH:mm" when it is on,
                    // otherwise the library's DateUtils timestamp string.
                    if(is24Hour){
                        //24
                        ret = getTimeString(theDate,"HH:mm");
                    }else{
                        //12
                        ret =  DateUtils.getTimestampString(theDate);
                    }
                }else {
                    //若为昨天
                    GregorianCalendar yesterdayCal = new GregorianCalendar();
                    yesterdayCal.add(Calendar.DATE, -1);
                    GregorianCalendar beforeYesterdayCal = new GregorianCalendar();
                    beforeYesterdayCal.add(Calendar.DATE, -2);

                    // Yesterday is matched by month and day only, and only inside the same-year
                    // branch, so on 1 January a date of 31 December takes the different-year path
                    // and shows "yyyy/M/d".
                    if (monthB == (yesterdayCal.get(Calendar.MONTH) + 1)
                            && dayB == yesterdayCal.get(Calendar.DAY_OF_MONTH)) {
                        ret = "昨天" + sTime;
                    } else {
                        // The gap is truncated to whole hours and compared with 168; a date 100
                        // hours back passes, 200 hours back falls through to the full date.
                        if (diff / 1000 / 60 / 60 < 24 * 7) {
                            //若为一周之内，显示星期数
                            String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
                            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting
                            // 1 indexes weekDays directly; a Monday gives 2 - 1 = 1, "星期一".
                            int w = calendarB.get(Calendar.DAY_OF_WEEK) - 1;
                            ret = weekDays[w] + sTime;
                        } else {
                            //若不满足上面全部条件
                            ret = getTimeString(theDate,"yyyy/M/d") + sTime;
                        }
                    }
                }
            } else {
                //若不满足上面全部条件（非同一年的日期，隔年日期）
                ret = getTimeString(theDate,"yyyy/M/d") + sTime;
            }

        } catch (Exception e) {
            // Any failure, such as a null theDate, is only printed to stderr and the method
            // returns the empty string.
            System.err.println("【DEBUG-getTimeStringAutoShort】计算出错："+e.getMessage()+" 【NO】");
        }
        return ret;
    }

}
