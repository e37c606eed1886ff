/*
 * One drug entry, mutable through setters unlike the read-only plan beans, so callers can build or
 * edit rows. setMethods stores the given list by reference, so later changes to that list also
 * change this bean.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 方案中的一种药：名称、频次与各次服法
 */
public class MedicationsItemBean implements Serializable {
    private String drugName;
    private String frequency;
    private List<MethodsItemBean> methods;

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public List<MethodsItemBean> getMethods() {
        return methods;
    }

    public void setMethods(List<MethodsItemBean> methods) {
        this.methods = methods;
    }
}
