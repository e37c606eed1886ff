package cn.com.zenratix.www.doctor.view.my_pickerview;

/**
 * Called with both times as epoch milliseconds, each greater than zero.
 */
public interface MyPickerViewEvent {
    /**
     * 获得毫秒值时间段
     * @param startTime
     * @param endTime
     */
    void timeQuantum(long startTime,long endTime);
}
