/*
 * Single callback carrying a group name and a group position.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnItemDelectListener {
    void onItemDelectClick(String groupName, int groupPositon);
}
