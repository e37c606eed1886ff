/*
 * One prescription order with getters that never return null: missing text becomes "", and a
 * missing count or amount becomes "0".
 */
package cn.com.zenratix.www.doctor.ui.user.drugrecord.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 用药记录中的一条处方订单。
 */
public class Prescription implements Serializable {
    private String orderId;
    private String patientName;
    private String drugNames;
    private String drugNum;
    private String orderAmount;
    private String createTime;

    public String getOrderId() {
        return TextUtils.isEmpty(orderId) ? "" : orderId;
    }

    public String getPatientName() {
        return TextUtils.isEmpty(patientName) ? "" : patientName;
    }

    public String getDrugNames() {
        return TextUtils.isEmpty(drugNames) ? "" : drugNames;
    }

    public String getDrugNum() {
        // Numeric fields default to "0" rather than "" so the adapter's 共…件 and ￥ labels always
        // show a number.
        return TextUtils.isEmpty(drugNum) ? "0" : drugNum;
    }

    public String getOrderAmount() {
        return TextUtils.isEmpty(orderAmount) ? "0" : orderAmount;
    }

    public String getCreateTime() {
        return TextUtils.isEmpty(createTime) ? "" : createTime;
    }
}
