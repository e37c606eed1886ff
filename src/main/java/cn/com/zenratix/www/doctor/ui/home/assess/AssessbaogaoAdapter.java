/*
 * Binds report items to item_assess_baogao rows, showing names, time, title, a new marker and a
 * type tag, and forwards taps on a row's detail area to one registered listener.
 */
package cn.com.zenratix.www.doctor.ui.home.assess;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.PinggubaogaoItemBean;

public class AssessbaogaoAdapter extends BaseRecyclerAdapter<PinggubaogaoItemBean> {

    /**
     * The only listener. It stays null until setItemClickListener is called, and taps are ignored
     * until then.
     */
    private OnItemClickListener mListener;

    public AssessbaogaoAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, final int position, final PinggubaogaoItemBean data) {
        holder.getTextView(R.id.tv_patient_name).setText(data.getPatientName());
        holder.getTextView(R.id.tv_time).setText(data.getEvaluationTime());
        holder.getTextView(R.id.tv_babay_name).setText(data.getBabyName());
        holder.getTextView(R.id.tv_title).setText(data.getTitle());

        // The new marker shows only when isRead is exactly "0". Otherwise INVISIBLE keeps its
        // space so the row layout does not shift.
        View view = holder.getView(R.id.tv_new);
        if(data.getIsRead().equals("0")){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.INVISIBLE);
        }
        TextView mTextView = holder.getTextView(R.id.tv_tag);
        // The tag is visible only for report type "2". For other types the text is still set, but
        // the view is GONE and takes no space.
        if(data.getReportType().equals("2")){
            mTextView.setText("阶段性报告");
            mTextView.setVisibility(View.VISIBLE);
        }else{
            mTextView.setText("评估报告");
            mTextView.setVisibility(View.GONE);
        }

        // The listener gets the position and item captured when this row was bound.
        holder.getView(R.id.rl_detail).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onDetailClick(position, data);
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_assess_baogao;
    }

    public void setItemClickListener(OnItemClickListener aListener) {
        mListener = aListener;
    }

    public interface OnItemClickListener {
        void onDetailClick(int aPosition, PinggubaogaoItemBean data);
    }
}
