/*
 * Pairs a reply's id and text, which have only getters, with a select flag that an editing screen
 * can toggle through setSelect.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat.bean;

import java.io.Serializable;

/**
 * 快捷回复
 */
public class ShortReplyBean implements Serializable {
    private String messageID;
    private String message;
    /**
     * 编辑快捷回复时是否选中（只在界面上使用）
     */
    private boolean select;

    public String getMessageID() {
        return messageID;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
