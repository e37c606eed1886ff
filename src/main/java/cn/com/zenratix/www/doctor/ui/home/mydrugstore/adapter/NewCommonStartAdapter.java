/*
 * Binds one drug row for either the common-drug list or the star-drug list, with an optional
 * header row. In recommend mode each row offers only "add to prescription" and opens details.
 * Otherwise the row shows add-to-common, shelf on or off (star drugs only), a remove action and
 * details. Drag reordering moves rows in mData and translates adapter positions by one when a
 * header exists. Callbacks outside recommend mode get a position recomputed at click time, with
 * the header excluded.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.patient.recommend.adapter.AddRecommendDrugAdapter;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import java.util.Collections;

/**
 * 常用药/明星药列表（可带分类表头）。推荐处方时每行是“加入处方”，药房里是移除与加入常用
 */
public class NewCommonStartAdapter extends BaseRecyclerAdapter<DrugList> {
    /**
     * Common status value meaning the drug is already in the common list.
     */
    private static final String ADD_COMMON = "1";
    /**
     * Sold status value that shows the put-on-shelf label.
     */
    private static final String XIA_JIA = "0";
    /**
     * Label of the main action button outside recommend mode; recommend mode always uses its own
     * label.
     */
    private String mButtonText = "加入处方";
    /**
     * Chosen before binding. When true, bindData takes the recommend branch and ignores isStarDrug
     * and the star callback.
     */
    private boolean mIsRecommend;
    /**
     * true为明星药（不能拖动排序），false为常用药
     */
    public boolean isStarDrug;
    private AddRecommendDrugAdapter.AddRecommendDurg mRecommendClick;
    private CommonStarCallBack mStarClick;

    public NewCommonStartAdapter(Context context) {
        super(context);
    }

    public NewCommonStartAdapter(Context context, String buttonText, boolean isStart) {
        super(context);
        this.mButtonText = buttonText;
        this.isStarDrug = isStart;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.mIsRecommend = isRecommend;
    }

    public void setIsStart(boolean isStart) {
        this.isStarDrug = isStart;
    }

    public void setClick(AddRecommendDrugAdapter.AddRecommendDurg click) {
        this.mRecommendClick = click;
    }

    public void setClick(CommonStarCallBack click) {
        this.mStarClick = click;
    }

    /**
     * Marks the drug as added to common locally after the server accepts it; invalid positions are
     * ignored. All rows are rebound, which also covers the header offset.
     */
    public void changeItemCommon(int position) {
        if (position >= 0 && position < mData.size()) {
            mData.get(position).setCommon_status(ADD_COMMON);
            notifyDataSetChanged();
        }
    }

    /**
     * 拖动排序：把from处的药移到to处（位置按列表计，有表头时已含表头）
     */
    public void onItemChanged(int fromPosition, int toPosition) {
        // Positions arrive counted by the RecyclerView, header included, while mData has no header
        // row.
        int offset = getHeaderView() == null ? 0 : 1;
        int from = fromPosition - offset;
        int to = toPosition - offset;
        // Dropping a row onto the header or outside the data does nothing.
        if (from < 0 || to < 0 || from >= mData.size() || to >= mData.size()) {
            return;
        }
        // Adjacent swaps shift the rows between the two indices by one. For example, with a
        // header, fromPosition 1 and toPosition 4 give data indices 0 and 3; swaps 0↔1, 1↔2 and
        // 2↔3 move the first drug to index 3 and lift the other three up by one.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        // Uses the raw positions, because the RecyclerView counts the header.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Converts the holder's current adapter position to a data index by removing the header
     * offset. For example, position 5 with a header gives index 4. When there is no position (-1),
     * it falls back to bound, the index captured at bind time.
     */
    private int currentPosition(BaseRecyclerViewHolder holder, int bound) {
        int adapterPosition = holder.getAdapterPosition();
        return adapterPosition < 0 ? bound : adapterPosition - (getHeaderView() == null ? 0 : 1);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_star_drug;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, DrugList item) {
        // A null entry binds nothing, so the row keeps whatever a recycled holder showed.
        if (item == null) {
            return;
        }
        ImageLoaderManager.getInstance().load(mContext, item.getDrug_url(), holder.getImageView(R.id.iv_star_drug));
        holder.setText(R.id.tv_star_name, item.getProductName());
        holder.setText(R.id.tv_star_spec, item.getSpecification());
        holder.setText(R.id.tv_star_price, "¥ " + item.getDrug_price());
        // Stock above 99 shows as "99+": 150 gives "库存:99+", 42 gives "库存:42".
        holder.setText(R.id.tv_star_stock, "库存:" + (item.getStock_num() > 99 ? "99+" : String.valueOf(item.getStock_num())));
        if (mIsRecommend) {
            holder.setVisibility(R.id.tv_star_common, View.GONE);
            holder.setText(R.id.tv_star_action, "加入处方");
            holder.setClickListener(R.id.tv_star_action, v -> {
                if (mRecommendClick != null) {
                    mRecommendClick.addRecommend(position, item, v);
                }
            });
            holder.itemView.setOnClickListener(v -> {
                if (mRecommendClick != null) {
                    mRecommendClick.details(position, item);
                }
            });
            // Returning here skips binding the common and shelf buttons; they stay hidden because
            // the common label was hidden above.
            return;
        }
        // Null or any value other than "1" counts as not yet common.
        boolean common = ADD_COMMON.equals(item.getCommon_status());
        // Both the add-to-common and shelf buttons appear only for star drugs.
        holder.setVisibility(R.id.tv_star_common, isStarDrug ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.tv_star_shelf, isStarDrug ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_star_common, mContext.getString(common ? R.string.have_added_common : R.string.add_common_drug));
        holder.setClickListener(R.id.tv_star_common, v -> {
            // The common value is captured at bind time; changeItemCommon rebinds the row so this
            // guard and the label follow.
            if (mStarClick != null && !common) {
                mStarClick.common(currentPosition(holder, position), item);
            }
        });
        // 明星药可上下架："0"为已下架
        holder.setText(R.id.tv_star_shelf, mContext.getString(XIA_JIA.equals(item.getSoldstatus()) ? R.string.shang : R.string.xia));
        holder.setClickListener(R.id.tv_star_shelf, v -> {
            if (mStarClick != null) {
                mStarClick.removeStarDrug(currentPosition(holder, position), item);
            }
        });
        holder.setText(R.id.tv_star_action, mButtonText);
        holder.setClickListener(R.id.tv_star_action, v -> {
            if (mStarClick == null) {
                return;
            }
            // The same button removes from the star list or from the common list, depending on the
            // flag at tap time.
            if (isStarDrug) {
                mStarClick.removeMyOptimization(currentPosition(holder, position), item);
            } else {
                mStarClick.removeCommon(currentPosition(holder, position), item);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (mStarClick != null) {
                // The last argument is true whenever stock is non-zero.
                mStarClick.details(currentPosition(holder, position), item, item.getStock_num() != 0);
            }
        });
    }

    public interface CommonStarCallBack {
        void details(int position, DrugList drugList, boolean showAcivity);

        void removeCommon(int position, DrugList drugList);

        void common(int position, DrugList drugList);

        /**
         * 上架或下架（按当前的上下架状态）
         */
        void removeStarDrug(int position, DrugList drugList);

        /**
         * 从明星药中移除
         */
        void removeMyOptimization(int position, DrugList drugList);
    }
}
