/*
 * Holds one medical-case record as a serializable value, and by extending BaseResponse it also
 * carries whatever that base type defines. Most string getters replace only null with an empty
 * string. That gives the same result as the TextUtils.isEmpty checks in the sibling beans, because
 * an empty field is already "". loaderIdentity and uploadBy are returned raw and may be null. The
 * three int fields read as 0 until set, so a real 0 cannot be told apart from a missing value.
 */
package cn.com.zenratix.www.doctor.ui.user.recipel.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class MedicalFilesBean extends BaseResponse implements Serializable {


    /**
     * An int rather than a String, so an unset status reads as 0 instead of null.
     */
    private int auditStatus;
    private String createTime;
    private String diagnose;
    private String loaderIdentity;
    private int medicalCaseId;
    private String patientId;
    private String patientName;
    private String patientSex;
    /**
     * The lower-case spelling of patientage is kept in the field and its accessor names; the age
     * is stored as text, not as a number.
     */
    private String patientage;
    private int prescriptionId;
    private String uploadBy;
    private String userId;

    public int getAuditStatus() {
        return auditStatus;
    }

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    public String getDiagnose() {
        return diagnose == null ? "" : diagnose;
    }

    /**
     * There is no null guard here, unlike the neighbouring getters, so a caller can get null when
     * no value was set.
     */
    public String getLoaderIdentity() {
        return loaderIdentity;
    }

    public int getMedicalCaseId() {
        return medicalCaseId;
    }

    public String getPatientId() {
        return patientId == null ? "" : patientId;
    }

    public String getPatientName() {
        return patientName == null ? "" : patientName;
    }

    public String getPatientSex() {
        return patientSex == null ? "" : patientSex;
    }

    public String getPatientage() {
        return patientage == null ? "" : patientage;
    }

    public int getPrescriptionId() {
        return prescriptionId;
    }

    /**
     * This is also returned raw, so it needs the same null check as getLoaderIdentity.
     */
    public String getUploadBy() {
        return uploadBy;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public void setLoaderIdentity(String loaderIdentity) {
        this.loaderIdentity = loaderIdentity;
    }

    public void setMedicalCaseId(int medicalCaseId) {
        this.medicalCaseId = medicalCaseId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public void setPatientage(String patientage) {
        this.patientage = patientage;
    }

    public void setPrescriptionId(int prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public void setUploadBy(String uploadBy) {
        this.uploadBy = uploadBy;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
