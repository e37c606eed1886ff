/*
 * Single callback carrying a patient id, an integer type and a docterId.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnItemIsReadMsgListener {
    void isRead(String patientId, int type, String docterId);
}
