/*
 * Immutable event carrying only a user id, fixed at construction and read back through its getter.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat.bean;

/**
 * 患者切换了当前咨询就诊人，正在与该用户聊天的界面重新读取
 */
public class ChatRefreshCurrentPatientEvent {
    private String userId;

    public ChatRefreshCurrentPatientEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
