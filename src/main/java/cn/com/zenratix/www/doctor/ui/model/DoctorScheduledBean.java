/*
 * Carries two int status values and a schedule kind string, on top of what BaseResponse holds.
 */
package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;

public class DoctorScheduledBean extends BaseResponse implements Serializable {
    /**
     * Both status fields are ints, so they read 0 until set, and no set of allowed values is
     * checked here.
     */
    private int appointmentStatus;
    private int schedeuledStatus;
    private String scheduleKind;

    public int getAppointmentStatus() {
        return appointmentStatus;
    }

    public int getSchedeuledStatus() {
        return schedeuledStatus;
    }

    /**
     * A null kind is returned as an empty string.
     */
    public String getScheduleKind() {
        return scheduleKind == null ? "" : scheduleKind;
    }

    public void setAppointmentStatus(int appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    public void setSchedeuledStatus(int schedeuledStatus) {
        this.schedeuledStatus = schedeuledStatus;
    }

    public void setScheduleKind(String scheduleKind) {
        this.scheduleKind = scheduleKind;
    }
}
