/*
 * Holds two name strings, a drug name and a common name, as a serializable value; both getters
 * turn a null or empty field into an empty string, so neither returns null.
 */
package cn.com.zenratix.www.doctor.ui.user.recipel.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class BillingHistoryItemBean implements Serializable {

    private String commonName;
    private String drugName;

    public String getDrugName() {
        return TextUtils.isEmpty(drugName) ? "" : drugName;
    }

    public String getCommonName() {
        return TextUtils.isEmpty(commonName) ? "" : commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }
}
