/*
 * Serializable model for the detail view of one medical record. It holds patient basics,
 * consultation time, hospital, four categories of extra data (allergy, renal function, medical
 * history, special period) stored as type/text pairs, and a list of record image URLs. The getters
 * for name, age, birth date, consultation time, symptom and each category's text turn null or
 * empty into "", so screens can show them directly. Ids, hospital fields, category types, the
 * nested objects and the URL list come back as stored and may be null. The inner classes are not
 * static, so each instance is tied to an enclosing bean and is serialized together with it.
 */
package cn.com.zenratix.www.doctor.ui.patient.medicalrecord.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class MedicalRecordDetailBean implements Serializable {

    private String timeBirth;
    private String medicalRecordId;
    private String consultationTime;
    private String symptomDesc;
    private String name;
    private String sex;
    private String age;
    private String hospitalId;
    private String hospitalName;
    private AllergyBean allergy;
    private RenalFunctionBean renalFunction;
    private MedicalHistoryBean medicalHistory;
    private SpecialPeriodBean specialPeriod;
    /**
     * Image URLs of the record; the getter returns this same list, so changes a caller makes to it
     * are seen by the bean.
     */
    private List<String> recordUrl;

    /**
     * Maps the raw sex code to a display label: "1" gives 男, "2" gives 女, and any other value,
     * including null, empty or "0", gives 未知.
     */
    public String getSexString(){
        String s = "未知";

        // The emptiness check comes first so equals is never called on null.
        if (!TextUtils.isEmpty(sex)){
            if (sex.equals("1")){
                s = "男";
            }else if (sex.equals("2")){
                s = "女";
            }
        }

        return s;
    }

    /**
     * Null or empty becomes "", so a missing age shows as blank.
     */
    public String getAge() {
        return TextUtils.isEmpty(age) ? "" : age;
    }

    public String getConsultationTime() {
        return TextUtils.isEmpty(consultationTime) ? "" : consultationTime;
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public String getSymptomDesc() {
        return TextUtils.isEmpty(symptomDesc) ? "" : symptomDesc;
    }

    public String getTimeBirth() {
        return TextUtils.isEmpty(timeBirth) ? "" : timeBirth;
    }


    /**
     * May return null when the record has no allergy entry; unlike the text getters there is no
     * fallback.
     */
    public AllergyBean getAllergy() {
        return allergy;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public MedicalHistoryBean getMedicalHistory() {
        return medicalHistory;
    }

    public String getMedicalRecordId() {
        return medicalRecordId;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<String> getRecordUrl() {
        return recordUrl;
    }

    public RenalFunctionBean getRenalFunction() {
        return renalFunction;
    }

    /**
     * Raw sex code as stored, possibly null; use getSexString for a label.
     */
    public String getSex() {
        return sex;
    }

    public SpecialPeriodBean getSpecialPeriod() {
        return specialPeriod;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAllergy(AllergyBean allergy) {
        this.allergy = allergy;
    }

    public void setConsultationTime(String consultationTime) {
        this.consultationTime = consultationTime;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setMedicalHistory(MedicalHistoryBean medicalHistory) {
        this.medicalHistory = medicalHistory;
    }

    public void setMedicalRecordId(String medicalRecordId) {
        this.medicalRecordId = medicalRecordId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecordUrl(List<String> recordUrl) {
        this.recordUrl = recordUrl;
    }

    public void setRenalFunction(RenalFunctionBean renalFunction) {
        this.renalFunction = renalFunction;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSpecialPeriod(SpecialPeriodBean specialPeriod) {
        this.specialPeriod = specialPeriod;
    }

    public void setSymptomDesc(String symptomDesc) {
        this.symptomDesc = symptomDesc;
    }

    public void setTimeBirth(String timeBirth) {
        this.timeBirth = timeBirth;
    }

    /**
     * Allergy entry: the type is returned raw and the text is turned into "" when it is missing.
     */
    public class AllergyBean implements Serializable {

        private String allergyType;
        private String allergyText;

        public String getAllergyText() {
            return TextUtils.isEmpty(allergyText) ? "" : allergyText;
        }

        public String getAllergyType() {
            return allergyType;
        }

        public void setAllergyText(String allergyText) {
            this.allergyText = allergyText;
        }

        public void setAllergyType(String allergyType) {
            this.allergyType = allergyType;
        }
    }


    /**
     * Medical history entry, following the same type/text rules as the allergy entry.
     */
    public class MedicalHistoryBean implements Serializable {
        private String medicalType;
        private String medicalText;

        public String getMedicalText() {
            return TextUtils.isEmpty(medicalText) ? "" : medicalText;
        }

        public String getMedicalType() {
            return medicalType;
        }

        public void setMedicalText(String medicalText) {
            this.medicalText = medicalText;
        }

        public void setMedicalType(String medicalType) {
            this.medicalType = medicalType;
        }
    }

    /**
     * Renal function entry, following the same type/text rules.
     */
    public class RenalFunctionBean implements Serializable {
        private String renalType;
        private String renalText;

        public String getRenalText() {
            return TextUtils.isEmpty(renalText) ? "" : renalText;
        }

        public String getRenalType() {
            return renalType;
        }

        public void setRenalText(String renalText) {
            this.renalText = renalText;
        }

        public void setRenalType(String renalType) {
            this.renalType = renalType;
        }
    }


    /**
     * Special period entry, following the same type/text rules.
     */
    public class SpecialPeriodBean implements Serializable {
        private String specialType;
        private String specialText;

        public String getSpecialText() {
            return TextUtils.isEmpty(specialText) ? "" : specialText;
        }

        public String getSpecialType() {
            return specialType;
        }

        public void setSpecialText(String specialText) {
            this.specialText = specialText;
        }

        public void setSpecialType(String specialType) {
            this.specialType = specialType;
        }
    }
}
