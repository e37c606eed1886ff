/*
 * Holds one earnings entry tied to an order, all as strings except the doctor id. Most getters
 * replace null with an empty string so a list row can show them directly. getOrderNo and
 * getOrderType return the raw value, which can be null.
 */
package cn.com.zenratix.www.doctor.ui.user.myearning.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class EarningDetail extends BaseResponse implements Serializable {
    /**
     * A primitive int, so it reads 0 when no value was set rather than null.
     */
    private int doctorId;
    private String money;
    private String orderNo;
    private String orderStatus;
    private String orderTime;
    private String orderTitle;
    private String orderType;
    private String oriented;
    private String readStatus;
    private String remark;

    public int getDoctorId() {
        return this.doctorId;
    }

    /**
     * Returns "" rather than "0" when missing, so it is not safe to parse as a number without a
     * check.
     */
    public String getMoney() {
        String money = this.money;
        return money == null ? "" : money;
    }

    /**
     * Has no fallback, so the result can be null.
     */
    public String getOrderNo() {
        return this.orderNo;
    }

    public String getOrderStatus() {
        String orderStatus = this.orderStatus;
        return orderStatus == null ? "" : orderStatus;
    }

    public String getOrderTime() {
        String orderTime = this.orderTime;
        return orderTime == null ? "" : orderTime;
    }

    public String getOrderTitle() {
        String orderTitle = this.orderTitle;
        return orderTitle == null ? "" : orderTitle;
    }

    /**
     * Like getOrderNo, returns null when unset, so compare it by calling equals on a constant.
     */
    public String getOrderType() {
        return this.orderType;
    }

    /**
     * Falls back to "" when null, like the other text getters.
     */
    public String getOriented() {
        String oriented = this.oriented;
        return oriented == null ? "" : oriented;
    }

    public String getReadStatus() {
        String readStatus = this.readStatus;
        return readStatus == null ? "" : readStatus;
    }

    public String getRemark() {
        String remark = this.remark;
        return remark == null ? "" : remark;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOriented(String oriented) {
        this.oriented = oriented;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
