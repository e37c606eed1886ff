/*
 * Shows a drop-down list of children and reports the one tapped. The constructor builds the
 * PopupWindow and RecyclerView once. setChildrenData swaps in the backing list, and showPop
 * refreshes the list and shows it under an anchor. A row tap runs choose, which moves the selected
 * flag onto that child, closes the window and calls the listener. The list belongs to the caller
 * and is not copied, so the flags written here also change the caller's objects.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.BabayItemBean;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长档案选择孩子的弹窗：列出患者的孩子，当前选中的打勾，点一个即选中并关闭。
 */
public class ChoiceChildrenPopwindow {

    /**
     * Receives the tapped child after the window has already closed.
     */
    public interface OnChildrenChoiceListener {
        void onChoice(BabayItemBean data);
    }

    private final Activity mActivity;
    private final OnChildrenChoiceListener mListener;
    private final PopupWindow mPopupWindow;
    private final ChildrenAdapter mAdapter = new ChildrenAdapter();
    private List<BabayItemBean> mChildren = new ArrayList<>();

    public ChoiceChildrenPopwindow(Activity activity, OnChildrenChoiceListener listener) {
        mActivity = activity;
        mListener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_choice_children, null);
        RecyclerView rv_children = view.findViewById(R.id.rv_children);
        rv_children.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        rv_children.setAdapter(mAdapter);
        // With focusable set to true the window takes key events, so back closes it.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, here fully transparent, is needed on older Android versions for
        // an outside tap to dismiss the window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void setChildrenData(List<BabayItemBean> children) {
        // Null becomes an empty list, so getItemCount and choose never loop over null.
        mChildren = children == null ? new ArrayList<>() : children;
        mAdapter.notifyDataSetChanged();
    }

    public void showPop(View anchor) {
        // Showing a window on a finishing activity fails because its window token is going away,
        // so the call is dropped.
        if (mActivity.isFinishing()) {
            return;
        }
        // Refreshes first, so the check marks reflect any selection changed since the window was
        // last shown.
        mAdapter.notifyDataSetChanged();
        mPopupWindow.showAsDropDown(anchor);
    }

    private void choose(BabayItemBean child) {
        for (BabayItemBean item : mChildren) {
            // The comparison is by identity, so only the exact instance tapped is marked even if
            // another item holds equal data, and every other child is cleared.
            item.setSelect(item == child);
        }
        // Closing before the callback means the listener runs with the window already gone.
        mPopupWindow.dismiss();
        if (mListener != null) {
            mListener.onChoice(child);
        }
    }

    private class ChildrenAdapter extends RecyclerView.Adapter<ChildHolder> {
        @NonNull
        @Override
        public ChildHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ChildHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choice_children, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ChildHolder holder, int position) {
            BabayItemBean child = mChildren.get(position);
            holder.tv_child_name.setText(child.getBabyName());
            holder.tv_child_age.setText(child.getAge());
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the mark
            // shows.
            holder.iv_child_selected.setVisibility(child.isSelect() ? View.VISIBLE : View.INVISIBLE);
            ImageLoaderManager.getInstance().loadCircle(mActivity, child.getHeadImage(), holder.iv_child_head, R.drawable.head_default);
            // The listener is set again on every bind because holders are recycled, and the lambda
            // captures the child at this position.
            holder.itemView.setOnClickListener(v -> choose(child));
        }

        @Override
        public int getItemCount() {
            return mChildren.size();
        }
    }

    private static class ChildHolder extends RecyclerView.ViewHolder {
        final ImageView iv_child_head;
        final TextView tv_child_name;
        final TextView tv_child_age;
        final ImageView iv_child_selected;

        ChildHolder(View itemView) {
            super(itemView);
            iv_child_head = itemView.findViewById(R.id.iv_child_head);
            tv_child_name = itemView.findViewById(R.id.tv_child_name);
            tv_child_age = itemView.findViewById(R.id.tv_child_age);
            iv_child_selected = itemView.findViewById(R.id.iv_child_selected);
        }
    }
}
