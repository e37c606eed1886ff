/*
 * Binds each Prescription to item_drug_record, showing patient, time, drug names, count and
 * amount. Delete taps go to a RecordListener set through setRecord, and destroy clears that
 * listener.
 */
package cn.com.zenratix.www.doctor.ui.user.drugrecord.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.user.drugrecord.bean.Prescription;

/**
 * 用药记录列表，每行一个处方订单，可删除。
 */
public class DrugRecordListAdapter extends BaseRecyclerAdapter<Prescription> {

    private RecordListener mRecordListener;

    public DrugRecordListAdapter(Context mContext) {
        super(mContext);
    }

    public void setRecord(RecordListener listener) {
        this.mRecordListener = listener;
    }

    @Override
    public void destroy() {
        super.destroy();
        mRecordListener = null;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, final int position, final Prescription item) {
        // A null row binds nothing, so the recycled view keeps its previous contents.
        if (item == null) return;
        holder.setText(R.id.tv_record_patient, item.getPatientName());
        holder.setText(R.id.tv_record_time, item.getCreateTime());
        holder.setText(R.id.tv_record_drugs, item.getDrugNames());
        // The getters default a missing count or amount to "0", so an empty order shows 共0件 and
        // ￥0.
        holder.setText(R.id.tv_record_drug_num, "共" + item.getDrugNum() + "件");
        holder.setText(R.id.tv_record_amount, "￥" + item.getOrderAmount());
        holder.setClickListener(R.id.tv_record_delete, v -> {
            // The position is read from the holder at tap time, not from the bound position, so it
            // stays correct after earlier rows are removed. With no listener set, or after
            // destroy, the tap does nothing.
            if (mRecordListener != null) mRecordListener.onDelete(holder.getAdapterPosition(), item.getOrderId());
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_drug_record;
    }

    public interface RecordListener {
        void onDelete(int position, String orderId);
    }
}
