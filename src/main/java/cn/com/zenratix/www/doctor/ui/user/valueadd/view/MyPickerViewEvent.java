/*
 * Receives MyChoiceView's confirmed range: two date strings and a time-type constant.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd.view;

public interface MyPickerViewEvent {

    /**
     * 选择完成
     *
     * @param timeType 时间类型
     */
    void pickOk(String startTime, String endTime, int timeType);

}
