/*
 * Single callback that delivers the chosen value as one string.
 */
package cn.com.zenratix.www.doctor.listener;

public interface SelectDiagnoseListener {
    void onSelect(String s);
}
