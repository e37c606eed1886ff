/*
 * Wraps the value-added detail entries in one list; getList hands back the stored reference, which
 * stays null until setList is called.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd.model;

import java.io.Serializable;
import java.util.List;

/**
 * 服务增值明细 列表
 */

public class ServiceValueAddDetailsListBean implements Serializable{
    private List<ServiceValueAddDetailsItemBean> list;

    public List<ServiceValueAddDetailsItemBean> getList() {
        return list;
    }

    public void setList(List<ServiceValueAddDetailsItemBean> list) {
        this.list = list;
    }
}
