/*
 * Shows the star-drug zones as grid cells with name and icon. Folded, the grid shows at most the
 * first FOLD_COUNT zones; setCount switches between folded and showing every zone. Only
 * getItemCount is trimmed, so the data list itself keeps every zone. A tap reports the cell
 * position with a fixed target value.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnItemClick;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.NewSpecialsBean;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

/**
 * 明星药表头的专区格子（4列）：收起时最多两行8个，展开显示全部
 */
public class NewCommonStartTopAdapter extends BaseRecyclerAdapter<NewSpecialsBean> {
    /**
     * Two rows of four cells.
     */
    private static final int FOLD_COUNT = 8;
    private boolean mIsMore;
    private OnItemClick mListener;

    public NewCommonStartTopAdapter(Context context) {
        super(context);
    }

    public void setCount(boolean isMore) {
        this.mIsMore = isMore;
        // A full rebind is needed because the item count changes in either direction.
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        int size = super.getItemCount();
        // With 11 zones, the folded grid shows 8 and the expanded grid shows 11; with 5 zones,
        // both show 5.
        return mIsMore ? size : Math.min(size, FOLD_COUNT);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_star_zone;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, NewSpecialsBean item) {
        holder.setText(R.id.tv_star_zone_name, item.getZoneName());
        ImageLoaderManager.getInstance().load(mContext, item.getZoneIcon(), holder.getImageView(R.id.iv_star_zone_icon));
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // Only the position and a fixed target are passed; the listener must look up the
                // zone itself.
                mListener.onClick(position, OnItemClick.DEFAULT_TO);
            }
        });
    }
}
