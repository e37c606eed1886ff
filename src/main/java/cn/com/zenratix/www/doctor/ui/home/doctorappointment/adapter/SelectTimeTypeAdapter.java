/*
 * Shows a multi-select list of usage-type names on top of BaseRecyclerAdapter, whose mData
 * supplies the beans. Tapping an item flips that bean's select flag and rebinds the whole list,
 * and getSelectName joins the selected names with "/" in list order.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.UsageTypeBean;

public class SelectTimeTypeAdapter extends BaseRecyclerAdapter<UsageTypeBean.DataBean> {


    public SelectTimeTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_select_usage_type;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, UsageTypeBean.DataBean bean) {
        TextView tv = holder.getTextView(R.id.item_usage_name);
        tv.setText(bean.getName());
        // The selected state drives the item's selected styling.
        tv.setSelected(bean.isSelect());

        // A new listener is built on every bind and captures this position.
        holder.itemView.setOnClickListener(new MyClickListener(position));
    }

    /**
     * 查询当前选择
     */
    public String getSelectName() {
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < mData.size(); i++) {
            UsageTypeBean.DataBean dataBean = mData.get(i);
            if (dataBean.isSelect()) {
                name.append(dataBean.getName()).append("/");
            }
        }
        // Removes the trailing slash: selecting "A" and "B" builds "A/B/", which becomes "A/B";
        // with nothing selected an empty string is returned.
        if (name.length() > 0) {
            name.deleteCharAt(name.length() - 1);
        }

        return name.toString();
    }


    private class MyClickListener implements View.OnClickListener {
        private int mPosition;

        public MyClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Only the item at mPosition changes, so several items can be selected at once.
            for (int i = 0; i < mData.size(); i++) {
                if (i == mPosition) {
                    /*切换当前所点击数据的选中状态，然后刷新列表*/

                    if (mData.get(mPosition).isSelect()) {
                        mData.get(mPosition).setSelect(false);

                    } else {
                        mData.get(mPosition).setSelect(true);

                    }
                }
            }
            // Rebinds every item instead of only the one that changed.
            notifyDataSetChanged();
        }
    }
}
