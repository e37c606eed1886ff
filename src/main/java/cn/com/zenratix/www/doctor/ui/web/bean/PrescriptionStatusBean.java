/*
 * Serializable holder for a prescription's recall status and an accompanying tip string.
 */
package cn.com.zenratix.www.doctor.ui.web.bean;

import java.io.Serializable;

public class PrescriptionStatusBean implements Serializable {

    private String recallStatus ="";
    private String recallTip;

    public String getRecallStatus() {
        // Null becomes "", so callers can compare the status without a null check.
        return recallStatus==null?"":recallStatus;
    }

    public String getRecallTip() {
        return recallTip;
    }

    public void setRecallStatus(String recallStatus) {
        this.recallStatus = recallStatus;
    }

    public void setRecallTip(String recallTip) {
        this.recallTip = recallTip;
    }
}
