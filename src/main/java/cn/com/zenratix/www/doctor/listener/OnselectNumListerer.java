/*
 * Single callback carrying a group position, a child id and an id string.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnselectNumListerer {
    void onSelectNum(int groupPositon, int childId, String id);
}
