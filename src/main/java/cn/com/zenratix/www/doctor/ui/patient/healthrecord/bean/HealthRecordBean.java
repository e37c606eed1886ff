/*
 * Response of the health-record request: a non-empty patientId replaces the screen's fallback id,
 * and list feeds the record adapter.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 健康档案：患者 id 与条目
 */
public class HealthRecordBean implements Serializable {
    private String patientId;
    private List<HealthRecordsListBean> list;

    public String getPatientId() {
        return patientId;
    }

    public List<HealthRecordsListBean> getList() {
        return list;
    }
}
