/*
 * Holds one entry of a value-added detail list: amount, creation time, id, income or expense type,
 * title and subtitle, all as strings. Each getter replaces a null field with "" so list rows can
 * be filled without null checks; setters store values as given.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd.model;

import java.io.Serializable;

/**
 * 服务增值明细 item
 */

public class ServiceValueAddDetailsItemBean implements Serializable {
    private String amount;//金额
    private String createTime;//创建时间
    private String id;//id
    /**
     * Income or expense type is a plain string; no set of allowed values is checked here.
     */
    private String inOutType;//收支类型
    private String subTitle;//副标题
    private String title;//标题

    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getInOutType() {
        return inOutType == null ? "" : inOutType;
    }

    public String getSubTitle() {
        return subTitle == null ? "" : subTitle;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInOutType(String inOutType) {
        this.inOutType = inOutType;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
