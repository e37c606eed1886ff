/*
 * Serializable item of an article list whose flag getters turn null into "", so string comparisons
 * on them never throw. The collect flag is its only mutable field.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean;

import java.io.Serializable;

/**
 * 文章列表项：type为"video"视频或文章；collectFlag "0"为已收藏；auditStatus "2"为审核未通过
 * （auditReason为原因）；isCanEdit "1"为可编辑
 */
public class ArticleListMsgBean implements Serializable {
    private String id;
    private String title;
    private String type;
    private String icon;
    private String videoUrl;
    private String clickUrl;
    private String readNum;
    private String shareNum;
    private String collectFlag;
    private String auditStatus;
    private String auditReason;
    private String isCanEdit;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        // Never null, so the comparison with "video" is safe, and a missing type reads as an
        // article.
        return type == null ? "" : type;
    }

    public String getIcon() {
        return icon;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getClickUrl() {
        // Returned as is and may be null.
        return clickUrl;
    }

    public String getReadNum() {
        // Counts are strings that may be null or empty; MyCenterAdapter checks them with
        // TextUtils.isEmpty.
        return readNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public String getCollectFlag() {
        return collectFlag == null ? "" : collectFlag;
    }

    /**
     * The only setter, so a favourite toggle can update the row locally before the list is
     * reloaded.
     */
    public void setCollectFlag(String collectFlag) {
        this.collectFlag = collectFlag;
    }

    public String getAuditStatus() {
        return auditStatus == null ? "" : auditStatus;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public String getIsCanEdit() {
        // Null becomes "", so a missing value never equals "1".
        return isCanEdit == null ? "" : isCanEdit;
    }
}
