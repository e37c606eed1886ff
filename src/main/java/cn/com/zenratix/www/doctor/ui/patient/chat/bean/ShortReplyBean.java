package cn.com.zenratix.www.doctor.ui.patient.chat.bean;

import java.io.Serializable;

/**
 * 快捷回复
 */
public class ShortReplyBean implements Serializable {
    private String messageID;
    private String message;

    public String getMessageID() {
        return messageID;
    }

    public String getMessage() {
        return message;
    }
}
