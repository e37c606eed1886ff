/*
 * Vertical layout that wraps a RecyclerView built by a subclass and lets a header above it and a
 * footer below it be pulled out by hand, triggering refresh or load-more callbacks. setHeader and
 * setFooter add the views, wait for layout to measure them, then collapse them to zero height.
 * dispatchTouchEvent turns vertical finger travel into a header or footer height and decides on
 * release whether to pin it open and start work. stopRefresh or stopLoadMore must be called
 * afterwards, because while refreshing or loading every touch event is rejected, as it also is
 * while a hide animator runs.
 */
package cn.com.zenratix.www.doctor.view.refresh_recycleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 基类刷新控件
 */
public abstract class BaseRefresh extends LinearLayout {

    private final String TAG = "BaseRefresh";
    /**
     * Pixels subtracted from or added to startY when a pull begins, so the first move already
     * yields a non-zero height: 3 × 0.7 truncates to 2.
     */
    private final int EXCURSION = 3;
    private final int HIDE_DURATION = 300;
    /**
     * Share of finger travel turned into header or footer height; a 200-pixel drag gives 140
     * pixels.
     */
    private final float STRETCH_PARAM = 0.7f;

    private RecyclerView recycleriew;
    private View header;
    private View footer;
    private int headerHeight;
    private int footerHeight;
    private float moveY;
    private float startY;
    private boolean headerShow;
    private boolean footerShow;
    /**
     * openHeader and openFooter record that the stretch passed the measured height, which decides
     * on release between starting work and snapping shut.
     */
    private boolean openHeader;
    private boolean openFooter;
    private boolean refreshing;
    private boolean loading;
    private boolean isHeader;
    private boolean isFooter;
    private ValueAnimator headHideAnimator;
    private ValueAnimator footHideAnimator;
    /**
     * True while a hide animator runs; dispatchTouchEvent rejects every event meanwhile.
     */
    private boolean isAnimator;

    public BaseRefresh(Context context) {
        super(context);
        initView(context);
    }

    public BaseRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        recycleriew = getRecyclerView(context);
        addView(recycleriew);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With listeners and animators dropped on detach, a later stopRefresh or stopLoadMore
        // falls back to collapsing without animation.
        footerListening = null;
        headerListening = null;
        if (footHideAnimator != null) {
            footHideAnimator.removeAllUpdateListeners();
            footHideAnimator.removeAllListeners();
            footHideAnimator = null;
        }

        if (headHideAnimator != null) {
            headHideAnimator.removeAllUpdateListeners();
            headHideAnimator.removeAllListeners();
            headHideAnimator = null;
        }

    }

    /**
     * 设置头部
     */
    public void setHeader(View view) {
        // Ignored while refreshing; passing the current header again does nothing, while a
        // different one replaces it at index 0, above the list.
        if (view == null || refreshing) return;
        if (header != null) {
            if (header == view) return;
            removeView(header);
        }
        header = view;
        addView(view, 0);
        // Posting waits until the view has been laid out, so getHeight returns its natural height,
        // which becomes both the open threshold and the animator's start value; any earlier
        // setHeaderHeight value is overwritten here.
        view.post(new Runnable() {
            @Override
            public void run() {
                headerHeight = view.getHeight();
                headHideAnimator = ValueAnimator.ofInt(headerHeight, 0);
                headHideAnimator.setDuration(HIDE_DURATION);
                headHideAnimator.removeAllUpdateListeners();
                headHideAnimator.addUpdateListener(headListener);

                headHideAnimator.removeListener(headListenerAdapter);
                headHideAnimator.addListener(headListenerAdapter);

                Log.d(TAG, "headerHeight : " + headerHeight);
                hideView(view);
                // Only from here on does touch handling treat the header as present, so pulls made
                // before this runnable runs pass straight through.
                isHeader = true;
            }
        });
    }

    /**
     * 设置尾布局
     */
    public void setFooter(View view) {
        if (view == null || loading) return;
        if (footer != null) {
            if (footer == view) return;
            removeView(footer);
        }
        footer = view;
        // Appended after the list, so the footer sits at the bottom.
        addView(view);
        view.post(new Runnable() {
            @Override
            public void run() {
                footerHeight = view.getHeight();

                footHideAnimator = ValueAnimator.ofInt(footerHeight, 0);
                footHideAnimator.setDuration(HIDE_DURATION);
                footHideAnimator.removeAllUpdateListeners();
                footHideAnimator.addUpdateListener(footListener);

                footHideAnimator.removeListener(footListenerAdapter);
                footHideAnimator.addListener(footListenerAdapter);

                Log.d(TAG, "footerHeight : " + footerHeight);
                hideView(view);
                isFooter = true;
            }
        });
    }

    public void removeHeader() {
        if (!isHeader) return;
        // Refused while the header is stretched or a refresh is pending.
        if (header == null || headerShow || refreshing) return;
        removeView(header);
        isHeader = false;
        header = null;
    }

    public void removeFooter() {
        if (!isFooter) return;
        if (footer == null || footerShow || loading) return;
        removeView(footer);
        isFooter = false;
        footer = null;
    }

    protected void hideView(View view) {
        view.getLayoutParams().height = 0;
        view.requestLayout();
    }

    public void setRecycleAdapter(RecyclerView.Adapter adapter) {
        recycleriew.setAdapter(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d(TAG, "分发事件");
        // Returning false keeps events from the list, so touches are blocked during hide
        // animations and, below, until stopRefresh or stopLoadMore is called.
        if (isAnimator) {
            return false;
        }
        if (!isHeader && !isFooter) {
            Log.d(TAG, "无头无尾");
            return super.dispatchTouchEvent(ev);
        }
        if (refreshing || loading) {
            Log.d(TAG, "当前正处于 上拉刷新 或 下拉加载中");
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startY = ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                moveY = ev.getRawY();
                boolean bottom = recycleriew.canScrollVertically(1);
                boolean top = recycleriew.canScrollVertically(-1);
                Log.d(TAG, "bottom : " + bottom);
                Log.d(TAG, "top : " + top);
                // With the footer hidden and the list able to scroll both ways, the move is
                // ordinary scrolling and goes to the children unchanged.
                if (!footerShow) {
                    if (top && bottom) {
                        return super.dispatchTouchEvent(ev);
                    }
                }
                // Header branch: the list is at its top and the finger has moved down, or a pull
                // is already under way. On the first such move startY is reset so the height
                // starts near zero instead of jumping by the distance already travelled; negative
                // distances clamp to 0. Example: a finger 200 pixels below startY gives dis 140,
                // and with a 120-pixel header openHeader becomes true.
                if (isHeader && !top && !footerShow && (headerShow || moveY >= startY)) {
                    if (!headerShow) {
                        startY = ev.getRawY() - EXCURSION;
                    }
                    int dis = (int) ((moveY - startY) * STRETCH_PARAM);
                    if (dis < 0) {
                        dis = 0;
                    }
                    Log.d(TAG, "开始拉出头部局");
                    installHeight(header, Math.abs(dis));
                    headerShow = dis > 0;
                    openHeader = dis > headerHeight;
                    if (headerListening != null) {
                        headerListening.stretchHeader(headerHeight, dis);
                    }
                } else if (isFooter) {
                    // Footer branch: while the list can still scroll down nothing happens;
                    // otherwise startY is set just below the finger so upward travel gives a
                    // negative dis.
                    if (!footerShow) {
                        if (bottom) {
                            break;
                        }
                        startY = ev.getRawY() + EXCURSION;
                    }
                    int dis = (int) ((moveY - startY) * STRETCH_PARAM);
                    Log.d(TAG, "dis : " + dis);
                    // Downward travel is clamped to 0; the absolute value is both the footer
                    // height and how far this layout scrolls up to keep the growing footer in
                    // view.
                    if (dis > 0) {
                        dis = 0;
                    }
                    int stretch = Math.abs(dis);
                    setRecScrollTo(stretch);
                    installHeight(footer, stretch);
                    footerShow = dis < 0;
                    Log.d(TAG, "开始拉出尾部局" + " dis : " + dis);
                    openFooter = stretch > footerHeight;
                    if (footerListening != null) {
                        footerListening.stretchFooter(footerHeight, stretch);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // On release a header past its threshold is pinned at full height and refresh
                // starts; returning false keeps the up event from the children. A shorter pull
                // collapses instantly.
                if (openHeader) {
                    installHeight(header, headerHeight);
                    refreshing = true;
                    if (headerListening != null) {
                        headerListening.refresh();
                    }
                    return false;
                }
                if (headerShow) {
                    installHeight(header, 0);
                    headerShow = false;
                    break;
                }
                // Same rule for the footer: past the threshold it stays open with the layout
                // scrolled by its height and loadMore is called; otherwise both snap back to zero.
                if (openFooter) {
                    installHeight(footer, footerHeight);
                    setRecScrollTo(footerHeight);
                    loading = true;
                    if (footerListening != null) {
                        footerListening.loadMore();
                    }
                    return false;
                }
                if (footerShow) {
                    installHeight(footer, 0);
                    setRecScrollTo(0);
                    footerShow = false;
                }
                break;
            }
        }
        // While either view is stretched, events stop here instead of reaching the list, so it
        // doesn't scroll under the pull.
        if (headerShow || footerShow)
            return false;
        return super.dispatchTouchEvent(ev);
    }

    private void installHeight(View view, int height) {
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    private void setRecScrollTo(int dis) {
        // The list's parent is this layout, added in initView, so this scrolls the whole layout;
        // scrollTo with dis moves the content up by dis pixels.
        android.view.View scroo = (View) recycleriew.getParent();
        scroo.scrollTo(0, dis);
    }

    public void stopRefresh() {
        if (!refreshing) return;
        // Animates the header from its measured height to 0 when an animator exists; the flags
        // clear at once, but touches stay blocked until the animation ends.
        if (headHideAnimator != null) {
            headHideAnimator.start();
        } else if (header != null) {
            hideView(header);
        }
        headerShow = false;
        openHeader = false;
        refreshing = false;
    }

    public void stopLoadMore() {
        if (!loading) return;
        // Same for the footer; its animator also scrolls the layout with each frame and resets the
        // scroll to 0 at the end.
        if (footHideAnimator != null) {
            footHideAnimator.start();
        } else if (footer != null) {
            hideView(footer);
            setRecScrollTo(0);
        }
        footerShow = false;
        openFooter = false;
        loading = false;
    }

    public void stop() {
        // Ends whichever operation is active, checking refresh first.
        if (refreshing) {
            stopRefresh();
        } else if (loading) {
            stopLoadMore();
        }
    }

    /**
     * Frame listeners copy the animated height into the view's layout params; the footer one also
     * scrolls by the same amount so the list's bottom stays aligned with it.
     */
    private ValueAnimator.AnimatorUpdateListener headListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int dis = (int) animation.getAnimatedValue();
            if (header == null) return;
            header.getLayoutParams().height = dis;
            header.requestLayout();
        }
    };

    private ValueAnimator.AnimatorUpdateListener footListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int dis = (int) animation.getAnimatedValue();
            if (footer == null) return;
            footer.getLayoutParams().height = dis;
            footer.requestLayout();
            setRecScrollTo(dis);
        }
    };

    /**
     * Start and end listeners toggle isAnimator, which gates dispatchTouchEvent.
     */
    private AnimatorListenerAdapter headListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            isAnimator = false;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            isAnimator = true;
        }
    };

    private AnimatorListenerAdapter footListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            isAnimator = false;
            setRecScrollTo(0);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            isAnimator = true;
        }
    };

    /**
     * Factory for the wrapped list, called from every constructor before any subclass field
     * initializer has run.
     */
    protected abstract RecyclerView getRecyclerView(Context context);

    public RecyclerView getRecycleriew() {
        return recycleriew;
    }

    private StretchFooterListening footerListening;
    private StretchHeaderListening headerListening;

    public void setFooterHeight(int footerHeight) {
        // Overrides the load-more threshold; the setFooter runnable replaces it with the measured
        // height when it runs, so this must come afterwards to stick.
        this.footerHeight = footerHeight;
    }

    public void setFooterListening(StretchFooterListening footerListening) {
        this.footerListening = footerListening;
    }

    public void setHeaderHeight(int headerHeight) {
        // Overrides the refresh threshold, subject to the same ordering as setFooterHeight.
        this.headerHeight = headerHeight;
    }

    public void setHeaderListening(StretchHeaderListening headerListening) {
        this.headerListening = headerListening;
    }

}
