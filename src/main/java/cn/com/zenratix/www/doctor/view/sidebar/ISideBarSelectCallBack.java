/*
 * Receives the list position and letter of the side bar entry under the finger.
 */
package cn.com.zenratix.www.doctor.view.sidebar;

public interface ISideBarSelectCallBack {
    void onSelectStr(int index, String selectStr);
}
