/*
 * Carries only the drug id of a registered arrival notice.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;

/**
 * 已登记的到货通知
 */
public class DrugWebBean implements Serializable {
    private String drugId;

    public String getDrugId() {
        return drugId;
    }
}
