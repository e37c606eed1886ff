/*
 * Single callback carrying a string type, three positions and a checked flag.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnCheckListener {
    void onCheck(String typePosition, int position, int position2, int position3, boolean isCheck);
}
