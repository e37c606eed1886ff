/*
 * Shows the chosen diagnoses as chips, each with a delete mark. setmData keeps a private copy, so
 * tapping a chip removes the entry from this copy first. The removed index is then handed to the
 * listener, which must drop the same index from the page's list and refresh. With no listener, the
 * adapter animates the removal itself.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnDiagnoseDelectListener;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选诊断（标签形式），点击删除：先从自己的列表移除，再把位置交给页面从它的列表移除并刷新
 */
public class DiagnoseAdapter extends BaseRecyclerAdapter<String> {
    private OnDiagnoseDelectListener mListener;

    public DiagnoseAdapter(Context context) {
        super(context);
    }

    /**
     * 复制一份，页面的已选列表与这里分开增删
     */
    @Override
    public void setmData(List<String> data) {
        super.setmData(data == null ? null : new ArrayList<>(data));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_diagnose_chip;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, String item) {
        holder.setText(R.id.tv_diagnose_chip, item);
        holder.setVisibility(R.id.iv_diagnose_delete, android.view.View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // Read at click time rather than captured at bind time, so after earlier removals the
            // index still matches mData; -1 (no position yet) and stale out-of-range values are
            // ignored.
            int pos = holder.getAdapterPosition();
            if (pos < 0 || pos >= mData.size()) {
                return;
            }
            mData.remove(pos);
            // With a listener set, refreshing the view is left to it; only the no-listener case
            // notifies the removal here.
            if (mListener != null) {
                mListener.OnDelectPosition(pos);
            } else {
                notifyItemRemoved(pos);
            }
        });
    }

    public void setOnDiagnoseDelectListener(OnDiagnoseDelectListener listener) {
        this.mListener = listener;
    }
}
