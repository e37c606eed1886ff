/*
 * Holds one patient group with its members, plus two local flags for whether the group is expanded
 * and wholly selected.
 */
package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * 患者分组：组信息与组内患者
 */
public class GroupPatientListBean implements Serializable {
    private String groupID;
    private String groupName;
    private String groupNum;
    /**
     * Members of this group; groupNum is a separate string and is not derived from this list's
     * size.
     */
    private List<GroupPatientBean> userList;
    /**
     * 分组是否展开、是否整组选中（本地状态）
     */
    public transient boolean isOpen;
    /**
     * Has no setter, unlike isOpen, so callers assign the field directly; both flags are transient
     * and skipped by Java serialization.
     */
    public transient boolean isSelect;

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(String groupNum) {
        this.groupNum = groupNum;
    }

    public List<GroupPatientBean> getUserList() {
        return userList;
    }

    public void setUserList(List<GroupPatientBean> userList) {
        this.userList = userList;
    }
}
