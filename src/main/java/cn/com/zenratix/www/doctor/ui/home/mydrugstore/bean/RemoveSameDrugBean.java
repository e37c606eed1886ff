/*
 * Carries one drug record with drug ID, minimum purchase, strategy ID and save ID, all as strings.
 * Only getLeastPurchaseNum supplies a default, turning null into "0". The three ID getters return
 * whatever was stored, including null.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;

public class RemoveSameDrugBean implements Serializable {
    private String drugId;//	药品ID	String	true 1
    private String leastPurchaseNum;//	最低采购量/天	number	true 1
    private String policyId;//	策略id	String	true 1
    private String saveId;//			number	true 1

    public String getDrugId() {
        return drugId;
    }

    public String getLeastPurchaseNum() {
        // Only null is replaced, so an empty string reaches the caller as "" and is not read as
        // zero.
        return leastPurchaseNum == null ? "0" : leastPurchaseNum;
    }

    public String getPolicyId() {
        return policyId;
    }

    public String getSaveId() {
        return saveId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public void setLeastPurchaseNum(String leastPurchaseNum) {
        this.leastPurchaseNum = leastPurchaseNum;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public void setSaveId(String saveId) {
        this.saveId = saveId;
    }
}
