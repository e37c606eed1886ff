/*
 * Holds one chat patient's details as strings, extending BaseResponse and Serializable. Most
 * getters turn a null field into an empty string so callers can compare or display without null
 * checks. getChatSatus, getFreeTime and getNote return the field as stored, which may be null.
 * Setters store whatever they are given, null included.
 */
package cn.com.zenratix.www.doctor.ui.home.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class ChatPatientBean extends BaseResponse implements Serializable {

    private String patientId;
    private String groupId;
    private String groupName;
    private String patientName;
    private String patientPhone;
    private String patientIconUrl;
    private String patientSex;
    /**
     * userType and patientType start as "1" when the data never sets them. A setter call with null
     * replaces that default.
     */
    private String userType = "1";
    private String patientType = "1";
    private String focus;
    private String freeTime;
    private String consultPrice;
    private String consultPriceV2;
    private String chatSatus;
    private String note;
    private String pinyin;
    private String source;
    private String identity;
    /**
     * Public field with no accessor, read and written directly.
     */
    public String firstFouceStatus;
    private String cgrowthName;
    private String hasGrowthReport;
    private String growthReportTimes;
    /**
     * Public primitive with no accessor; it is 0.0 when never assigned.
     */
    public double addTime;

    public String getCgrowthName() {
        return cgrowthName == null ? "" : cgrowthName;
    }

    /**
     * Returns null when unset, unlike most getters in this class.
     */
    public String getChatSatus() {
        return chatSatus;
    }

    public String getConsultPrice() {
        return consultPrice == null ? "" : consultPrice;
    }

    public String getConsultPriceV2() {
        return consultPriceV2 == null ? "" : consultPriceV2;
    }

    public String getFocus() {
        return focus == null ? "" : focus;
    }

    /**
     * May return null; there is no empty-string fallback here.
     */
    public String getFreeTime() {
        return freeTime;
    }

    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }

    public String getGroupName() {
        return groupName == null ? "" : groupName;
    }

    public String getGrowthReportTimes() {
        return growthReportTimes == null ? "" : growthReportTimes;
    }

    public String getHasGrowthReport() {
        return hasGrowthReport == null ? "" : hasGrowthReport;
    }

    public String getIdentity() {
        return identity == null ? "" : identity;
    }

    /**
     * May return null, the same as getChatSatus and getFreeTime.
     */
    public String getNote() {
        return note;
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

    public String getPatientPhone() {
        return patientPhone == null ? "" : patientPhone;
    }

    public String getPatientSex() {
        return patientSex == null ? "" : patientSex;
    }

    /**
     * Example: an unset patientType returns the default "1". After setPatientType(null) it returns
     * "", never null.
     */
    public String getPatientType() {
        return patientType == null ? "" : patientType;
    }

    public String getPinyin() {
        return pinyin == null ? "" : pinyin;
    }

    public String getSource() {
        return source == null ?"" : source;
    }

    /**
     * Example: an unset userType returns "1". After setUserType(null) it returns "", not the
     * default.
     */
    public String getUserType() {
        return userType == null ? "" : userType;
    }

    public void setCgrowthName(String cgrowthName) {
        this.cgrowthName = cgrowthName;
    }

    public void setChatSatus(String chatSatus) {
        this.chatSatus = chatSatus;
    }

    public void setConsultPrice(String consultPrice) {
        this.consultPrice = consultPrice;
    }

    public void setConsultPriceV2(String consultPriceV2) {
        this.consultPriceV2 = consultPriceV2;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGrowthReportTimes(String growthReportTimes) {
        this.growthReportTimes = growthReportTimes;
    }

    public void setHasGrowthReport(String hasGrowthReport) {
        this.hasGrowthReport = hasGrowthReport;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setNote(String note) {
        this.note = note;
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

    public void setPatientPhone(String patientPhone) {
        this.patientPhone = patientPhone;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public void setPatientType(String patientType) {
        this.patientType = patientType;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Accepts null, which later reads back as "" through getUserType.
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }
}
