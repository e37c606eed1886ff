/*
 * Calendar settings; here, only which weekday starts the week.
 */
package cn.com.zenratix.www.doctor.view.calendar.component;

/**
 * 月历的设置
 */
public class CalendarAttr {

    /**
     * 一周从周日开始还是从周一开始
     */
    public enum WeekArrayType {
        Sunday, Monday
    }
}
