/*
 * Pairs a patient id with a display name, both strings; they are set once in the constructor and
 * read through getters only.
 */
package cn.com.zenratix.www.doctor.ui.patient.medicalrecord.bean;

import java.io.Serializable;

/**
 * 问诊记录筛选用的就诊人
 */
public class PatientListBean implements Serializable {
    private String patientId;
    private String patientName;

    public PatientListBean(String patientId, String patientName) {
        this.patientId = patientId;
        this.patientName = patientName;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }
}
