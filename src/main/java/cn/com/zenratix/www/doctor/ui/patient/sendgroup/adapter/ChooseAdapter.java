/*
 * Shows a fixed menu of five send options, each row pairing a drawable with a title; row i takes
 * ids[i] and titles[i], so both arrays must keep the same length and order.
 */
package cn.com.zenratix.www.doctor.ui.patient.sendgroup.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

public class ChooseAdapter extends BaseRecyclerAdapter {

    private int[] ids = {R.drawable.xiang_ce,
            R.drawable.xiang_ji,
            R.drawable.huanjiao,
            R.drawable.doctor_scheduled,
            R.drawable.inquiry_table};
    private String[] titles = {
            "相片",
            "拍摄",
            "患教中心",
            "排班表",
            "问诊表"};

    public ChooseAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getItemCount() {
        // The count comes from titles alone, so ids needs at least as many entries or bindData
        // would index past its end.
        return titles.length;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, Object data) {

        // The data argument is ignored; for example, position 0 shows the xiang_ce drawable with
        // the title 相片.
        holder.setText(R.id.tv_item_choose_send, titles[position]);
        ImageLoaderManager.getInstance().load(mContext, ids[position], holder.getImageView(R.id.img_item_choose_send));

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.iten_select_send;
    }
}
