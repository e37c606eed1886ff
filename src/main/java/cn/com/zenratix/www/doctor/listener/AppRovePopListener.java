/*
 * Callback contract with two no-argument methods, onGoRenzheng and onDismiss.
 */
package cn.com.zenratix.www.doctor.listener;

public interface AppRovePopListener {
    void onGoRenzheng();
    void onDismiss();
}
