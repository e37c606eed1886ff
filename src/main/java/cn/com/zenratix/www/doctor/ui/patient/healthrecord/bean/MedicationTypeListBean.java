/*
 * A read-only plan list; the record screen treats a null list the same as an empty one and shows
 * its placeholder.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用药方案列表
 */
public class MedicationTypeListBean implements Serializable {
    private List<MedicationTypeItemBean> list;

    public List<MedicationTypeItemBean> getList() {
        return list;
    }
}
