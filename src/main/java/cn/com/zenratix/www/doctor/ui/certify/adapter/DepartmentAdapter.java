/*
 * Shows each second-level DepartmentBean by departmentName in the shared one-line list;
 * TextChooseAdapter supplies the highlight, click forwarding and refreshData.
 */
package cn.com.zenratix.www.doctor.ui.certify.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.ui.certify.bean.DepartmentBean;

import java.util.List;

/**
 * 二级科室(右列)列表
 */
public class DepartmentAdapter extends TextChooseAdapter<DepartmentBean> {

    public DepartmentAdapter(Context context, List<DepartmentBean> list) {
        super(context, list);
    }

    @Override
    protected String getText(DepartmentBean item) {
        return item.departmentName;
    }
}
