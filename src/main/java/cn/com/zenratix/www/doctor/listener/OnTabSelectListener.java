/*
 * Single no-argument callback raised by onTabSelect, with no position passed.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnTabSelectListener {
    void onTabSelect();
}
