/*
 * Holds one bank card record from a server response. It extends BaseResponse, so it carries the
 * common response fields, and it is Serializable, so it can be passed whole. Most getters turn a
 * missing value into an empty string so callers can display them without null checks. toString
 * builds a short label from the bank name and the last four characters of the card number.
 */
package cn.com.zenratix.www.doctor.ui.user.myearning.bean;

import android.text.TextUtils;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public final class BankCard extends BaseResponse implements Serializable {
    /**
     * Kept equal to cardNo by both setAccount and setCardNo, so either name reads the same value
     * once a setter has run.
     */
    private String account;
    private String bankCardId;
    private String bankName;
    private String cardNo;
    private String cardType;
    private String isCanWithdraw;
    private String minAmount;
    private String serviceCharge;
    private String serviceFeeType;
    private String tips;
    private String withdrawReason;

    /**
     * Unlike the other getters, this one writes the empty string back into the field when the
     * value is null or empty, so later reads see "" directly.
     */
    public String getMinAmount() {
        if (TextUtils.isEmpty(this.minAmount)) {
            this.minAmount = "";
        }
        return this.minAmount;
    }

    /**
     * Builds the bank name, a fixed opening character, the last four characters of the card
     * number, then a fixed closing character. For example, bankName "X" and cardNo "6222001234"
     * give X, the opening character, 1234, then the closing character.
     */
    public String toString() {
        // The length check must come before substring below, which would throw for a card number
        // shorter than four characters. With any missing part the label is empty rather than
        // partial.
        if (TextUtils.isEmpty(this.cardNo) || TextUtils.isEmpty(this.bankName) || this.cardNo.length() < 4) {
            return "";
        }
        String cardNo = this.cardNo;
        // Takes the tail from length minus 4, so "123456" yields "3456".
        String lastFour = cardNo.substring(cardNo.length() - 4);
        StringBuilder builder = new StringBuilder();
        builder.append(this.bankName);
        builder.append((char) 65288);
        builder.append(lastFour);
        builder.append((char) 65289);
        return builder.toString();
    }

    public String getAccount() {
        String account = this.account;
        return account == null ? "" : account;
    }

    /**
     * The only getter that can return null, because it has no empty-string fallback.
     */
    public String getBankCardId() {
        return this.bankCardId;
    }

    public String getBankName() {
        String bankName = this.bankName;
        return bankName == null ? "" : bankName;
    }

    public String getCardNo() {
        String cardNo = this.cardNo;
        return cardNo == null ? "" : cardNo;
    }

    public String getCardType() {
        String cardType = this.cardType;
        return cardType == null ? "" : cardType;
    }

    public String getIsCanWithdraw() {
        String isCanWithdraw = this.isCanWithdraw;
        return isCanWithdraw == null ? "" : isCanWithdraw;
    }

    public String getServiceCharge() {
        String serviceCharge = this.serviceCharge;
        return serviceCharge == null ? "" : serviceCharge;
    }

    public String getServiceFeeType() {
        String serviceFeeType = this.serviceFeeType;
        return serviceFeeType == null ? "" : serviceFeeType;
    }

    public String getTips() {
        String tips = this.tips;
        return tips == null ? "" : tips;
    }

    public String getWithdrawReason() {
        String withdrawReason = this.withdrawReason;
        return withdrawReason == null ? "" : withdrawReason;
    }

    /**
     * Writes cardNo as well as account, so the label from toString follows whatever is set here.
     */
    public void setAccount(String account) {
        this.cardNo = account;
        this.account = account;
    }

    public void setBankCardId(String bankCardId) {
        this.bankCardId = bankCardId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * Mirrors setAccount, so the last call to either setter decides both fields.
     */
    public void setCardNo(String cardNo) {
        this.account = cardNo;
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

    public void setWithdrawReason(String withdrawReason) {
        this.withdrawReason = withdrawReason;
    }
}
