/*
 * The contract WheelView reads to count, fetch and locate its items by position.
 */
package cn.com.zenratix.www.doctor.view.picker_view.adapter;

/**
 * 滚轮的数据
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
