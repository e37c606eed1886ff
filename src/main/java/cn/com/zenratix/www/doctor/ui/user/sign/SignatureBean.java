/*
 * Adds a signature URL to the BaseResponse fields, and is Serializable so it can be placed in an
 * Intent or Bundle.
 */
package cn.com.zenratix.www.doctor.ui.user.sign;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class SignatureBean extends BaseResponse implements Serializable {

    private String signatureUrl;

    public String getSignatureUrl() {
        return signatureUrl;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }
}
