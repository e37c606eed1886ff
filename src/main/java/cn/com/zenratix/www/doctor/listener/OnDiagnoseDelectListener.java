/*
 * Single callback that passes the position to OnDelectPosition.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnDiagnoseDelectListener {
    void OnDelectPosition(int position);
}
