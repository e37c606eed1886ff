/*
 * Adds a gap to the right of and below each grid cell and paints those gaps in one colour. Gap
 * sizes and colour are fixed through the Builder. getItemOffsets reserves the space and onDraw
 * fills it, and both apply the same last-row rule.
 */
package cn.com.zenratix.www.doctor.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格分隔线：格子之间留 horizontalSpan/verticalSpan 的缝并涂色；showLastLine 时最后一行下面也画
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpan;
    private final int verticalSpan;
    private final boolean showLastLine;
    private final Paint paint = new Paint();

    private GridItemDecoration(Builder builder) {
        this.horizontalSpan = builder.horizontalSpan;
        this.verticalSpan = builder.verticalSpan;
        this.showLastLine = builder.showLastLine;
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any layout manager other than GridLayoutManager counts as one column. Every item is then
        // the last in its row and gets no right gap.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    private boolean isLastRow(int position, int count, int spanCount) {
        // The row count is the item count divided by spanCount, rounded up. For example, 7 items
        // in 3 columns make 3 rows, and only position 6 (6 / 3 = 2) is in the last row.
        int rows = (count + spanCount - 1) / spanCount;
        return position / spanCount == rows - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = spanCount(parent);
        int count = state.getItemCount();
        // With 3 columns, positions 2, 5 and 8 end a row and get no right gap, so the grid's right
        // edge stays flush.
        boolean lastColumn = (position + 1) % spanCount == 0;
        int right = lastColumn ? 0 : horizontalSpan;
        int bottom = (!showLastLine && isLastRow(position, count, spanCount)) ? 0 : verticalSpan;
        outRect.set(0, 0, right, bottom);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Uses the same rule as getItemOffsets, so a last row with no reserved bottom gap gets
            // no bottom paint either.
            boolean noBottom = !showLastLine && isLastRow(parent.getChildAdapterPosition(child), state.getItemCount(), spanCount(parent));
            int bottomSpan = noBottom ? 0 : verticalSpan;
            // 右边的竖线
            int left = child.getRight() + lp.rightMargin;
            // The vertical bar runs down by bottomSpan and the horizontal bar runs right by
            // horizontalSpan, so the square where two gaps cross is filled.
            c.drawRect(left, child.getTop(), left + horizontalSpan, child.getBottom() + bottomSpan, paint);
            // 下边的横线
            int top = child.getBottom() + lp.bottomMargin;
            c.drawRect(child.getLeft(), top, child.getRight() + horizontalSpan, top + bottomSpan, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int horizontalSpan;
        private int verticalSpan;
        /**
         * By default there are no gaps until the spans are set, the colour is this one, and a line
         * is drawn under the last row.
         */
        private int color = 0xFFEEEEEE;
        private boolean showLastLine = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHorizontalSpan(int span) {
            horizontalSpan = span;
            return this;
        }

        public Builder setVerticalSpan(int span) {
            verticalSpan = span;
            return this;
        }

        public Builder setColorResource(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setShowLastLine(boolean show) {
            showLastLine = show;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
