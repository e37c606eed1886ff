/*
 * Shows each MinzuBean by getNationName in the one-line choose list; the highlight and click
 * forwarding come from TextChooseAdapter.
 */
package cn.com.zenratix.www.doctor.ui.certify.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.ui.certify.bean.MinzuBean;

import java.util.List;

/**
 * 民族列表
 */
public class MinzuTitleAdapter extends TextChooseAdapter<MinzuBean> {

    public MinzuTitleAdapter(Context context, List<MinzuBean> list) {
        super(context, list);
    }

    @Override
    protected String getText(MinzuBean item) {
        return item.getNationName();
    }
}
