/*
 * Fills the grid of second-level categories. Each tap reports the current drug type, the category,
 * its position and its name to the listener. A null entry in the list is drawn as an invisible,
 * unclickable cell. This lets the grid be padded with empty cells.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.MedicineListTwo;

/**
 * 二级分类弹窗的格子；drugType为进入的列表类型(2普通药品，3乐胜药品)，随点击一起回传。
 * 列表末尾可能有null占位，显示为空格子且不能点
 */
public class GeneralDrugsTwoAdapter extends BaseRecyclerAdapter<MedicineListTwo> {
    /**
     * Defaults to 2 until setDrugType is called. It is read at tap time, so a later change affects
     * rows that are already bound.
     */
    private int mDrugType = 2;
    private OnTwoClick mListener;

    public GeneralDrugsTwoAdapter(Context context) {
        super(context);
    }

    public void setDrugType(int drugType) {
        this.mDrugType = drugType;
    }

    public void setClick(OnTwoClick listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_dynamic_type;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, MedicineListTwo item) {
        // The holder may be reused from a real category, so its text, visibility and click
        // listener are all reset here.
        if (item == null) {
            holder.setText(R.id.tv_dynamic_type, "");
            holder.getView(R.id.tv_dynamic_type).setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
            return;
        }
        // Restores visibility for a holder that last showed a null placeholder.
        holder.getView(R.id.tv_dynamic_type).setVisibility(View.VISIBLE);
        holder.setText(R.id.tv_dynamic_type, item.getCategory_name());
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The category name is passed twice, as the object and as hintName, so the
                // receiver need not read it from the object.
                mListener.onClick(mDrugType, item, position, item.getCategory_name());
            }
        });
    }

    public interface OnTwoClick {
        void onClick(int drugType, MedicineListTwo two, int position, String hintName);
    }
}
