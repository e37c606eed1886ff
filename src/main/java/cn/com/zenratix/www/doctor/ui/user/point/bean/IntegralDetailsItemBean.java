/*
 * Describes one entry in a points history as five plain strings: amount, in/out type, type
 * description, description and time. It only stores text and does no parsing, so amount and time
 * stay in whatever text form they are given.
 */
package cn.com.zenratix.www.doctor.ui.user.point.bean;

import java.io.Serializable;

public class IntegralDetailsItemBean implements Serializable {

    private String amount;
    private String inOutType;
    private String typeDesc;
    private String description;
    private String time;

    /**
     * Each getter maps null to an empty string, so callers can use the value without a null check.
     */
    public String getAmount() {
        return amount==null?"":amount;
    }

    public String getDescription() {
        return description==null?"":description;
    }

    public String getInOutType() {
        return inOutType==null?"":inOutType;
    }

    public String getTime() {
        return time==null?"":time;
    }

    public String getTypeDesc() {
        return typeDesc==null?"":typeDesc;
    }

    /**
     * Setters store the value as given, null included; the getters substitute the empty string
     * later.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInOutType(String inOutType) {
        this.inOutType = inOutType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }
}
