/*
 * Serializable segment of an article's content, with type, content and video cover.
 * PushTypeActivity changes segments in place, swapping local paths for uploaded URLs, and
 * serializes them with Gson, so the field names are also the JSON keys.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean;

import java.io.Serializable;

/**
 * 文章内容的一段：type为"txt"文字、"photo"图片或"video"视频，content为文字或地址，
 * videoIcon为视频封面
 */
public class ContentListBean implements Serializable {
    private String type;
    private String content;
    private String videoIcon;

    /**
     * Leaves every field null; instances built this way need setters called before use.
     */
    public ContentListBean() {
    }

    public ContentListBean(String type, String content) {
        this.type = type;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // PushTypeActivity uses this setter to replace a local file path with its uploaded URL.
        this.content = content;
    }

    public String getVideoIcon() {
        return videoIcon;
    }

    public void setVideoIcon(String videoIcon) {
        // PushTypeActivity sets this only on the first local segment, with the uploaded cover's
        // URL.
        this.videoIcon = videoIcon;
    }
}
