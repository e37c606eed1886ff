/*
 * Single callback that passes the affected item's position to the implementer.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnUndercarriageDrugListener {
    void undercarriageDrug(int position);
}
