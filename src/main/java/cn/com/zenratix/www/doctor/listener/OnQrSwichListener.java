/*
 * Single callback passing the SwitchButton and its new checked state.
 */
package cn.com.zenratix.www.doctor.listener;

import cn.com.zenratix.www.doctor.view.SwitchButton;

public interface OnQrSwichListener {
    void onCheckedChanged(SwitchButton view, boolean isChecked);
}
