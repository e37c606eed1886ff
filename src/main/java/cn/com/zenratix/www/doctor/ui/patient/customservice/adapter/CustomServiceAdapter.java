/*
 * setmData rebuilds mData as the given services followed by one null, and getItemViewType maps a
 * null entry to the add layout, so the add tile always comes last, even for an empty or null list.
 * bindData wires the add tile to AddCustomService and each service tile to CustomServiceDetails.
 * Both screens are started for result with the same request code, so the host's onActivityResult
 * sees one code for either.
 */
package cn.com.zenratix.www.doctor.ui.patient.customservice.adapter;

import android.app.Activity;
import android.os.Bundle;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.customservice.AddCustomService;
import cn.com.zenratix.www.doctor.ui.patient.customservice.CustomServiceDetails;
import cn.com.zenratix.www.doctor.ui.patient.customservice.bean.CustomService;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoubleUtils;

import java.util.List;

/**
 * 自定义服务设置的网格：各服务之后跟一个 null，显示为“添加服务”。点服务进入详情（修改/删除），点添加进入新增。
 */
public class CustomServiceAdapter extends BaseRecyclerAdapter<CustomService> {
    /**
     * Passed to CommonTools.maxLength as the limit for the displayed service title.
     */
    private static final int MAX_TITLE_LENGTH = 7;
    private static final int ADD_SERVICE = 1;
    private static final int ITEM_SERVICE = 2;
    /**
     * 与 UserServiceFragment 相同的请求码
     */
    private static final int REQUEST_SERVICE = 14;

    private final Activity mActivity;

    public CustomServiceAdapter(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry, such as the one setmData appends, gets the add layout; every other entry
        // gets the service layout.
        return mData.get(position) == null ? ADD_SERVICE : ITEM_SERVICE;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, CustomService model) {
        if (model == null) {
            // The add tile's root opens AddCustomService with no extras.
            holder.setClickListener(R.id.llt_root, view ->
                    CommonTools.getInstance().startActivityForResult(mActivity, AddCustomService.class, null, REQUEST_SERVICE));
            return;
        }
        holder.setText(R.id.tv_service_name, CommonTools.getInstance().maxLength(model.servicetitle, MAX_TITLE_LENGTH));
        holder.setText(R.id.tv_service_price, DoubleUtils.replace(model.serviceprice));
        holder.setText(R.id.tv_service_desc, model.description);
        // 设置页不推荐服务，只查看
        holder.setVisibility(R.id.tv_recommend, android.view.View.GONE);
        holder.setClickListener(R.id.ll_service, view -> {
            Bundle bundle = new Bundle();
            // The whole CustomService goes to the details screen as the Parcelable extra "value".
            bundle.putParcelable("value", model);
            CommonTools.getInstance().startActivityForResult(mActivity, CustomServiceDetails.class, bundle, REQUEST_SERVICE);
        });
    }

    @Override
    public void setmData(List<CustomService> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Appended even when data is null or empty, so the grid always shows at least the add
        // tile.
        mData.add(null);
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return viewType == ADD_SERVICE ? R.layout.add_new_custom_service : R.layout.custom_service;
    }
}
