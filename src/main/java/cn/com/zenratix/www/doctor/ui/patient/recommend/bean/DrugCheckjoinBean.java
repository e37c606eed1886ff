/*
 * Serializable pair of a drug id and a policy id, filled through the two-argument constructor or
 * the setters; the getters return the stored values unchanged, null included.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.bean;

import java.io.Serializable;

public class DrugCheckjoinBean implements Serializable {
    private String drugId;//药品id
    private String policyId;//政策Id

    /**
     * Leaves both ids null until the setters run.
     */
    public DrugCheckjoinBean() {
    }

    public DrugCheckjoinBean(String drugId, String policyId) {
        this.drugId = drugId;
        this.policyId = policyId;
    }

    public String getDrugId() {

        return drugId;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }
}
