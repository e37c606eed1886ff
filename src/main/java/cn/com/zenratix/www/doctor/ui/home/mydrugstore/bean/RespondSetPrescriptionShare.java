/*
 * Holds a QR-code display flag and image URL as strings; both getters turn null into "" and leave
 * an empty string unchanged, so a missing flag never equals "1".
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;

public class RespondSetPrescriptionShare implements Serializable {
    private String qrCodeStatus;//	是否展示二维码（0不展示，1展示）	number
    private String qrCodeUrl;//	二维码的图片链接	string

    public String getQrCodeStatus() {
        return qrCodeStatus == null ? "" : qrCodeStatus;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl == null ? "" : qrCodeUrl;
    }

    public void setQrCodeStatus(String qrCodeStatus) {
        this.qrCodeStatus = qrCodeStatus;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }
}
