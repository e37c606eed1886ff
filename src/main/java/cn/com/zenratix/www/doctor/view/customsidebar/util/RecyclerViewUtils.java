/*
 * Helpers for RecyclerView behind a lazily created singleton that holds no other state. One group
 * checks scroll position through canScrollVertically. The other sets up a linear layout in one
 * call, with optional dividers and change animations turned off. quickSetRecyclerView delegates to
 * setDefaultRecyclerView with vertical scrolling and dividers, and setDefaultRecyclerView first
 * calls deleteDefaultAnimForRecyclerView, whose cast needs the view's item animator to be a
 * SimpleItemAnimator.
 */
package cn.com.zenratix.www.doctor.view.customsidebar.util;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * 功能: RecyclerView的一些小工具类
 */

public final class RecyclerViewUtils {
    private static volatile RecyclerViewUtils instance;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private RecyclerViewUtils() {

    }

    /**
     * 获取单例对象
     *
     * @return 该工具类的单例对象
     */
    public static RecyclerViewUtils getInstance() {
        // Double-checked lazy creation; the volatile field makes the instance visible to other
        // threads once set.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Synchronised with a second null check, so racing callers create only one instance.
     */
    private synchronized static void createInstance() {
        if (instance == null) {
            instance = new RecyclerViewUtils();
        }
    }

    /**
     * 判断RecyclerView是否可以在竖直方向滑动
     *
     * @param recyclerView
     * @return
     */
    public boolean isRecyclerViewScroll(RecyclerView recyclerView) {
        // Null counts as not scrollable.
        if (recyclerView == null) {
            return false;
        }
        boolean scrollDown = recyclerView.canScrollVertically(1);
        // True if the view can move in either direction (-1 toward the top, 1 toward the bottom);
        // content that fits on screen gives false.
        return recyclerView.canScrollVertically(-1) || scrollDown;
    }

    /**
     * 判断recyclerView是否滑动到顶部了
     *
     * @param recyclerView 目标RecyclerView
     * @return 返回为true的时候，是到顶部了
     */
    public boolean isRecyclerViewScrollTop(RecyclerView recyclerView) {
        // Null counts as being at the top.
        if (recyclerView == null) {
            return true;
        }
        // At the top when it cannot scroll further up; content shorter than the view is at both
        // the top and the bottom.
        return !recyclerView.canScrollVertically(-1);
    }

    /**
     * 判断RecyclerView是否滑到了最底部
     *
     * @param recyclerView 目标指定的RecyclerView
     * @return 返回为true的时候，是到底部了
     */
    public boolean isRecyclerViewScrollBottom(RecyclerView recyclerView) {
        // Null counts as being at the bottom.
        if (recyclerView == null) {
            return true;
        }
        // At the bottom when it cannot scroll further down (direction 1).
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * 删除默认 RecyclerView 的动画效果
     *
     * @param recyclerView
     */
    public void deleteDefaultAnimForRecyclerView(RecyclerView recyclerView) {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * 设置默认的 RecyclerView
     *
     * @param recyclerView    待设置的recyclerView
     * @param isVerticalScroll 是否为垂直方向
     * @param isNeedDivide     是否添加分割线
     */
    public void setDefaultRecyclerView(Context context,RecyclerView recyclerView, boolean isVerticalScroll, boolean isNeedDivide) {
        //设置默认的无动画效果
        deleteDefaultAnimForRecyclerView(recyclerView);

        // reverseLayout false keeps item 0 at the top, or at the left when horizontal.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, isVerticalScroll ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        if (isNeedDivide) {
            // Each call adds a further decoration, so running this twice on one view adds a second
            // divider per item.
            recyclerView.addItemDecoration(new DividerItemDecoration(context, isVerticalScroll ? DividerItemDecoration.VERTICAL : DividerItemDecoration.HORIZONTAL));
        }
    }

    /**
     * 快速设置recyclerView，采用默认的垂直，要分割线的形式进行展示
     *
     * @param recyclerView 指定的recyclerView
     */
    public void quickSetRecyclerView(Context context,RecyclerView recyclerView) {
        // Shortcut for vertical scrolling with dividers.
        setDefaultRecyclerView(context,recyclerView,true,true);
    }
}
