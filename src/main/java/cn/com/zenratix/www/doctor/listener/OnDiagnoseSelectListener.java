/*
 * Single callback that delivers the selection as one JSON string.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnDiagnoseSelectListener {
    void OnSelectPosition(String json);
}
