/*
 * Shows each HospitalBean by hospitalName in the shared one-line list, with the highlight and
 * click forwarding inherited from TextChooseAdapter.
 */
package cn.com.zenratix.www.doctor.ui.certify.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.ui.certify.bean.HospitalBean;

import java.util.List;

/**
 * 医院(右列)列表
 */
public class HospitalAdapter extends TextChooseAdapter<HospitalBean> {

    public HospitalAdapter(Context context, List<HospitalBean> list) {
        super(context, list);
    }

    @Override
    protected String getText(HospitalBean item) {
        return item.hospitalName;
    }
}
