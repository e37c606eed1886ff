package cn.com.zenratix.www.doctor.view.calendar.component;

/**
 * 月历格子的状态
 */
public enum State {
    /** 今天 */
    TODAY,
    /** 本月（今天以后或非当前月页的日子） */
    CURRENT_MONTH,
    /** 本月今天以前的日子 */
    CURRENT_MONTH_PAST_DAY,
    /** 补在前面的上月日子 */
    PAST_MONTH,
    /** 补在后面的下月日子 */
    NEXT_MONTH,
    /** 被点选 */
    SELECT
}
