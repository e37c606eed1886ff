/*
 * Carries a service package list together with an all-selected flag held as a string.
 * getIsAllSelect maps null to "", while getList returns the list unchanged, possibly null.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd.model;

import java.io.Serializable;
import java.util.List;

/**
 * 服务包管理 列表
 */

public class ServicePackageManagerListBean implements Serializable {

    private String isAllSelect;//是否全部选中

    private List<ServicePackageManagerItemBean> list;

    public String getIsAllSelect() {
        return isAllSelect == null ? "" : isAllSelect;
    }

    public List<ServicePackageManagerItemBean> getList() {
        return list;
    }

    public void setIsAllSelect(String isAllSelect) {
        this.isAllSelect = isAllSelect;
    }

    public void setList(List<ServicePackageManagerItemBean> list) {
        this.list = list;
    }
}
