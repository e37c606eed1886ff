/*
 * Wraps the list of history records, each a BillingHistoryItemBean, under the records key.
 */
package cn.com.zenratix.www.doctor.ui.user.recipel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 开单历史（BILLING_HISTORY）：最近开过的药品名。
 */
public class BillingHistoryBean implements Serializable {
    private List<BillingHistoryItemBean> records;

    public List<BillingHistoryItemBean> getRecords() {
        return records;
    }
}
