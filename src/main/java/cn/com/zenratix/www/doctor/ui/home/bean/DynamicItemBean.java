/*
 * Describes one dynamic entry for a patient, with its type, date, content texts and click URL.
 * Every getter maps a null field to "", so none of them returns null.
 */
package cn.com.zenratix.www.doctor.ui.home.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class DynamicItemBean extends BaseResponse implements Serializable {

    private String dynamicsId;
    private String patientId;
    /**
     * Starts as "1" until a value is set. Setting null makes getUserType return "" instead.
     */
    private String userType = "1";
    private String patientName;
    private String date;
    private String type;
    private String contentShow;
    private String content;
    private String clickUrl;
    private String cgrowthName;

    public String getCgrowthName() {
        return cgrowthName == null ? "" : cgrowthName;
    }

    /**
     * Returns "" when no URL was set, so a missing link shows as an empty string rather than null.
     */
    public String getClickUrl() {
        return clickUrl == null ? "" : clickUrl;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getContentShow() {
        return contentShow == null ? "" : contentShow;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public String getDynamicsId() {
        return dynamicsId == null ? "" : dynamicsId;
    }

    public String getPatientId() {
        return patientId == null ? "" : patientId;
    }

    public String getPatientName() {
        return patientName == null ? "" : patientName;
    }

    /**
     * The type is kept as a free string; this class does not check it against any fixed set.
     */
    public String getType() {
        return type == null ? "" : type;
    }

    public String getUserType() {
        return userType == null ? "" : userType;
    }

    public void setCgrowthName(String cgrowthName) {
        this.cgrowthName = cgrowthName;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentShow(String contentShow) {
        this.contentShow = contentShow;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDynamicsId(String dynamicsId) {
        this.dynamicsId = dynamicsId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
