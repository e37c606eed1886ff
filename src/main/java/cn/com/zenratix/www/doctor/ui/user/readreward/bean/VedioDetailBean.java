/*
 * Serializable holder for one video item: its title, poster and video addresses, rich-text body,
 * reward flag and reward amount, all kept as strings. Every getter except getVideoId turns null or
 * empty into an empty string, so views can bind the values directly; getVideoId returns whatever
 * was set, null included.
 */
package cn.com.zenratix.www.doctor.ui.user.readreward.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class VedioDetailBean implements Serializable {

    /**
     * Kept as a string rather than a boolean, so callers compare its text; an unset value reads
     * back as an empty string, not null.
     */
    private String hasReward;   //是否有悬赏
    private String posterUrl;   //视频封面
    private String reward;      //悬赏价格
    private String richTextContent; //富文本内容
    private String title;   //标题
    private String videoId; //视频id
    private String videoUrl;//视频地址

    public String getHasReward() {
        return TextUtils.isEmpty(hasReward) ? "" : hasReward;
    }

    public String getReward() {
        return TextUtils.isEmpty(reward) ? "" : reward;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public String getPosterUrl() {
        return TextUtils.isEmpty(posterUrl) ? "" : posterUrl;
    }

    public String getVideoUrl() {
        return TextUtils.isEmpty(videoUrl) ? "" : videoUrl;
    }

    public String getRichTextContent() {
        return TextUtils.isEmpty(richTextContent) ? "" : richTextContent;
    }

    /**
     * No empty-string fallback here, unlike the other getters.
     */
    public String getVideoId() {
        return videoId;
    }

    public void setHasReward(String hasReward) {
        this.hasReward = hasReward;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setRichTextContent(String richTextContent) {
        this.richTextContent = richTextContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
