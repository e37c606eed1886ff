/*
 * Holds one patient case's basic disease, allergy history and update time as strings, exposed only
 * through getters and Serializable so instances can be serialized along with other objects.
 */
package cn.com.zenratix.www.doctor.ui.patient.basicillness.bean;

import java.io.Serializable;

/**
 * 患者病历中的基础疾病信息（patientCase 接口）
 */
public class DoctorEditPatient implements Serializable {
    private String patientCaseId;
    private String basicDisease;
    private String allergyHistory;
    private String updateTime;

    public String getPatientCaseId() {
        return patientCaseId;
    }

    public String getBasicDisease() {
        return basicDisease;
    }

    public String getAllergyHistory() {
        return allergyHistory;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
