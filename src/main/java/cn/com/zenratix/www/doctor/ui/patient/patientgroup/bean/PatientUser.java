/*
 * Serializable record of one patient in a group, so a list of them can travel in a Bundle the way
 * GroupManager sends it. The fields are public, and each getter returns its field unchanged.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientgroup.bean;

import java.io.Serializable;

/**
 * 分组里的一个患者
 */
public class PatientUser implements Serializable {
    public String userId;
    public String userName;
    public String userSex;
    public String userPhotoUrl;
    public String identity;
    public String source;
    public String userType;
    public String cgrowthName;

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getCgrowthName() {
        return cgrowthName;
    }
}
