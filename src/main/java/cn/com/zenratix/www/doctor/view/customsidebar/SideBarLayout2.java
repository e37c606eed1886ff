/*
 * Wraps a RecyclerView and a letter SideBar in one FrameLayout, styled from XML attributes and
 * built when inflation finishes. A sticky header decoration groups rows by each item's first
 * letter, while a scroll listener and a sidebar touch callback keep the list position and the
 * highlighted letter in step with each other. setData and searchList compute letters or search
 * results on a new thread, then post the results back to the view to update the sidebar and
 * adapter. Every path that reads the adapter casts it to SideBarAdapter2, so any other adapter
 * type fails.
 */
package cn.com.zenratix.www.doctor.view.customsidebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.view.customsidebar.bean.SideBarPosition;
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
 * 自定义SideBar，封装了sideBar和RecyclerView，可自定义样式
 * */
public class SideBarLayout2 extends FrameLayout {
    /**
     * Both views exist only after onFinishInflate runs initialize, so public setters that touch
     * them must not be called earlier.
     */
    protected RecyclerView mRecyclerView;
    protected SideBar mSideBar;

    /**
     * Boxed flag read from XML (default true); initialize unboxes it to choose VISIBLE or GONE for
     * the sidebar.
     */
    private Boolean isShow;

    /**
     * Adapter position targeted by a pending smooth scroll; the idle callback reads it to finish
     * pushing that row under the group header.
     */
    protected int mIndex;

    /**
     * Assigned as a side effect of obtainRecyclerView, and used by every first/last visible
     * position lookup.
     */
    protected LinearLayoutManager manager;

    /**
     * Last letter handled during a drag, so repeated touch events on the same letter are ignored;
     * touchUp resets it to empty.
     */
    protected String selectLetterNow = "";
    /**
     * True while a sidebar touch is driving the list, which stops onScrolled from overwriting the
     * selected letter; the idle state clears it.
     */
    protected boolean touchBar;
    /**
     * Marks a two-stage scroll in progress: the list first scrolls to the target, then later idle
     * callbacks keep nudging it until the row reaches the header.
     */
    protected boolean isMove;

    /**
     * 与屏幕最右边的距离
     */
    protected float sideBarPaddingRight = 20.0F;
    /**
     * 空心字体线条宽度
     */
    protected float strokeWidth = 3.0F;
    /**
     * 字母间的间距  "A" 与  "B"的间距
     */
    protected float letterSpace = 20.0F;
    /**
     * 字母的大小
     */
    protected float textSize = 45.0F;
    /**
     * 字母边栏的宽度
     */
    protected float rectWidth = 20.0F;
    /**
     * 字母边栏的圆角
     */
    protected float selectRectRound = 10.0F;
    /**
     * 字母边栏选中时，字母的偏移量
     */
    protected float revise = 5.0F;
    /**
     * 字母边栏选中时，中间字母的大小
     */
    protected float middleLetterSize = 100.0F;
    /**
     * 字母边栏选中时，中间字母边栏的圆角
     */
    protected float middleRectRound = 20.0F;
    /**
     * 字母边栏选中时，中间字母边栏的宽度
     */
    protected float middleRectSize = 100.0F;
    /**
     * 字母边栏选中时的字母颜色
     */
    protected int selectLetterColor = Color.WHITE;
    /**
     * 选择框颜色
     */
    protected int selectRectColor = Color.BLUE;
    /**
     * 默认的字母颜色
     */
    protected int letterColorDefault = Color.BLACK;
    /**
     * 字母边栏选中时，中间字母边栏的颜色
     */
    protected int middleRectColor = Color.BLACK;
    /**
     * 字母边栏选中时，中间字母的颜色
     */
    protected int middleLetterColor = Color.WHITE;
    /**
     * 中间是否显示
     */
    protected boolean isMiddleLetterVisible = false;
    /**
     * 边栏是否为椭圆 / 圆形
     */
    protected boolean isOval = false;
    protected boolean isCircle = false;
    /**
     * 根据手指y坐标移动中间字母
     */
    protected boolean isMiddleLetterFollowMove = false;

    /**
     * 中间字母跟随移动时的x距离
     */
    protected float followMoveX = 300.0F;

    /**
     * 字母分组栏高度
     */
    protected float groupHeight = 150.0F;
    /**
     * 分割线高度
     */
    protected float divideHeight = 1.0F;
    /**
     * 分割线起始于左边的距离：负值，从右往左走
     */
    protected float dividePaddingLeft = 0;
    /**
     * 字母分组栏中，字母的大小
     */
    protected float groupTextSize = 40.0F;
    /**
     * 字母分组栏距离左边的距离   当设置居右显示时，则距离右边的距离
     */
    protected float textSideMargin = 50.0F;

    /**
     * 分组背景颜色
     */
    protected int groupBackground = Color.BLUE;
    /**
     * 分组字母颜色
     */
    protected int groupTextColor = Color.BLACK;
    /**
     * 分割线颜色
     */
    protected int divideColor = Color.RED;

    /**
     * 是否左对齐
     */
    protected boolean alignLeft = false;

    /**
     * 是否追加滑动
     */
    protected boolean isAppendScroll;
    /**
     * Chooses smoothScrollBy/smoothScrollToPosition over instant scrolling in every scroll path,
     * and also decides whether touchUp clears touchBar.
     */
    protected boolean isSmoothScroll;

    /**
     * Non-null means the sidebar and list are linked; detaching sets it to null so that the next
     * attach links them again.
     */
    protected SideBarTouchCallBack sideBarTouchCallBack;

    public SideBarLayout2(Context context) {
        super(context);
        // The view needs its XML attributes and child creation via inflation, so the code-only
        // constructor is rejected.
        throw new IllegalStateException("Can`t create View with this constructor!");
    }

    public SideBarLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public SideBarLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Indices are positions inside R.styleable.SideBarLayout, so they must be kept in step with
     * that attribute declaration; each default equals the matching field initializer.
     */
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SideBarLayout, defStyleAttr, 0);

        sideBarPaddingRight = ta.getDimension(26, 20.0F);
        strokeWidth = ta.getDimension(27, 3.0F);
        letterSpace = ta.getDimension(14, 20.0F);
        textSize = ta.getDimension(29, 45.0F);
        rectWidth = ta.getDimension(21, 20.0F);
        selectRectRound = ta.getDimension(25, 10.0F);
        revise = ta.getDimension(22, 5.0F);
        middleLetterSize = ta.getDimension(16, 100.0F);
        middleRectRound = ta.getDimension(19, 20.0F);
        middleRectSize = ta.getDimension(20, 100.0F);

        selectLetterColor = ta.getColor(23, Color.WHITE);
        selectRectColor = ta.getColor(24, Color.BLUE);
        letterColorDefault = ta.getColor(13, Color.BLACK);
        middleRectColor = ta.getColor(18, Color.BLACK);
        middleLetterColor = ta.getColor(15, Color.WHITE);
        isMiddleLetterVisible = ta.getBoolean(17, false);
        isOval = ta.getBoolean(11, false);     //圆角模式的
        isCircle = ta.getBoolean(9, false);    //圆模式
        isMiddleLetterFollowMove = ta.getBoolean(10, false);  //跟随手指
        followMoveX = ta.getDimension(4, 300.0F);

        // Defaults to true, so the sidebar is shown unless XML turns it off.
        isShow = ta.getBoolean(12, true);

        groupHeight = ta.getDimension(6, 150.0F);
        divideHeight = ta.getDimension(2, 1.0F);
        dividePaddingLeft = ta.getDimension(3, 0.0F);
        groupTextSize = ta.getDimension(8, 40.0F);
        textSideMargin = ta.getDimension(28, 50.0F);
        groupBackground = ta.getColor(5, Color.BLUE);
        groupTextColor = ta.getColor(7, Color.BLACK);
        divideColor = ta.getColor(1, Color.RED);
        alignLeft = ta.getBoolean(0, false);
        // The TypedArray is returned to the pool only after every value has been copied into
        // fields.
        ta.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On first attach the callback already exists from initialize, so nothing is added twice;
        // after a detach it is null and the listeners are rebuilt.
        if (sideBarTouchCallBack == null && mRecyclerView != null && mSideBar != null) {
            relevanceSideBarAndRecyclerView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sideBarTouchCallBack = null;
        if (mRecyclerView != null) {
            // Clears every scroll listener on the RecyclerView, including any that callers added
            // through getmRecyclerView.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.clearOnChildAttachStateChangeListeners();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initialize();
    }

    /**
     * Views are created and linked before being added; the RecyclerView is added first so the
     * SideBar is drawn above it.
     */
    protected void initialize() {

        mRecyclerView = obtainRecyclerView();
        mSideBar = obtainSideBar();

        relevanceSideBarAndRecyclerView();

        //SideBar 添加在 RecyclerView 之后，显示在其上层
        addView(mRecyclerView);
        addView(mSideBar);

        if (isShow) {
            mSideBar.setVisibility(View.VISIBLE);
        } else {
            mSideBar.setVisibility(View.GONE);
        }
    }

    /**
     * isMiddleLetterVisible is passed to setLockCapitalLetter; right padding is truncated to whole
     * pixels, for example 20.7 becomes 20.
     */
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
        sideBar.setPadding(0, 0, (int) sideBarPaddingRight, 0);
        return sideBar;
    }

    //构建RecyclerView
    protected RecyclerView obtainRecyclerView() {
        // The cast assumes the default item animator; turning off change animations stops
        // notifyDataSetChanged-style updates from cross-fading rows.
        RecyclerView recyclerView = new RecyclerView(getContext());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Storing the manager here is what makes the manager field usable by the scroll and touch
        // handlers.
        recyclerView.setLayoutManager(manager = new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(getDecoration());

        return recyclerView;
    }

    //构建分组悬浮头
    protected RecyclerView.ItemDecoration getDecoration() {
        // Builds the sticky header decoration; its group name callback returns null when there is
        // no adapter or item, "☆ 星标患者" for starred rows, and otherwise the first letter, for
        // example "B".
        return StickyDecoration.Builder
                .init(new CustomGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // The adapter is looked up on every call because the decoration is created
                        // before any adapter is set.
                        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                        if (adapter == null) return null;
                        if (!(adapter instanceof SideBarAdapter2))
                            throw new IllegalStateException("Adapter must be SideBarAdapter");     //adapter必须为SideBarAdapter实现类
                        String result = null;
                        int count = adapter.getItemCount();
                        LetterBean letterBean = ((SideBarAdapter2) adapter).getItem(position);
                        if (letterBean == null) return result;
                        //星标患者单独成组
                        if (letterBean.getFirstLetter() == '☆') {
                            if (count > position) result = "☆ 星标患者";
                        } else {
                            if (count > position) result = letterBean.getFirstLetter() + "";
                        }
                        return result;
                    }
                })
                .setGroupBackground(groupBackground)
                .setGroupHeight((int) groupHeight)
                .setDivideColor(divideColor)
                .setDivideHeight((int) divideHeight)
                .setDividePaddingLeft((int) dividePaddingLeft)
                .setGroupTextColor(groupTextColor)
                .setGroupTextSize((int) groupTextSize)
                .setTextSideMargin((int) textSideMargin)
                .isAlignLeft(alignLeft)
                .build();
    }

    //关联SideBar和RecyclerView
    protected void relevanceSideBarAndRecyclerView() {

        /**
         *   1.RecyclerView的滚动回调
         * */
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override  //回调->滑动状态改变
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // At idle with a pending move, the target's child index is mIndex minus the first
                // visible position, for example 40 - 35 = 5. isMove stays true while each pass
                // still scrolls; once no scroll happens, the letter is synced.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:   //停止滑动状态
                        if (isMove) {
                            int first = manager.findFirstVisibleItemPosition(); //当前首个可见项的位置
                            isMove = scrollVisibleItemToTop(mIndex - first);
                            if (!isMove) setSideBarLetter();
                        } else {
                            setSideBarLetter(); //同步侧边sidebar的字母
                        }
                        // Any idle state ends sidebar control, so onScrolled can resume syncing
                        // the letter.
                        touchBar = false;
                        break;
                }
            }

            @Override  //回调->滑动过程中不断调用
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Letter sync during scrolling is skipped while the sidebar or a pending move is
                // driving the list, so the letter being dragged is not replaced.
                if (!touchBar && !isMove) setSideBarLetter();
            }
        });



        /**
         *   2.SideBar的回调
         * */
        sideBarTouchCallBack = new SideBarTouchCallBack() {
            @Override
            public void touchLetter(int position, String letter) {
                // Touch handling picks one of three cases by where the target position lies
                // relative to the visible range.
                if (selectLetterNow.equals(letter)) return;
                Log.d("letter：", letter);
                Log.d("selectLetterNow：", position + "");
                touchBar = true;
                selectLetterNow = letter;
                int first = manager.findFirstVisibleItemPosition();
                int last = manager.findLastVisibleItemPosition();

                //星标患者组，直接滚到位置1
                if (letter.equals("☆")) {
                    scrollToItem(1);
                    return;
                }

                // A target above the first visible row can be reached by a plain scroll to that
                // position.
                if (position < first) {    //目标在可见区域之上
                    scrollToItem(position);
                } else if (position <= last && position >= first) {   //目标可见，将其顶到组头下方
                    // The child index is the offset within the visible rows, for example position
                    // 12 with first 10 gives child 2; if no push happened, the letter is synced
                    // directly.
                    if (!scrollVisibleItemToTop(position - first)) {
                        setSideBarLetter();   //不能顶就同步letter
                    }
                } else {
                    // Smooth mode cannot adjust until motion stops, so it records the target and
                    // lets the idle callback finish; instant mode adjusts after the next layout.
                    if (isSmoothScroll) {
                        mIndex = position;
                        isMove = true;
                        mRecyclerView.smoothScrollToPosition(position); //滑动停止后在回调中继续顶到顶部
                    } else {
                        mRecyclerView.scrollToPosition(position);
                        //等布局完成后再把目标项顶到顶部
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The first visible position is read again after the jump, because
                                // the layout has changed.
                                int first = manager.findFirstVisibleItemPosition();
                                scrollVisibleItemToTop(position - first);
                            }
                        });
                    }
                }
            }

            @Override
            public void touchUp() {    //每次松手调用
                selectLetterNow = "";
                if (!isSmoothScroll) {
                    touchBar = false;
                }
            }
        };

        mSideBar.setCallBack(sideBarTouchCallBack);
    }

    /**
     * Jumps or animates to an adapter position depending on isSmoothScroll, with no further
     * adjustment under the header.
     */
    protected void scrollToItem(int position) {
        if (isSmoothScroll) {
            mRecyclerView.smoothScrollToPosition(position);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * 把第index个可见子项滑动到组头下方，滑动了返回true
     */
    protected boolean scrollVisibleItemToTop(int index) {
        // index counts attached child views, not adapter positions, so callers subtract the first
        // visible position before calling.
        View v = mRecyclerView.getChildAt(index);  //根据索引取子项视图
        if (v == null) return false;
        // Distance from the header's bottom to the row's top, for example top 400 and groupHeight
        // 150 give a 250 px scroll.
        int index2 = v.getTop() - (int) groupHeight;   //子项顶部与组头底部的距离
        // Nothing moves when the list is at its bottom or the row is already at or above the
        // header (a distance below 1); false lets callers fall back to syncing the letter.
        if (!RecyclerViewUtils.getInstance().isRecyclerViewScrollBottom(mRecyclerView) && index2 >= 1) {
            if (isSmoothScroll) {
                mRecyclerView.smoothScrollBy(0, index2);
            } else {
                mRecyclerView.scrollBy(0, index2);
            }
            return true;
        }
        return false;
    }

    /**
     * 按首个可见项同步边栏选中字母
     */
    protected void setSideBarLetter() {
        // Reads the first visible row's first letter and highlights it, so the selection follows
        // whichever group the list shows at the top.
        int first = manager.findFirstVisibleItemPosition();
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null) return;
        LetterBean letterBean = ((SideBarAdapter2) adapter).getItem(first);
        if (letterBean == null) return;
        // Concatenating with an empty string turns the char into the String that setSelectLetter
        // expects.
        String currentLetter = "";
        currentLetter += letterBean.getFirstLetter();
        mSideBar.setSelectLetter(currentLetter);
    }

    /**
     * 设置数据
     * adapter没有数据时直接设置给RecyclerView
     *
     * @param activity
     * @param adapter
     * @param callBack
     */
    public void setData(Activity activity, final SideBarAdapter2 adapter, DataCallBack2 callBack) {
        // With an empty or null list the adapter is attached directly, and the sidebar letters are
        // left unchanged.
        if (adapter == null) return;
        final List<User> list = adapter.getList();
        if (list == null || list.isEmpty()) {
            mRecyclerView.setAdapter(adapter);
            return;
        }
        sortListAndShow(activity, list, adapter, callBack);
    }

    /**
     * Passes a null adapter, so the list appears only if an adapter is already attached, which
     * then receives it through setList.
     */
    public void setData(Activity activity, final List<User> list, DataCallBack2 callBack) {
        if (list == null) return;
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        sortListAndShow(activity, list, null, callBack);
    }

    /**
     * 在子线程中处理列表，然后回到主线程显示
     * */
    protected void sortListAndShow(Activity activity, final List<User> list, final SideBarAdapter2 adapter, DataCallBack2 callBack) {
        // Without an Activity the post-only variant is used; otherwise disposeStart runs on the
        // caller's thread before the worker starts.
        if (activity == null) {
            sortListAndShow(list, adapter, callBack);
        } else {
            if (callBack != null) callBack.disposeStart();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker thread computes first letters and sidebar positions on the same
                    // list object that is later handed to the adapter.
                    LetterTools2.getInstance().getFirstLetter(list);  //获取首字母
                    final ArrayList<SideBarPosition> listLetter = LetterTools2.getInstance().getBarPosition(list);

                    // Results go back through runOnUiThread and then View.post; the sidebar is
                    // updated first, then disposeEnd, then the adapter.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //切换到主线程
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    mSideBar.setLetter(listLetter);

                                    if (callBack != null) {
                                        callBack.disposeEnd(list);
                                    }
                                    RecyclerView.Adapter baseAdapter = mRecyclerView.getAdapter();
                                    // If an adapter is already attached, the adapter argument is
                                    // ignored and the existing adapter gets the new list instead.
                                    if (baseAdapter == null) {
                                        mRecyclerView.setAdapter(adapter);
                                    } else {
                                        ((SideBarAdapter2) baseAdapter).setList(list);
                                        baseAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * 没有Activity时的处理，结果通过post回到主线程
     *
     * @param list    列表
     * @param adapter 适配器
     * @param callBack  回调
     * */
    protected void sortListAndShow(final List<User> list, final SideBarAdapter2 adapter, DataCallBack2 callBack) {
        // Same flow as the Activity variant, but the worker posts straight to this view's queue.
        if (callBack != null) callBack.disposeStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                LetterTools2.getInstance().getFirstLetter(list);
                final ArrayList<SideBarPosition> listLetter = LetterTools2.getInstance().getBarPosition(list);
                //切换到主线程
                post(new Runnable() {
                    @Override
                    public void run() {
                        mSideBar.setLetter(listLetter);
                        if (callBack != null) callBack.disposeEnd(list);
                        RecyclerView.Adapter baseAdapter = mRecyclerView.getAdapter();
                        if (baseAdapter == null) {
                            mRecyclerView.setAdapter(adapter);
                        } else {
                            ((SideBarAdapter2) baseAdapter).setList(list);
                            baseAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    //删除数据
    public void deleteItem(int position) {
        // Decides whether the deleted row shares its first letter with a neighbour, tells the
        // sidebar, removes the row, then re-syncs the selected letter.
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null) return;
        SideBarAdapter2 baseAdapter = (SideBarAdapter2) adapter;
        LetterBean letterBean = baseAdapter.getItem(position);
        if (letterBean == null) return;
        LetterBean letterBean01 = baseAdapter.getItem(position - 1);
        LetterBean letterBean02 = baseAdapter.getItem(position + 1);

        char letter = letterBean.getFirstLetter();
        // When there is no previous or next item, a placeholder takes that neighbour's place in
        // the letter comparison.
        char letterMinus = 14; //没有前一项时的占位值
        if (letterBean01 != null) {
            letterMinus = letterBean01.getFirstLetter();
        }

        char letterPlus = 15;
        if (letterBean02 != null) {
            letterPlus = letterBean02.getFirstLetter();
        }
        String letterStr = letter + "";
        // True when either neighbour has the same first letter as the deleted row.
        boolean isDeleteLetter = letter == letterMinus || letter == letterPlus;
        mSideBar.deleteOne(letterStr, isDeleteLetter);
        //同步删除的数据
        baseAdapter.delete(position);
        setSideBarLetter();
    }

    //设置中间字母是否跟随手指移动，从上到下
    public void setIsFollowMove(boolean isFollowMove) {
        // Keeps the field and the sidebar's own setting in step, so the two do not disagree.
        this.isMiddleLetterFollowMove = isFollowMove;
        mSideBar.setMiddleLetterFollowMove(isFollowMove);
    }

    /**
     * @method  设置边栏颜色
     * */
    public void setBgColors(boolean isHasShadow) {
        // Passes the shadow choice straight to the sidebar, which applies its own colours.
        mSideBar.setColors(isHasShadow);
    }

    /**
     * @method  设置自定义颜色数组的渐变色
     * */
    public void setColors(int[] colors) {
        mSideBar.setColors(colors);
    }

    /**
     * 设置椭圆
     */
    public void setOval() {
        mSideBar.setOval();
    }

    /**
     * 设置圆形
     */
    public void setCircle() {
        mSideBar.setCircle();
    }

    /**
     * 设置直角
     */
    public void setRectangle() {
        mSideBar.setRectangle();
    }

    /**
     * 搜索列表
     *
     * @param input 输入字母
     * @param callBack  执行回调
     * */
    public void searchList(final String input, final SearchCallBack callBack) {
        // The adapter is captured on the caller's thread and searched on a worker; with no adapter
        // the result is empty, and searchEnd runs on the view's queue.
        final SideBarAdapter2 baseAdapter = (SideBarAdapter2) mRecyclerView.getAdapter();   //获取当前的适配器
        if (callBack != null) callBack.searchStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<User> searchList = baseAdapter == null ? new ArrayList<User>() : baseAdapter.search(input);
                //切换到主线程
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The results are copied into a new list typed as LetterBean before being
                        // handed to the callback.
                        if (callBack != null) callBack.searchEnd(new ArrayList<LetterBean>(searchList));
                    }
                });
            }
        }).start();
    }

    /**
     * @method  设置边栏位置偏移
     * */
    public void setSideBarOffset(int offset){
        // Forwards the offset to the sidebar, which applies it to its own positioning.
        mSideBar.setPositionOffset(offset);
    }


    /**
     * 把列表中 position1 处的元素移动到 position2，中间的元素依次顺移
     *
     * @param position1   待移动元素的下标
     * @param position2   目标下标
     */

    public static <T> void swap1(List<T> list, int position1, int position2) {
        // Moves one element and shifts the range between the two positions, for example [A,B,C,D]
        // moving 1→3 gives [A,C,D,B] and 3→1 gives [A,D,B,C]; equal positions change nothing, and
        // a null list throws.
        if (list == null)
            throw new IllegalStateException("The list can not be empty...");
        T el1 = list.get(position1);
        int min = Math.min(position1, position2);
        int max = Math.max(position1, position2);
        if (position1 < position2) {
            for (int i = min; i < max; i++) {
                list.set(i, list.get(i + 1));
            }
            list.set(max, el1);
        }
        if (position1 > position2) {
            for (int i = max; i > min; i--) {
                list.set(i, list.get(i - 1));
            }
            list.set(min, el1);
        }
    }

    public RecyclerView getmRecyclerView() {
        return mRecyclerView;
    }

    public void setAppendScroll(boolean appendScroll) {
        isAppendScroll = appendScroll;
    }

    /**
     * Read when a scroll starts, so changing it affects later touches and not a scroll already in
     * progress.
     */
    public void setSmoothScroll(boolean smoothScroll) {
        isSmoothScroll = smoothScroll;
    }
}
