/*
 * Shows the first-level drug categories as a grid with name and icon. An edit flag switches every
 * row into drag mode: the drag mark appears on draggable rows, and taps stop reaching the
 * listener. Toggling the flag rebinds all rows. appendList adds more categories through the base
 * class's addList.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.MedicineListOne;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import java.util.List;

/**
 * 全科药品的一级分类格子（整行的特色分类在前）。编辑状态下显示拖动标记，此时点击不跳转
 */
public class GeneralDrugsAdapter extends BaseRecyclerAdapter<MedicineListOne> {
    /**
     * 0为药房里打开的完整版，其它为选药
     */
    private int mIsAdd;
    /**
     * While true, rows show the drag mark and ignore taps, so dragging cannot also open a
     * category.
     */
    private boolean mIsEdit;
    private OnOneClick mListener;

    public GeneralDrugsAdapter(Context context, int isAdd) {
        super(context);
        this.mIsAdd = isAdd;
    }

    public void setEait(boolean edit) {
        this.mIsEdit = edit;
        // A full rebind is needed because both the drag mark and the click behaviour of every
        // visible row depend on the flag.
        notifyDataSetChanged();
    }

    public void appendList(List<MedicineListOne> list) {
        addList(list);
    }

    public void setMsg(OnOneClick listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_general_drug_type;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, MedicineListOne item) {
        holder.setText(R.id.tv_general_type_name, item.getCategory_name());
        ImageLoaderManager.getInstance().load(mContext, item.category_icon, holder.getImageView(R.id.iv_general_type_icon));
        // 整行的特色分类不能拖动，也就不显示拖动标记
        holder.setVisibility(R.id.tv_general_type_drag, mIsEdit && item.getSpan() != 2 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Checked at tap time, so rows bound before edit mode was switched on also ignore
            // taps.
            if (!mIsEdit && mListener != null) {
                mListener.onClick(position, item);
            }
        });
    }

    public interface OnOneClick {
        void onClick(int position, MedicineListOne one);
    }
}
