/*
 * Single callback passing a tab position and an untyped data object.
 */
package cn.com.zenratix.www.doctor.listener;

public interface WTypeOnclickListener {
    void typeOnclick(int tabselectposion, Object data);
}
