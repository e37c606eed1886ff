/*
 * Callbacks passing a flag with group and child positions, plus a group position.
 */
package cn.com.zenratix.www.doctor.listener;

public interface IsSelectAllPatient {
    void isAllPatient(boolean b, int groukposion, int chinposion);
    void expandGroup(int pos);
}
