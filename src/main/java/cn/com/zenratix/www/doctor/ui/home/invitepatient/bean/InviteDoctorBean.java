/*
 * Holds one QR code URL string, returned unchanged and null when unset.
 */
package cn.com.zenratix.www.doctor.ui.home.invitepatient.bean;

import java.io.Serializable;

/**
 * 医生的邀请二维码
 */
public class InviteDoctorBean implements Serializable {
    private String qrcodeUrl;

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }
}
