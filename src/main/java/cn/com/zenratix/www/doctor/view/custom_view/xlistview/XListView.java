/*
 * ListView with a pull-down header and a load-more footer, both TextViews added on the first
 * setAdapter. While the first row is visible, onTouchEvent grows the header by the drag distance
 * divided by 1.8. On release at or past 50dp it keeps the header open, sets mRefreshing and calls
 * onRefresh until stopRefresh. When scrolling stops on the last row, or the footer is tapped,
 * startLoadMore sets mLoading and calls onLoadMore until stopLoadMore. The view is its own scroll
 * listener, so setting another listener replaces it and stops automatic loading.
 */
package cn.com.zenratix.www.doctor.view.custom_view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView：在顶部下拉过提示高度松手回调 onRefresh，
 * 滚到底部（或点底部提示）回调 onLoadMore；stopRefresh/stopLoadMore 结束。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private final TextView mHeader;
    private final TextView mFooter;
    /**
     * 50dp. The header must reach this height to refresh, and the footer is always this tall.
     */
    private final int mTriggerHeight;
    private boolean mPullRefreshEnable = true;
    /**
     * Off by default: the footer stays hidden until setPullLoadEnable(true).
     */
    private boolean mPullLoadEnable;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * Last raw Y, so each move adds only the distance since the previous event.
     */
    private float mLastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTriggerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(0xFF999999);
        mHeader.setText("下拉刷新");
        mHeader.setHeight(0);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setTextColor(0xFF999999);
        mFooter.setHeight(mTriggerHeight);
        mFooter.setText("查看更多");
        // Tapping the footer loads more through the same checks as scrolling.
        mFooter.setOnClickListener(v -> startLoadMore());
        setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Header and footer are added only once, even if setAdapter runs again; isSelectable false
        // keeps them from acting as list items.
        if (getHeaderViewsCount() == 0) {
            addHeaderView(mHeader, null, false);
        }
        if (getFooterViewsCount() == 0) {
            addFooterView(mFooter, null, false);
        }
        mFooter.setVisibility(mPullLoadEnable ? VISIBLE : GONE);
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!enable) {
            // Disabling pull also collapses any open header.
            mHeader.setHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeader.setText("下拉刷新");
        mHeader.setHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        // The footer stays visible and can trigger again.
        mFooter.setText("查看更多");
    }

    private void startLoadMore() {
        // One request at a time, and none while a refresh is running.
        if (!mPullLoadEnable || mLoading || mRefreshing) {
            return;
        }
        mLoading = true;
        mFooter.setText("正在加载…");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Runs when pull is enabled, no refresh is running and position 0 is visible, and
                // either the header is already open or the finger moves down. An upward move
                // therefore shrinks an open header.
                if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
                        && (mHeader.getHeight() > 0 || dy > 0)) {
                    // Dividing by 1.8 adds resistance: a 36px move grows the header by 20px. The
                    // height is clamped at 0.
                    int height = Math.max(0, (int) (mHeader.getHeight() + dy / 1.8f));
                    mHeader.setHeight(height);
                    mHeader.setText(height >= mTriggerHeight ? "松开刷新" : "下拉刷新");
                    // Keeps the header at the top, and returning true skips the list's own
                    // scrolling for this move.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullRefreshEnable && !mRefreshing && mHeader.getHeight() > 0) {
                    // A release below the trigger height, or any CANCEL, collapses the header.
                    if (mHeader.getHeight() >= mTriggerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mRefreshing = true;
                        mHeader.setHeight(mTriggerHeight);
                        mHeader.setText("正在刷新…");
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        mHeader.setHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        // Passing the event on keeps normal scrolling and clicks working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only when scrolling has stopped with the last position (the footer) visible and at
        // least one real row exists. Example: header, 3 rows and footer give a count of 5, so the
        // last visible position must be 4.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
