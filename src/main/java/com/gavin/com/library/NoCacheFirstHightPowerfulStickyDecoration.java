/*
 * Draws sticky group headers over a RecyclerView, taking each header's height, name and view from
 * a PowerGroupHeightListener rather than from the adapter. On each draw pass, onDrawOver picks the
 * visible children that start a group or pass the first-in-RecyclerView check. It places each
 * header's bottom edge so the header stays pinned at the top but is pushed up by the end of its
 * group, then drawDecoration paints a background strip and a bitmap of the header view. Header
 * views and their bitmaps sit in two caches keyed by group name and first position, which
 * setCacheEnable and clearCache control together.
 */
package com.gavin.com.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.cache.CacheForKeyUtil;
import com.gavin.com.library.listener.PowerGroupHeightListener;

/**
 * Description :  GroupHeight 由监听器提供的分组悬浮
 * 不需要Adapter实现接口
 */
public class NoCacheFirstHightPowerfulStickyDecoration extends BaseDecorationForHight {

    private PowerGroupHeightListener mGroupListener;
    private Paint mGroutPaint;

    /**
     * Both caches use the same key, groupName_firstPosition such as "A_0", so a header view and
     * its bitmap are stored and looked up in step.
     */
    private CacheForKeyUtil<Bitmap> mBitmapCache = new CacheForKeyUtil<>();
    private CacheForKeyUtil<View> mHeadViewCache = new CacheForKeyUtil<>();

    private NoCacheFirstHightPowerfulStickyDecoration(PowerGroupHeightListener groupListener) {
        mGroupListener = groupListener;
        mGroutPaint = new Paint();
        mGroutPaint.setColor(Color.parseColor("#FAFAFA"));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
            View child = parent.getChildAt(layoutPos);
            int adapterPos = parent.getChildAdapterPosition(child);
            if (isFirstInGroup(adapterPos) || isFirstInRecyclerView(adapterPos, layoutPos)) {
                int viewBottom = child.getBottom();
                // The header's bottom edge never rises above groupHeight, keeping it pinned at the
                // top; with height 100 and a child scrolled to top -40, top becomes max(100, -40)
                // = 100.
                int top = Math.max(getGroupHeight(adapterPos), child.getTop() + parent.getPaddingTop());
                int bold = adapterPos + 1;
                // When a next item exists and this child ends its group, the header is pulled up
                // to the child's bottom so the next header pushes it off; with bottom 60 and top
                // 100, top becomes 60 and the header spans -40 to 60.
                if (bold < itemCount) {
                    if (isLastLineInGroup(parent, adapterPos)) {
                        //记录下各个组的layout的bottom，在绘制group的时候判断 与top的大小判断 解决重合问题
                        if (viewBottom < top) {
                            top = viewBottom;
                        }
                    }
                }
                drawDecoration(c, adapterPos, left, right, top);
            }
        }
    }

    /**
     * bottom 是Group中的底边 为了做一个不同于ItemView的样式，top相反
     *
     * @param position        重复判断是否是组内第一个元素
     */
    private void drawDecoration(Canvas c, int position, int left, int right, int bottom) {
        //group head 高度
        int groupHeight = getGroupHeight(position);
        //canvas绘制
        c.drawRect(left, bottom - groupHeight, right, bottom, mGroutPaint);
        //取出组内第一个元素的position
        int groupFirstPosition = getFirstInGroupWithCash(position);
        String groupName = getGroupName(position);
        View view = null;
        Bitmap bitmap = null;
        // If the listener gives no view, only the background strip is drawn; otherwise the view is
        // measured and laid out once, then reused from the cache.
        if (mHeadViewCache.get(groupName.concat("_").concat(String.valueOf(groupFirstPosition))) == null) {
            view = getGroupView(groupFirstPosition);
            if (view == null) return;
            measureAndLayoutView(view, left, right, groupHeight);
            mHeadViewCache.put(groupName.concat("_").concat(String.valueOf(groupFirstPosition)), view);
        } else {
            view = mHeadViewCache.get(groupName.concat("_").concat(String.valueOf(groupFirstPosition)));
        }
        if (mBitmapCache.get(groupName.concat("_").concat(String.valueOf(groupFirstPosition))) != null) {
            bitmap = mBitmapCache.get(groupName.concat("_").concat(String.valueOf(groupFirstPosition)));
        } else {
            // Copies the view's drawing cache, which measureAndLayoutView enabled, so while the
            // bitmap stays cached later passes draw it directly.
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            mBitmapCache.put(groupName.concat("_").concat(String.valueOf(groupFirstPosition)), bitmap);
        }
        // The bitmap's top-left matches the background rectangle, so the header image covers the
        // strip drawn above.
        c.drawBitmap(bitmap, left, bottom - groupHeight, null);
    }

    private void measureAndLayoutView(View view, int left, int right, int groupHeight) {
        view.setDrawingCacheEnabled(true);
        // Sizes the view to exactly right by groupHeight pixels and lays it out just above the
        // origin, from -groupHeight to 0.
        view.setLayoutParams(new ViewGroup.LayoutParams(right, groupHeight));
        view.measure(
                View.MeasureSpec.makeMeasureSpec(right, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
        //指定分组headView 显示的区域
        view.layout(left, -groupHeight, right, 0);
    }

    @Override
    String getGroupName(int position) {
        if (mGroupListener != null) return mGroupListener.getGroupName(position);
        return null;
    }

    @Override
    protected int getGroupHeight(int position) {
        if (mGroupListener != null) return mGroupListener.getGroupViewHeight(position);
        return 0;
    }

    private View getGroupView(int position) {
        if (mGroupListener != null) return mGroupListener.getGroupView(position);
        return null;
    }


    /**
     * Switches caching for header views and bitmaps together.
     */
    public void setCacheEnable(boolean isCacheEnable) {
        mHeadViewCache.isCacheable(isCacheEnable);
        mBitmapCache.isCacheable(isCacheEnable);
    }

    /**
     * Empties both caches, so the next draw rebuilds each header from the listener.
     */
    public void clearCache() {
        mHeadViewCache.clean();
        mBitmapCache.clean();
    }

    public static class Builder {
        NoCacheFirstHightPowerfulStickyDecoration mDecoration;

        private Builder(PowerGroupHeightListener groupListener) {
            mDecoration = new NoCacheFirstHightPowerfulStickyDecoration(groupListener);
        }

        public static Builder init(PowerGroupHeightListener groupListener) {
            return new Builder(groupListener);
        }

        public Builder setCacheEnable(boolean isCacheEnable) {
            mDecoration.setCacheEnable(isCacheEnable);
            return this;
        }

        /**
         * Returns the single decoration made in init, so repeated calls yield the same instance.
         */
        public NoCacheFirstHightPowerfulStickyDecoration build() {
            return mDecoration;
        }
    }

}
