/*
 * Holds one string flag, kept as a string rather than a boolean and read through its only getter.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat.bean;

import java.io.Serializable;

/**
 * 设置复诊提醒的返回：isShow 为 "1" 时显示复诊提醒提示
 */
public class SetVisitRemindRespond implements Serializable {
    private String isShow;

    public String getIsShow() {
        return isShow;
    }
}
