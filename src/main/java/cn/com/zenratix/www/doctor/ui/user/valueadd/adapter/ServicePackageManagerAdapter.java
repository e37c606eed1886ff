/*
 * Lists service packages in item_service_package_manager rows with title, price, time, a published
 * or unpublished label and, optionally, a check icon. The checked state is kept on each bean's
 * isCheck field, not in the adapter, so it survives rebinding, and it is what getIds and
 * isAllChecked read. Tapping an icon flips its bean, redraws only that icon and reports the new
 * all-checked state to OnPackageItemClick. setAllCheck rewrites every bean and redraws the whole
 * list. With isCanCheck false the icon is hidden, but setAllCheck and getIds still act on the
 * beans' isCheck values.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.ServicePackageManagerItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 增值服务包发布列表。每行可勾选；勾选状态存在 item.isCheck 上，getIds 取出勾选行的服务包 id。
 */
public class ServicePackageManagerAdapter extends BaseRecyclerAdapter<ServicePackageManagerItemBean> {

    /**
     * false 时只展示，不显示勾选框
     */
    private final boolean isCanCheck;
    /**
     * Receives both check toggles and detail taps; while it is null, a tap only changes the check
     * state.
     */
    private OnPackageItemClick mListener;

    public ServicePackageManagerAdapter(Context mContext, boolean isCanCheck) {
        super(mContext);
        this.isCanCheck = isCanCheck;
    }

    public void setOnPackageItemClickListner(OnPackageItemClick listener) {
        this.mListener = listener;
    }

    /**
     * 全选或全不选
     */
    public void setAllCheck(boolean isCheck) {
        // Null data makes this a no-op, and null entries in the list are skipped.
        if (mData == null) return;
        for (ServicePackageManagerItemBean bean : mData) {
            if (bean != null) bean.isCheck = isCheck;
        }
        notifyDataSetChanged();
    }

    /**
     * 勾选中的服务包 id
     */
    public List<String> getIds() {
        // Ids come out in list order, and an empty list, never null, is returned when nothing is
        // checked or there is no data.
        List<String> ids = new ArrayList<>();
        if (mData == null) return ids;
        for (ServicePackageManagerItemBean bean : mData) {
            if (bean != null && bean.isCheck) ids.add(bean.getServerPackId());
        }
        return ids;
    }

    /**
     * Null entries are skipped, so an empty list or a list holding only nulls counts as all
     * checked.
     */
    private boolean isAllChecked() {
        for (ServicePackageManagerItemBean bean : mData) {
            if (bean != null && !bean.isCheck) return false;
        }
        return true;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, final int position, final ServicePackageManagerItemBean item) {
        if (item == null) return;
        holder.setText(R.id.tv_package_title, item.getServerPackTitle());
        holder.setText(R.id.tv_package_amount, "￥" + item.getServerPackAmount());
        holder.setText(R.id.tv_package_time, item.getServerPackTime());
        // Only the exact string "1" counts as published; null or any other value shows 未发布.
        holder.setText(R.id.tv_package_publish, "1".equals(item.getIsPublish()) ? "已发布" : "未发布");
        ImageView iv_check = holder.getImageView(R.id.iv_package_check);
        iv_check.setVisibility(isCanCheck ? View.VISIBLE : View.GONE);
        iv_check.setImageResource(item.isCheck ? R.drawable.icon_yes_history : R.drawable.icon_no_history);
        // The flip happens before isAllChecked runs, so checking the last unchecked row reports
        // true.
        iv_check.setOnClickListener(v -> {
            item.isCheck = !item.isCheck;
            iv_check.setImageResource(item.isCheck ? R.drawable.icon_yes_history : R.drawable.icon_no_history);
            // The third argument is the whole-list all-checked flag, not this row's own state.
            if (mListener != null) mListener.onCheck(position, item, isAllChecked());
        });
        holder.setClickListener(R.id.tv_package_detail, v -> {
            if (mListener != null) mListener.details(position, item);
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_service_package_manager;
    }

    public interface OnPackageItemClick {
        void onCheck(int position, ServicePackageManagerItemBean item, boolean isCheck);

        void details(int position, ServicePackageManagerItemBean item);
    }
}
