/*
 * Holds one academic study video item with null-safe getters, and keeps the like status and the
 * like count in step when setLike toggles a like.
 */
package cn.com.zenratix.www.doctor.ui.home.learnnotify.bean;

import java.io.Serializable;

/**
 * 学术视频学习项：药品(drugId/policyId)及其视频，likeStatus "1"为已点赞
 */
public class LearnStudyItemBean implements Serializable {
    private String id;
    private String title;
    private String drugId;
    private String policyId;
    private String productName;
    private String videoUrl;
    private String likeStatus;
    private String likeNum;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDrugId() {
        return drugId == null ? "" : drugId;
    }

    public String getPolicyId() {
        return policyId == null ? "" : policyId;
    }

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    public String getVideoUrl() {
        return videoUrl == null ? "" : videoUrl;
    }

    public String getLikeStatus() {
        return likeStatus == null ? "" : likeStatus;
    }

    public String getLikeNum() {
        return likeNum == null ? "" : likeNum;
    }

    /**
     * 点赞状态改变后同步点赞人数
     */
    public void setLike(boolean like) {
        int num;
        try {
            // A missing or non-numeric count, including the empty string that getLikeNum gives for
            // null, is treated as 0.
            num = Integer.parseInt(getLikeNum());
        } catch (NumberFormatException e) {
            num = 0;
        }
        likeStatus = like ? "1" : "0";
        // The count is clamped at zero: with count "0", unliking gives max(0, -1) = 0, while
        // liking with count "5" gives "6".
        likeNum = String.valueOf(Math.max(0, num + (like ? 1 : -1)));
    }
}
