/*
 * Callbacks that return an item's id either on click or on deletion.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnSearchItemClickBack {
    //返回item的数据
    void onClick(int id);
    //返回删除的数据
    void onDelect(int id);
}
