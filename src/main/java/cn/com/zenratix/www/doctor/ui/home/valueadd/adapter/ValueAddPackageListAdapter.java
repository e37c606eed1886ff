/*
 * Feeds a RecyclerView list of service-package orders, with a summary header row above them. As in
 * the drug order list, setmData puts a null at index 0, and getItemViewType and getItemLayoutId
 * map it to the header layout. bindData fills the header from the two amounts stored by
 * setHeaderData, or fills a package row from its item. Delete taps go to the listener with a
 * position that counts the header.
 */
package cn.com.zenratix.www.doctor.ui.home.valueadd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.ValueAddPackageItemBean;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.ValueviewPackageBean;

import java.util.List;

public class ValueAddPackageListAdapter extends BaseRecyclerAdapter<ValueAddPackageItemBean> {

    private final int HEAD_VIEW = 1;
    private final int CONTENT_VIEW = 2;
    private Context mContext;

    public ValueAddPackageListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int i) {
        if (mData.get(i) == null) {
            return HEAD_VIEW;
        }
        return CONTENT_VIEW;
    }

    /**
     * Shown until setHeaderData runs. Unlike the amount on each row, the header prints these
     * amounts with no currency sign.
     */
    private String ygmMoney = "0";
    private String ytkMoney = "0";

    /**
     * Only stores the amounts for the next bind of the header row. A bean with null amounts gives
     * 0.00 from its getters.
     */
    public void setHeaderData(ValueviewPackageBean valueAddCountBean) {
        ygmMoney = valueAddCountBean.getBoughtAmount();
        ytkMoney = valueAddCountBean.getRefundAmount();
    }

    @Override
    public void bindData(BaseRecyclerViewHolder baseRecyclerViewHolder, int i, ValueAddPackageItemBean valueAddPackageItemBean) {
        if (valueAddPackageItemBean == null) {
            baseRecyclerViewHolder.setText(R.id.tv_money_ygm, ygmMoney);
            baseRecyclerViewHolder.setText(R.id.tv_money_ytk, ytkMoney);
        } else {
            String isRefund = valueAddPackageItemBean.getIsRefund();
            // The refund tag shows only for isRefund "1". Any other value, and the empty default,
            // hide it, so a recycled row never keeps it.
            if (!TextUtils.isEmpty(isRefund)) {
                if (isRefund.equals("1")) {
                    baseRecyclerViewHolder.setVisibility(R.id.tag_tuikuan, View.VISIBLE);
                } else {
                    baseRecyclerViewHolder.setVisibility(R.id.tag_tuikuan, View.GONE);
                }
            } else {
                baseRecyclerViewHolder.setVisibility(R.id.tag_tuikuan, View.GONE);
            }
            baseRecyclerViewHolder.setText(R.id.tv_title, valueAddPackageItemBean.getServerPackTitle());
            baseRecyclerViewHolder.setText(R.id.tv_patient_name, valueAddPackageItemBean.getPatientName());
            baseRecyclerViewHolder.setText(R.id.tv_order_no, "订单号：" + valueAddPackageItemBean.getOrderNo());
            baseRecyclerViewHolder.setText(R.id.tv_time, valueAddPackageItemBean.getServerPackTime());
            baseRecyclerViewHolder.setText(R.id.tv_money, "￥" + valueAddPackageItemBean.getServerPackAmount());
            // Captures position i, so the first package is reported as position 1 because the
            // header holds 0.
            baseRecyclerViewHolder.setClickListener(R.id.img_order_delete, view -> {
                if (mListener != null) {
                    mListener.onDeleteOrder(i, valueAddPackageItemBean);
                }
            });
        }
    }

    @Override
    public void setmData(List<ValueAddPackageItemBean> mData) {
        // Adds the header placeholder to the caller's list in place, so that list grows by one on
        // each call.
        mData.add(0, null);
        super.setmData(mData);
    }

    @Override
    public int getItemLayoutId(int i) {
        if (i == HEAD_VIEW) {
            return R.layout.item_valueadd_package_header;
        }
        return R.layout.item_valueadd_package_content;
    }

    public interface OnItemClickListener {
        void onDeleteOrder(int position, ValueAddPackageItemBean valueAddItemBean);
    }

    private OnItemClickListener mListener;

    public void setItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
