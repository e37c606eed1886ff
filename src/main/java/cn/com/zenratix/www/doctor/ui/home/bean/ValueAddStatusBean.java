/*
 * Carries five status flags as strings: display, real-name, new-marker, manual-sign and
 * read-informed. Each getter returns "" for a null field, so comparing a flag never hits null.
 */
package cn.com.zenratix.www.doctor.ui.home.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class ValueAddStatusBean extends BaseResponse implements Serializable{
    /**
     * Values are stored as received; the class does not check them against any allowed set.
     */
    private String isShow;
    private String realNameStatus;
    private String showNew;
    private String isManualSign;
    private String isReadInformed;

    public String getIsManualSign() {
        return isManualSign == null ? "" : isManualSign;
    }

    public String getIsReadInformed() {
        return isReadInformed == null ? "" : isReadInformed;
    }

    public String getIsShow() {
        return isShow == null ? "" : isShow;
    }

    public String getRealNameStatus() {
        return realNameStatus == null ? "" : realNameStatus;
    }

    public String getShowNew() {
        return showNew == null ? "" : showNew;
    }

    public void setIsManualSign(String isManualSign) {
        this.isManualSign = isManualSign;
    }

    public void setIsReadInformed(String isReadInformed) {
        this.isReadInformed = isReadInformed;
    }

    /**
     * Accepts null, which getIsShow later reports as "".
     */
    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setRealNameStatus(String realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public void setShowNew(String showNew) {
        this.showNew = showNew;
    }
}
