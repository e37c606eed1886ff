/*
 * Holds one recent conversation row for the home screen: the patient, the last message with its
 * type and time, and an unread count, all as strings.
 */
package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;

/**
 * 首页最近会话的一项（getHomeChat 的返回）：患者、最后一条消息和未读数
 */
public class HomeChatBean implements Serializable {
    private String patientId;
    private String patientName;
    private String patientIconUrl;
    private String userType;
    private String msgType;
    private String msgContent;
    private String sendTime;
    private String unReadCount;

    /**
     * Every getter here maps null to an empty string, so list code can bind fields and call string
     * methods without null checks; unReadCount still needs parsing before arithmetic.
     */
    public String getPatientId() {
        return patientId == null ? "" : patientId;
    }

    public String getPatientName() {
        return patientName == null ? "" : patientName;
    }

    public String getPatientIconUrl() {
        return patientIconUrl == null ? "" : patientIconUrl;
    }

    public String getUserType() {
        return userType == null ? "" : userType;
    }

    public String getMsgType() {
        return msgType == null ? "" : msgType;
    }

    public String getMsgContent() {
        return msgContent == null ? "" : msgContent;
    }

    public String getSendTime() {
        return sendTime == null ? "" : sendTime;
    }

    public String getUnReadCount() {
        return unReadCount == null ? "" : unReadCount;
    }
}
