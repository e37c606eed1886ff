/*
 * ViewPager whose height follows one registered page. setViewForPosition stores page views by
 * position in mViews, and resetHeight picks the position and requests layout. onMeasure then sizes
 * the pager to that page's content.
 */
package cn.com.zenratix.www.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * 高度跟随当前页内容的 ViewPager：页面用 setViewForPosition 登记，翻页后 resetHeight
 */
public class AutoHeightViewPager extends ViewPager {
    private final Map<Integer, View> mViews = new HashMap<>();
    /**
     * Position whose view sets the height; it is 0 until resetHeight is called.
     */
    private int mCurrent;

    public AutoHeightViewPager(Context context) {
        super(context);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewForPosition(View view, int position) {
        mViews.put(position, view);
    }

    /**
     * 按第 position 页内容的高度重新测量
     */
    public void resetHeight(int position) {
        mCurrent = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = mViews.get(mCurrent);
        if (view != null) {
            // The page is measured with an unspecified height so it reports its full content
            // height; a 300 px page with 10 px top and bottom padding fixes the pager at exactly
            // 320 px.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = view.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
