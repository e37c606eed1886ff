/*
 * Holds a single tip string that can be serialized; its getter returns an empty string rather than
 * null.
 */
package cn.com.zenratix.www.doctor.ui.user.point.bean;

import java.io.Serializable;

public class IntegralApplyExtractBean implements Serializable {

    private String tip;

    public String getTip() {
        return tip==null?"":tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
