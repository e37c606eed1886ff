/*
 * Serializable model for one row of the medical record list. It holds the patient's basics, the
 * symptom, a consultation time and ids that link to a chat message record, a patient and a disease
 * survey. Name, sex, age, birth date, symptom and chat record id all come back as "" when they are
 * not set. Consultation time, patient id and survey id come back as stored and may be null.
 */
package cn.com.zenratix.www.doctor.ui.patient.medicalrecord.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class MedicalRecordListBean implements Serializable {

    private String patientName;
    private String consultationTime;
    private String age;
    private String sex;
    private String birthday;
    private String symptom;
    private String chatMsgRecordId;
    private String patientId;
    private String diseaseSurveyId;

    /**
     * Null or empty becomes "", so the list row never shows the text null.
     */
    public String getSymptom() {
        return TextUtils.isEmpty(symptom) ? "" : symptom;
    }

    public String getAge() {
        return age == null ? "" : age;
    }

    public String getBirthday() {
        return birthday == null ? "" : birthday;
    }

    public String getChatMsgRecordId() {
        return chatMsgRecordId == null ? "" : chatMsgRecordId;
    }

    /**
     * Returned as stored, so callers must handle null.
     */
    public String getConsultationTime() {
        return consultationTime;
    }

    public String getDiseaseSurveyId() {
        return diseaseSurveyId;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName == null ? "" : patientName;
    }

    /**
     * Returned as the raw stored value, not turned into a label, and shown that way in the list
     * row.
     */
    public String getSex() {
        return sex == null ? "" : sex;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setChatMsgRecordId(String chatMsgRecordId) {
        this.chatMsgRecordId = chatMsgRecordId;
    }

    public void setConsultationTime(String consultationTime) {
        this.consultationTime = consultationTime;
    }

    public void setDiseaseSurveyId(String diseaseSurveyId) {
        this.diseaseSurveyId = diseaseSurveyId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }
}
