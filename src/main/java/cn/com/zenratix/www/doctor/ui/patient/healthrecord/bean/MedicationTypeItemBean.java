/*
 * A read-only plan with its ids, start and end times as strings, remark, source and ordered drugs.
 * The detail screen fetches and deletes by medicationPlanId and skips the refresh when it is
 * empty. It sends userId and patientId from here to the edit screen and treats a null startTime or
 * source as empty. The record screen skips plans whose medications are null or empty.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用药方案；source 为 "1" 时医生可修改/删除
 */
public class MedicationTypeItemBean implements Serializable {
    private String medicationPlanId;
    private String userId;
    private String patientId;
    private String startTime;
    private String endTime;
    private String remark;
    private String source;
    private String createTime;
    private List<MedicationsItemBean> medications;

    public String getMedicationPlanId() {
        return medicationPlanId;
    }

    public String getUserId() {
        return userId;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getSource() {
        return source;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<MedicationsItemBean> getMedications() {
        return medications;
    }
}
