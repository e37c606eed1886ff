/*
 * Serializable holder for one QR code status string; getQrCodeStatus returns an empty string,
 * never null, when unset.
 */
package cn.com.zenratix.www.doctor.ui.user.servicemanager.bean;

import java.io.Serializable;

public class RespondSharePrescriptionStatus implements Serializable {

    private String qrCodeStatus;

    public String getQrCodeStatus() {
        return qrCodeStatus == null ? "" : qrCodeStatus;
    }

    public void setQrCodeStatus(String qrCodeStatus) {
        this.qrCodeStatus = qrCodeStatus;
    }
}
