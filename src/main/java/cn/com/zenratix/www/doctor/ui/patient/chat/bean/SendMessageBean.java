/*
 * Holds a single string field, read through its one getter, and Serializable like the other
 * response beans.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat.bean;

import java.io.Serializable;

/**
 * 发送消息/敏感词过滤的返回：content 为过滤后的文本
 */
public class SendMessageBean implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
}
