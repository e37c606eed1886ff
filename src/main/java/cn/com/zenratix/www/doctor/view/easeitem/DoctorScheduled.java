/*
 * Serializable holder of string fields with getters and setters, carried as the data payload of
 * DoctorScheduledData. The fields are public, so callers can also read and write them directly.
 */
package cn.com.zenratix.www.doctor.view.easeitem;

import java.io.Serializable;

public class DoctorScheduled implements Serializable {
    /**
     * Field names match attribute keys in CustomConstant such as schedeuledStatus, apptype, type
     * and card.
     */
    public String schedeuledStatus;
    public String medicine;
    public String type;
    public String apptype;
    public String click;
    public String card;

    public String getApptype() {
        return apptype;
    }

    public String getCard() {
        return card;
    }

    public String getClick() {
        return click;
    }

    public String getMedicine() {
        return medicine;
    }

    public String getSchedeuledStatus() {
        return schedeuledStatus;
    }

    public String getType() {
        return type;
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
