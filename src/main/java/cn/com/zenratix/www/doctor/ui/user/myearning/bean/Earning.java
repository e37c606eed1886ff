/*
 * Holds a user's earnings summary from a server response as strings. The getters supply defaults
 * instead of null. Amount fields default to "0", so they can be shown or parsed as a number. Flag
 * and tip fields default to "", so a missing flag can be told apart from a zero amount.
 */
package cn.com.zenratix.www.doctor.ui.user.myearning.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class Earning extends BaseResponse implements Serializable {
    private String earning;
    private String earning_freeze;
    private String integral;
    private String isShowIntegral;
    private String isShowZzServiceFee;
    private String isShowzzSeviceTip;
    private String totalIntegral;
    private String zzServiceFee;
    private String zzServiceFeeFreeze;
    private String zzSeviceTip;

    /**
     * Returns "0" rather than "" when the value is missing, so parsing the result as a number does
     * not fail on a null field. An empty string that was stored is still returned unchanged.
     */
    public String getEarning() {
        String earning = this.earning;
        return earning == null ? "0" : earning;
    }

    /**
     * The same "0" default as getEarning applies to this frozen amount.
     */
    public String getEarning_freeze() {
        String earning_freeze = this.earning_freeze;
        return earning_freeze == null ? "0" : earning_freeze;
    }

    public String getIntegral() {
        String integral = this.integral;
        return integral == null ? "0" : integral;
    }

    /**
     * This flag falls back to "", so comparing it with any set value is false when the field is
     * missing.
     */
    public String getIsShowIntegral() {
        String isShowIntegral = this.isShowIntegral;
        return isShowIntegral == null ? "" : isShowIntegral;
    }

    public String getIsShowZzServiceFee() {
        String isShowZzServiceFee = this.isShowZzServiceFee;
        return isShowZzServiceFee == null ? "" : isShowZzServiceFee;
    }

    public String getIsShowzzSeviceTip() {
        String isShowzzSeviceTip = this.isShowzzSeviceTip;
        return isShowzzSeviceTip == null ? "" : isShowzzSeviceTip;
    }

    /**
     * Like the other amount getters, it returns "0" when the value is null.
     */
    public String getTotalIntegral() {
        String totalIntegral = this.totalIntegral;
        return totalIntegral == null ? "0" : totalIntegral;
    }

    public String getZzServiceFee() {
        String zzServiceFee = this.zzServiceFee;
        return zzServiceFee == null ? "0" : zzServiceFee;
    }

    public String getZzServiceFeeFreeze() {
        String zzServiceFeeFreeze = this.zzServiceFeeFreeze;
        return zzServiceFeeFreeze == null ? "0" : zzServiceFeeFreeze;
    }

    /**
     * Tip text defaults to "", so a missing tip shows as blank instead of "0".
     */
    public String getZzSeviceTip() {
        String zzSeviceTip = this.zzSeviceTip;
        return zzSeviceTip == null ? "" : zzSeviceTip;
    }

    /**
     * Stores the value as given, so null is allowed here and is only replaced when the getter
     * reads it.
     */
    public void setEarning(String earning) {
        this.earning = earning;
    }

    public void setEarning_freeze(String earning_freeze) {
        this.earning_freeze = earning_freeze;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setIsShowIntegral(String isShowIntegral) {
        this.isShowIntegral = isShowIntegral;
    }

    public void setIsShowZzServiceFee(String isShowZzServiceFee) {
        this.isShowZzServiceFee = isShowZzServiceFee;
    }

    public void setIsShowzzSeviceTip(String isShowzzSeviceTip) {
        this.isShowzzSeviceTip = isShowzzSeviceTip;
    }

    public void setTotalIntegral(String totalIntegral) {
        this.totalIntegral = totalIntegral;
    }

    public void setZzServiceFee(String zzServiceFee) {
        this.zzServiceFee = zzServiceFee;
    }

    public void setZzServiceFeeFreeze(String zzServiceFeeFreeze) {
        this.zzServiceFeeFreeze = zzServiceFeeFreeze;
    }

    public void setZzSeviceTip(String zzSeviceTip) {
        this.zzSeviceTip = zzSeviceTip;
    }
}
