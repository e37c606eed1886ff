/*
 * Single no-argument callback invoked through onDismiss, with no data passed.
 */
package cn.com.zenratix.www.doctor.listener;

public interface PopDismissListener {
    void onDismiss();
}
