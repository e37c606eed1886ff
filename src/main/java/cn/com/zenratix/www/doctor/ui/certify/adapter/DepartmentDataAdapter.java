/*
 * Lists first-level departments by departmentName; it uses the same bean and text as
 * DepartmentAdapter and differs only in the picker column that holds it.
 */
package cn.com.zenratix.www.doctor.ui.certify.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.ui.certify.bean.DepartmentBean;

import java.util.List;

/**
 * 一级科室(左列)列表
 */
public class DepartmentDataAdapter extends TextChooseAdapter<DepartmentBean> {

    public DepartmentDataAdapter(Context context, List<DepartmentBean> list) {
        super(context, list);
    }

    @Override
    protected String getText(DepartmentBean item) {
        return item.departmentName;
    }
}
