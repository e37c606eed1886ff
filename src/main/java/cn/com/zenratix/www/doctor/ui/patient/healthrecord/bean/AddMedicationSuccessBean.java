/*
 * Holds one medication plan and exposes it only through a getter; there is no setter.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean;

import java.io.Serializable;

/**
 * 保存并发送用药方案的返回，也是用药方案卡片消息的内容
 */
public class AddMedicationSuccessBean implements Serializable {
    private MedicationTypeItemBean medicationPlan;

    public MedicationTypeItemBean getMedicationPlan() {
        return medicationPlan;
    }
}
