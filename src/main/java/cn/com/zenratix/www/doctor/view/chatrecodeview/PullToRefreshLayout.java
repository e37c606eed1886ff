/*
 * Stacks a zero-height header above a PullToRefreshRecyclerView and turns a downward drag that
 * starts while the list is at its top into header growth. onInterceptTouchEvent decides when to
 * take the gesture, and onTouchEvent then resizes the header to half the finger distance. On
 * release at or past the trigger height it pins the header open, sets mRefreshing and calls
 * onPull. While refreshing, or after setPullGone, no pull starts; refreshComplete clears the flag
 * and closes the header.
 */
package cn.com.zenratix.www.doctor.view.chatrecodeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 列表在顶部时下拉，拉过提示高度后松手即通知 onPull（加载更早的记录）；
 * 加载完 refreshComplete 收起，setPullGone 后不再能拉。
 */
public class PullToRefreshLayout extends LinearLayout {

    public interface pulltorefreshNotifier {
        void onPull();
    }

    private final FrameLayout mHeader;
    private final PullToRefreshRecyclerView mList;
    private final int mTouchSlop;
    /**
     * 48dp. The header must reach this height at release to trigger, and it stays this tall while
     * refreshing.
     */
    private final int mTriggerHeight;
    private pulltorefreshNotifier mNotifier;
    private boolean mPullEnabled = true;
    /**
     * Set on a triggered release and cleared only by refreshComplete; until then pulls are
     * ignored.
     */
    private boolean mRefreshing;
    /**
     * Y of ACTION_DOWN; header height is measured from this point.
     */
    private float mDownY;
    /**
     * True once the intercept has taken the gesture, so the rest of it reaches onTouchEvent.
     */
    private boolean mDragging;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        mHeader = new FrameLayout(context);
        // The header starts collapsed; its height changes only through its layout params.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mList = new PullToRefreshRecyclerView(context);
        // Weight 1 lets the list fill whatever height the header leaves.
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setSlideView(View view) {
        mHeader.removeAllViews();
        // The slide view always keeps the trigger height, while the header around it changes size.
        mHeader.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mTriggerHeight));
    }

    public PullToRefreshRecyclerView returnMylist() {
        return mList;
    }

    public void setpulltorefreshNotifier(pulltorefreshNotifier notifier) {
        mNotifier = notifier;
    }

    /**
     * 加载结束，收起提示
     */
    public void refreshComplete() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    /**
     * 没有更早的记录了：不再能下拉
     */
    public void setPullGone() {
        mPullEnabled = false;
        setHeaderHeight(0);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        // Clamps negative heights from upward drags to 0.
        lp.height = Math.max(0, height);
        mHeader.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mPullEnabled || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag must pass the touch slop downward and start with the list at its top;
                // otherwise the list keeps the gesture.
                if (ev.getY() - mDownY > mTouchSlop && mList.isAtTop()) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger distance, capped at twice the trigger height. Example: at
                // density 2 the trigger is 96px; a 200px drag gives 100px, past the trigger.
                setHeaderHeight(Math.min(mTriggerHeight * 2, (int) ((ev.getY() - mDownY) / 2)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Only UP can trigger a refresh; CANCEL always collapses the header.
                if (mHeader.getLayoutParams().height >= mTriggerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    setHeaderHeight(mTriggerHeight);
                    if (mNotifier != null) {
                        mNotifier.onPull();
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return true;
        }
    }
}
