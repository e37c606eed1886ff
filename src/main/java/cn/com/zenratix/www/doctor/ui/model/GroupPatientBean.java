/*
 * Represents one patient in a group for mass messaging, holding identity fields from the server
 * plus a local selection flag, and converts itself into a PatientInfo for the consultation-form
 * screen.
 */
package cn.com.zenratix.www.doctor.ui.model;

import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;

import java.io.Serializable;

/**
 * 群发时选择的患者（分组患者列表 userList 的一项）
 */
public class GroupPatientBean implements Serializable {
    private String userId;
    private String userName;
    private String userSex;
    private String userPhotoUrl;
    private String cgrowthName;     //第二姓名
    public String identity;
    public String source;
    public String userType;
    /**
     * 是否选中（本地状态）
     */
    public transient boolean isSelect;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public String getCgrowthName() {
        return cgrowthName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * 转成问诊表页面要的患者信息
     */
    public PatientInfo getPatientInfo() {
        // Builds a fresh PatientInfo on each call, so edits to the result do not touch this bean;
        // the selection flag is not copied.
        PatientInfo info = new PatientInfo();
        // Maps userId to patient_id, userName to patient_name, userSex to patient_sex and
        // userPhotoUrl to patient_pic; the remaining fields keep their names.
        info.patient_id = userId;
        info.patient_name = userName;
        info.patient_sex = userSex;
        info.patient_pic = userPhotoUrl;
        info.identity = identity;
        info.source = source;
        info.userType = userType;
        info.cgrowthName = cgrowthName;
        return info;
    }
}
