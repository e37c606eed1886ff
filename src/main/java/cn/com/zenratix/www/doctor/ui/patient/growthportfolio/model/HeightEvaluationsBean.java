/*
 * Holds one height evaluation: an age split into age, ageMonth and ageDayOfMonth parts, height,
 * weight, bone age, a template number, the evaluation id and a click link. Every getter returns an
 * empty string when its field is null, so a partly filled record still reads without null checks.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;

public class HeightEvaluationsBean implements Serializable {

    private String age;
    /**
     * The age parts are separate strings, so showing a full age means joining them and treating an
     * empty part as absent.
     */
    private String ageMonth;
    private String ageDayOfMonth;
    private String height;
    private String weight;
    private String boneAge;
    private String templateNo;
    private String evaluationId;
    private String clickUrl;

    public String getAge() {
        return age == null ?"":age;
    }

    public String getAgeMonth() {
        return ageMonth == null ?"":ageMonth;
    }

    public String getAgeDayOfMonth() {
        return ageDayOfMonth == null ?"":ageDayOfMonth;
    }

    public String getHeight() {
        return height == null ?"":height;
    }

    public String getWeight() {
        return weight == null ?"":weight;
    }

    public String getBoneAge() {
        return boneAge == null ?"":boneAge;
    }

    /**
     * The template number is text; comparing it with a number needs parsing, and an unset value
     * reads as an empty string.
     */
    public String getTemplateNo() {
        return templateNo == null ?"":templateNo;
    }

    public String getEvaluationId() {
        return evaluationId == null ?"":evaluationId;
    }

    public String getClickUrl() {
        return clickUrl == null ?"":clickUrl;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAgeMonth(String ageMonth) {
        this.ageMonth = ageMonth;
    }

    public void setAgeDayOfMonth(String ageDayOfMonth) {
        this.ageDayOfMonth = ageDayOfMonth;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setBoneAge(String boneAge) {
        this.boneAge = boneAge;
    }

    public void setTemplateNo(String templateNo) {
        this.templateNo = templateNo;
    }

    public void setEvaluationId(String evaluationId) {
        this.evaluationId = evaluationId;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
