/*
 * Plain serializable record of one visit reminder entry: a patient's id, names, icon URL, visit
 * date, push setting and user type, plus a selection flag for list screens. The String getters
 * return "" in place of null, so callers can use the values without null checks, while the setters
 * store whatever they are given, null included.
 */
package cn.com.zenratix.www.doctor.ui.patient.remind;

import java.io.Serializable;

public class VisitRemindBean implements Serializable {
    private String cgrowthName;//：就诊人名字
    private String date;//：就诊时间
    private String patientIconUrl;//：患者图片URL
    private String patientId;//：就诊人ID
    /**
     * Kept as a string rather than a boolean; when it is unset, getPushType reads it as "".
     */
    private String pushType; //是否允许推送消息给家长
    private String patientName;//：姓名
    private String userType;
    /**
     * Starts unselected and only setChoice changes it. Being a primitive, it has no null-to-empty
     * handling like the string fields.
     */
    private boolean isChoice = false;//true表示选中，false未选中

    public String getCgrowthName() {
        return cgrowthName == null ? "" : cgrowthName;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public String getPatientIconUrl() {
        return patientIconUrl == null ? "" : patientIconUrl;
    }

    public String getPatientId() {
        return patientId == null ? "" : patientId;
    }

    public String getPatientName() {
        return patientName == null ? "" : patientName;
    }

    public String getPushType() {
        return pushType == null ? "" : pushType;
    }

    public String getUserType() {
        return userType == null ? "" : userType;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setCgrowthName(String cgrowthName) {
        this.cgrowthName = cgrowthName;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPatientIconUrl(String patientIconUrl) {
        this.patientIconUrl = patientIconUrl;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
