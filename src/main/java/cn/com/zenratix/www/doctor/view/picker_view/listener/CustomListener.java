/*
 * Called once from the BasePickerView constructor with the inflated view, only when a custom
 * layout resource is set.
 */
package cn.com.zenratix.www.doctor.view.picker_view.listener;

import android.view.View;

/**
 * 自定义布局：布局加载后交给调用方找控件、设点击
 */
public interface CustomListener {
    void customLayout(View v);
}
