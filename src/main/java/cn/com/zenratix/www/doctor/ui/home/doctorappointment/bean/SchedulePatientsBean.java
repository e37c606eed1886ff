/*
 * Per-patient booking record for a schedule: identity, contact details, avatar, confirmation and
 * payment status, a reminder setting and a boolean flag. String getters substitute "" for null,
 * int fields read 0 when unset, and flag starts false. It holds the same data as HistoryBean's
 * nested SchedulePatientsBean but is a distinct class.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean;

import java.io.Serializable;

public class SchedulePatientsBean implements Serializable {

    private String patientIconUrl;    // 患者头像
    private int patientId; // 患者编号
    private String patientName;   //患者名字
    private String patientPhone;  //患者电话
    private String patientSex;    //患者性别
    private String confirmStatue; //确认状态
    private String payStatus; //支付状态
    private int scheduledID;  //日程预约编号
    /**
     * An unset value reads as 0, outside both listed codes.
     */
    private int remindStatus;  //是否提醒  1 为提醒  2为不提醒
    /**
     * Starts false; only setFlag changes it.
     */
    private boolean flag;

    /**
     * Null becomes "", and each string getter below applies the same rule.
     */
    public String getConfirmStatue() {
        if (confirmStatue != null) {
            return confirmStatue;
        }
        return "";
    }

    public String getPatientIconUrl() {

        if (patientIconUrl != null) {
            return patientIconUrl;
        }
        return "";
    }

    public int getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        if (patientName != null) {
            return patientName;
        }
        return "";
    }

    public String getPatientPhone() {

        if (patientPhone != null) {
            return patientPhone;
        }
        return "";
    }

    public String getPatientSex() {
        if (patientSex != null) {
            return patientSex;
        }
        return "";
    }

    public String getPayStatus() {
        if (payStatus != null) {
            return payStatus;
        }
        return "";
    }

    public int getRemindStatus() {
        return remindStatus;
    }

    public int getScheduledID() {
        // Returns 0 when the booking number was never set.
        return scheduledID;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setConfirmStatue(String confirmStatue) {
        this.confirmStatue = confirmStatue;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }


    public void setPatientIconUrl(String patientIconUrl) {
        this.patientIconUrl = patientIconUrl;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientPhone(String patientPhone) {
        this.patientPhone = patientPhone;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setRemindStatus(int remindStatus) {
        this.remindStatus = remindStatus;
    }

    public void setScheduledID(int scheduledID) {
        this.scheduledID = scheduledID;
    }


}
