/*
 * Pairs a date with a schedule id, both kept as strings; the getters return "" in place of null.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean;

import java.io.Serializable;

public class SelectDateBean  implements Serializable{

    private String date;
    private String scheduleId;

    /**
     * Stores both values as given, null included; normalisation happens only in the getters.
     */
    public SelectDateBean(String date, String scheduleId) {
        this.date = date;
        this.scheduleId = scheduleId;
    }

    public String getDate() {
        return date==null?"":date;
    }

    public String getScheduleId() {
        return scheduleId==null?"":scheduleId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }
}
