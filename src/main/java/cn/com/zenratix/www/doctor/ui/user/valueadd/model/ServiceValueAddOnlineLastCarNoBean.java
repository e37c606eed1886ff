/*
 * Holds the card used for the last online withdrawal together with the current withdrawal state:
 * allowed flag, minimum and available amounts, fee, fee type and texts. toString builds a short
 * card label from the bank name and the last four card characters, or "" when either is missing.
 * Getters map null to "", except getWithdrawMoney, which maps null to "0"; unlike the offline
 * status bean, getMinAmount here yields "" when unset.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 线上 上次提现的卡和可提现状态
 */

public class ServiceValueAddOnlineLastCarNoBean implements Serializable {
    private String bankCardId;//上次提现的银行卡ID
    private String bankName;//银行名称
    private String cardNo;//银行卡号
    private String cardType;//银行卡种类
    private String isCanWithdraw;//是否可提现
    private String minAmount;//最小提现金额
    private String serviceCharge;//手续费
    private String serviceFeeType;//手续费类型
    private String tips;//提示信息
    private String withdrawMoney;//可提现金额
    private String withdrawReason;//是否提现描述

    /**
     * Reads the raw fields rather than the getters, so null values reach TextUtils.isEmpty, which
     * treats null and "" alike.
     */
    @Override
    public String toString(){
        // Returns "" when the card number or bank name is null or empty, or the number has fewer
        // than four characters, which also keeps the substring call below from throwing.
        if(TextUtils.isEmpty(cardNo)||TextUtils.isEmpty(bankName)||cardNo.length()<4){
            return "";
        }
        // Keeps the last four characters, e.g. bank name B with card number 6222001234 gives
        // "B（1234）", using full-width brackets.
        String strKa=cardNo.substring(cardNo.length()-4);
        StringBuilder builder=new StringBuilder();
        builder.append(bankName);
        builder.append("（");
        builder.append(strKa);
        builder.append("）");
        return builder.toString();
    }

    public String getBankCardId() {
        return bankCardId == null ? "" : bankCardId;
    }

    public String getBankName() {
        return bankName == null ? "" : bankName;
    }

    public String getCardNo() {
        return cardNo == null ? "" : cardNo;
    }

    public String getCardType() {
        return cardType == null ? "" : cardType;
    }

    public String getIsCanWithdraw() {
        return isCanWithdraw == null ? "" : isCanWithdraw;
    }

    /**
     * Unlike getWithdrawMoney, this yields "" rather than "0" when unset, so parsing it as a
     * number needs a guard.
     */
    public String getMinAmount() {
        return minAmount == null ? "" : minAmount;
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

    public void setBankCardId(String bankCardId) {
        this.bankCardId = bankCardId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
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
