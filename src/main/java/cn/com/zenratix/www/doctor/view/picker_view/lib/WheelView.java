/*
 * A custom view that draws items from a WheelAdapter and selects one by a pixel offset, mOffset,
 * where item k sits at k * mItemHeight. Dragging changes the offset directly. On release, either a
 * Scroller fling or a short snapping scroll runs, advanced frame by frame in computeScroll. Motion
 * ends by snapping to the nearest row and calling the listener only if the index differs from
 * mLastSelected. setAdapter and setCurrentItem jump without animation and update mLastSelected
 * silently. In cyclic mode, indexes wrap modulo the item count and the offset limits are very
 * wide.
 */
package cn.com.zenratix.www.doctor.view.picker_view.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.lang.reflect.Method;

import cn.com.zenratix.www.doctor.view.picker_view.adapter.WheelAdapter;

/**
 * 滚轮：上下拖动/甩动选择一项，停下时对齐到中间一项并回调 OnItemSelectedListener
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * The measured height is this many rows, so two rows show on each side of the selected one.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic;
    private String mLabel;
    private final Paint mPaintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height is 2.2 times the center text size in pixels. It is still 0 during the first
     * setTextSize call from the constructor, which is why getCurrentItem checks for zero.
     */
    private float mItemHeight;
    /**
     * 滚动位置（像素）：选中项 = round(mOffset / mItemHeight)
     */
    private int mOffset;
    /**
     * Index last reported or set, or -1 before any. setAdapter uses it to keep the selection
     * across adapter swaps.
     */
    private int mLastSelected = -1;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    /**
     * True while a fling runs. When the fling ends, computeScroll snaps with settle instead of
     * reporting right away.
     */
    private boolean mSettling;
    private final int mMinFling, mMaxFling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        mPaintCenter.setColor(0xFF2A2A2A);
        mPaintCenter.setTextAlign(Paint.Align.CENTER);
        mPaintOuter.setColor(0xFFA8A8A8);
        mPaintOuter.setTextAlign(Paint.Align.CENTER);
        mPaintDivider.setColor(0xFFD5D5D5);
        // Runs after the paints are set up, because it sizes both text paints and derives the row
        // height.
        setTextSize(18);
    }

    /**
     * @param sp 文字大小（sp）
     */
    public void setTextSize(float sp) {
        // The index is read before the row height changes and restored afterward, so the same item
        // stays selected. At scaledDensity 2, 18sp is 36 px, the row is 79.2 px, and index 3
        // becomes offset 238.
        int current = getCurrentItem();
        float px = sp * getResources().getDisplayMetrics().scaledDensity;
        mPaintCenter.setTextSize(px);
        mPaintOuter.setTextSize(px * 0.9f);
        mItemHeight = px * 2.2f;
        mOffset = Math.round(current * mItemHeight);
        requestLayout();
        invalidate();
    }

    public void setTextColorCenter(int color) {
        mPaintCenter.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        mPaintDivider.setColor(color);
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Keeps the previous selection, clamped to the new count. A last index of 7 with a 5-item
        // adapter selects 4, and an empty adapter gives 0. Running scrolls are stopped so they
        // cannot move the offset over the new data. No listener call is made.
        int current = Math.max(0, Math.min(getItemsCount() - 1, mLastSelected < 0 ? 0 : mLastSelected));
        mScroller.forceFinished(true);
        mSettling = false;
        mOffset = Math.round(current * mItemHeight);
        mLastSelected = current;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * 选中项在适配器中的位置
     */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0 || mItemHeight == 0) {
            return 0;
        }
        // Rounds to the nearest row: offset 100 with row 40 gives round(2.5) = 3. In cyclic mode,
        // -1 with 5 items wraps to 4; otherwise it clamps to 0.
        int index = Math.round(mOffset / mItemHeight);
        if (mCyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        return index;
    }

    public void setCurrentItem(int index) {
        // Clamps against the current adapter, so setAdapter must come first for the index to hold.
        // With no items the index becomes 0. The listener is not called.
        int count = getItemsCount();
        if (count > 0) {
            index = Math.max(0, Math.min(count - 1, index));
        } else {
            index = 0;
        }
        mScroller.forceFinished(true);
        mSettling = false;
        mOffset = Math.round(index * mItemHeight);
        mLastSelected = index;
        invalidate();
    }

    /**
     * 项的显示文字：有 getPickerViewText() 的对象用它，否则 toString()
     */
    public static String getContentText(Object item) {
        if (item == null) {
            return "";
        }
        // Text and numbers use toString directly. Other objects are asked, by reflection, for a
        // public no-argument getPickerViewText. Any failure falls back to toString, and a null
        // result gives "".
        if (item instanceof CharSequence || item instanceof Number) {
            return item.toString();
        }
        try {
            Method method = item.getClass().getMethod("getPickerViewText");
            Object text = method.invoke(item);
            return text == null ? "" : text.toString();
        } catch (Exception e) {
            return item.toString();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mPaintCenter.getTextSize() * 4);
        int height = (int) (mItemHeight * VISIBLE_ITEMS);
        // resolveSize lets the parent's measure spec override the preferred size of four text
        // sizes wide by five rows tall.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        float half = mItemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mPaintDivider);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mPaintDivider);
        if (count == 0) {
            return;
        }
        // floor keeps negative cyclic offsets on the lower row. shift is how far rows have moved
        // up past that row: offset 100 with row 40 gives base 2 and shift 20, so index 2 is drawn
        // 20 px above center.
        int base = (int) Math.floor(mOffset / mItemHeight);
        float shift = mOffset - base * mItemHeight;
        // Rows drawn on each side: half the view height in rows plus 2, so rows partly visible at
        // the edges are drawn. A height of 200 with row 40 gives 4.
        int range = getHeight() / (int) Math.max(1, mItemHeight) / 2 + 2;
        float centerX = getWidth() / 2f;
        for (int i = -range; i <= range; i++) {
            int index = base + i;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * mItemHeight - shift;
            // Only the row within half a row of the center uses the dark paint and gets the label.
            boolean center = Math.abs(y - centerY) < half;
            Paint paint = center ? mPaintCenter : mPaintOuter;
            String text = getContentText(mAdapter.getItem(index));
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the glyphs are centered on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, centerX, baseline, paint);
            if (center && !TextUtils.isEmpty(mLabel)) {
                // The label is drawn left-aligned, half the text width plus 4 px right of center.
                // The alignment is restored because the same paint draws the centered items.
                Paint.Align align = mPaintCenter.getTextAlign();
                mPaintCenter.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(mLabel, centerX + mPaintCenter.measureText(text) / 2f + 4, baseline, mPaintCenter);
                mPaintCenter.setTextAlign(align);
            }
        }
    }

    private int minOffset() {
        // Non-cyclic limits run from 0 to the last item's offset. Cyclic limits are a quarter of
        // the int range on each side.
        return mCyclic ? Integer.MIN_VALUE / 4 : 0;
    }

    private int maxOffset() {
        return mCyclic ? Integer.MAX_VALUE / 4 : Math.round(Math.max(0, getItemsCount() - 1) * mItemHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are not consumed, so the parent gets them.
        if (getItemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mSettling = false;
                mLastY = event.getY();
                // Stops parent views from taking over the gesture once this wheel has it.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive dy and a larger offset, which means later
                // items.
                float dy = mLastY - event.getY();
                mLastY = event.getY();
                mOffset = Math.max(minOffset(), Math.min(maxOffset(), mOffset + Math.round(dy)));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in px per second, capped at the system maximum.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                float vy = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(vy) > mMinFling) {
                    // The velocity is negated to match the offset direction, and the fling is
                    // bounded by the same limits. mSettling makes the end of the fling snap to a
                    // row.
                    mScroller.fling(0, mOffset, 0, (int) -vy, 0, 0, minOffset(), maxOffset());
                    mSettling = true;
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * 对齐到最近的一项
     */
    private void settle() {
        // Target is the nearest row's offset: offset 100 with row 40 gives row 3, so 120, reached
        // in a 200 ms scroll. An offset already aligned reports at once.
        int target = Math.round(Math.round(mOffset / mItemHeight) * mItemHeight);
        target = Math.max(minOffset(), Math.min(maxOffset(), target));
        mSettling = false;
        if (target != mOffset) {
            mScroller.startScroll(0, mOffset, 0, target - mOffset, 200);
            postInvalidateOnAnimation();
        } else {
            notifySelected();
        }
    }

    @Override
    public void computeScroll() {
        // Each frame copies the scroller position into the offset. When the scroller finishes,
        // afterScroll either snaps after a fling or reports after a snap.
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            invalidate();
            if (mScroller.isFinished()) {
                afterScroll();
            } else {
                postInvalidateOnAnimation();
            }
        } else if (mSettling) {
            afterScroll();
        }
    }

    private void afterScroll() {
        if (mSettling) {
            settle();
        } else {
            notifySelected();
        }
    }

    private void notifySelected() {
        int index = getCurrentItem();
        // The listener fires only on a real change; snapping back to the same row stays silent.
        if (index != mLastSelected) {
            mLastSelected = index;
            if (mListener != null) {
                mListener.onItemSelected(index);
            }
        }
    }
}
