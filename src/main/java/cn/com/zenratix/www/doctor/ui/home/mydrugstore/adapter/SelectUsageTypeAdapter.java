/*
 * Shows usage-type options as tappable rows: a tap toggles the tapped option and clears all
 * others, so after any tap at most one stays selected, and the whole list is redrawn.
 * getSelectName and getSelectData read back the first selected option, giving an empty string or
 * null when none is selected.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.CodeValueBean;

public class SelectUsageTypeAdapter extends BaseRecyclerAdapter<CodeValueBean> {


    public SelectUsageTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindData(final BaseRecyclerViewHolder holder, final int position, CodeValueBean bean) {
        TextView textView = holder.getTextView(R.id.item_usage_name);
        textView.setText(bean.getValue());
        // The row's selected look follows the bean's select flag, so it only changes when the row
        // is rebound.
        textView.setSelected(bean.isSelect());
        // A fresh listener holds this bind's position, since rows are recycled.
        holder.itemView.setOnClickListener(new MyClickListener(position));
    }

    private class MyClickListener implements View.OnClickListener {

        private int mPosition;

        public MyClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping the selected row 2 deselects it and leaves none; tapping row 1 while row 2
            // is selected selects row 1 and clears row 2.
            for (int i = 0; i < mData.size(); i++) {
                if (i == mPosition) {
                    if (mData.get(mPosition).isSelect()) {
                        mData.get(mPosition).setSelect(false);
                    }else {
                        mData.get(mPosition).setSelect(true);
                    }
                }else {
                    mData.get(i).setSelect(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_select_usage_type;
    }

    /**
     * Returns the value of the first selected option, or an empty string when none is selected.
     */
    public String getSelectName() {
        String name = "";
        for (CodeValueBean codeValueBean : mData) {
            if (codeValueBean.isSelect()) {
                return codeValueBean.getValue();
            }
        }
        return name;
    }

    /**
     * Returns null when nothing is selected, so callers must check before use.
     */
    public CodeValueBean getSelectData() {
        for (CodeValueBean codeValueBean : mData) {
            if (codeValueBean.isSelect()) {
                return codeValueBean;
            }
        }
        return null;
    }
}
