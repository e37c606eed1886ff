/*
 * Serializable holder for the card, recommended medicine and type strings of a point-to-point
 * message. Each getter returns "" in place of null, so callers can use the values without
 * checking.
 */
package cn.com.zenratix.www.doctor.ui.patient.sendgroup.bean;

import java.io.Serializable;

/**
 * 点对点消息接口返回的BEAN
 */

public class AttachInfoBean implements Serializable{
    //表格卡片
    private String card;
    //推荐药
    private String medicine;

    private String type;

    public String getCard() {
        return card == null ? "" : card;
    }

    public String getMedicine() {
        return medicine == null ? "" : medicine;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public void setType(String type) {
        this.type = type;
    }
}
