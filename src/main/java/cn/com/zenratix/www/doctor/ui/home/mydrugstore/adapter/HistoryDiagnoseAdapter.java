/*
 * Shows past diagnoses as chips; tapping one hands its text to the listener to add to the chosen
 * list. It reuses the chip layout of the chosen-diagnosis list but hides the delete mark.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnDiagnoseSelectListener;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;

/**
 * 历史诊断（标签形式），点击把这条诊断交给页面加入已选
 */
public class HistoryDiagnoseAdapter extends BaseRecyclerAdapter<String> {
    private OnDiagnoseSelectListener mListener;

    public HistoryDiagnoseAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_diagnose_chip;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, String item) {
        holder.setText(R.id.tv_diagnose_chip, item);
        // The shared chip layout has a delete mark, which is meaningless for history entries.
        holder.setVisibility(R.id.iv_diagnose_delete, View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The diagnosis text is passed, not its position, despite the method name.
                mListener.OnSelectPosition(item);
            }
        });
    }

    public void setOnDiagnoseSelectListener(OnDiagnoseSelectListener listener) {
        this.mListener = listener;
    }
}
