/*
 * Item decoration that gives every item the same pixel offsets on each side. Rows that touch
 * vertically are separated by bottom plus top, so 5 and 5 leave 10 px.
 */
package cn.com.zenratix.www.doctor.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 给列表每一项四周留出间距（像素）
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int left, top, right, bottom;

    public SpacesItemDecoration(Context context, int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The same four values are written for every item; position and state are not consulted.
        outRect.set(left, top, right, bottom);
    }
}
