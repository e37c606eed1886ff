/*
 * Single confirmation callback that passes back one string id.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnClickAppointmentListener {
    void onClickOk(String id);
}
