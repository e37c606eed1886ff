/*
 * Response model for one group-send message. It holds group and tag info, the patient count, the
 * message text, the attachment type and data, cover image URLs, the send time and the send id. It
 * extends BaseResponse, so it also carries whatever fields that base defines. Most string getters
 * return "" in place of null.
 */
package cn.com.zenratix.www.doctor.ui.patient.sendgroup.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class SendGroupBean extends BaseResponse implements Serializable{
    //分组信息
    private String userGroupInfo;
    //患者数量
    private String patientCount;
    //群发消息
    private String content;
    //消息类型
    private String attachType;
    //卡片
    private String attachInfo;
    //封面
    private List<String> userImageUrl;
    //标签
    private String userInfo;
    //发送时间
    private String sendTime;
    //群发ID
    private String massId;


    /**
     * Attachment data is kept as a raw string and is not parsed here.
     */
    public String getAttachInfo() {
        return attachInfo == null ? "" : attachInfo;
    }

    public String getAttachType() {
        return attachType == null ? "" : attachType;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getMassId() {
        return massId == null ? "" : massId;
    }

    /**
     * The count is stored as text, so an absent count reads as "" rather than as a number.
     */
    public String getPatientCount() {
        return patientCount == null ? "" : patientCount;
    }

    public String getSendTime() {
        return sendTime == null ? "" : sendTime;
    }

    public String getUserGroupInfo() {
        return userGroupInfo == null ? "" : userGroupInfo;
    }

    /**
     * Returns the stored list reference itself, which can be null, so changes made through it
     * affect this bean.
     */
    public List<String> getUserImageUrl() {
        return userImageUrl;
    }

    /**
     * Returns null when unset, unlike the other string getters in this class.
     */
    public String getUserInfo() {
        return userInfo;
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    public void setAttachType(String attachType) {
        this.attachType = attachType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMassId(String massId) {
        this.massId = massId;
    }

    public void setPatientCount(String patientCount) {
        this.patientCount = patientCount;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setUserGroupInfo(String userGroupInfo) {
        this.userGroupInfo = userGroupInfo;
    }

    public void setUserImageUrl(List<String> userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
