/*
 * Holds the offline withdrawal state: whether withdrawal is allowed, the minimum and available
 * amounts, the fee and fee type, and tip and reason texts. Most getters map null to "", but
 * getMinAmount and getWithdrawMoney map null to "0", so parsing either as a number gives zero
 * instead of failing on an empty string.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd.model;

import java.io.Serializable;

/**
 * 服务增值 线下提现状态
 */

public class ServiceValueAddOfflineStatusBean implements Serializable {
    /**
     * The permission flag is a string; when unset it reads as "", which matches neither an allowed
     * nor a refused value.
     */
    private String isCanWithdraw;//是否可提现
    private String minAmount;//最小提现金额
    private String serviceCharge;//手续费
    private String serviceFeeType;//手续费类型
    private String tips;//提示信息
    private String withdrawMoney;//可提现金额
    private String withdrawReason;//是否提现描述

    public String getIsCanWithdraw() {
        return isCanWithdraw == null ? "" : isCanWithdraw;
    }

    /**
     * Defaults to "0", so Double.parseDouble(getMinAmount()) on an unset field gives 0.0 instead
     * of throwing NumberFormatException on "".
     */
    public String getMinAmount() {
        return minAmount == null ? "0" : minAmount;
    }

    public String getServiceCharge() {
        return serviceCharge == null ? "" : serviceCharge;
    }

    public String getServiceFeeType() {
        return serviceFeeType == null ? "" : serviceFeeType;
    }

    public String getTips() {
        return tips == null ? "" : tips;
    }

    public String getWithdrawMoney() {
        return withdrawMoney == null ? "0" : withdrawMoney;
    }

    public String getWithdrawReason() {
        return withdrawReason == null ? "" : withdrawReason;
    }

    public void setIsCanWithdraw(String isCanWithdraw) {
        this.isCanWithdraw = isCanWithdraw;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public void setServiceFeeType(String serviceFeeType) {
        this.serviceFeeType = serviceFeeType;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setWithdrawMoney(String withdrawMoney) {
        this.withdrawMoney = withdrawMoney;
    }

    public void setWithdrawReason(String withdrawReason) {
        this.withdrawReason = withdrawReason;
    }
}
