/*
 * Wraps one string flag read through its single getter, kept as text rather than a boolean and
 * Serializable like the other response beans.
 */
package cn.com.zenratix.www.doctor.ui.patient.bean;

import java.io.Serializable;

/**
 * 是否显示“举报投诉”：isShow 为 "1" 时显示
 */
public class ShowReportComplaintsBean implements Serializable {
    private String isShow;

    public String getIsShow() {
        return isShow;
    }
}
