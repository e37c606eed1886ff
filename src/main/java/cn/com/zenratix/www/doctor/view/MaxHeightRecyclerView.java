/*
 * RecyclerView capped at a maximum height in pixels, taken from android:maxHeight in the layout or
 * else 240 dp.
 */
package cn.com.zenratix.www.doctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 内容多时高度不超过 android:maxHeight（未设置时默认 240dp）的 RecyclerView
 */
public class MaxHeightRecyclerView extends RecyclerView {
    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default converted to pixels, e.g. 240 dp at density 3 is 720 px; it is replaced below
        // only when the attribute is present.
        mMaxHeight = (int) (240 * context.getResources().getDisplayMetrics().density);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
            mMaxHeight = a.getDimensionPixelSize(0, mMaxHeight);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is replaced by AT_MOST the cap, so the list wraps short content
        // and scrolls once content passes the cap.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST));
    }
}
