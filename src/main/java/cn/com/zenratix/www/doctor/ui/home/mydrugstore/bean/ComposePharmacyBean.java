/*
 * Holds a saved prescription: id, diagnosis name, drug list and QR code fields. The name, drugs,
 * QR status and QR link can be updated after editing. Both status getters turn null into "0".
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 常用处方（组合药品）：name为诊断名，drugs为药品；qrCodeStatus "1"为已开启二维码，
 * allQrCodeStatus "1"为允许开启
 */
public class ComposePharmacyBean implements Serializable {
    private int id;
    private String name;
    private List<DrugList> drugs;
    private String qrCodeStatus;
    private String qrCodeUrl;
    private String allQrCodeStatus;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DrugList> getDrugs() {
        return drugs;
    }

    public void setDrugs(List<DrugList> drugs) {
        this.drugs = drugs;
    }

    public String getQrCodeStatus() {
        // Null becomes "0", so callers can compare with "1" without a null check; a missing status
        // reads as not enabled.
        return qrCodeStatus == null ? "0" : qrCodeStatus;
    }

    public void setQrCodeStatus(String qrCodeStatus) {
        this.qrCodeStatus = qrCodeStatus;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getAllQrCodeStatus() {
        // Has the same null-to-"0" rule; there is no setter, so it keeps whatever value the object
        // was created with.
        return allQrCodeStatus == null ? "0" : allQrCodeStatus;
    }
}
