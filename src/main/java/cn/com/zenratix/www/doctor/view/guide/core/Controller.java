/*
 * Runs a guide one page at a time. Each page becomes a GuideLayout added over the activity's
 * content view, replacing the previous page's layout. A shown flag stored under the label in
 * private SharedPreferences prevents a second showing unless alwaysShow is set. showNextPage
 * advances and calls remove after the last page.
 */
package cn.com.zenratix.www.doctor.view.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import cn.com.zenratix.www.doctor.view.guide.model.GuidePage;

/**
 * 引导的控制：逐页显示在页面最上层，remove 结束；不是 alwaysShow 时同一 label 只显示一次
 */
public class Controller {
    private static final String PREFS = "NewbieGuide";

    private final Activity mActivity;
    private final String mLabel;
    private final boolean mAlwaysShow;
    private final List<GuidePage> mPages;
    private GuideLayout mCurrentLayout;
    /**
     * Stays -1 until show starts the guide; remove does not reset it, so a controller displays its
     * guide at most once.
     */
    private int mIndex = -1;

    Controller(Builder builder) {
        mActivity = builder.activity;
        mLabel = builder.label;
        mAlwaysShow = builder.alwaysShow;
        mPages = builder.pages;
    }

    private SharedPreferences prefs() {
        return mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @return 是否显示了（不是 alwaysShow 且已显示过，或没有页时不显示）
     */
    public boolean show() {
        if (mPages.isEmpty() || mIndex >= 0) {
            return false;
        }
        if (!mAlwaysShow && prefs().getBoolean(mLabel, false)) {
            return false;
        }
        // The flag is written before the first page appears, so a guide left midway still counts
        // as shown.
        prefs().edit().putBoolean(mLabel, true).apply();
        showPage(0);
        return true;
    }

    private void showPage(int index) {
        // Pages are added to the activity's content frame, the same view whose coordinates the
        // highlights are measured against.
        ViewGroup root = mActivity.findViewById(android.R.id.content);
        if (mCurrentLayout != null) {
            root.removeView(mCurrentLayout);
        }
        // The index is updated before the layout is built, so showNextPage always counts from the
        // page on screen.
        mIndex = index;
        mCurrentLayout = new GuideLayout(mActivity, mPages.get(index), this);
        root.addView(mCurrentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 下一页；已是最后一页则结束
     */
    public void showNextPage() {
        if (mIndex + 1 < mPages.size()) {
            showPage(mIndex + 1);
        } else {
            remove();
        }
    }

    /**
     * 结束引导
     */
    public void remove() {
        // Returns quietly when no page is showing, so repeated calls do nothing.
        if (mCurrentLayout == null) {
            return;
        }
        ViewGroup root = mActivity.findViewById(android.R.id.content);
        root.removeView(mCurrentLayout);
        mCurrentLayout = null;
    }
}
