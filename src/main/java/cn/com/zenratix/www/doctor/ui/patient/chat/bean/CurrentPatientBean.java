/*
 * A Serializable holder whose fields are exposed only through getters. Disease descriptions and
 * record photo URLs come as string lists, with a separate free-text field for other descriptions.
 * The list getters return the stored lists themselves, so callers share and can change them.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 当前咨询就诊人（问诊单）：关系、姓名、身份证、体重、病情描述与病历照片
 */
public class CurrentPatientBean implements Serializable {
    private String patientName;
    private String relation;
    private String idCardNo;
    private String weight;
    private List<String> diseaseDesc;
    private String diseaseOtherDesc;
    private List<String> recordUrl;

    public String getPatientName() {
        return patientName;
    }

    public String getRelation() {
        return relation;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getWeight() {
        return weight;
    }

    public List<String> getDiseaseDesc() {
        return diseaseDesc;
    }

    public String getDiseaseOtherDesc() {
        return diseaseOtherDesc;
    }

    public List<String> getRecordUrl() {
        return recordUrl;
    }
}
