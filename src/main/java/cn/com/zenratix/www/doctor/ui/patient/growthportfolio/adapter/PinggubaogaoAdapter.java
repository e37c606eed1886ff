/*
 * Binds assessment-report rows. Each row shows a title, an unread marker, a report-type tag and
 * the assessment text, with an open button and an optional download button. Both buttons report to
 * the one OnItemClickListener set through setItemClickListener, passing the row position and bean.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.PinggubaogaoItemBean;

public class PinggubaogaoAdapter extends BaseRecyclerAdapter<PinggubaogaoItemBean> {
    private OnItemClickListener mListener;

    public PinggubaogaoAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, PinggubaogaoItemBean bean) {
        holder.getTextView(R.id.tv_title).setText(bean.getTitle());
        View tv_red = holder.getView(R.id.tv_red);
        // The red marker shows only when isRead is exactly "0"; any other value hides it but keeps
        // its space because it is INVISIBLE, not GONE.
        if (bean.getIsRead().equals("0")) {
            tv_red.setVisibility(View.VISIBLE);
        } else {
            tv_red.setVisibility(View.INVISIBLE);
        }
        TextView tv_tag = holder.getTextView(R.id.tv_tag);
        // Report type "2" shows the tag with its staged-report text. For every other type the text
        // is still set, but the tag is made INVISIBLE, so the layout keeps its place.
        if (bean.getReportType().equals("2")) {
            tv_tag.setText("阶段性报告");
            tv_tag.setVisibility(View.VISIBLE);
        } else {
            tv_tag.setText("评估报告");
            tv_tag.setVisibility(View.INVISIBLE);
        }
        holder.setText(R.id.tv_content, bean.getAssessment());

        View ll_open_baogao = holder.getView(R.id.ll_open_baogao);
        ll_open_baogao.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onDetailClick(position, bean);
            }
        });
        View ll_download_baogao = holder.getView(R.id.ll_download_baogao);
        // The download button appears only when an image URL is present, and its visibility
        // decides which background drawable the open button takes. The download click listener is
        // attached only in this branch.
        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            ll_download_baogao.setVisibility(View.VISIBLE);
            //按钮组合
            ll_open_baogao.setBackgroundResource(R.drawable.btn_selector_white_r12_left_bottom_yuan_460);
            ll_download_baogao.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onDownloadClick(position, bean);
                }
            });
        } else {
            ll_download_baogao.setVisibility(View.GONE);
            //按钮组合
            ll_open_baogao.setBackgroundResource(R.drawable.btn_selector_white_r12_bottom_yuan_460);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_pinggu_baogao;
    }

    public void setItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemClickListener {
        void onDetailClick(int position, PinggubaogaoItemBean bean);

        void onDownloadClick(int position, PinggubaogaoItemBean bean);
    }
}
