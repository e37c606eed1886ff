/*
 * Describes one entry in the list held by DoctorTableData: available, dalcount, price, scheduleId
 * and an int sort value, all public and also reachable through accessors.
 */
package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;

public class DoctorTable implements Serializable {
    public String available;
    public String dalcount;
    public String price;
    public String scheduleId;
    /**
     * sort is an int and reads 0 when unset; this class does no ordering itself.
     */
    public int sort;

    public String getAvailable() {
        return available;
    }

    public String getDalcount() {
        return dalcount;
    }

    /**
     * Only price falls back to an empty string; the other String getters can return null.
     */
    public String getPrice() {
        return price != null ? price : "";
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public int getSort() {
        return sort;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public void setDalcount(String dalcount) {
        this.dalcount = dalcount;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
