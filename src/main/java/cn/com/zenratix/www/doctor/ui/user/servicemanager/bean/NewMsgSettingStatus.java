/*
 * Serializable holder for one status string whose getter returns an empty string, never null, when
 * unset.
 */
package cn.com.zenratix.www.doctor.ui.user.servicemanager.bean;

import java.io.Serializable;

public class NewMsgSettingStatus implements Serializable {

    private String status;

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
