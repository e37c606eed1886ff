/*
 * Plain mutable pair of a side-bar letter and the list index of the first entry under that letter.
 */
package cn.com.zenratix.www.doctor.view.sidebar;

/**
 * 侧边字母栏的一项：字母和该字母第一条数据在列表中的位置
 */
public class SideBarPosition {
    public String letter;
    public int position;

    public SideBarPosition(String letter, int position) {
        this.letter = letter;
        this.position = position;
    }
}
