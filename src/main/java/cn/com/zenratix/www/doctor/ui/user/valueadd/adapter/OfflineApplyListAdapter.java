/*
 * Binds each offline withdrawal-application record into an item_offline_apply row showing the
 * amounts, the creation time and a status label, and passes the two row actions to
 * OnItemClickListener. The status string chooses both the label and which single action button is
 * visible. Status "1" rows show only the confirm button, and every other row shows only delete.
 * Click handlers capture the bound item and read mListener only when tapped, so a listener set
 * after binding still receives clicks.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd.adapter;

import android.content.Context;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.OfflineApplyItemBean;

/**
 * 线下核销申请记录。status：0 申请中，1 已打款待确认收款，2 已确认收款。
 * 待确认的记录显示“确认收款”，其余记录可删除。
 */
public class OfflineApplyListAdapter extends BaseRecyclerAdapter<OfflineApplyItemBean> {

    /**
     * Optional; while it is null, taps on both buttons are ignored.
     */
    private OnItemClickListener mListener;

    public OfflineApplyListAdapter(Context mContext) {
        super(mContext);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, final OfflineApplyItemBean item) {
        if (item == null) return;
        // Amounts are joined to their prefixes exactly as the bean returns them, with no
        // formatting, so an amount of "100" shows as 申请金额：￥100.
        holder.setText(R.id.tv_offline_apply_amount, "申请金额：￥" + item.getAppliedAmount());
        holder.setText(R.id.tv_offline_apply_charge, "手续费：￥" + item.getServiceCharge());
        holder.setText(R.id.tv_offline_apply_actual, "实际到账：￥" + item.getActualAmount());
        holder.setText(R.id.tv_offline_apply_time, item.getCreated());
        String status = item.getStatus();
        String statusName;
        // Any status other than "1" or "2", including "0", gets the default 申请中 label.
        switch (status) {
            case "1":
                statusName = "已打款，待确认";
                break;
            case "2":
                statusName = "已确认收款";
                break;
            default:
                statusName = "申请中";
                break;
        }
        holder.setText(R.id.tv_offline_apply_status, statusName);
        // The confirm action is offered only for status "1".
        boolean canSure = "1".equals(status);
        // Exactly one of the two buttons is visible per row; status "2", for example, hides
        // confirm and shows delete.
        holder.setVisibility(R.id.tv_offline_apply_sure, canSure ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.tv_offline_apply_delete, canSure ? View.GONE : View.VISIBLE);
        // Handlers are set again on every bind, so a recycled view holder reports the item it now
        // shows, not the one it showed before.
        holder.setClickListener(R.id.tv_offline_apply_sure, v -> {
            if (mListener != null) mListener.onSureClick(item);
        });
        holder.setClickListener(R.id.tv_offline_apply_delete, v -> {
            if (mListener != null) mListener.onDeleteClick(item);
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_offline_apply;
    }

    public interface OnItemClickListener {
        void onSureClick(OfflineApplyItemBean bean);

        void onDeleteClick(OfflineApplyItemBean bean);
    }
}
