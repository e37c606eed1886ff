/*
 * Holds a start and an end time string that can be edited through setters; the class itself does
 * not check the format or their order.
 */
package cn.com.zenratix.www.doctor.ui.user.servicemanager.bean;

import java.io.Serializable;

/**
 * 一个时间段，如 09:00-18:00。
 */
public class TimeSettingBean implements Serializable {
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
