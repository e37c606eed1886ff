/*
 * Shows each CheckinDataBean as one row with a single layout: the bean's name as the title and its
 * value beside it.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter;

import android.app.Activity;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.CheckinDataBean;

public class DakaTextAdapter extends BaseRecyclerAdapter<CheckinDataBean> {


    public DakaTextAdapter(Activity context) {
        super(context);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder baseHolder, int position, CheckinDataBean rowsBean) {
        // Both fields are shown as given, with no formatting or special handling of empty values.
        baseHolder.setText(R.id.tv_title,rowsBean.getName());
        baseHolder.setText(R.id.tv_value,rowsBean.getValue());

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_daka_text;
    }
}
