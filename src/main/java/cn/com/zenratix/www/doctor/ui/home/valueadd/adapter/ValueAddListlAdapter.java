/*
 * Feeds a RecyclerView list of drug orders with one summary header row on top. setmData puts a
 * null at index 0 of the list, getItemViewType maps that null to HEAD_VIEW and every other item to
 * CONTENT_VIEW, and getItemLayoutId turns that type into the header or the order layout. bindData
 * then fills the header from the amounts and time label stored by setHeaderData, or fills an order
 * row from its ValueAddItemBean. Taps on a row's delete image go to the listener set through
 * setItemClickListener, with a position that counts the header.
 */
package cn.com.zenratix.www.doctor.ui.home.valueadd.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.DrugBean;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.ValueAddCountBean;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.ValueAddItemBean;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class ValueAddListlAdapter extends BaseRecyclerAdapter<ValueAddItemBean> {

    /**
     * View-type codes: 1 marks the null header entry and 2 any order row.
     */
    private final int HEAD_VIEW = 1;
    private final int CONTENT_VIEW = 2;
    private Context mContext;
    /**
     * Price text colors as read on the first content bind, before this adapter recolors the view.
     * They are restored for rows whose isRefund is empty, so a recycled view does not keep the
     * gray or green of an earlier row.
     */
    private ColorStateList defaultPriceColors;

    public ValueAddListlAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int i) {
        // Only the null inserted by setmData is expected here, so index 0 is the header; a null
        // anywhere else in the list would also bind as a header.
        if (mData.get(i) == null) {
            return HEAD_VIEW;
        }
        return CONTENT_VIEW;
    }

    /**
     * Header values shown until setHeaderData runs. Before that call the header reads ￥0; after a
     * call with a bean whose amounts are null it reads ￥0.00 from the bean's defaults.
     */
    private String yjsMoney = "0";
    private String djsMoney = "0";
    private String ytkMoney = "0";
    private String timeShaixuan = "1个月内";

    /**
     * Only stores the values and redraws nothing, so they appear the next time the header row is
     * bound. A null bean throws NullPointerException.
     */
    public void setHeaderData(ValueAddCountBean valueAddCountBean, String time) {
        yjsMoney = valueAddCountBean.getSettledAmount();
        djsMoney = valueAddCountBean.getSettlingAmount();
        ytkMoney = valueAddCountBean.getRefundAmount();
        timeShaixuan = time;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder baseRecyclerViewHolder, int i, ValueAddItemBean valueAddItemBean) {
        // The null item is the header placeholder added by setmData.
        if (valueAddItemBean == null) {
            baseRecyclerViewHolder.setText(R.id.header_time, timeShaixuan);
            baseRecyclerViewHolder.setText(R.id.money_yjs, "￥" + yjsMoney);
            baseRecyclerViewHolder.setText(R.id.money_djs, "￥" + djsMoney);
            baseRecyclerViewHolder.setText(R.id.money_ytj, "￥" + ytkMoney);
        } else {
            baseRecyclerViewHolder.setText(R.id.tv_patient_name, valueAddItemBean.getPatientName());

            TextView tvOrderStatus = baseRecyclerViewHolder.getTextView(R.id.tv_order_status);
            String state = valueAddItemBean.getSettleStatus();
            // Status "1" shows 已结算 in color_37c2bc and "2" shows 待结算 in color_FEB755. Any other
            // value clears the text, as does the empty string that a null status becomes.
            if (!TextUtils.isEmpty(state)) {
                if (state.equals("1")) {
                    tvOrderStatus.setText("已结算");
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_37c2bc));
                } else if (state.equals("2")) {
                    tvOrderStatus.setText("待结算");
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_FEB755));
                } else {
                    tvOrderStatus.setText("");
                }
            } else {
                tvOrderStatus.setText("");
            }
            // The lambda keeps the position i from this bind, and that position counts the header.
            // With data [a, b] the list becomes [null, a, b], so deleting b reports position 2.
            // With no listener set, the tap does nothing.
            baseRecyclerViewHolder.setClickListener(R.id.img_order_delete, view -> {
                if (mListener != null) {
                    mListener.onDeleteOrder(i, valueAddItemBean);
                }
            });

            baseRecyclerViewHolder.setText(R.id.tv_order_num, "订单编号：" + valueAddItemBean.getOrderNo());

            // getDrug has no null default, so a content row whose drug is missing throws
            // NullPointerException on the next line.
            DrugBean drugBean = valueAddItemBean.getDrug();

            ImageLoaderManager.getInstance().load(mContext, drugBean.getDrugUrl(), baseRecyclerViewHolder.getImageView(R.id.iv_drug_photo), R.drawable.default_drug_photo);
            TagTextView tvDrugName = (TagTextView) baseRecyclerViewHolder.getView(R.id.tv_drug_name);
            // Passes an empty tag list, so only the drug name is set.
            tvDrugName.setContentAndTag(drugBean.getDrugName(), new ArrayList<>());
            baseRecyclerViewHolder.setText(R.id.tv_drug_guige, drugBean.getSpecification());
            baseRecyclerViewHolder.setText(R.id.tv_drug_num, "x" + drugBean.getNum());
            baseRecyclerViewHolder.setText(R.id.tv_drug_price, "¥" + drugBean.getTotalPrice());

            ImageView ivFlag = baseRecyclerViewHolder.getImageView(R.id.iv_kind);
            TextView price = baseRecyclerViewHolder.getTextView(R.id.tv_price);
            // Read once and before any setTextColor below, so it keeps the color the layout gave
            // the view.
            if (defaultPriceColors == null) {
                defaultPriceColors = price.getTextColors();
            }
            TextView tag_tuikuan = baseRecyclerViewHolder.getTextView(R.id.tag_tuikuan);
            price.setText(valueAddItemBean.getAmount());
            String isRefund = valueAddItemBean.getIsRefund();
            // A non-empty isRefund shows the flag icon. A value of "1" also shows the refund tag,
            // grays the price and uses the gray icon; any other value hides the tag and colors the
            // price color_37c2bc. An empty value hides both views, restores the saved price colors
            // and grays the order status.
            if (!TextUtils.isEmpty(isRefund)) {
                ivFlag.setVisibility(View.VISIBLE);
                if (isRefund.equals("1")) {
                    tag_tuikuan.setVisibility(View.VISIBLE);
                    price.setTextColor(ContextCompat.getColor(mContext, R.color.color_aaaaaa));
                    ivFlag.setImageResource(R.drawable.icon_huangguan_gray);
                } else {
                    tag_tuikuan.setVisibility(View.GONE);
                    price.setTextColor(ContextCompat.getColor(mContext, R.color.color_37c2bc));
                    ivFlag.setImageResource(R.drawable.icon_huangguang_zhu);
                }
            } else {
                tag_tuikuan.setVisibility(View.GONE);
                ivFlag.setVisibility(View.GONE);
                price.setTextColor(defaultPriceColors);
                tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_aaaaaa));
            }

            baseRecyclerViewHolder.setText(R.id.tv_time, valueAddItemBean.getOrderTime());
        }
    }

    @Override
    public void setmData(List<ValueAddItemBean> mData) {
        // Inserts the header placeholder into the caller's own list, which grows by one on each
        // call. A null list throws NullPointerException and an unmodifiable one throws
        // UnsupportedOperationException.
        mData.add(0, null);
        super.setmData(mData);
    }

    @Override
    public int getItemLayoutId(int i) {
        // The argument is compared as a view type: 1 picks the header layout and any other value
        // the order layout.
        if (i == HEAD_VIEW) {
            return R.layout.item_valueadd_header;
        }
        return R.layout.item_valueadd_content;
    }

    /**
     * Called when a row's delete image is tapped, with the position counting the header and the
     * row's item.
     */
    public interface OnItemClickListener {
        void onDeleteOrder(int position, ValueAddItemBean valueAddItemBean);
    }

    private OnItemClickListener mListener;

    public void setItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
