/*
 * Shows a list of diagnosis strings in which a null entry stands for an add cell, chosen by
 * getItemViewType. Taps are passed on to OnCommonUseDiagnoseListener: the add cell asks for a new
 * entry, an item cell reports a click only when editing was allowed at construction, and the close
 * icon deletes the entry. The host fills the list with setmData, add or setDataForIndex, and each
 * of these refreshes the views.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.app.Activity;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnCommonUseDiagnoseListener;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;

import java.util.List;

public class CommonUseDiagnoseAdapter extends BaseRecyclerAdapter<String> {
    /**
     * Despite its name, it receives add, click and delete events. When it is null, taps are
     * ignored, except that delete still removes the entry.
     */
    private OnCommonUseDiagnoseListener mDeleteListener;
    /**
     * Fixed at construction; when false, item cells get no click listener from this adapter.
     */
    private boolean canEditCommonUseDiagnose;
    /**
     * View-type codes; getItemViewType only needs them to differ.
     */
    private int ADD_DIAGNOSE = 12;
    private int ITEM_DIAGNOSE = 22;
    private Activity mActivity;

    public CommonUseDiagnoseAdapter(Activity context, boolean canEditCommonUseDiagnose) {
        super(context);
        this.canEditCommonUseDiagnose = canEditCommonUseDiagnose;
        this.mActivity = context;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, the list ["A", null] gives types 22 then 12.
        String item = mData.get(position);
        if (item == null) {
            return ADD_DIAGNOSE;
        } else {
            return ITEM_DIAGNOSE;
        }
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, final int position, final String data) {
        if (getItemViewType(position) == ADD_DIAGNOSE) {
            // The add cell only gets a click listener; its contents come from the layout.
            holder.setClickListener(R.id.llt_show, new MyADDClickListener());
        } else {
            holder.setVisibility(R.id.et_diagnose, View.GONE);
            holder.setVisibility(R.id.llt_show, View.VISIBLE);
            holder.setText(R.id.tv_search_record_item, data);
            if (canEditCommonUseDiagnose) {
                holder.setClickListener(R.id.llt_show, new MyClickListener(mData.get(position), position));
            }
            // Delete is wired whatever the edit flag says.
            holder.setClickListener(R.id.img_close_diagnose, new MyDeleteClickListener(position));
        }
    }

    @Override
    public void setmData(List<String> mData) {
        // Null input is ignored and the current entries stay. Otherwise the entries are copied
        // into the adapter's own list, so later changes to the passed list do not reach it.
        if (mData == null) {
            return;
        }
        this.mData.clear();
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    public void add(String item) {
        // Appending null adds another add cell.
        mData.add(item);
        notifyDataSetChanged();
    }

    public boolean contains(String data) {
        // Compares with equals, so the same text already in the list returns true.
        return mData.contains(data);
    }

    public void setDataForIndex(int position, String data) {
        // Replaces the entry in place and refreshes only that row; the index must be in range.
        mData.set(position, data);
        notifyItemChanged(position);
    }

    @Override
    public int getItemLayoutId(int position) {
        if (position == ADD_DIAGNOSE) {
            return R.layout.item_add_diagnse;
        } else {
            return R.layout.item_diagnse_gray;
        }
    }

    public void setOnCommonUseDiagnoseListener(OnCommonUseDiagnoseListener listener) {
        this.mDeleteListener = listener;
    }

    private class MyDeleteClickListener implements View.OnClickListener {

        private int mPosition;

        public MyDeleteClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Removes the entry at the position captured at bind time and tells the listener that
            // index after the list has shrunk. The full refresh afterwards rebinds every row, so
            // the remaining listeners get current positions.
            mData.remove(mPosition);
            if (mDeleteListener != null) {
                mDeleteListener.OnDelectPosition(mPosition);
            }
            notifyDataSetChanged();
        }

    }

    private class MyADDClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mDeleteListener != null) {
                mDeleteListener.OnAddPosition();
            }
        }
    }

    private class MyClickListener implements View.OnClickListener {
        private String mDiagnose;

        private int mPosition;

        public MyClickListener(String diagnose, int position) {
            this.mPosition = position;
            this.mDiagnose = diagnose;
        }

        @Override
        public void onClick(View v) {
            if (mDeleteListener != null) {
                // Passes the text and position as they were at bind time.
                mDeleteListener.OnClickPosition(mDiagnose, mPosition);
            }
        }
    }
}
