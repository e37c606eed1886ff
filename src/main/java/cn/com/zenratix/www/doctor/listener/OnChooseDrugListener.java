/*
 * Single callback that delivers its data as one JSON string.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnChooseDrugListener {
    void onDrugClick(String json);
}
