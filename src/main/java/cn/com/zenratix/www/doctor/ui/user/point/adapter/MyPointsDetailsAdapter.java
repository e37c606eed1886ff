/*
 * Binds rows of the user's points history so that the rows together look like one rounded card.
 * Each row's background and divider are chosen from its place in the list. The row then shows the
 * type description, an optional description line, the time and the amount. Amounts whose in/out
 * type is "1" are coloured red and all others dark grey.
 */
package cn.com.zenratix.www.doctor.ui.user.point.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.user.point.bean.IntegralDetailsItemBean;

/**
 * 我的积分明细
 */
public class MyPointsDetailsAdapter extends BaseRecyclerAdapter<IntegralDetailsItemBean> {

    public MyPointsDetailsAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, IntegralDetailsItemBean bean) {
        // A null item leaves the reused row showing whatever it held before.
        if (bean == null) {
            return;
        }
        // A null data list counts as size 0, which takes the single-item branch below.
        int size = 0;
        if (mData != null) {
            size = mData.size();
        }
        // A single row is rounded on all corners. With three rows, row 0 is rounded on top, row 2
        // at the bottom and row 1 is square, so together they form one card.
        if (size <= 1) {
            holder.itemView.setBackgroundResource(R.drawable.bg_white_r12);
        } else {
            if (position == 0) {
                holder.itemView.setBackgroundResource(R.drawable.bg_white_top_r12);
            } else if (position == size - 1) {
                holder.itemView.setBackgroundResource(R.drawable.bg_white_bottom_r12);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_white_fang);
            }
        }

        View view_divider = holder.getView(R.id.view_item_divider);
        if (view_divider != null) {
            // The divider is hidden under the last row and under a lone row, so no line shows at
            // the card's bottom edge.
            if (size <= 1) {
                view_divider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            } else {
                if (position == size - 1) {
                    view_divider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                } else {
                    view_divider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_ECECEC));
                }
            }
        }
        holder.setText(R.id.tv_item_title, bean.getTypeDesc());
        String s = bean.getDescription();
        // The subtitle is hidden when the description is null or empty, so no blank line is left
        // in the row.
        if (TextUtils.isEmpty(s)) {
            holder.setVisibility(R.id.tv_item_sub_title, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_item_sub_title, View.VISIBLE);
            holder.setText(R.id.tv_item_sub_title, s);
        }
        holder.setText(R.id.tv_item_date, bean.getTime());
        TextView tv_amount = holder.getTextView(R.id.tv_item_amount);
        // Without an amount view the method stops here, leaving that view's text and colour
        // untouched.
        if (tv_amount == null) {
            return;
        }
        s = bean.getAmount();
        // An empty or null amount is shown as "0".
        tv_amount.setText(TextUtils.isEmpty(s) ? "0" : s);
        if (!TextUtils.isEmpty(bean.getInOutType()) && bean.getInOutType().equals("1")) {
            tv_amount.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4444));
        } else {
            tv_amount.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_mypointsdetails;
    }
}
