/*
 * Holds one chat message record from a response: sender and receiver ids, message type, content,
 * time text, and patient name and photo. Every String getter returns an empty string in place of
 * null, so callers such as the voice player can test or concatenate without null checks.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class ChatRecordBean extends BaseResponse implements Serializable {

    private String source;
    private String patientName;
    private String msgId;
    private String chatTimeStr;
    /**
     * Sender and receiver are numeric ids; unlike the strings they have no fallback and read 0
     * when unset.
     */
    private int from;
    private int to;
    private String patientPhoto;
    private String content;
    private String msgType;


    public String getChatTimeStr() {
        return chatTimeStr == null ? "" : chatTimeStr;
    }

    /**
     * The voice player treats an empty result here as nothing to play and returns early.
     */
    public String getContent() {
        return content == null ? "" : content;
    }

    public int getFrom() {
        return from;
    }

    public String getMsgId() {
        return msgId == null ? "" : msgId;
    }

    public String getMsgType() {
        return msgType == null ? "" : msgType;
    }

    public String getPatientName() {
        return patientName == null ? "" : patientName;
    }

    public String getPatientPhoto() {
        return patientPhoto == null ? "" : patientPhoto;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public int getTo() {
        return to;
    }

    public void setChatTimeStr(String chatTimeStr) {
        this.chatTimeStr = chatTimeStr;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientPhoto(String patientPhoto) {
        this.patientPhoto = patientPhoto;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTo(int to) {
        this.to = to;
    }
}
