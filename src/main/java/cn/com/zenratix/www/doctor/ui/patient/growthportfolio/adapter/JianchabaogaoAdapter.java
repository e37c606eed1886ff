/*
 * Binds examination-report rows. Each row shows a title built by TagTextView from the bean's
 * hospital, report name and report type, plus a time, and a tap on the root view passes the
 * position and bean to the listener set through setItemClickListener.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.JianchaItemBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class JianchabaogaoAdapter extends BaseRecyclerAdapter<JianchaItemBean> {
    private OnItemClickListener mListener;

    public JianchabaogaoAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, JianchaItemBean bean) {
        TagTextView tv_title = (TagTextView) holder.getView(R.id.tv_title);
        // setContentAndTag takes a list, so the single report name is wrapped in a one-element
        // list.
        List<String> list = new ArrayList<>();
        list.add(bean.getReportName());
        tv_title.setContentAndTag(bean.getHospital(), list, bean.getReportType());

        holder.setText(R.id.tv_time, bean.getTime());

        // mListener is checked at tap time, so taps before a listener is set are ignored.
        holder.setClickListener(R.id.root_view, v -> {
            if (mListener != null) {
                mListener.onDetailClick(position, bean);
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_jiancha_baogao;
    }

    public void setItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemClickListener {
        void onDetailClick(int position, JianchaItemBean bean);
    }
}
