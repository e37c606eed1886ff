/*
 * Holds the flags and IDs for a learning activity form, all stored as strings. Three getters treat
 * null and "" alike and return "". getProductVideoScienceId replaces only null, so an empty ID
 * stays empty either way. showStatus is text rather than a boolean, so any check on it compares
 * strings.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class LearningCommentBean implements Serializable {
    private String showStatus;//是否展示学习活动表单,true展示,false不展示
    private String activityId;
    private String showAward;
    private String productVideoScienceId;

    public String getShowStatus() {
        return TextUtils.isEmpty(showStatus) ? "" : showStatus;
    }

    public String getActivityId() {
        return TextUtils.isEmpty(activityId) ? "" : activityId;
    }

    public String getShowAward() {
        return TextUtils.isEmpty(showAward) ? "" : showAward;
    }

    /**
     * Only null is replaced here, unlike the TextUtils-based getters above, though both paths give
     * "" for a missing value.
     */
    public String getProductVideoScienceId() {
        return productVideoScienceId == null ? "" : productVideoScienceId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setProductVideoScienceId(String productVideoScienceId) {
        this.productVideoScienceId = productVideoScienceId;
    }

    public void setShowAward(String showAward) {
        this.showAward = showAward;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }
}
