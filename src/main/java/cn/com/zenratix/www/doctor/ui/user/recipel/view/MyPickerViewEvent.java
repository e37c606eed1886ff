package cn.com.zenratix.www.doctor.ui.user.recipel.view;

public interface MyPickerViewEvent {
    /**
     * @param startTime
     * @param endTime
     * @param mChoiceTime
     * 1 一个月，2三个月，3六个月，4本年，5自定义
     * @param  mChoiceTag
     * 6全部，7品牌，8优选，9广告
     */
    void pickOk(String startTime, String endTime, int mChoiceTime, int mChoiceTag);
}
