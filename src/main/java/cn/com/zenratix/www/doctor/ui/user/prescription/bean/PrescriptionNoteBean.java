/*
 * Holds one prescription note: patient details, prescription number, diagnosis, time, drug list
 * and several status codes kept as strings. It is serializable so a note can be passed as a whole
 * object. Only some getters turn null into "": createTime, diagnosis, patientName, preNo,
 * isConsultation, isSign, purchaseStatus and pushStatus. The others, including getDrugs, return
 * the raw field, which may be null. The list adapter depends on the "" getters for string
 * comparisons and text, and it checks the drug list for null itself.
 */
package cn.com.zenratix.www.doctor.ui.user.prescription.bean;

import java.io.Serializable;
import java.util.List;

public class PrescriptionNoteBean implements Serializable {
    private String caseUrl;
    private String createTime;
    private String diagnosis;

    public String getCaseUrl() {
        // Returns the raw field, so callers must allow for null.
        return caseUrl;
    }

    /**
     * Drugs of the prescription; stays null when unset, and the adapter then counts it as zero
     * drugs.
     */
    private List<DrugList> drugs;
    private String isConsultation;
    private String isSign;

    public String getIsTakeMedicine() {
        return isTakeMedicine;
    }

    private String isTakeMedicine;

    public String getNoteId() {
        return noteId;
    }

    private String noteId;

    public String getPatientAge() {
        return patientAge;
    }

    private String patientAge;

    public String getPatientName() {
        // "" in place of null keeps the list row from showing the text null.
        return patientName== null?"":patientName;
    }

    private String patientName;

    public String getPatientSex() {
        return patientSex;
    }

    private String patientSex;

    public String getPreNo() {
        return preNo== null?"":preNo;
    }

    public String getPrescriptionUrl() {
        return prescriptionUrl;
    }

    private String preNo;

    private String prescriptionUrl;

    private String purchaseStatus;

    private String pushStatus;

    private String userId;

    public String getCreateTime() {
        return createTime== null?"":createTime;
    }

    public String getDiagnosis() {
        return diagnosis== null?"":diagnosis;
    }

    public List<DrugList> getDrugs() {
        // Returns the stored list itself, so changes made through it change this bean.
        return drugs;
    }

    public String getIsConsultation() {
        return isConsultation== null?"":isConsultation;
    }

    public String getIsSign() {
        // Compared against fixed codes such as "-1" and "6" by the adapter; an unset value yields
        // "", which matches none of them.
        return isSign== null?"":isSign;
    }

    public String getPurchaseStatus() {
        // "1" and "0" are the codes the adapter styles; "" from an unset field hides its badge.
        return purchaseStatus== null?"":purchaseStatus;
    }

    public String getPushStatus() {
        return pushStatus== null?"":pushStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setCaseUrl(String caseUrl) {
        this.caseUrl = caseUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setDrugs(List<DrugList> drugs) {
        // Stores the given list reference as it is; null is accepted and later read as no drugs.
        this.drugs = drugs;
    }

    public void setIsConsultation(String isConsultation) {
        this.isConsultation = isConsultation;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public void setIsTakeMedicine(String isTakeMedicine) {
        this.isTakeMedicine = isTakeMedicine;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public void setPreNo(String preNo) {
        this.preNo = preNo;
    }

    public void setPrescriptionUrl(String prescriptionUrl) {
        this.prescriptionUrl = prescriptionUrl;
    }

    public void setPurchaseStatus(String purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
    }

    public void setPushStatus(String pushStatus) {
        this.pushStatus = pushStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
