package cn.com.zenratix.www.doctor.view.customsidebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.view.customsidebar.bean.SideBarPosition;
import cn.com.zenratix.www.doctor.view.customsidebar.port.CustomGroupListener;
import cn.com.zenratix.www.doctor.view.customsidebar.port.DataCallBack;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;
import cn.com.zenratix.www.doctor.view.customsidebar.port.SearchCallBack;
import cn.com.zenratix.www.doctor.view.customsidebar.port.SideBarTouchCallBack;
import cn.com.zenratix.www.doctor.view.customsidebar.suspenddecoration.StickyDecoration;
import cn.com.zenratix.www.doctor.view.customsidebar.util.LetterTools;
import cn.com.zenratix.www.doctor.view.customsidebar.util.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 布局说明：此布局包含一个用于索引的SideBar和一个可以用于联系人列表展示的
 * RecyclerView，通过索引列表对RecyclerView的快速定位，最大化提升用户的体验
 * 布局控件: SideBar，RecyclerView
 */
public class SideBarLayout extends FrameLayout {


    protected RecyclerView mRecyclerView;
    protected SideBar mSideBar;
    protected LinearLayoutManager manager;
    protected HanyuPinyinOutputFormat defaultFormat;
    protected SideBarTouchCallBack sideBarTouchCallBack;
    protected String selectLetterNow = "";
    protected boolean touchBar;


    protected float sideBarPaddingRight = 20f;
    protected float strokeWidth = 3;
    protected float letterSpace = 20;
    protected float textSize = 45;
    protected float rectWidth = 20;
    protected float selectRectRound = 10;

    protected float revise = 5;
    protected float middleLetterSize = 100;
    protected float middleRectRound = 20;
    protected float middleRectSize = 100;
    protected int selectLetterColor = Color.WHITE;
    protected int selectRectColor = Color.BLUE;
    protected int letterColorDefault = Color.BLACK;
    protected int middleRectColor = Color.BLACK;
    protected int middleLetterColor = Color.WHITE;
    protected float followMoveX = 300;
    protected float groupHeight = 150;
    protected float divideHeight = 1;
    protected float groupTextSize = 40;
    protected float textSideMargin = 50;
    protected int groupBackground = Color.BLUE;
    protected int groupTextColor = Color.BLACK;
    protected int divideColor = Color.RED;
    private Boolean isShow;

    protected boolean isMove;
    protected int mIndex;
    protected boolean isMiddleLetterVisible;
    protected boolean isOval;
    protected boolean isCircle;
    protected boolean isMiddleLetterFollowMove;
    protected boolean alignLeft;
    protected boolean isAppendScroll;
    protected boolean isSmoothScroll;

    public SideBarLayout(Context context) {
        super(context);
        throw new IllegalStateException("Can`t create View with this constructor!");
    }


    public SideBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public SideBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SideBarLayout, defStyleAttr, 0);
        sideBarPaddingRight = typedArray.getDimension(26, sideBarPaddingRight);
        strokeWidth = typedArray.getDimension(27, strokeWidth);
        letterSpace = typedArray.getDimension(14, letterSpace);
        textSize = typedArray.getDimension(29, textSize);
        rectWidth = typedArray.getDimension(21, rectWidth);
        selectRectRound = typedArray.getDimension(25, selectRectRound);
        revise = typedArray.getDimension(22, revise);
        middleLetterSize = typedArray.getDimension(16, middleLetterSize);
        middleRectRound = typedArray.getDimension(19, middleRectRound);
        middleRectSize = typedArray.getDimension(20, middleRectSize);
        selectLetterColor = typedArray.getColor(23, selectLetterColor);
        selectRectColor = typedArray.getColor(24, selectRectColor);
        letterColorDefault = typedArray.getColor(13, letterColorDefault);
        middleRectColor = typedArray.getColor(18, middleRectColor);
        middleLetterColor = typedArray.getColor(15, middleLetterColor);
        isMiddleLetterVisible = typedArray.getBoolean(17, false);
        isOval = typedArray.getBoolean(11, false);
        isCircle = typedArray.getBoolean(9, false);
        isMiddleLetterFollowMove = typedArray.getBoolean(10, false);
        followMoveX = typedArray.getDimension(4, followMoveX);

        isShow = typedArray.getBoolean(12, true);
        groupHeight = typedArray.getDimension(6, groupHeight);
        divideHeight = typedArray.getDimension(2, divideHeight);
        groupTextSize = typedArray.getDimension(8, groupTextSize);
        textSideMargin = typedArray.getDimension(28, textSideMargin);
        groupBackground = typedArray.getColor(5, groupBackground);
        groupTextColor = typedArray.getColor(7, groupTextColor);
        divideColor = typedArray.getColor(1, divideColor);
        alignLeft = typedArray.getBoolean(0, false);
        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (defaultFormat == null && mRecyclerView != null && mSideBar != null) {
            defaultFormat = new HanyuPinyinOutputFormat();
            defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            relevanceSideBarAndRecyclerView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        defaultFormat = null;
        sideBarTouchCallBack = null;
        if (mRecyclerView != null) {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.clearOnChildAttachStateChangeListeners();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initialize();
    }

    protected void initialize() {
        //初始化，获取控件转换对象
        defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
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

    protected SideBar obtainSideBar() { //防止子类开发需要不同的SideBar定制和初始化,单独拆分出来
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

    protected RecyclerView obtainRecyclerView() {//防止子类开发需要不同的RecyclerView，单独拆分出来
        RecyclerView recyclerView = new RecyclerView(getContext());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(getDecoration());
        return recyclerView;
    }


    protected RecyclerView.ItemDecoration getDecoration() {
        return StickyDecoration.Builder.init(
                new CustomGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        //获取群组名
                        RecyclerView.Adapter manager = mRecyclerView.getAdapter();
                        if (manager == null) return null;
                        if (manager instanceof SideBarAdapter) {
                            int count = manager.getItemCount();
                            LetterBean bean = ((SideBarAdapter) manager).getItem(position);
                            if (bean == null) return null;
                            if (bean.getFirstLetter() == '☆') {
                                return (count > position) ? "☆ 星标患者" : null;
                            } else {
                                return (count > position) ? "" + bean.getFirstLetter() : null;
                            }
                        } else {
                            throw new IllegalStateException("Adapter must be SideBarAdapter");
                        }
                    }
                }
        ).setGroupBackground(groupBackground)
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
        //RecyclerView滑动时通过对字母的偏移实现对SideBar的选中色的同步切换
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isMove) {
                        int index = manager.findFirstVisibleItemPosition();
                        isMove = scrollVisibleItemToTop(mIndex - index); //为true代表没有滑动到头
                        if (!isMove) setSideBarLetter();
                    } else {
                        setSideBarLetter();
                    }
                    touchBar = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!touchBar && !isMove) setSideBarLetter();
            }
        });
        sideBarTouchCallBack = new SideBarTouchCallBack() {
            @Override
            public void touchLetter(int position, String letter) {
                if (selectLetterNow.equals(letter)) return;//相同直接不操作
                Log.d("letter：", letter);
                Log.d("selectLetterNow：", "" + position);
                touchBar = true;
                selectLetterNow = letter;
                int first = manager.findFirstVisibleItemPosition();
                int last = manager.findLastVisibleItemPosition();
                if (letter.equals(String.valueOf('☆'))) {
                    scrollToItem(1); //因为方便管理，我把数组排序排在了最前面导致下标-1，所以这里我选择1
                    return;
                }
                if (position < first) {
                    scrollToItem(position);
                } else if (position <= last && position >= first)
                {
                    if (!scrollVisibleItemToTop(position - first)) {
                        setSideBarLetter();
                    }
                } else {
                    if (isSmoothScroll) {
                        mIndex = position;
                        isMove = true;
                        mRecyclerView.smoothScrollToPosition(position);
                    }
                    else {
                        mRecyclerView.scrollToPosition(position);
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                int index = manager.findFirstVisibleItemPosition();
                                scrollVisibleItemToTop(position - index);   //滑动到当前索引
                            }
                        });
                    }
                }
            }

            @Override
            public void touchUp() {
                selectLetterNow = "";
                if (isSmoothScroll) return;
                touchBar = false;
            }
        };
        mSideBar.setCallBack(sideBarTouchCallBack);
    }

    /**
     * 主动滚动到指定位置（RecyclerView）
     */
    protected void scrollToItem(int position) {
        if (isSmoothScroll) {
            mRecyclerView.smoothScrollToPosition(position);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
    }


    /**
     * 主动把可见的第index个item滚动到顶部（RecyclerView）
     */
    protected boolean scrollVisibleItemToTop(int index) {
        View view = mRecyclerView.getChildAt(index);
        if (view == null) return false;
        //根据索引对象获取控件对象
        int offsetY = view.getTop() - (int) groupHeight;
        //如果非滑动到底的话，就把item项放置在滑动最顶部
        if (!RecyclerViewUtils.getInstance().isRecyclerViewScrollBottom(mRecyclerView) && offsetY >= 1) {
            if (isSmoothScroll)
                mRecyclerView.smoothScrollBy(0, offsetY);   //平滑滚动
            else
                mRecyclerView.scrollBy(0, offsetY);   //只滚动一段距离
            return true;
        } else return false;
    }

    /**
     * 举例：SideBar设置选中环为第一个索引项ABCD（RecyclerView）
     */
    protected void setSideBarLetter() { //不支持作为SideBar的触点监听，只能单向监听关联
        int index = manager.findFirstVisibleItemPosition();
        //获取当前控件最上方子控件的索引值
        RecyclerView.Adapter Adapter = mRecyclerView.getAdapter();
        if (Adapter == null) return;
        LetterBean bean = ((SideBarAdapter) Adapter).getItem(index);
        if (bean != null) {
            String selectLetter = "" + bean.getFirstLetter();
            mSideBar.setSelectLetter(selectLetter);
        }
    }

    public void setData(final Activity activity, @NonNull List<LetterBean> list, DataCallBack dataCallBack) {
        if (list == null) return;
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        sortListAndShow(activity, list, null, dataCallBack);
    }

    public void setData(final Activity activity, @NonNull SideBarAdapter adapter, DataCallBack dataCallBack) {
        if (adapter == null) return;
        List<LetterBean> list = adapter.getList();
        if (list == null || list.isEmpty()) {
            mRecyclerView.setAdapter(adapter);
        } else {
            sortListAndShow(activity, list, adapter, dataCallBack);
        }
    }

    /**
     * 排序并显示数据
     *
     * @param list         数据列表
     * @param newAdapter   Adapter
     * @param dataCallBack 回调
     */
    protected void sortListAndShow(Activity activity, final List<LetterBean> list, final SideBarAdapter newAdapter, DataCallBack dataCallBack) {
        if (activity == null) sortListAndShow(list, newAdapter, dataCallBack);
        else {
            if (dataCallBack != null)
                dataCallBack.disposeStart();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LetterTools.getInstance().getFirstLetter(list, defaultFormat);
                    final ArrayList<SideBarPosition> mList = LetterTools.getInstance().getBarPosition(list);
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).getLetter().equals(String.valueOf('☆'))){ //星标字母移到数组的首位
                            swap1(mList, i, 0);
                        }
                    }
                    for (int i = 0; i < list.size(); i++) {
                        if (String.valueOf(list.get(i).getFirstLetter()).equals(String.valueOf('☆'))){
                            swap1(list, i, 0);//星标数据移到首位
                        }
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mSideBar.setLetter(mList);
                            if (dataCallBack != null)
                                dataCallBack.disposeEnd(list);
                            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                            if (adapter == null) {
                                mRecyclerView.setAdapter(newAdapter);
                            } else {
                                ((SideBarAdapter) adapter).setList(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 排序并显示数据
     *
     * @param list         数据列表
     * @param newAdapter   Adapter
     * @param dataCallBack 回调
     */
    protected void sortListAndShow(final List<LetterBean> list, final SideBarAdapter newAdapter, DataCallBack dataCallBack) {
        if (dataCallBack != null)
            dataCallBack.disposeStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                LetterTools.getInstance().getFirstLetter(list, defaultFormat);
                final ArrayList<SideBarPosition> mList = LetterTools.getInstance().getBarPosition(list);
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getLetter().equals(String.valueOf('☆'))){
                        swap1(mList, i, 0);
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    if (String.valueOf(list.get(i).getFirstLetter()).equals(String.valueOf('☆'))){
                        swap1(list, i, 0);//星标数据移到首位
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        mSideBar.setLetter(mList);
                        if (dataCallBack != null)
                            dataCallBack.disposeEnd(list);
                        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                        if (adapter == null) {
                            mRecyclerView.setAdapter(newAdapter);
                        } else {
                            ((SideBarAdapter) adapter).setList(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 移除item
     *
     * @param index 对应下标
     */
    public void deleteItem(int index) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null) return;
        SideBarAdapter sideBarAdapter = (SideBarAdapter) adapter;
        LetterBean bean = sideBarAdapter.getItem(index);
        if (bean == null) return;
        LetterBean beanPrev = sideBarAdapter.getItem(index - 1);
        LetterBean beanNext = sideBarAdapter.getItem(index + 1);
        char letter = bean.getFirstLetter();
        // 没有相邻项时使用不会与真实字母相同的占位字符
        char prevLetter = ((beanPrev != null) ? beanPrev.getFirstLetter() : '\u000e');
        char nextLetter = ((beanNext != null) ? beanNext.getFirstLetter() : '\u000f');
        mSideBar.deleteOne(letter + "", letter == prevLetter || letter == nextLetter);
        sideBarAdapter.delete(index);
        setSideBarLetter();
    }

    /**
     * 添加Item并处理字母以及SideBar
     *
     * @param bean 数据
     */
    public void appendItem(LetterBean bean) {
        if (bean == null) return;
        LetterTools.getInstance().setFirstLetterAndPinYin(bean, defaultFormat);
        //RecyclerView增加数据
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        SideBarAdapter sideBarAdapter = (SideBarAdapter) adapter;
        if (adapter == null) return;
        //SideBar增加字母
        int index = mSideBar.addOne(bean.getFirstLetter() + "", adapter.getItemCount());
        sideBarAdapter.append(index, bean);
        if (isAppendScroll) {
            if (!RecyclerViewUtils.getInstance().isRecyclerViewScroll(mRecyclerView)) {
                setSideBarLetter();
            } else {
                selectLetterNow = "";
                if (sideBarTouchCallBack != null)
                    sideBarTouchCallBack.touchLetter(index, bean.getFirstLetter() + "");
            }
        }
    }

    /**
     * 设置跟随移动
     */
    public void setIsFollowMove(boolean isMove) {
        this.isMiddleLetterFollowMove = isMove;
        mSideBar.setMiddleLetterFollowMove(isMove);
    }


    /**
     * bar出现的时候选中的颜色
     */
    public void setBgColors(boolean isAuto) {
        mSideBar.setColors(isAuto);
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


    public void searchList(final String search, SearchCallBack callBack) {
        final SideBarAdapter barAdapter = (SideBarAdapter) mRecyclerView.getAdapter();
        if (callBack != null)
            callBack.searchStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List list = barAdapter == null ? new ArrayList() : barAdapter.search(search);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.searchEnd(list);
                        }
                    }
                });
            }
        }).start();
    }

    public void setSideBarOffset(int offset) {
        mSideBar.setPositionOffset(offset);
    }

    public static <T> void swap1(List<T> list, int index1, int index2) {
        int mIndex1 = index1;
        int mIndex2 = index2;
        if (list == null) {
            throw new IllegalStateException("The list can not be empty...");
        }
        T temp = list.get(mIndex1);

        if (mIndex1 < mIndex2) {
            for (; mIndex1 < mIndex2; mIndex1++) {
                list.set(mIndex1, list.get((mIndex1 + 1)));
            }
            list.set(mIndex2, temp);
        }
        if (mIndex1 > mIndex2) {
            for (; mIndex1 > mIndex2; mIndex1--) {
                list.set(mIndex1, list.get((mIndex1 - 1)));
            }
            list.set(mIndex2, temp);
        }
    }

    public RecyclerView getmRecyclerView() {
        return mRecyclerView;
    }


    public void setAppendScroll(boolean appendScroll) {
        isAppendScroll = appendScroll;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        isSmoothScroll = smoothScroll;
    }
}
