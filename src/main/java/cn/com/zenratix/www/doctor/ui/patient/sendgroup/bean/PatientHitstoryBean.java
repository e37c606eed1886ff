/*
 * Serializable holder for a point-to-point message record: card, medicine, click state, type, chat
 * type and session status. The card, click, medicine and type getters return "" in place of null.
 * The chat type and session status getters pass null through.
 */
package cn.com.zenratix.www.doctor.ui.patient.sendgroup.bean;

import java.io.Serializable;

/**
 * 点对点消息接口返回的BEAN
 */

public class PatientHitstoryBean implements Serializable{
    //表格卡片
    private String card;
    //推荐药
    private String medicine;
    //点击状态
    private String click;

    private String type;
    //聊天类型
    private String apptype;
    //会话状态
    private String schedeuledStatus;

    /**
     * No null fallback here, unlike getCard, getClick, getMedicine and getType.
     */
    public String getApptype() {
        return apptype;
    }

    public String getCard() {
        return card == null ? "" : card;
    }

    public String getClick() {
        return click == null ? "" : click;
    }

    public String getMedicine() {
        return medicine == null ? "" : medicine;
    }

    /**
     * Also returns null when unset, so callers need to check it before comparing.
     */
    public String getSchedeuledStatus() {
        return schedeuledStatus;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public void setSchedeuledStatus(String schedeuledStatus) {
        this.schedeuledStatus = schedeuledStatus;
    }

    public void setType(String type) {
        this.type = type;
    }
}
