/*
 * Binds dynamic entries to rows and reports taps through an optional listener, passing whether the
 * entry carries a non-empty link so the listener can choose where to go.
 */
package cn.com.zenratix.www.doctor.ui.home.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.bean.DynamicItemBean;

/**
 * 患者动态：患者名、时间与动态内容。带链接(clickUrl)的动态点击打开网页，其余进入与患者的聊天
 */
public class DynamicAdapter extends BaseRecyclerAdapter<DynamicItemBean> {
    private OnDynamicClickListener mListener;

    public DynamicAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_dynamic;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, DynamicItemBean item) {
        String name = item.getPatientName();
        // The growth name, when present, is appended in full-width parentheses after the patient
        // name.
        if (!TextUtils.isEmpty(item.getCgrowthName())) {
            name = name.concat("（").concat(item.getCgrowthName()).concat("）");
        }
        holder.setText(R.id.tv_dynamic_name, name);
        holder.setText(R.id.tv_dynamic_date, item.getDate());
        // Prefers contentShow and falls back to the raw content only when contentShow is empty or
        // null.
        holder.setText(R.id.tv_dynamic_content, TextUtils.isEmpty(item.getContentShow()) ? item.getContent() : item.getContentShow());
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, taps do nothing.
            if (mListener != null) {
                mListener.onItemClick(position, item, !TextUtils.isEmpty(item.getClickUrl()));
            }
        });
    }

    public void setItemClickListener(OnDynamicClickListener listener) {
        this.mListener = listener;
    }

    public interface OnDynamicClickListener {
        void onItemClick(int position, DynamicItemBean bean, boolean openWebView);
    }
}
