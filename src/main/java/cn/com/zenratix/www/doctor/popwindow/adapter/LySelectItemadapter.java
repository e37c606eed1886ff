/*
 * Binds DrugPolicyBean rows showing price, a star rating and a selection state, in one of two
 * modes chosen by the dialog's ShowType. In TYPE_LIANG_YOU mode a row tap makes that row the only
 * selected bean and redraws the list. In any other mode rows are read-only and a label reflects
 * each bean's selected flag. The three selectFollow methods then read back the first selected
 * bean, or its drug or policy id, from the shared data.
 */
package cn.com.zenratix.www.doctor.popwindow.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.SpecsChoiceDialog;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugPolicyBean;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.view.RatingBar;

public class LySelectItemadapter extends BaseRecyclerAdapter<DrugPolicyBean> {
    /**
     * Read on every bind; setShowType does not refresh the list, so a change shows only on the
     * next bind.
     */
    private SpecsChoiceDialog.ShowType showType = SpecsChoiceDialog.ShowType.TYPE_LIANG_YOU;

    public LySelectItemadapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, DrugPolicyBean item) {

        TextView tv_title = holder.getTextView(R.id.tv_item_title);
        holder.setText(R.id.tv_item_ly_retail_price, item.getPrice());
        setHotLevel(holder,item.getDrugStarCount());

        TextView tv_select = holder.getTextView(R.id.tv_item_select_ly);
        tv_select.setSelected(item.isSelct());
        if (showType == SpecsChoiceDialog.ShowType.TYPE_LIANG_YOU){
            tv_title.setVisibility(View.GONE);
            tv_select.setVisibility(View.VISIBLE);
            // Keeps at most one bean selected: tapping row 2 of 4 sets index 2 true and indices 0,
            // 1 and 3 false.
            holder.setClickListener(R.id.llt_item, v -> {
                for (int i = 0; i < mData.size(); i++) {
                    if (i == position) {
                        mData.get(position).setSelct(true);
                    } else {
                        mData.get(i).setSelct(false);
                    }
                }
                // The whole list is refreshed because the previously selected row, wherever it is,
                // must also redraw its indicator.
                notifyDataSetChanged();
            });
        }else {
            tv_title.setText(item.isSelct()?"[您选择的规格]":"[已存在的规格]");
            tv_title.setVisibility(View.VISIBLE);
            tv_select.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_select_ly;
    }

    /**
     * A rating string such as "3.5" gives 3.5 stars; null, empty or non-numeric input is swallowed
     * by the catch and leaves 0 stars.
     */
    private void setHotLevel(BaseRecyclerViewHolder holder, String hotLevel) {
        LogUtil.d(tag, "hotLevel :" + hotLevel);
        float value = 0;
        try {
            value = Float.parseFloat(hotLevel);
        }catch (Exception e){

        }
        RatingBar rb_level = (RatingBar) holder.getView(R.id.rat_star_index);
        rb_level.setStar(value);
    }

    /**
     * Returns the first bean whose selected flag is set, or null when none is, for example before
     * any tap.
     */
    public DrugPolicyBean selectFollowDrug() {
        for (DrugPolicyBean drugPolicyBean : mData) {
            if (drugPolicyBean.isSelct()) {
                return drugPolicyBean;
            }
        }
        return null;
    }
    /**
     * Returns an empty string rather than null when nothing is selected.
     */
    public String selectFollowDrugId() {
        for (DrugPolicyBean drugPolicyBean : mData) {
            if (drugPolicyBean.isSelct()) {
                return drugPolicyBean.getDrugId();
            }
        }
        return "";
    }
    public String selectFollowPolicyId() {
        for (DrugPolicyBean drugPolicyBean : mData) {
            if (drugPolicyBean.isSelct()) {
                return drugPolicyBean.getPolicyId();
            }
        }
        return "";
    }

    public void setShowType(SpecsChoiceDialog.ShowType type) {
        showType = type;
    }
}
