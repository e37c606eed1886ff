/*
 * Serializable record of one drug's usage settings as received, exposed through getters only. The
 * one derived value is the minimum purchase quantity, which falls back to "1" when absent.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;

/**
 * 药品用法用量：num为上次设置的数量（空则用起购数量leastPurchaseNum）
 */
public class UsageBean implements Serializable {
    private String drugId;
    private String productName;
    private String conmonName;
    private String specification;
    private String drugUrl;
    private String price;
    private String useage;
    private String regularUse;
    private String takingMethod;
    private String remark;
    /**
     * Returned unchanged, null included; falling back to the minimum purchase quantity is left to
     * callers.
     */
    private String num;
    private String leastPurchaseNum;
    private String drugUnit;
    /**
     * Primitive doubles, so an absent value reads as 0.0 rather than null.
     */
    private double drugTotalCount;
    private double currentFreqValue;

    public String getDrugId() {
        return drugId;
    }

    public String getProductName() {
        return productName;
    }

    public String getConmonName() {
        return conmonName;
    }

    public String getSpecification() {
        return specification;
    }

    public String getDrugUrl() {
        return drugUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getUseage() {
        return useage;
    }

    public String getRegularUse() {
        return regularUse;
    }

    public String getTakingMethod() {
        return takingMethod;
    }

    public String getRemark() {
        return remark;
    }

    public String getNum() {
        return num;
    }

    public String getLeastPurchaseNum() {
        // Only null falls back to "1"; an empty string is not null and is returned as it is.
        return leastPurchaseNum == null ? "1" : leastPurchaseNum;
    }

    public String getDrugUnit() {
        return drugUnit;
    }

    public double getDrugTotalCount() {
        return drugTotalCount;
    }

    public double getCurrentFreqValue() {
        return currentFreqValue;
    }
}
