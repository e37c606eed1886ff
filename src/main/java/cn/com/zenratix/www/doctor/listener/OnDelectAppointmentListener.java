/*
 * Single callback that passes a schedule_id string to delect.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnDelectAppointmentListener {
    void delect(String schedule_id);
}
