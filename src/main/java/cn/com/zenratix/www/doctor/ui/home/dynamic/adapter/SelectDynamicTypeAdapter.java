/*
 * Single-choice list of type items: a tap stores the row index and redraws every row so only that
 * row is highlighted.
 */
package cn.com.zenratix.www.doctor.ui.home.dynamic.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.FenleiItemBean;

/**
 * 患者动态类型（单选）；getSelect返回选中的类型，未选时为null
 */
public class SelectDynamicTypeAdapter extends BaseRecyclerAdapter<FenleiItemBean> {
    /**
     * -1 means nothing chosen yet; tapping the chosen row again keeps it chosen.
     */
    private int mSelect = -1;

    public SelectDynamicTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_dynamic_type;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, FenleiItemBean item) {
        TextView tv = holder.getTextView(R.id.tv_dynamic_type);
        tv.setText(item.getName());
        tv.setSelected(position == mSelect);
        holder.itemView.setOnClickListener(v -> {
            mSelect = position;
            // The full redraw clears the highlight on the previously chosen row.
            notifyDataSetChanged();
        });
    }

    public FenleiItemBean getSelect() {
        // Also guards a stale index: if the data was replaced by a shorter list, null is returned
        // instead of throwing.
        if (mData == null || mSelect < 0 || mSelect >= mData.size()) {
            return null;
        }
        return mData.get(mSelect);
    }
}
