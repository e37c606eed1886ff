package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用药频次与自动计算数量：takeMedicine为可选用法，drugTotalCount/currentFreqValue用于计算开药数量
 */
public class UseDrugFrequencyBean implements Serializable {
    private List<CodeValueBean> takeMedicine;
    private String drugUnit;
    private double drugTotalCount;
    private double currentFreqValue;
    private String leastPurchaseNum;
    private String useage;

    public List<CodeValueBean> getTakeMedicine() {
        return takeMedicine;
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
        return leastPurchaseNum == null ? "1" : leastPurchaseNum;
    }

    public String getUseage() {
        return useage;
    }
}
