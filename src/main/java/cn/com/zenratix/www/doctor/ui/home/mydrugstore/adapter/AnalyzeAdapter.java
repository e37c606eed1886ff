/*
 * Lists drugs from the category analysis and routes the add-to-common, shelf toggle and row taps
 * to a DurgClick. changeItemCommon and changeItemStatus then update one row locally, without
 * reloading the list. The adapter also remembers the category ids that go with the current data,
 * so the page can read them back through getIds.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.AnalyzeDrugBean;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import java.util.List;

/**
 * 品类分析的药品：加入常用、上架/下架、查看详情，操作交给DurgClick
 */
public class AnalyzeAdapter extends BaseRecyclerAdapter<AnalyzeDrugBean> {
    /**
     * SHANG_JIA and ADD_COMMON share the value "1" but are compared against different fields,
     * soldStatus and commonStatus.
     */
    public static final String SHANG_JIA = "1";
    public static final String XIA_JIA = "0";
    public static final String ADD_COMMON = "1";
    /**
     * 当前查询所用的分类编号（逗号连接）
     */
    private String mIds = "";
    private DurgClick mClick;

    public AnalyzeAdapter(Context context) {
        super(context);
    }

    /**
     * The ids are stored before the data is replaced; null ids become an empty string, so getIds
     * never returns null.
     */
    public void setmData(List<AnalyzeDrugBean> data, String ids) {
        this.mIds = ids == null ? "" : ids;
        setmData(data);
    }

    public String getIds() {
        return mIds;
    }

    public void setClick(DurgClick click) {
        this.mClick = click;
    }

    /**
     * 上架与下架互换
     */
    public void changeItemStatus(int position) {
        // Positions outside the current list are ignored instead of throwing.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        AnalyzeDrugBean bean = mData.get(position);
        // Any status other than "1" counts as off shelf, so "0", null or an unknown value all
        // become "1".
        bean.setSoldStatus(SHANG_JIA.equals(bean.getSoldStatus()) ? XIA_JIA : SHANG_JIA);
        notifyItemChanged(position);
    }

    public void changeItemCommon(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        // This only sets the added state and has no reverse, which matches bindData ignoring taps
        // once an item is common.
        mData.get(position).setCommonStatus(ADD_COMMON);
        notifyItemChanged(position);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_analyze_drug;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, AnalyzeDrugBean item) {
        ImageLoaderManager.getInstance().load(mContext, item.getDrugUrl(), holder.getImageView(R.id.iv_analyze_drug));
        holder.setText(R.id.tv_analyze_name, item.getProductName());
        // Without a common name only the specification is shown; otherwise both are joined by two
        // spaces, and a null specification shows as nothing.
        holder.setText(R.id.tv_analyze_spec, item.getCommonName() == null ? item.getSpecification()
                : item.getCommonName().concat("  ").concat(item.getSpecification() == null ? "" : item.getSpecification()));
        holder.setText(R.id.tv_analyze_price, "¥ " + item.getDrugPrice());
        // Stock above 99 is capped in the label, e.g. 150 shows as "99+" while 99 shows as "99".
        holder.setText(R.id.tv_analyze_stock, "库存:" + (item.getStockNum() > 99 ? "99+" : String.valueOf(item.getStockNum())));
        boolean common = ADD_COMMON.equals(item.getCommonStatus());
        holder.setText(R.id.tv_analyze_common, mContext.getString(common ? R.string.have_added_common : R.string.add_common_drug));
        boolean onShelf = SHANG_JIA.equals(item.getSoldStatus());
        // The button shows the action to take, so an item on shelf shows the take-down text.
        holder.setText(R.id.tv_analyze_shelf, mContext.getString(onShelf ? R.string.xia : R.string.shang));
        holder.setClickListener(R.id.tv_analyze_common, v -> {
            // Taps on an item already among the common drugs do nothing; position and item are the
            // values captured when the row was bound.
            if (mClick != null && !common) {
                mClick.common(position, item);
            }
        });
        holder.setClickListener(R.id.tv_analyze_shelf, v -> {
            if (mClick != null) {
                // onShelf is passed as isDown, so true means the button was showing take-down.
                mClick.jia(position, item, onShelf);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (mClick != null) {
                mClick.details(position, item);
            }
        });
    }

    public interface DurgClick {
        void addCompose(int index, AnalyzeDrugBean analyzeDrugBean);

        void common(int index, AnalyzeDrugBean analyzeDrugBean);

        void jia(int index, AnalyzeDrugBean analyzeDrugBean, boolean isDown);

        void details(int index, AnalyzeDrugBean analyzeDrugBean);
    }
}
