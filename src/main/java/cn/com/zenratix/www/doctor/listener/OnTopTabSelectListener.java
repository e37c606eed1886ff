/*
 * Callbacks for selecting a tab and reselecting one, each passed its position.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnTopTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
