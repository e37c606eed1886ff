/*
 * Holds one order as a serializable value, with patient and order details, a price total, several
 * tag and status strings, the ordered DrugBean list and one LogisticsInfo. Two fallback styles are
 * mixed. Five getters use TextUtils.isEmpty and four check only for null; both return an empty
 * string for a missing value and give the same output. orderStatue, the drug list and the
 * logistics object come back raw and may be null.
 */
package cn.com.zenratix.www.doctor.ui.user.recipel.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class MyRecipelItemBean implements Serializable {

    private String againTag;
    /**
     * Each DrugBean supplies its own empty-string fallbacks, but this list itself may be null.
     */
    private List<DrugBean> drugs;
    /**
     * isRead is a String, not a boolean. getIsRead returns "" for null, so a read check must
     * compare against an explicit value.
     */
    private String isRead;
    private LogisticsInfo logisticsInfo;
    private String orderCreatTime;
    private String orderId;
    private String orderNum;
    private String orderStatue;
    private String orderTag;
    private String patientName;
    private String purchasingChannel;
    private String totalPrice;

    public String getPatientName() {
        return TextUtils.isEmpty(patientName) ? "" : patientName;
    }

    public String getOrderId() {
        return TextUtils.isEmpty(orderId) ? "" : orderId;
    }

    public String getOrderNum() {
        return TextUtils.isEmpty(orderNum) ? "" : orderNum;
    }

    public String getOrderCreatTime() {
        return TextUtils.isEmpty(orderCreatTime) ? "" : orderCreatTime;
    }

    public String getTotalPrice() {
        return TextUtils.isEmpty(totalPrice) ? "" : totalPrice;
    }

    /**
     * Checking only for null gives the same output as the isEmpty form above, because an empty
     * field is already "".
     */
    public String getAgainTag() {
        return againTag == null ? "" : this.againTag;
    }

    public List<DrugBean> getDrugs() {
        return drugs;
    }

    public String getIsRead() {
        return isRead == null ? "" : this.isRead;
    }

    /**
     * May be null when no logistics data was set, so check it before reading its fields.
     */
    public LogisticsInfo getLogisticsInfo() {
        return logisticsInfo;
    }

    /**
     * Returned raw, so it is null when unset. Comparing with a constant first, as in
     * expected.equals(getOrderStatue()), avoids a NullPointerException.
     */
    public String getOrderStatue() {
        return orderStatue;
    }

    public String getOrderTag() {
        return orderTag == null ? "" : this.orderTag;
    }

    public String getPurchasingChannel() {
        return purchasingChannel == null ? "" : this.purchasingChannel;
    }


    public void setAgainTag(String againTag) {
        this.againTag = againTag;
    }

    public void setDrugs(List<DrugBean> drugs) {
        this.drugs = drugs;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setLogisticsInfo(LogisticsInfo logisticsInfo) {
        this.logisticsInfo = logisticsInfo;
    }

    public void setOrderCreatTime(String orderCreatTime) {
        this.orderCreatTime = orderCreatTime;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setOrderStatue(String orderStatue) {
        this.orderStatue = orderStatue;
    }

    public void setOrderTag(String orderTag) {
        this.orderTag = orderTag;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPurchasingChannel(String purchasingChannel) {
        this.purchasingChannel = purchasingChannel;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}
