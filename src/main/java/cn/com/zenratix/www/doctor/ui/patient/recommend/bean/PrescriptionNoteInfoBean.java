/*
 * Carries one prescription note: a drugstore name and id, a card type, a numeric user id, record
 * and note ids, a nested patient case, a list of drugs and the doctor's remark. Fields are read
 * and written only through plain getters and setters, with no checks or derived values. The outer
 * getters return whatever was stored, null included, while every getter of the nested
 * PatientInfoBean turns null into an empty string. Both classes implement Serializable, so
 * serializing an instance also needs the DrugList elements in the drugs list to be serializable.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.bean;

import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;

import java.io.Serializable;
import java.util.List;

public class PrescriptionNoteInfoBean  implements Serializable {
    private String cardType ;  //卡的类型
    private String name ; //药店名称
    private String drugstoreId ; //药店ID
    /**
     * Unlike the String ids this is an int, so an unset value reads as 0 rather than null, and a
     * real 0 cannot be told apart from a missing one.
     */
    private int userId ; //用户或医生ID
    private String doctorPushPrescriptionRecordId ;
    private String noteId ;

    private PatientInfoBean patientInfo ; //病例信息
    /**
     * Null until setDrugs runs; the getter hands back this same list object, so edits made through
     * it change the bean.
     */
    private List<DrugList> drugs ; // 单药推送每家药店的药品
    private String remark ; // 医生的建议

    //getter setter

    public String getCardType() {
        // Returns null when never set, unlike the PatientInfoBean getters, so
        // getCardType().equals(x) throws NullPointerException on an unset bean.
        return cardType;
    }

    public String getDoctorPushPrescriptionRecordId() {
        return doctorPushPrescriptionRecordId;
    }

    public List<DrugList> getDrugs() {
        return drugs;
    }

    public String getDrugstoreId() {
        return drugstoreId;
    }

    public String getName() {
        return name;
    }

    public String getNoteId() {
        return noteId;
    }

    public PatientInfoBean getPatientInfo() {
        return patientInfo;
    }

    public String getRemark() {
        return remark;
    }

    public int getUserId() {
        return userId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setDoctorPushPrescriptionRecordId(String doctorPushPrescriptionRecordId) {
        this.doctorPushPrescriptionRecordId = doctorPushPrescriptionRecordId;
    }

    /**
     * Keeps the caller's reference without copying, so later changes to that list show up here.
     */
    public void setDrugs(List<DrugList> drugs) {
        this.drugs = drugs;
    }

    public void setDrugstoreId(String drugstoreId) {
        this.drugstoreId = drugstoreId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setPatientInfo(PatientInfoBean patientInfo) {
        this.patientInfo = patientInfo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Static nested class, so it can be built and serialized without an outer
     * PrescriptionNoteInfoBean; every field is a String, age included.
     */
    public static class PatientInfoBean implements Serializable {
        private String actionStatusCode ;
        private String actionStatusName ;
        private String age ;
        private String chiefComplaint ;
        private String diagnosis ;
        private String diseaseStableStatusCode ;
        private String diseaseStableStatusName ;
        private String diseaseStatusCode ;
        private String diseaseStatusName ;
        private String historyDisease ;
        private String nowDisease ;
        private String patientCaseId ;
        private String patientId ;
        private String patientName ;
        private String sexCode ;
        private String sexName ;

        //getter setter

        public String getActionStatusCode() {
            // Null maps to "", so this getter and each one below never returns null; a field set
            // to "" reads the same, so unset and empty cannot be told apart.
            if (actionStatusCode == null)
                return "";

            return actionStatusCode;
        }

        public String getActionStatusName() {
            if (actionStatusName == null)
                return "";

            return actionStatusName;
        }

        /**
         * Age is kept as text; a numeric use needs parsing by the caller, and an unset age comes
         * back as "", which Integer.parseInt rejects with NumberFormatException.
         */
        public String getAge() {
            if (age == null)
                return "";

            return age;
        }

        public String getChiefComplaint() {
            if (chiefComplaint == null)
                return "";

            return chiefComplaint;
        }

        public String getDiagnosis() {
            if (diagnosis == null)
                return "";

            return diagnosis;
        }

        public String getDiseaseStableStatusCode() {
            if (diseaseStableStatusCode == null)
                return "";

            return diseaseStableStatusCode;
        }

        public String getDiseaseStableStatusName() {
            if (diseaseStableStatusName == null)
                return "";

            return diseaseStableStatusName;
        }

        public String getDiseaseStatusCode() {
            if (diseaseStatusCode == null)
                return "";

            return diseaseStatusCode;
        }

        public String getDiseaseStatusName() {
            if (diseaseStatusName == null)
                return "";

            return diseaseStatusName;
        }

        public String getHistoryDisease() {
            if (historyDisease == null)
                return "";

            return historyDisease;
        }

        public String getNowDisease() {
            if (nowDisease == null)
                return "";

            return nowDisease;
        }

        public String getPatientCaseId() {
            if (patientCaseId == null)
                return "";

            return patientCaseId;
        }

        public String getPatientId() {
            if (patientId == null)
                return "";

            return patientId;
        }

        public String getPatientName() {
            if (patientName == null)
                return "";

            return patientName;
        }

        public String getSexCode() {
            if (sexCode == null)
                return "";

            return sexCode;
        }

        public String getSexName() {
            if (sexName == null)
                return "";

            return sexName;
        }

        /**
         * Setters store null unchanged; only the matching getter hides it on read, so the raw
         * field can still be null.
         */
        public void setActionStatusCode(String actionStatusCode) {
            this.actionStatusCode = actionStatusCode;
        }

        public void setActionStatusName(String actionStatusName) {
            this.actionStatusName = actionStatusName;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setChiefComplaint(String chiefComplaint) {
            this.chiefComplaint = chiefComplaint;
        }

        public void setDiagnosis(String diagnosis) {
            this.diagnosis = diagnosis;
        }

        public void setDiseaseStableStatusCode(String diseaseStableStatusCode) {
            this.diseaseStableStatusCode = diseaseStableStatusCode;
        }

        public void setDiseaseStableStatusName(String diseaseStableStatusName) {
            this.diseaseStableStatusName = diseaseStableStatusName;
        }

        /**
         * Code and name pairs such as diseaseStatusCode and diseaseStatusName are separate fields;
         * setting one leaves the other as it was.
         */
        public void setDiseaseStatusCode(String diseaseStatusCode) {
            this.diseaseStatusCode = diseaseStatusCode;
        }

        public void setDiseaseStatusName(String diseaseStatusName) {
            this.diseaseStatusName = diseaseStatusName;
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


}
