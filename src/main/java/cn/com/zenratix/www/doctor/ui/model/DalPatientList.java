/*
 * Groups a schedule time string with the list of Patients under it, and can go through Java
 * serialization.
 */
package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;
import java.util.List;

public class DalPatientList implements Serializable{

    public String scheduleTime;
    /**
     * Public and returned as it stands by the getter, so changes made to the returned list affect
     * this object.
     */
    public List<Patients> schedulePatients;

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public List<Patients> getSchedulePatients() {
        return schedulePatients;
    }

    public void setSchedulePatients(List<Patients> schedulePatients) {
        this.schedulePatients = schedulePatients;
    }
}
