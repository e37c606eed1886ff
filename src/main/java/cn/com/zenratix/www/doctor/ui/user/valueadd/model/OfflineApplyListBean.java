/*
 * Wraps a list of offline application records; getList returns the stored list as is, so it is
 * null until setList is called.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd.model;

import java.io.Serializable;
import java.util.List;

/**
 * 线下申请记录
 */

public class OfflineApplyListBean implements Serializable{
    private List<OfflineApplyItemBean> list;

    public List<OfflineApplyItemBean> getList() {
        return list;
    }

    public void setList(List<OfflineApplyItemBean> list) {
        this.list = list;
    }
}
