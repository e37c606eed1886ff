/*
 * Serializable model of one help list item. Most of its string getters turn a null or empty field
 * into an empty string, so callers can compare and display values without null checks.
 */
package cn.com.zenratix.www.doctor.ui.user.totorial.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class HelpItemBean implements Serializable {
    private String hasReward;
    private String helpId;
    private String helpUrl;
    private String reward;
    private String tip;
    private String title;
    private String type;

    public String getHasReward() {
        return TextUtils.isEmpty(hasReward) ? "" : hasReward;
    }

    public String getHelpId() {
        return TextUtils.isEmpty(helpId) ? "" : helpId;
    }

    public String getReward() {
        return TextUtils.isEmpty(reward) ? "" : reward;
    }

    public String getTip() {
        return TextUtils.isEmpty(tip) ? "" : tip;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public String getType() {
        return TextUtils.isEmpty(type) ? "" : type;
    }

    public void setHasReward(String hasReward) {
        this.hasReward = hasReward;
    }

    public void setHelpId(String helpId) {
        this.helpId = helpId;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Unlike the other getters, this returns the stored value as it is, so it can be null; the
     * activity checks it with TextUtils.isEmpty before use.
     */
    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }
}
