/*
 * Holds one offline application record: applied amount, service charge, actual amount, creation
 * time, id and status, all kept as strings. Every getter turns a null field into an empty string
 * so callers can show or compare it without a null check, while setters store the value unchanged,
 * null included.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd.model;

import java.io.Serializable;

/**
 * 线下申请记录对象
 */

public class OfflineApplyItemBean implements Serializable {
    /**
     * Amounts are strings, so any arithmetic on them needs parsing by the caller.
     */
    private String actualAmount;//实际金额
    private String appliedAmount;//申请金额
    private String created;//创建时间
    private String id;//id
    private String serviceCharge;//手续费
    private String status;//状态

    /**
     * Returns "" rather than null when the field was never set; each getter below follows the same
     * pattern.
     */
    public String getActualAmount() {
        return actualAmount == null ? "" : actualAmount;
    }

    public String getAppliedAmount() {
        return appliedAmount == null ? "" : appliedAmount;
    }

    public String getCreated() {
        return created == null ? "" : created;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getServiceCharge() {
        return serviceCharge == null ? "" : serviceCharge;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public void setAppliedAmount(String appliedAmount) {
        this.appliedAmount = appliedAmount;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
