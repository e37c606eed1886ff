/*
 * Stand-in for the sticky-decoration library's BaseDecorationForHight (com.gavin.com.library; not served): the
 * group logic of a sticky-header decoration whose header height may differ per group. Items are in the same group
 * while getGroupName gives the same name; the first item of each group gets room above it for the header.
 */
package com.gavin.com.library;

import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Only the room above the first line of each group is reserved, through getItemOffsets; this stub
 * draws no headers, unlike the library, whose decoration also paints the sticky group header over
 * the list.
 */
public abstract class BaseDecorationForHight extends RecyclerView.ItemDecoration {
    private final SparseIntArray firstInGroupCache = new SparseIntArray();

    abstract String getGroupName(int position);

    protected abstract int getGroupHeight(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstLineInGroup(parent, position)) {
            outRect.top = getGroupHeight(position);
        }
    }

    protected boolean isFirstInGroup(int position) {
        if (position <= 0) {
            return position == 0;
        }
        String name = getGroupName(position);
        return name != null && !name.equals(getGroupName(position - 1));
    }

    protected boolean isFirstInRecyclerView(int position, int index) {
        return position >= 0 && index == 0;
    }

    protected int getFirstInGroupWithCash(int position) {
        int cached = firstInGroupCache.get(position, -1);
        if (cached >= 0) {
            return cached;
        }
        int first = position;
        while (first > 0 && !isFirstInGroup(first)) {
            first--;
        }
        firstInGroupCache.put(position, first);
        return first;
    }

    protected boolean isLastLineInGroup(RecyclerView parent, int position) {
        int span = spanCount(parent);
        int first = getFirstInGroupWithCash(position);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int last = position;
        while (last + 1 < itemCount && !isFirstInGroup(last + 1)) {
            last++;
        }
        return (position - first) / span == (last - first) / span;
    }

    private boolean isFirstLineInGroup(RecyclerView parent, int position) {
        return position - getFirstInGroupWithCash(position) < spanCount(parent);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }
}
