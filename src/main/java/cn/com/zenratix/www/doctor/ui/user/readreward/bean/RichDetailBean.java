/*
 * Serializable holder for a rich-text item's content, title and id. The content and title getters
 * map null or empty to an empty string, but getRichTextId returns the stored value as is, so it
 * can be null.
 */
package cn.com.zenratix.www.doctor.ui.user.readreward.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class RichDetailBean implements Serializable {

    private String richTextContent; //富文本内容
    private String title;   //标题
    private String richTextId; //键

    public String getRichTextContent() {
        return TextUtils.isEmpty(richTextContent) ? "" : richTextContent;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public String getRichTextId() {
        return richTextId;
    }

    public void setRichTextContent(String richTextContent) {
        this.richTextContent = richTextContent;
    }

    public void setRichTextId(String richTextId) {
        this.richTextId = richTextId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
