/*
 * Two strings, a popup flag and its message text, exposed only through getters; the flag is kept
 * as a string, not a boolean.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat.bean;

import java.io.Serializable;

/**
 * 医生互联网备案提示：isPopover 为 "1" 时弹窗，content 为提示文字
 */
public class DoctorInternetCERBean implements Serializable {
    private String isPopover;
    private String content;

    public String getIsPopover() {
        return isPopover;
    }

    public String getContent() {
        return content;
    }
}
