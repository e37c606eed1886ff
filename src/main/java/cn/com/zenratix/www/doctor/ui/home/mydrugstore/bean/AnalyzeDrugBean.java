/*
 * Holds one drug row returned by category analysis: store, product, price, stock, status flags,
 * labels and counts. Most fields have getters only. Only sold status and common status can be
 * changed after creation, so a page can update a row locally after a server action.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 品类分析的药品行；stockNum为库存（0为无货），commonStatus "1"为已加入常用
 */
public class AnalyzeDrugBean implements Serializable {
    private String drugUrl;
    private String companyName;
    private String drugStoreId;
    private String drugStoreName;
    private String drugStockId;
    private String productName;
    private String commonName;
    private String drugPrice;
    private String specification;
    private String efficacy;
    private String soldStatus;
    private String hotLevel;
    private String commonStatus;
    private String hasUseage;
    /**
     * This is the only numeric field; price, counts and flags are strings and are shown or
     * compared as text.
     */
    private int stockNum;
    private String advertisizeFlag;
    private String supplier;
    /**
     * Not initialized here, so it stays null unless the data supplies labels.
     */
    private List<LabelBean> labels;
    private String attentionStatus;
    private String policyId;
    private String drugStarCount;

    public String getDrugUrl() {
        return drugUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDrugStoreId() {
        return drugStoreId;
    }

    public String getDrugStoreName() {
        return drugStoreName;
    }

    public String getDrugStockId() {
        return drugStockId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCommonName() {
        return commonName;
    }

    public String getDrugPrice() {
        return drugPrice;
    }

    public String getSpecification() {
        return specification;
    }

    public String getEfficacy() {
        return efficacy;
    }

    public String getSoldStatus() {
        return soldStatus;
    }

    /**
     * Lets a page record a shelf change on the row without reloading it.
     */
    public void setSoldStatus(String soldStatus) {
        this.soldStatus = soldStatus;
    }

    public String getHotLevel() {
        return hotLevel;
    }

    public String getCommonStatus() {
        return commonStatus;
    }

    /**
     * Lets a page set common status, for example to "1", after adding the drug to the common list.
     */
    public void setCommonStatus(String commonStatus) {
        this.commonStatus = commonStatus;
    }

    public String getHasUseage() {
        return hasUseage;
    }

    public int getStockNum() {
        return stockNum;
    }

    public String getAdvertisizeFlag() {
        return advertisizeFlag;
    }

    public String getSupplier() {
        return supplier;
    }

    public List<LabelBean> getLabels() {
        return labels;
    }

    public String getAttentionStatus() {
        return attentionStatus;
    }

    public String getPolicyId() {
        return policyId;
    }

    public String getDrugStarCount() {
        return drugStarCount;
    }
}
