/*
 * Holds a child's profile for a full report, with every value a string that has no units and no
 * parsing, so numbers such as height and weight stay exactly as received. patientName, babyName
 * and babyAge can only be read here. babyId, sex and the measurement fields also have setters, so
 * a screen can fill or edit them before passing the object on.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child;

import java.io.Serializable;

/**
 * 全面报告里的儿童基本信息
 */
public class BabyInfo implements Serializable {
    private String babyId;
    /**
     * These three have no setters, so they are set only when the object is built by
     * deserialization or reflection.
     */
    private String patientName;
    private String babyName;
    private String babyAge;
    private String sex;
    private String gestationalAge;
    private String birthWeight;
    private String height;
    private String weight;
    private String boneAge;
    private String fatherHeight;
    private String motherHeight;

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getBabyName() {
        return babyName;
    }

    public String getBabyAge() {
        return babyAge;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getGestationalAge() {
        return gestationalAge;
    }

    public void setGestationalAge(String gestationalAge) {
        this.gestationalAge = gestationalAge;
    }

    public String getBirthWeight() {
        return birthWeight;
    }

    public void setBirthWeight(String birthWeight) {
        this.birthWeight = birthWeight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBoneAge() {
        return boneAge;
    }

    public void setBoneAge(String boneAge) {
        this.boneAge = boneAge;
    }

    public String getFatherHeight() {
        return fatherHeight;
    }

    public void setFatherHeight(String fatherHeight) {
        this.fatherHeight = fatherHeight;
    }

    public String getMotherHeight() {
        return motherHeight;
    }

    public void setMotherHeight(String motherHeight) {
        this.motherHeight = motherHeight;
    }
}
