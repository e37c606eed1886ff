/*
 * Wraps a single string flag, read through its only getter, kept as text rather than a boolean and
 * Serializable like the other response beans.
 */
package cn.com.zenratix.www.doctor.ui.patient.basicillness.bean;

import java.io.Serializable;

/**
 * 医生能否修改该患者的基础疾病："1" 可以
 */
public class PatientIsEdit implements Serializable {
    private String isEdit;

    public String getIsEdit() {
        return isEdit;
    }
}
