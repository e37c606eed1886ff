/*
 * Shows each NewJobTitleBean through getProfessionalName in the one-line choose list; selecting a
 * row highlights it and passes the bean to the WTypeOnclickListener.
 */
package cn.com.zenratix.www.doctor.ui.certify.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.ui.certify.bean.NewJobTitleBean;

import java.util.List;

/**
 * 职称列表
 */
public class JobTitleAdapter extends TextChooseAdapter<NewJobTitleBean> {

    public JobTitleAdapter(Context context, List<NewJobTitleBean> list) {
        super(context, list);
    }

    @Override
    protected String getText(NewJobTitleBean item) {
        return item.getProfessionalName();
    }
}
