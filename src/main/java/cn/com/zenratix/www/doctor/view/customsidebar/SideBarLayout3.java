/*
 * Wraps a RecyclerView and a letter SideBar in one FrameLayout so that touching a letter scrolls
 * the list and scrolling the list highlights the first letter of the top visible item. After
 * inflation the list gets a LinearLayoutManager and a sticky group-header decoration. A scroll
 * listener and a SideBarTouchCallBack then link the two views through the shared touchBar, isMove,
 * mIndex and selectLetterNow fields. setData has LetterTools2 process a User list, then on the UI
 * thread passes the letters to the sidebar and installs or refreshes a SideBarAdapter2. Deletion
 * and search go through that same adapter.
 */
package cn.com.zenratix.www.doctor.view.customsidebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.view.customsidebar.port.CustomGroupListener;
import cn.com.zenratix.www.doctor.view.customsidebar.port.DataCallBack2;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;
import cn.com.zenratix.www.doctor.view.customsidebar.port.SearchCallBack;
import cn.com.zenratix.www.doctor.view.customsidebar.port.SideBarTouchCallBack;
import cn.com.zenratix.www.doctor.view.customsidebar.suspenddecoration.StickyDecoration;
import cn.com.zenratix.www.doctor.view.customsidebar.util.LetterTools2;
import cn.com.zenratix.www.doctor.view.customsidebar.util.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以加入SideBar的RecyclerView
 */

public class SideBarLayout3 extends FrameLayout {
    /**
     * Created in obtainRecyclerView and shared by the scroll listener, the touch callback and
     * setSideBarLetter to read the first and last visible positions.
     */
    protected LinearLayoutManager manager;
    protected SideBar mSideBar;
    protected RecyclerView mRecyclerView;
    /**
     * Letter last handled by touchLetter, so a repeated touch on the same letter is ignored;
     * touchUp clears it to the empty string.
     */
    protected String selectLetterNow = "";
    /**
     * The dimension, colour and flag defaults from here down match the fallbacks in initAttrs,
     * which overwrites them from XML before the views are built.
     */
    protected float sideBarPaddingRight = 20;
    protected float strokeWidth = 3;
    protected float letterSpace = 20;
    protected float textSize = 45;
    protected float rectWidth = 20;
    protected float selectRectRound = 10;
    protected float revise = 5;
    protected float middleLetterSize = 100;
    protected float middleRectRound = 20;
    protected float middleRectSize = 100;
    protected int selectLetterColor = 0xffffffff;
    protected int selectRectColor = 0xff0000ff;
    protected int letterColorDefault = 0xff000000;
    protected int middleRectColor = 0xff000000;
    protected int middleLetterColor = 0xffffffff;
    protected boolean isMiddleLetterVisible = false;
    protected boolean isAppendScroll;
    /**
     * True while a smooth scroll toward an off-screen target is running; the idle handler then
     * finishes aligning that target, whose adapter position is held in mIndex.
     */
    protected boolean isMove;
    protected int mIndex;
    /**
     * Set while a sidebar touch drives the list, so onScrolled does not overwrite the letter the
     * user picked; it is reset when scrolling goes idle, and also on touchUp when scrolling is not
     * smooth.
     */
    protected boolean touchBar;
    protected boolean isOval = false;
    protected boolean isCircle = false;
    protected boolean isMiddleLetterFollowMove = false;
    /**
     * Chooses between smooth and instant scrolling in touchLetter, scrollToItem and
     * scrollVisibleItemToTop; false unless setSmoothScroll is called.
     */
    protected boolean isSmoothScroll;
    protected float followMoveX = 300;
    /**
     * Kept so onAttachedToWindow can hand the same callback back to the SideBar.
     */
    protected SideBarTouchCallBack sideBarTouchCallBack;
    protected float groupHeight = 150;
    protected float divideHeight = 1;
    protected float groupTextSize = 40;
    protected float textSideMargin = 50;
    protected int groupBackground = 0xff0000ff;
    protected int groupTextColor = 0xff000000;
    protected int divideColor = 0xffff0000;
    protected boolean alignLeft;
    /**
     * Boxed, but initAttrs always assigns it (default true) before initialize unboxes it.
     */
    private Boolean isShow;

    public SideBarLayout3(@NonNull Context context) {
        super(context);
        // Only the attribute-taking constructors are supported, since all setup starts from XML
        // attributes and onFinishInflate.
        throw new IllegalStateException("Can`t create View with this constructor!");
    }

    public SideBarLayout3(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public SideBarLayout3(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    protected void initAttrs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by raw index into the SideBarLayout styleable array, each with a
        // fallback equal to the field's initializer; the TypedArray is recycled once every value
        // has been copied out.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SideBarLayout, defStyleAttr, 0);
        sideBarPaddingRight = array.getDimension(26, 20);
        strokeWidth = array.getDimension(27, 3);
        letterSpace = array.getDimension(14, 20);
        textSize = array.getDimension(29, 45);
        rectWidth = array.getDimension(21, 20);
        selectRectRound = array.getDimension(25, 10);
        revise = array.getDimension(22, 5);
        middleLetterSize = array.getDimension(16, 100);
        middleRectRound = array.getDimension(19, 20);
        middleRectSize = array.getDimension(20, 100);
        selectLetterColor = array.getColor(23, Color.WHITE);
        selectRectColor = array.getColor(24, Color.BLUE);
        letterColorDefault = array.getColor(13, Color.BLACK);
        middleRectColor = array.getColor(18, Color.BLACK);
        middleLetterColor = array.getColor(15, Color.WHITE);
        isMiddleLetterVisible = array.getBoolean(17, false);
        isOval = array.getBoolean(11, false);
        isCircle = array.getBoolean(9, false);
        isMiddleLetterFollowMove = array.getBoolean(10, false);
        followMoveX = array.getDimension(4, 300);
        // Controls only whether the SideBar starts VISIBLE or GONE in initialize.
        isShow = array.getBoolean(12, true);

        groupHeight = array.getDimension(6, 150);
        divideHeight = array.getDimension(2, 1);
        groupTextSize = array.getDimension(8, 40);
        textSideMargin = array.getDimension(28, 50);
        groupBackground = array.getColor(5, Color.BLUE);
        groupTextColor = array.getColor(7, Color.BLACK);
        divideColor = array.getColor(1, Color.RED);
        alignLeft = array.getBoolean(0, false);
        array.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // SideBar drops its callback on detach, so it is handed the same one again here.
        if (mSideBar != null) {
            mSideBar.setCallBack(sideBarTouchCallBack);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are built only once the XML is inflated, so every attribute field is already
        // set.
        initialize();
    }

    protected void initialize() {
        // The RecyclerView must exist before relevanceSideBarAndRecyclerView attaches listeners.
        // It is added first so the SideBar, added later, draws on top of it.
        mRecyclerView = obtainRecyclerView();
        mSideBar = obtainSideBar();
        relevanceSideBarAndRecyclerView();
        addView(mRecyclerView);
        addView(mSideBar);

        if (isShow) {
            mSideBar.setVisibility(VISIBLE);
        } else {
            mSideBar.setVisibility(GONE);
        }
    }

    protected SideBar obtainSideBar() {
        SideBar sideBar = new SideBar.Builder(getContext())
                .setLetterColorDefault(letterColorDefault)
                .setLetterSpace(letterSpace)
                .setMiddleLetterColor(middleLetterColor)
                .setMiddleLetterSize(middleLetterSize)
                .setMiddleRectColor(middleRectColor)
                .setMiddleRectSize(middleRectSize)
                .setRectWidth(rectWidth)
                .setRevise(revise)
                .setSelectRectColor(selectRectColor)
                .setSelectLetterColor(selectLetterColor)
                .setMiddleRectRound(middleRectRound)
                .setSelectRectRound(selectRectRound)
                .setStrokeWidth(strokeWidth)
                .setTextSize(textSize)
                .setLockCapitalLetter(isMiddleLetterVisible)
                .setOval(isOval)
                .setCircle(isCircle)
                .setFollowMoveX(followMoveX)
                .setIsMiddleLetterFollowMove(isMiddleLetterFollowMove)
                .build();
        // Right padding moves the letters in from the layout's right edge by sideBarPaddingRight.
        sideBar.setPadding(0, 0, ((int) sideBarPaddingRight), 0);
        return sideBar;
    }

    protected RecyclerView obtainRecyclerView() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(getDecoration());
        return recyclerView;
    }

    protected RecyclerView.ItemDecoration getDecoration() {
        return StickyDecoration.Builder
                .init(new CustomGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // mRecyclerView is read only when the decoration asks for a group name
                        // during drawing, which is after obtainRecyclerView has returned and the
                        // field is set.
                        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                        if (adapter == null) {
                            return null;
                        } else if (adapter instanceof SideBarAdapter2) {
                            // A header name is returned only for positions below the item count.
                            // Positions with no adapter or no bean give null.
                            int count = adapter.getItemCount();
                            LetterBean bean = ((SideBarAdapter2) adapter).getItem(position);
                            if (bean == null) {
                                return null;
                            } else {
                                char ch = bean.getFirstLetter();
                                // The star letter gets a full label as its header text, while
                                // every other group shows just its single letter.
                                if (ch == '☆') {
                                    return count > position ? "☆ 星标患者" : null;
                                }
                                return count > position ? ch + "" : null;
                            }
                        } else {
                            // Any adapter other than SideBarAdapter2 is rejected as soon as a
                            // header is needed.
                            throw new IllegalStateException("Adapter must be SideBarAdapter");
                        }
                    }
                })
                .setGroupBackground(groupBackground)
                .setGroupHeight((int) groupHeight)
                .setDivideColor(divideColor)
                .setDivideHeight((int) divideHeight)
                .setGroupTextColor(groupTextColor)
                .setGroupTextSize((int) groupTextSize)
                .setTextSideMargin((int) textSideMargin)
                .isAlignLeft(alignLeft)
                .build();
    }

    protected void relevanceSideBarAndRecyclerView() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // During a sidebar-driven or smooth multi-step scroll, the highlighted letter is
                // left as chosen instead of tracking each scroll frame.
                if (touchBar || isMove) {
                    return;
                }
                setSideBarLetter();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isMove) {
                        int firstItem = manager.findFirstVisibleItemPosition();
                        // When the smooth scroll ends, the target is usually near the bottom. Its
                        // child index is its position minus the first visible position, and it is
                        // pushed to the top. isMove stays true only if that second scroll started,
                        // so the next idle pass finishes the job.
                        isMove = scrollVisibleItemToTop(mIndex - firstItem);
                        if (!isMove) {
                            setSideBarLetter();
                        }
                    } else {
                        setSideBarLetter();
                    }
                    // Idle is the single place where a sidebar-driven scroll is considered over.
                    touchBar = false;
                }
            }
        });

        SideBarTouchCallBack callBack = sideBarTouchCallBack = new SideBarTouchCallBack() {
            @Override
            public void touchLetter(int position, String letter) {
                if (selectLetterNow.equals(letter)) {
                    return;
                }
                LogUtil.d("letter：", letter);
                LogUtil.d("selectLetterNow：", position + "");
                touchBar = true;
                selectLetterNow = letter;
                // Which branch runs depends on where the target position sits relative to the
                // visible range. For example, with items 10–18 visible, position 5 uses
                // scrollToItem, 14 is aligned in place as child 4, and 30 is scrolled to first.
                int firstItem = manager.findFirstVisibleItemPosition();
                int lastItem = manager.findLastVisibleItemPosition();
                if (letter.equals("☆")) {
                    //点击星标时滚动到第一个星标患者
                    scrollToItem(1);
                } else if (position < firstItem) {
                    // The target is above the screen, so scrolling to it with a
                    // LinearLayoutManager brings it in at the top.
                    scrollToItem(position);
                } else if (position <= lastItem && position >= firstItem) {
                    // The target is already on screen. If it cannot move up (already at the top,
                    // at list bottom, or no child), the letter is resynced from the first visible
                    // item instead.
                    boolean scrollResult = scrollVisibleItemToTop(position - firstItem);
                    if (!scrollResult) {
                        setSideBarLetter();
                    }
                } else {
                    if (isSmoothScroll) {
                        // Smooth case: only the scroll is started here, and the idle branch of the
                        // scroll listener does the final top alignment using mIndex.
                        mIndex = position;
                        isMove = true;
                        mRecyclerView.smoothScrollToPosition(position);
                    } else {
                        mRecyclerView.scrollToPosition(position);
                        // Instant case: scrollToPosition leaves the target near the bottom, so
                        // alignment is posted to run after the next layout, when the visible
                        // positions are updated.
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                int firstItem = manager.findFirstVisibleItemPosition();
                                scrollVisibleItemToTop(position - firstItem);
                            }
                        });
                    }
                }
            }

            @Override
            public void touchUp() {
                selectLetterNow = "";
                // With smooth scrolling, touchBar stays set until the scroll listener sees idle,
                // so the still-running scroll does not change the letter.
                if (!isSmoothScroll) {
                    touchBar = false;
                }
            }
        };
        mSideBar.setCallBack(callBack);
    }

    protected void scrollToItem(int position) {
        if (isSmoothScroll) {
            mRecyclerView.smoothScrollToPosition(position);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * index is a child index counted from the first visible item, not an adapter position. The
     * return value tells callers whether a scroll was actually started.
     */
    protected boolean scrollVisibleItemToTop(int index) {
        View indexView = mRecyclerView.getChildAt(index);
        if (indexView == null) {
            return false;
        }
        // The item is aimed just below the sticky header; for example, a child top of 450 with
        // groupHeight 150 scrolls by 300.
        int offset = indexView.getTop() - (int) groupHeight;
        // At the bottom the list cannot scroll further, so no scroll is attempted.
        if (RecyclerViewUtils.getInstance().isRecyclerViewScrollBottom(mRecyclerView)) {
            return false;
        }
        // An offset of zero or less means the item is already at or above the header line.
        if (offset < 1) {
            return false;
        }
        if (isSmoothScroll) {
            mRecyclerView.smoothScrollBy(0, offset);
        } else {
            mRecyclerView.scrollBy(0, offset);
        }
        return true;
    }

    protected void setSideBarLetter() {
        int firstItemIndex = manager.findFirstVisibleItemPosition();
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        // The adapter is cast without a check, and the SideBar is given the first letter of the
        // first visible item as a one-character string.
        LetterBean bean = ((SideBarAdapter2) adapter).getItem(firstItemIndex);
        if (bean == null) {
            return;
        }
        char ch = bean.getFirstLetter();
        String letter = ch + "";
        mSideBar.setSelectLetter(letter);
    }

    /**
     * 设置数据
     *
     * @param activity
     * @param list
     * @param callBack 数据处理完之后的回调
     */
    public void setData(Activity activity, List<User> list, DataCallBack2 callBack) {
        // A null list is ignored and leaves the current contents unchanged.
        if (list == null) {
            return;
        }
        mRecyclerView.getAdapter();
        // A null activity selects the background-thread overload, and no adapter is passed, so the
        // sorted list reaches the screen through setList on the adapter already installed.
        sortListAndShow(activity, list, null, callBack);
    }

    public void setData(Activity activity, SideBarAdapter2 adapter, DataCallBack2 callBack) {
        if (adapter == null) {
            return;
        }
        List list = adapter.getList();
        // An empty or null list skips letter processing and just installs the adapter.
        if (list != null && !list.isEmpty()) {
            sortListAndShow(activity, list, adapter, callBack);
        } else {
            mRecyclerView.setAdapter(adapter);
        }

    }

    /**
     * 排序并设置数据
     *
     * @param list
     * @param adapter
     * @param callBack
     */
    protected void sortListAndShow(Activity activity, List<User> list, SideBarAdapter2 adapter, DataCallBack2 callBack) {
        // Without an activity, the work moves to a new thread; with one, it runs on the UI thread.
        if (activity == null) {
            sortListAndShow(list, adapter, callBack);
        } else {

            if (callBack != null) {
                // disposeStart runs on the caller's thread before the work is queued.
                callBack.disposeStart();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LetterTools2.getInstance().getFirstLetter(list);
                    ArrayList mList = LetterTools2.getInstance().getBarPosition(list);
                    // Results are applied in a second posted step. The sidebar letters go first,
                    // then disposeEnd receives the same list object, then the adapter is installed
                    // or refreshed.
                    SideBarLayout3.this.post(new Runnable() {
                        @Override
                        public void run() {
                            mSideBar.setLetter(mList);
                            if (callBack != null) {
                                callBack.disposeEnd(list);
                            }
                            RecyclerView.Adapter oldAdapter = mRecyclerView.getAdapter();
                            // A passed adapter is used only when none is installed yet. Otherwise
                            // the existing SideBarAdapter2 takes the new list and redraws
                            // everything.
                            if (oldAdapter == null) {
                                mRecyclerView.setAdapter(adapter);
                            } else {
                                ((SideBarAdapter2) oldAdapter).setList(list);
                                oldAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });


        }
    }


    protected void sortListAndShow(List<User> list, SideBarAdapter2 adapter, DataCallBack2 callBack) {
        if (callBack != null) {
            callBack.disposeStart();
        }
        // LetterTools2 processing runs off the main thread. All view changes are posted back,
        // because views must be touched only on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                LetterTools2.getInstance().getFirstLetter(list);
                ArrayList mList = LetterTools2.getInstance().getBarPosition(list);

                SideBarLayout3.this.post(new Runnable() {
                    @Override
                    public void run() {
                        mSideBar.setLetter(mList);
                        if (callBack != null) {
                            callBack.disposeEnd(list);
                        }
                        RecyclerView.Adapter oldAdapter = mRecyclerView.getAdapter();
                        if (oldAdapter == null) {
                            mRecyclerView.setAdapter(adapter);
                        } else {
                            ((SideBarAdapter2) oldAdapter).setList(list);
                            oldAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();


    }

    /**
     * 删除数据
     *
     * @param position 所需删除数据数的位置
     */
    public void deleteItem(int position) {
        RecyclerView.Adapter adapter0 = mRecyclerView.getAdapter();
        if (adapter0 == null) {
            return;
        }
        SideBarAdapter2 adapter = (SideBarAdapter2) adapter0;
        // Nothing is deleted when the position has no item.
        LetterBean nowBean = adapter.getItem(position);
        if (nowBean == null) {
            return;
        }
        LetterBean frontBean = adapter.getItem(position - 1);
        LetterBean nextBean = adapter.getItem(position + 1);
        char now = nowBean.getFirstLetter();
        // A missing neighbour is replaced by a fixed fallback char before the comparison.
        char front = frontBean != null ? frontBean.getFirstLetter() : (char) 14;
        char next = nextBean != null ? nextBean.getFirstLetter() : (char) 15;
        // The letter counts as still present only if an adjacent item shares it. For example,
        // deleting B from A, A, B finds front A and no next item, so the SideBar is told B has no
        // other entries. This check runs before adapter.delete, so the neighbours are still the
        // pre-deletion items.
        mSideBar.deleteOne(now + "", now == front || now == next);
        adapter.delete(position);
        // The highlight is recomputed because the first visible item may have changed.
        setSideBarLetter();
    }

    public void setIsFollowMove(boolean isFollowMove) {
        // Keeps the stored flag in step with the live SideBar.
        this.isMiddleLetterFollowMove = isFollowMove;
        mSideBar.setMiddleLetterFollowMove(isFollowMove);
    }

    public void setBgColors(boolean isColors) {
        mSideBar.setColors(isColors);
    }

    public void setColors(int[] colors) {
        mSideBar.setColors(colors);
    }

    public void setOval() {
        mSideBar.setOval();
    }

    public void setCircle() {
        mSideBar.setCircle();
    }

    public void setRectangle() {
        mSideBar.setRectangle();
    }

    public void searchList(final String search, final SearchCallBack callBack) {
        // The adapter is read on the calling thread. With no adapter, the search yields an empty
        // list.
        final SideBarAdapter2 barAdapter = (SideBarAdapter2) mRecyclerView.getAdapter();
        if (callBack != null) {
            callBack.searchStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The adapter's search runs on a worker thread, and searchEnd is delivered on the
                // UI thread through post.
                final List searchList = barAdapter == null ? new ArrayList() : barAdapter.search(search);
                SideBarLayout3.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.searchEnd(searchList);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 设置sidebar相对于顶部的偏移
     *
     * @param positionOffset 偏移量
     */
    public void setSideBarOffset(int positionOffset) {
        mSideBar.setPositionOffset(positionOffset);
    }

    /**
     * Moves the element at fromIndex to toIndex and shifts the ones in between by one step. For
     * example, [a,b,c,d] from 0 to 2 becomes [b,c,a,d]. Equal indices leave the list unchanged,
     * and a null list throws IllegalStateException.
     */
    public static <T> void swap1(List<T> arr, int fromIndex, int toIndex) {
        if (arr == null) {
            throw new IllegalStateException("The list can not be empty...");
        }
        T temp = arr.get(fromIndex);
        if (fromIndex < toIndex) {
            for (int i = fromIndex; i < toIndex; i++) {
                arr.set(i, arr.get(i + 1));
            }
            arr.set(toIndex, temp);
        }
        if (fromIndex > toIndex) {
            for (int i = fromIndex; i > toIndex; i--) {
                arr.set(i, arr.get(i - 1));
            }
            arr.set(toIndex, temp);
        }
    }

    public RecyclerView getmRecyclerView() {
        // Gives callers direct access to the inner list, for example to attach listeners.
        return mRecyclerView;
    }

    /**
     * 设置点击右侧侧边栏字母跳转到下一个相同首字母是否可以累加
     *
     * @param appendScroll 可累加
     */
    public void setAppendScroll(boolean appendScroll) {
        // The value is only stored here.
        isAppendScroll = appendScroll;
    }

    /**
     * 设置点击右侧侧边栏跳转到指定位置是否滑动效果
     *
     * @param smoothScroll true：慢慢滑动  false：快速跳转
     */
    public void setSmoothScroll(boolean smoothScroll) {
        // Takes effect on the next sidebar touch and on the alignment steps that follow it.
        isSmoothScroll = smoothScroll;
    }


}
