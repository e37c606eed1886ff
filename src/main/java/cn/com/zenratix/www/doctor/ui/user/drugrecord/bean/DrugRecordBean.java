/*
 * Three public String fields give the order count, drug count and total amount, all kept as text.
 */
package cn.com.zenratix.www.doctor.ui.user.drugrecord.bean;

import java.io.Serializable;

/**
 * 用药记录统计结果（PRESCRIPTION_STATISTICS_V2）：当前条件下的订单数、药品数和总金额。
 */
public class DrugRecordBean implements Serializable {
    public String currentOrderNum;
    public String currentDrugNum;
    public String currentOrderAmount;
}
