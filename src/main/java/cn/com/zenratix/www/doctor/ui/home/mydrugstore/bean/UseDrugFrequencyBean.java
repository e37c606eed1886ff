/*
 * Serializable set of selectable usage options: methods, frequencies and dose units as code-value
 * lists. It also carries the unit, the numeric totals used for quantity calculation, and the
 * minimum purchase quantity.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用药默认选项与自动计算数量：takeMedicine为可选用法，useDrugFrequency为可选频次（freqValue为每日次数），
 * useDrugDoesUnit为可选剂量单位；drugTotalCount/currentFreqValue用于计算开药数量
 */
public class UseDrugFrequencyBean implements Serializable {
    private List<CodeValueBean> takeMedicine;
    private List<CodeValueBean> useDrugFrequency;
    private List<CodeValueBean> useDrugDoesUnit;
    private String drugUnit;
    /**
     * Primitive doubles, so an absent value reads as 0.0 and any calculation built on them sees
     * zero rather than null.
     */
    private double drugTotalCount;
    private double currentFreqValue;
    private String leastPurchaseNum;
    /**
     * Returned as is; unlike leastPurchaseNum it has no fallback, so it may be null.
     */
    private String useage;

    public List<CodeValueBean> getTakeMedicine() {
        return takeMedicine;
    }

    public List<CodeValueBean> getUseDrugFrequency() {
        return useDrugFrequency;
    }

    public List<CodeValueBean> getUseDrugDoesUnit() {
        return useDrugDoesUnit;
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

    public String getLeastPurchaseNum() {
        // Only null becomes "1"; an empty string passes through unchanged.
        return leastPurchaseNum == null ? "1" : leastPurchaseNum;
    }

    public String getUseage() {
        return useage;
    }
}
