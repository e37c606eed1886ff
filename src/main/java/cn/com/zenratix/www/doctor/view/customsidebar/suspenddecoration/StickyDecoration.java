/*
 * Draws group headers and dividers for a RecyclerView whose items are grouped by the name the
 * CustomGroupListener returns for each position. getItemOffsets reserves space above each item: a
 * header's height for the first item of a group and the divider height otherwise. onDrawOver then
 * paints into that space after the items are drawn. The header of the group at the top edge is
 * pinned there and pushed up as the last item of that group scrolls out. Instances come only from
 * Builder, which holds the colors and pixel sizes.
 */
package cn.com.zenratix.www.doctor.view.customsidebar.suspenddecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.view.customsidebar.port.CustomGroupListener;

/**
 * 分组悬停标题：每组第一项上方画组名，当前组的标题停在列表顶部，
 * 下一组到来时被顶上去；组内各项之间画分隔线。
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {
    /**
     * Supplies the group name for an adapter position; a null name means the item gets no header,
     * divider or offset.
     */
    private final CustomGroupListener mGroupListener;
    private final int mGroupHeight;
    private final int mDivideHeight;
    private final int mDividePaddingLeft;
    private final int mTextSideMargin;
    private final boolean mAlignLeft;
    private final Paint mGroupPaint = new Paint();
    private final Paint mDividePaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private StickyDecoration(Builder builder) {
        mGroupListener = builder.groupListener;
        mGroupHeight = builder.groupHeight;
        mDivideHeight = builder.divideHeight;
        mDividePaddingLeft = builder.dividePaddingLeft;
        mTextSideMargin = builder.textSideMargin;
        mAlignLeft = builder.alignLeft;
        mGroupPaint.setColor(builder.groupBackground);
        mDividePaint.setColor(builder.divideColor);
        mTextPaint.setColor(builder.groupTextColor);
        mTextPaint.setTextSize(builder.groupTextSize);
    }

    /**
     * Guards negative positions so callers can ask about position - 1 without checking first.
     */
    private String groupName(int position) {
        return position < 0 ? null : mGroupListener.getGroupName(position);
    }

    /**
     * 该位置是一组的第一项
     */
    boolean isFirstInGroup(int position) {
        if (position == 0) {
            return true;
        }
        // Two adjacent null names count as the same group, since TextUtils.equals treats null as
        // equal to null.
        return !TextUtils.equals(groupName(position - 1), groupName(position));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed report NO_POSITION; they and unnamed items take no extra space.
        if (position == RecyclerView.NO_POSITION || groupName(position) == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // The header or divider space is added above the item, which is where onDrawOver paints
        // it.
        outRect.set(0, isFirstInGroup(position) ? mGroupHeight : mDivideHeight, 0, 0);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = groupName(position);
            if (name == null) {
                continue;
            }
            // The first visible child gets a header even when it sits mid-group, which is what
            // makes the header stick to the top.
            if (i == 0 || isFirstInGroup(position)) {
                // A group's real first item has its top at least mGroupHeight down because of its
                // offset, so its header sits just above it; a child scrolled above that point
                // clamps the header to the top edge. Example: mGroupHeight 60 and child top -20
                // give bottom 60.
                int bottom = Math.max(mGroupHeight, child.getTop());
                // When this child is the last of its group and its bottom is above the pinned
                // header's bottom, the header follows that bottom upward. Example: child bottom 40
                // with mGroupHeight 60 draws the header from -20 to 40, partly off screen.
                if (position + 1 < itemCount && !TextUtils.equals(name, groupName(position + 1)) && child.getBottom() < bottom) {
                    // 下一组顶上来
                    bottom = child.getBottom();
                }
                int top = bottom - mGroupHeight;
                c.drawRect(left, top, right, bottom, mGroupPaint);
                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                // fm.top is negative, so this centers the text's font box vertically inside the
                // header band.
                float baseline = top + (mGroupHeight - fm.bottom - fm.top) / 2f;
                // Alignment is set on every draw because the single text paint serves both modes.
                if (mAlignLeft) {
                    mTextPaint.setTextAlign(Paint.Align.LEFT);
                    c.drawText(name, left + mTextSideMargin, baseline, mTextPaint);
                } else {
                    mTextPaint.setTextAlign(Paint.Align.RIGHT);
                    c.drawText(name, right - mTextSideMargin, baseline, mTextPaint);
                }
            } else if (mDivideHeight > 0) {
                // Only items that are not first in their group reach here; the divider fills the
                // mDivideHeight gap reserved above the child and is indented from the left by
                // mDividePaddingLeft.
                c.drawRect(left + mDividePaddingLeft, child.getTop() - mDivideHeight, right, child.getTop(), mDividePaint);
            }
        }
    }

    /**
     * Collects settings for StickyDecoration; all sizes are in pixels, and build() copies the
     * values into the decoration, so setter calls after build() do not affect a built instance.
     */
    public static class Builder {
        private final CustomGroupListener groupListener;
        private int groupBackground = 0xFFF5F5F5;
        private int groupHeight = 60;
        private int divideColor = 0xFFEEEEEE;
        /**
         * Zero by default, so items inside a group get no gap and no divider unless this is set.
         */
        private int divideHeight;
        private int dividePaddingLeft;
        private int groupTextColor = 0xFF333333;
        private int groupTextSize = 36;
        private int textSideMargin = 30;
        private boolean alignLeft = true;

        private Builder(CustomGroupListener listener) {
            groupListener = listener;
        }

        /**
         * The group listener is fixed at creation and cannot be changed later.
         */
        public static Builder init(CustomGroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupBackground(int color) {
            groupBackground = color;
            return this;
        }

        public Builder setGroupHeight(int height) {
            groupHeight = height;
            return this;
        }

        public Builder setDivideColor(int color) {
            divideColor = color;
            return this;
        }

        public Builder setDivideHeight(int height) {
            divideHeight = height;
            return this;
        }

        public Builder setDividePaddingLeft(int padding) {
            dividePaddingLeft = padding;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            groupTextColor = color;
            return this;
        }

        public Builder setGroupTextSize(int size) {
            groupTextSize = size;
            return this;
        }

        public Builder setTextSideMargin(int margin) {
            textSideMargin = margin;
            return this;
        }

        public Builder isAlignLeft(boolean alignLeft) {
            this.alignLeft = alignLeft;
            return this;
        }

        public StickyDecoration build() {
            return new StickyDecoration(this);
        }
    }
}
