/*
 * Holds a doctor's identity and review result: the doctor id, verification status, reviewer name,
 * failure reason and token, the platform and real-name certification codes, and a nested
 * DoctorInfo from the model package. Getters for the id, verification status and both
 * certification codes turn null into an empty string, so string comparisons on them need no null
 * check. The reviewer, reason, token and DoctorInfo getters return null when unset.
 */
package cn.com.zenratix.www.doctor.ui.register.bean;

import cn.com.zenratix.www.doctor.ui.model.DoctorInfo;

import java.io.Serializable;

public class DoctorIdInfo implements Serializable {
    public String doctorid;
    public String verifyStatus;
    private DoctorInfo doctorInfo;
    public String auditorName, auditFailReason, token;

    private String platformStatus;//认证平台是否认证：0未认证，1认证中，2 认证成功，3认证失败
    private String realNameStatus;//实名认证信息，0未上传，1认证中，2 认证成功，3认证失败


    public String getRealNameStatus() {
        return realNameStatus != null ? realNameStatus : "";
    }

    public void setRealNameStatus(String realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public String getPlatformStatus() {
        return platformStatus != null ? platformStatus : "";
    }

    public void setPlatformStatus(String platformStatus) {
        this.platformStatus = platformStatus;
    }

    /**
     * Prints the id, status, reviewer, reason and token, but leaves out doctorInfo and both
     * certification codes, so those never show up in the output.
     */
    @Override
    public String toString() {
        return "DoctorIdInfo{" +
                "doctorid='" + doctorid + '\'' +
                ", verifyStatus='" + verifyStatus + '\'' +
                ", auditorName='" + auditorName + '\'' +
                ", auditFailReason='" + auditFailReason + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

    public String getAuditFailReason() {
        return auditFailReason;
    }

    public String getAuditorName() {
        return auditorName;
    }

    /**
     * Returns the nested profile unchanged, so callers must handle null when none was set.
     */
    public DoctorInfo getDoctorInfo() {
        return doctorInfo;
    }

    public String getDoctorid() {
        return doctorid == null ? "" : doctorid;
    }


    public String getToken() {
        return token;
    }

    public String getVerifyStatus() {
        return verifyStatus == null ? "" : verifyStatus;
    }

    public void setAuditFailReason(String auditFailReason) {
        this.auditFailReason = auditFailReason;
    }

    public void setAuditorName(String auditorName) {
        this.auditorName = auditorName;
    }

    public void setDoctorInfo(DoctorInfo doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }


    public void setToken(String token) {
        this.token = token;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }
}
