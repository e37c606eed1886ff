/*
 * Adapts the app's popup base class for this package by giving click an empty body, so subclasses
 * need not implement it.
 */
package com.hyphenate.helpdesk.easeui.photoview;

import android.app.Activity;

/**
 * 弹窗基类：沿用 app 的 BasePopwindow，子类按钮各自设置监听，不经 click() 分发
 */
public abstract class BasePopwindow extends cn.com.zenratix.www.doctor.popwindow.BasePopwindow {

    public BasePopwindow(Activity activity) {
        super(activity);
    }

    @Override
    protected void click(int viewId) {
    }
}
