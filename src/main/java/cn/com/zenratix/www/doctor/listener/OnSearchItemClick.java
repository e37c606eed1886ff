/*
 * Single callback that passes the clicked item's integer id.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnSearchItemClick {
    void onClick(int id);
}
