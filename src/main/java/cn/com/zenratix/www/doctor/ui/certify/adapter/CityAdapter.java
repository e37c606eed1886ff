/*
 * Shows each CityBean by its cityName in the shared one-line list; selection and click handling
 * come from TextChooseAdapter.
 */
package cn.com.zenratix.www.doctor.ui.certify.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.ui.certify.bean.CityBean;

import java.util.List;

/**
 * 城市(左列)列表
 */
public class CityAdapter extends TextChooseAdapter<CityBean> {

    public CityAdapter(Context context, List<CityBean> list) {
        super(context, list);
    }

    @Override
    protected String getText(CityBean item) {
        return item.cityName;
    }
}
