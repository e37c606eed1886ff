/*
 * Serializable article detail used to refill an editor. It carries both a single text body with
 * one category id and a segmented contentList, and all its getters return stored values except the
 * content getter, which turns null into "".
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 文章详情（编辑时回填）：type为"video"视频或文章，contentList为文章内容，
 * propertySource为文章来源，permission*为可见范围
 */
public class ArticleMsgBean implements Serializable {
    private String id;
    private String name;
    private String type;
    private String icon;
    private String videoUrl;
    private String content;
    /**
     * A single id, unlike the comma-joined categoryIds that PushTypeActivity publishes.
     */
    private String categoryId;
    private String propertySource;
    private String permissionId;
    private String permissionValue;
    private List<ContentListBean> contentList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getContent() {
        // Never null, so callers can test length or emptiness without a null check.
        return content == null ? "" : content;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getPropertySource() {
        return propertySource;
    }

    public String getPermissionId() {
        return permissionId;
    }

    public String getPermissionValue() {
        return permissionValue;
    }

    public List<ContentListBean> getContentList() {
        // May be null; PushTypeActivity handles a null segment list by building one from plain
        // content.
        return contentList;
    }
}
