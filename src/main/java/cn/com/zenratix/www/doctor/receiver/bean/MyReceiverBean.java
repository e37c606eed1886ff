/*
 * Holds the fields of a received notice and of the patient it concerns as one Serializable value.
 * Setters store values unchanged. Some getters turn a null field into an empty string while others
 * return it as is, so callers cannot assume every getter is null-free. getPatientMsg copies the
 * patient fields onto a new Patient, and toString prints most fields as a single line.
 */
package cn.com.zenratix.www.doctor.receiver.bean;

import com.hyphenate.easeui.database.Patient;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field changes it, and previously serialized copies then fail to read
 * back.
 */
public class MyReceiverBean implements Serializable {
    /**
     * Three separate text fields: getContent and getMsg map null to an empty string, but
     * getMessage returns null as is.
     */
    private String content,msg,message;
    private String verifyStatus;
    private String auditFailReason;
    private String time;
    private String title;
    private String url;
    private String viewType;
    private String appevent;
    private String webUrl;
    private String remark;
    private String describe;
    private String isShow;

    /**
     * Stays at the char zero until setFirstLetter is called; nothing in this class derives it from
     * patientName.
     */
    private char firstLetter;
    /**
     * Boxed Long, so it may be null; getPatientMsg passes it to Patient unchanged, null included.
     */
    private Long patientId;
    private String platformStatus;
    private String platformReadCount;
    private String realNameStatus;
    private String patientName;
    /**
     * Read counts are kept as strings, not numbers; getNoReadCount yields an empty string for
     * null, while the platform and outside read counts stay null.
     */
    private String noReadCount;
    private String outsideReadCount;
    private String offLinePharmacy;
    //患者头像
    private String patientIconUrl;
    private String identity;
    private String source;


    /**
     * Builds a fresh Patient on each call from patientId, patientName, patientIconUrl, identity
     * and source only; every other Patient field keeps whatever the Patient constructor gives it,
     * and edits to the returned object do not change this bean.
     */
    public Patient getPatientMsg() {
        Patient patient = new Patient();
        patient.setPatientId(getPatientId());
        patient.setPatientName(getPatientName());
        patient.setPatientIconUrl(getPatientIconUrl());
        patient.setIdentity(getIdentity());
        patient.setSource(getSource());
        return patient;
    }

    @Override
    public String toString() {
        return "MyReceiverBean{" +
                "content='" + content + '\'' +
                ", message='" + message + '\'' +
                ", msg='" + msg + '\'' +
                ", verifyStatus='" + verifyStatus + '\'' +
                ", auditFailReason='" + auditFailReason + '\'' +
                ", time='" + time + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", viewType='" + viewType + '\'' +
                ", appevent='" + appevent + '\'' +
                ", remark='" + remark + '\'' +
                ", describe='" + describe + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", firstLetter=" + firstLetter +
                ", platformStatus='" + platformStatus + '\'' +
                ", realNameStatus='" + realNameStatus + '\'' +
                ", platformReadCount='" + platformReadCount + '\'' +
                ", outsideReadCount='" + outsideReadCount + '\'' +
                ", offLinePharmacy='" + offLinePharmacy + '\'' +
                ", patientId=" + patientId +
                ", patientName='" + patientName + '\'' +
                ", patientIconUrl='" + patientIconUrl + '\'' +
                ", identity='" + identity + '\'' +
                ", source='" + source + '\'' +
                '}';
    }

    public String getAppevent() {
        return appevent;
    }

    public String getAuditFailReason() {
        return auditFailReason;
    }

    public String getContent() {
        // Null-safe read: an unset content gives an empty string. The same pattern is used by
        // getDescribe, getIsShow, getMsg, getNoReadCount, getRemark, getTitle, getUrl and
        // getWebUrl, while the other getters may return null.
        return content == null ? "" : content;
    }

    public String getDescribe() {
        return describe == null ? "" : describe;
    }

    public char getFirstLetter() {
        return firstLetter;
    }

    public String getIdentity() {
        return identity;
    }

    public String getIsShow() {
        return isShow == null ? "" : isShow;
    }

    public String getMessage() {
        // Unlike getMsg and getContent, this returns null when the field is unset.
        return message;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public String getNoReadCount() {
        return noReadCount == null ? "" : noReadCount;
    }

    public String getOffLinePharmacy() {
        return offLinePharmacy;
    }

    public String getOutsideReadCount() {
        return outsideReadCount;
    }

    public String getPatientIconUrl() {
        return patientIconUrl;
    }

    public Long getPatientId() {
        // May be null, because the field is a boxed Long with no default.
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPlatformReadCount() {
        return platformReadCount;
    }

    public String getPlatformStatus() {
        return platformStatus;
    }

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public String getSource() {
        return source;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public String getViewType() {
        return viewType;
    }

    public String getWebUrl() {
        return webUrl == null ? "" : webUrl;
    }

    public void setAppevent(String appevent) {
        // Setters store the reference as given, with no null check or trimming, so the
        // null-to-empty mapping happens only when reading.
        this.appevent = appevent;
    }

    public void setAuditFailReason(String auditFailReason) {
        this.auditFailReason = auditFailReason;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * A char has no null, so a bean that was never given a letter reports the char zero rather
     * than an empty value.
     */
    public void setFirstLetter(char firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNoReadCount(String noReadCount) {
        this.noReadCount = noReadCount;
    }

    public void setOffLinePharmacy(String offLinePharmacy) {
        this.offLinePharmacy = offLinePharmacy;
    }

    public void setOutsideReadCount(String outsideReadCount) {
        this.outsideReadCount = outsideReadCount;
    }

    public void setPatientIconUrl(String patientIconUrl) {
        this.patientIconUrl = patientIconUrl;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPlatformReadCount(String platformReadCount) {
        this.platformReadCount = platformReadCount;
    }

    public void setPlatformStatus(String platformStatus) {
        this.platformStatus = platformStatus;
    }

    public void setRealNameStatus(String realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

}
