/*
 * Callback that receives a page number as an int.
 */
package cn.com.zenratix.www.doctor.view.guide.listener;

public interface OnPageChangedListener {
    void onPageChanged(int page);
}
