/*
 * One-method callback that gives its implementer a time string.
 */
package cn.com.zenratix.www.doctor.view.picker_view.listener;

/**
 * 滚轮上的日期变化（格式见 NewThreeWheelTime.dateFormat）
 */
public interface TimeChangeListener {
    void changeTime(String time);
}
