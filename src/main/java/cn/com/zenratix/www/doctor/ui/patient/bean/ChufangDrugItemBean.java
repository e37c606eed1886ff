/*
 * One class serves all three row kinds: a header or footer row is a clone of the prescription
 * object with only viewType changed, while drug rows carry their own drug fields. Every getter
 * therefore works on any row, but only the fields that belong to that row kind are filled.
 */
package cn.com.zenratix.www.doctor.ui.patient.bean;

import java.io.Serializable;

/**
 * 处方详情列表的一行。viewType：0 药品，1 处方头（处方号、科室、患者、诊断），2 底部。
 */
public class ChufangDrugItemBean implements Serializable, Cloneable {
    /**
     * Defaults to 0, so any object not produced by copyAs counts as a drug row.
     */
    private int viewType;
    // 处方头
    private String preNo;
    private String createTime;
    private String keshi;
    private String userName;
    private String patientAge;
    private String patientSex;
    private String zhenduan;
    private String recallStatus;
    // 药品
    private String product_name;
    private String common_name;
    private String specification;
    private String drugNum;
    private String useage;
    private String takingMethod;
    private String remark;

    /**
     * 以同样的内容生成另一种行（处方头/底部）
     */
    public ChufangDrugItemBean copyAs(int viewType) {
        try {
            // Object.clone makes a shallow field-by-field copy, permitted because the class
            // implements Cloneable, so the copy shares the same String references and keeps the
            // original's other fields.
            ChufangDrugItemBean copy = (ChufangDrugItemBean) clone();
            copy.viewType = viewType;
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cloneable is implemented, so this branch is not expected; it is rethrown unchecked
            // so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * The only setter; ChufangDetailBean uses it to push the prescription's recall status onto
     * each drug row.
     */
    public void setRecallStatus(String recallStatus) {
        this.recallStatus = recallStatus;
    }

    public String getPreNo() {
        return preNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getKeshi() {
        return keshi;
    }

    public String getUserName() {
        return userName;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public String getZhenduan() {
        return zhenduan;
    }

    public String getRecallStatus() {
        return recallStatus;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getCommon_name() {
        return common_name;
    }

    public String getSpecification() {
        return specification;
    }

    public String getDrugNum() {
        return drugNum;
    }

    public String getUseage() {
        return useage;
    }

    public String getTakingMethod() {
        return takingMethod;
    }

    public String getRemark() {
        return remark;
    }
}
