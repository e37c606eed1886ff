/*
 * Holds a single sign URL, serializable, whose getter returns "" when the URL is unset.
 */
package cn.com.zenratix.www.doctor.ui.user.prescription.bean;

import java.io.Serializable;

public class SureComposeDrugForHainan implements Serializable {
    private String signUrl;

    public String getSignUrl() {
        return signUrl== null?"":signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }
}
