/*
 * Horizontal segmented control. setTabData rebuilds one equal-width TextView per title,
 * setCurrentTab records the selected index, and updateTabs restyles every tab from that index. A
 * tab click either reports a reselect, or selects the tab and then notifies the
 * OnTopTabSelectListener. The outer rounded border comes from a background drawable set once in
 * the constructor.
 */
package cn.com.zenratix.www.doctor.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.listener.OnTopTabSelectListener;

/**
 * 分段选择（如 周视图/月视图）：选中段填充主色、白字，其余主色字
 */
public class SegmentTabLayout extends LinearLayout {
    private static final int COLOR_MAIN = 0xFF2F7CF6;
    private static final int COLOR_BG = 0xFFFFFFFF;

    /**
     * Index of the selected tab. It starts at 0 and setTabData does not reset it, so a new title
     * list keeps the old index.
     */
    private int mCurrentTab;
    private OnTopTabSelectListener mListener;
    private final float mDensity;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mDensity = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (30 * mDensity));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(COLOR_BG);
        bg.setStroke((int) mDensity, COLOR_MAIN);
        bg.setCornerRadius(4 * mDensity);
        // The whole strip gets a white fill, a 1 dp main-colour stroke and 4 dp corners.
        setBackground(bg);
    }

    public void setTabData(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int pad = (int) (12 * mDensity);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(v -> {
                // Clicking the selected tab only calls onTabReselect and leaves the styles as they
                // are.
                if (position == mCurrentTab) {
                    if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                    return;
                }
                setCurrentTab(position);
                if (mListener != null) {
                    mListener.onTabSelect(position);
                }
            });
            // Zero width with weight 1 splits the width evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    /**
     * Programmatic selection only restyles the tabs; no listener is called.
     */
    public void setCurrentTab(int position) {
        mCurrentTab = position;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTopTabSelectListener listener) {
        mListener = listener;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setTextColor(selected ? COLOR_BG : COLOR_MAIN);
            if (selected) {
                // The selected tab gets its own filled drawable with the same 4 dp corners.
                // Unselected tabs drop theirs, so the strip's white shows through.
                GradientDrawable fill = new GradientDrawable();
                fill.setColor(COLOR_MAIN);
                fill.setCornerRadius(4 * mDensity);
                tab.setBackground(fill);
            } else {
                tab.setBackground(null);
            }
        }
    }
}
