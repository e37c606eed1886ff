/*
 * Callback carrying the confirmed date strings, range type and status tag.
 */
package cn.com.zenratix.www.doctor.ui.home.valueadd.view;

public interface MyPickerViewEvent {
    void pickOk(String start, String end, int type, int tag);
}
