/*
 * Holds one logistics status entry as a serializable value with plain setters. The time, detail
 * and state-name getters turn a null or empty field into an empty string. The state and icon
 * getters return the field as stored, so they can be null.
 */
package cn.com.zenratix.www.doctor.ui.user.recipel.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class LogisticsInfo implements Serializable {

    private String creatTime;
    private String detailInfo;
    private String logisticsState;
    private String stateIcon;
    private String stateName;

    public String getCreatTime() {
        return TextUtils.isEmpty(creatTime) ? "": creatTime;
    }

    public String getDetailInfo() {
        return TextUtils.isEmpty(detailInfo) ? "": detailInfo;
    }

    public String getStateName() {
        return TextUtils.isEmpty(stateName) ? "": stateName;
    }

    /**
     * Returned raw, so it is null when unset; comparing with a constant first, as in
     * expected.equals(getLogisticsState()), avoids a NullPointerException.
     */
    public String getLogisticsState() {
        return logisticsState;
    }

    public String getStateIcon() {
        return stateIcon;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public void setLogisticsState(String logisticsState) {
        this.logisticsState = logisticsState;
    }

    public void setStateIcon(String stateIcon) {
        this.stateIcon = stateIcon;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
