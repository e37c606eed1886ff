/*
 * Row layout that reveals a menu by scrolling its own content sideways. Child 0 is measured to the
 * full row width and later children are laid out to its right, so a scrollX between 0 and
 * getMenuWidth decides how much menu shows. smoothTo animates scrollX through mScroller and
 * computeScroll, while dragBy moves it directly. The nested OnSwipeItemTouchListener watches a
 * RecyclerView's touches and drives dragBy and settle on the row under a gesture. It also
 * remembers the one row left open, so a touch elsewhere closes it first.
 */
package cn.com.zenratix.www.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 侧滑菜单的列表项：第一个子 View 是内容，其余子 View 是菜单，排在内容右边，
 * 左滑露出菜单。配合 {@link OnSwipeItemTouchListener} 在 RecyclerView 里使用。
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Animates scrollX for open and close; computeScroll steps it once per frame.
     */
    private final Scroller mScroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    /**
     * 菜单总宽度（可滑动的最大距离）
     */
    public int getMenuWidth() {
        // Sum of the measured widths of the visible children after the first. It is only
        // meaningful after a measure pass, and it is 0 when there are no menu children.
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    public boolean isOpen() {
        // Any positive scroll counts as open, including a half-dragged or still-animating row.
        return getScrollX() > 0;
    }

    public void open() {
        smoothTo(getMenuWidth());
    }

    public void close() {
        smoothTo(0);
    }

    void smoothTo(int x) {
        // Aborting first makes the new animation start from the current position; when the row is
        // already at x, no animation starts.
        mScroller.abortAnimation();
        int dx = x - getScrollX();
        if (dx == 0) {
            return;
        }
        // The animation runs 250 ms; posting an invalidate makes the framework call computeScroll
        // on the next frame.
        mScroller.startScroll(getScrollX(), 0, dx, 0, 250);
        postInvalidateOnAnimation();
    }

    void dragBy(int dx) {
        // Positive dx reveals more menu and the result is clamped to 0..menu width: with a 200 px
        // menu, scrollX 180 and dx 50 give 200. Any running animation is cancelled.
        int x = Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx));
        mScroller.abortAnimation();
        scrollTo(x, 0);
    }

    /**
     * 松手时：拉开超过一半就展开，否则收起
     */
    void settle() {
        // Integer halving: with a 200 px menu, scrollX 101 opens and exactly 100 closes.
        if (getScrollX() > getMenuWidth() / 2) {
            open();
        } else {
            close();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Applies the animated position and keeps requesting frames until the scroller
            // finishes.
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        View main = getChildCount() > 0 ? getChildAt(0) : null;
        if (main != null) {
            // A first pass with the parent's specs learns the content's natural height, and also
            // its width when the parent leaves the width unspecified.
            measureChild(main, widthMeasureSpec, heightMeasureSpec);
            height = main.getMeasuredHeight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = main.getMeasuredWidth();
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        if (main != null) {
            // 内容占满整行
            main.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = menu.getLayoutParams();
            // A positive layout width is used exactly, while MATCH_PARENT and WRAP_CONTENT
            // (negative values) let the menu size itself. Menus always take the row's height.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children sit side by side from x 0, so the menus start past the right edge and show
            // only when the row is scrolled.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // If the menu became narrower than the current scroll, the scroll is pulled back to the
        // new menu width.
        if (getScrollX() > getMenuWidth()) {
            scrollTo(getMenuWidth(), 0);
        }
    }

    /**
     * 收起列表里所有展开的项
     */
    public static void closeAllItems(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // Only rows currently attached as children of the RecyclerView are visited.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            SwipeItemLayout item = findSwipeItem(recyclerView.getChildAt(i));
            if (item != null && item.isOpen()) {
                item.close();
            }
        }
    }

    static SwipeItemLayout findSwipeItem(View view) {
        // Depth-first search that returns the first SwipeItemLayout found at or below view, or
        // null.
        if (view instanceof SwipeItemLayout) {
            return (SwipeItemLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeItemLayout item = findSwipeItem(group.getChildAt(i));
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 加到 RecyclerView 上：横向滑动拖开/收起一行，同时只开一行；点其它地方先收起已展开的行。
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int mTouchSlop;
        /**
         * Row left open by the last drag; it is closed when a new gesture starts on another row.
         */
        private SwipeItemLayout mOpened;
        /**
         * Row under the current gesture, or null when the touch started outside any
         * SwipeItemLayout.
         */
        private SwipeItemLayout mTouched;
        private float mDownX, mDownY, mLastX;
        private boolean mDragging;
        /**
         * Set when ACTION_DOWN was spent closing a row. Every later event of that gesture is then
         * intercepted and dropped in onTouchEvent.
         */
        private boolean mBlocked;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // All per-gesture state is reset on each down event.
                    mDownX = mLastX = e.getX();
                    mDownY = e.getY();
                    mDragging = false;
                    mBlocked = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    mTouched = child == null ? null : findSwipeItem(child);
                    if (mOpened != null && mOpened != mTouched && mOpened.isOpen()) {
                        // 另一行开着：先收起它，这次触摸不再往下传
                        mOpened.close();
                        mOpened = null;
                        mBlocked = true;
                        return true;
                    }
                    if (mTouched != null && mTouched.isOpen()) {
                        // The content's visible part runs from the row's left edge to width minus
                        // scrollX. A 1080 px row scrolled 200 closes on taps left of 880; taps on
                        // the menu are not intercepted.
                        float xInItem = e.getX() - childOf(rv, mTouched).getLeft();
                        if (xInItem < mTouched.getWidth() - mTouched.getScrollX()) {
                            // 点在内容上：收起
                            mTouched.close();
                            mOpened = null;
                            mBlocked = true;
                            return true;
                        }
                    }
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (mTouched == null || mBlocked) {
                        return mBlocked;
                    }
                    float dx = e.getX() - mDownX;
                    float dy = e.getY() - mDownY;
                    // A drag starts only once horizontal travel passes the touch slop and exceeds
                    // vertical travel, so vertical list scrolling still works. Resetting mLastX
                    // makes dragging start from this point, and intercepting sends the rest of the
                    // gesture to onTouchEvent.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mDragging = true;
                        mLastX = e.getX();
                        // Keeps the RecyclerView's own parents from taking over the horizontal
                        // gesture.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                }
                default:
                    // Up, cancel and other actions are intercepted only for a blocked gesture.
                    return mBlocked;
            }
        }

        private static View childOf(RecyclerView rv, View descendant) {
            View v = descendant;
            // Climbs to the RecyclerView's direct child so getLeft is in RecyclerView coordinates;
            // it stops early on reaching a parent that is not a View.
            while (v.getParent() != rv && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (mBlocked) {
                return;
            }
            if (!mDragging || mTouched == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // mLastX minus x is positive when the finger moves left, which reveals the
                    // menu.
                    mTouched.dragBy((int) (mLastX - e.getX()));
                    mLastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTouched.settle();
                    // settle only starts an animation, so scrollX is still the release position
                    // here, and the same half-width test tells whether the row is opening.
                    mOpened = mTouched.getScrollX() > mTouched.getMenuWidth() / 2 ? mTouched : null;
                    mDragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
