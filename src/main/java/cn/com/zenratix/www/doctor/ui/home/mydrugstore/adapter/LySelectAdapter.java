/*
 * Binds store products with image, name, spec, price, stock and a follow button. The follow button
 * calls back only for products not yet followed. Tapping the row opens details along with the
 * add-to-common flag given at construction. The page chooses the row layout, and both layouts must
 * contain every view id bound here.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LySelectBean;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

/**
 * 优选商城的药品：关注（attentionStatus "1"为已关注）与查看详情。
 * 条目布局由页面给出，两种布局用同样的控件编号
 */
public class LySelectAdapter extends BaseRecyclerAdapter<LySelectBean> {
    /**
     * Returned for every view type, so all rows use one layout.
     */
    private int mLayoutId;
    /**
     * 详情页是否显示“加入常用”
     */
    private boolean mShowCommon;
    private SelectLyCallBack mClick;

    public LySelectAdapter(Context context, int layoutId, boolean showCommon) {
        super(context);
        this.mLayoutId = layoutId;
        this.mShowCommon = showCommon;
    }

    public void setClick(SelectLyCallBack click) {
        this.mClick = click;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return mLayoutId;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, LySelectBean item) {
        ImageLoaderManager.getInstance().load(mContext, item.getDrugUrl(), holder.getImageView(R.id.iv_ly_drug));
        holder.setText(R.id.tv_ly_name, item.getProductName());
        holder.setText(R.id.tv_ly_spec, item.getSpecification());
        // Price and stock are shown as received, with only a prefix added.
        holder.setText(R.id.tv_ly_price, "¥ " + item.getDrugPrice());
        holder.setText(R.id.tv_ly_stock, "库存:" + item.getStockNum());
        // Comparing the literal with equals is null-safe: a missing status counts as not followed.
        boolean followed = "1".equals(item.getAttentionStatus());
        holder.setText(R.id.tv_ly_follow, followed ? "已关注" : "关注");
        holder.setClickListener(R.id.tv_ly_follow, v -> {
            // The followed value is captured at bind time. After a successful follow, the row must
            // be rebound to update both the label and this guard.
            if (mClick != null && !followed) {
                mClick.follow(position, item);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (mClick != null) {
                // The flag is passed through unchanged so the details page can decide whether to
                // show add-to-common.
                mClick.details(position, item, mShowCommon);
            }
        });
    }

    public interface SelectLyCallBack {
        void follow(int position, LySelectBean bean);

        void details(int position, LySelectBean bean, boolean isCommonDrug);
    }
}
