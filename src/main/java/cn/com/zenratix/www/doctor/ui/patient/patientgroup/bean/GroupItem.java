/*
 * Serializable group entry with public fields, so the group and its member list can be put into a
 * Bundle and passed between screens.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientgroup.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 患者分组（GET_PATIENT_GROUP_V2 列表的一项）。isEditAndDelete："0" 可改名可删除，"1" 不可改名/删除，"2" 只读（如未分组）。
 * isOpen/isSelect 只在界面上使用。
 */
public class GroupItem implements Serializable {
    public String groupID;
    public String groupName;
    public String isEditAndDelete;
    public ArrayList<PatientUser> userList;
    public boolean isOpen;
    public boolean isSelect;

    public String getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIsEditAndDelete() {
        return isEditAndDelete;
    }

    /**
     * Stores an empty list on the first call, so callers never get null and items added to the
     * returned list stay in this group.
     */
    public ArrayList<PatientUser> getUserList() {
        if (userList == null) {
            userList = new ArrayList<>();
        }
        return userList;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
