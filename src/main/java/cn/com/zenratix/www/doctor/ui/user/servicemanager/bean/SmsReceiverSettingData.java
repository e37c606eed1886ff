/*
 * Serializable holder for a schedule setting: a content string, an on/off flag, a time-range type
 * and a list of TimeSettingBean ranges. The three String getters return an empty string instead of
 * null.
 */
package cn.com.zenratix.www.doctor.ui.user.servicemanager.bean;

import java.io.Serializable;
import java.util.List;

public class SmsReceiverSettingData implements Serializable {
    /**
     * content
     * 作息时间信息
     * isOpen
     * 是否开启作息时间
     * 0：关闭  1：开启
     * timeType
     * 时间段类型
     * 0：大时间段 1：小时间段
     * times[]
     * 小数组
     */
    private String content;
    private String isOpen;
    private String timeType;
    private List<TimeSettingBean> times;

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getIsOpen() {
        return isOpen == null ? "" : isOpen;
    }

    public String getTimeType() {
        return timeType == null ? "" : timeType;
    }

    /**
     * Returned as stored and may be null; TimeSettingAdapter.setmData turns a null list into a
     * single 09:00-18:00 range.
     */
    public List<TimeSettingBean> getTimes() {
        return times;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public void setTimes(List<TimeSettingBean> times) {
        this.times = times;
    }
}
