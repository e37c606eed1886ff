/*
 * Serializable holder for one patient case record: identity, age, birthday, sex, complaint,
 * diagnosis and disease histories as strings, plus three status values held as CodeValueBean. Each
 * string getter returns "" when its field is null, so text fields can be shown directly. The three
 * CodeValueBean getters return the stored reference, so callers must handle null themselves. The
 * setters store values unchanged, and toString dumps every field, nested ones included, for
 * logging.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.bean;

import android.text.TextUtils;

import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.CodeValueBean;

import java.io.Serializable;

public class LastMedicalRecordBean implements Serializable {

    private String age;//年龄
    private String birthday;//生日
    private String chiefComplaint;//主诉
    private String patientCaseId;//病例ID
    private String patientId;//病人ID
    private String patientName;//病人姓名
    private String sexCode;//性别代码
    private String sexName;//1 男 2 女
    private String diagnosis;//诊断
    private String nowDisease;//现病史
    private String historyDisease;//既往史

    /**
     * These three nested values have no null-to-default mapping, unlike the string fields.
     */
    private CodeValueBean diseaseStatus;//是否过敏 无/0 有/1
    private CodeValueBean actionStatus;//治疗情况 积极治疗 消极治疗

    private CodeValueBean diseaseStableStatus;//稳定期 1 稳定期， 2：非稳定期

    /**
     * TextUtils.isEmpty maps both null and "" to "", so the result matches the plain null check
     * used by the other string getters: "" passes through either way.
     */
    public String getAge() {
        return TextUtils.isEmpty(age) ? "" : age;
    }

    public String getPatientId() {
        return TextUtils.isEmpty(patientId) ? "" : patientId;
    }

    public String getPatientName() {
        return TextUtils.isEmpty(patientName) ? "" : patientName;
    }

    public String getSexCode() {
        return TextUtils.isEmpty(sexCode) ? "" : sexCode;
    }

    /**
     * Null string fields print inside quotes, so a missing age shows as age='null'. The nested
     * beans are checked first, so a missing one prints null without calling its toString.
     */
    @Override
    public String toString() {
        return "LastMedicalRecordBean{" +
                "age='" + age + '\'' +
                ", birthday='" + birthday + '\'' +
                ", chiefComplaint='" + chiefComplaint + '\'' +
                ", patientCaseId='" + patientCaseId + '\'' +
                ", patientId='" + patientId + '\'' +
                ", patientName='" + patientName + '\'' +
                ", sexCode='" + sexCode + '\'' +
                ", sexName='" + sexName + '\'' +
                ", diagnosis='" + diagnosis + '\'' +
                ", nowDisease='" + nowDisease + '\'' +
                ", historyDisease='" + historyDisease + '\'' +
                ", diseaseStatus=" + (diseaseStatus == null ? "null" : diseaseStatus.toString()) +
                ", actionStatus=" + (actionStatus == null ? "null" : actionStatus.toString()) +
                ", diseaseStableStatus=" + (diseaseStableStatus == null ? "null" : diseaseStableStatus.toString()) +
                '}';
    }

    /**
     * Returns the raw reference; this may be null when the record carried no action status.
     */
    public CodeValueBean getActionStatus() {
        return actionStatus;
    }

    public String getBirthday() {
        return birthday == null ? "" : birthday;
    }

    public String getChiefComplaint() {
        return chiefComplaint == null ? "" : chiefComplaint;
    }

    public String getDiagnosis() {
        return diagnosis == null ? "" : diagnosis;
    }

    /**
     * Returns the raw reference, possibly null, unlike the string getters.
     */
    public CodeValueBean getDiseaseStableStatus() {
        return diseaseStableStatus;
    }

    /**
     * Returns the raw reference, possibly null.
     */
    public CodeValueBean getDiseaseStatus() {
        return diseaseStatus;
    }

    public String getHistoryDisease() {
        return historyDisease == null ? "" : historyDisease;
    }

    public String getNowDisease() {
        return nowDisease == null ? "" : nowDisease;
    }

    public String getPatientCaseId() {
        return patientCaseId == null ? "" : patientCaseId;
    }

    public String getSexName() {
        return sexName == null ? "" : sexName;
    }

    /**
     * Stores the reference as given; null is kept and later returned by the getter.
     */
    public void setActionStatus(CodeValueBean actionStatus) {
        this.actionStatus = actionStatus;
    }

    /**
     * Stored unchanged; getAge turns null or "" into "" only on read.
     */
    public void setAge(String age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setChiefComplaint(String chiefComplaint) {
        this.chiefComplaint = chiefComplaint;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setDiseaseStableStatus(CodeValueBean diseaseStableStatus) {
        this.diseaseStableStatus = diseaseStableStatus;
    }

    public void setDiseaseStatus(CodeValueBean diseaseStatus) {
        this.diseaseStatus = diseaseStatus;
    }

    public void setHistoryDisease(String historyDisease) {
        this.historyDisease = historyDisease;
    }

    public void setNowDisease(String nowDisease) {
        this.nowDisease = nowDisease;
    }

    public void setPatientCaseId(String patientCaseId) {
        this.patientCaseId = patientCaseId;
    }

    /**
     * Stored unchanged; getPatientId maps null or "" to "" on read.
     */
    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }
}
