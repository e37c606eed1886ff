/*
 * Single callback that passes one integer position p to the implementer.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnHistoryClickListener {
    void onHistoryClick(int p);
}
