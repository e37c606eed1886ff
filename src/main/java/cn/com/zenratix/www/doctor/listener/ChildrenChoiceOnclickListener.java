/*
 * Single-method callback receiving a tab position, an untyped node and a view.
 */
package cn.com.zenratix.www.doctor.listener;

import android.view.View;

public interface ChildrenChoiceOnclickListener {
    void typeOnclick(int tabselectposion, Object node, View view);
}
