/*
 * Called from the dialog's dismiss handler with the picker itself as the argument.
 */
package cn.com.zenratix.www.doctor.view.picker_view.listener;

/**
 * 选择器关闭
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
