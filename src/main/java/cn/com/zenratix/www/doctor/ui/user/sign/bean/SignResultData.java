/*
 * Serializable holder for one string field, the URL of a manual-sign file, read and written
 * through plain accessors.
 */
package cn.com.zenratix.www.doctor.ui.user.sign.bean;

import java.io.Serializable;

public final class SignResultData implements Serializable {
    private String manualSignFileURL;

    public String getManualSignFileURL() {
        return manualSignFileURL;
    }

    public void setManualSignFileURL(String manualSignFileURL) {
        this.manualSignFileURL = manualSignFileURL;
    }
}
