/*
 * Linear layout manager that catches an IndexOutOfBoundsException from the standard layout pass,
 * logs it and returns, so the app does not crash and a later pass lays out the list again.
 */
package cn.com.zenratix.www.doctor.view.chatrecodeview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.utils.LogUtil;

/**
 * 数据在布局途中变化时（RecyclerView 报 Inconsistency detected）不崩溃，下一次布局再排
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only the exception message is logged.
            LogUtil.e("WrapContentLinearLayoutManager", "onLayoutChildren: " + e.getMessage());
        }
    }
}
