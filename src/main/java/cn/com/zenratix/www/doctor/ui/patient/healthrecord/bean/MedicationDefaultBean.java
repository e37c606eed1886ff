/*
 * Groups a dictionary's entries under its type string. kvs is returned directly, so callers see
 * the stored list itself rather than a copy.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用药方案字典（health_frequency 服用次数, health_dosage_unit 单位, health_drug 药物）
 */
public class MedicationDefaultBean implements Serializable {
    private String type;
    private List<KvsBean> kvs;

    public String getType() {
        return type;
    }

    public List<KvsBean> getKvs() {
        return kvs;
    }
}
