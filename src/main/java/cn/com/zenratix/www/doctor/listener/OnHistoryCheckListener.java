/*
 * Single callback carrying a group name, an isSun flag and group and child positions.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnHistoryCheckListener {
    void onCheck(String groupName, boolean isSun, int groupPositon, int childpositon);
}
