/*
 * Links a SideBar to a RecyclerView with a LinearLayoutManager, so that picking a letter scrolls
 * the list until that letter's first item sits at the top. notifyDataChange copies the list. On
 * one shared worker thread it drops null items, assigns each item's initial, sorts and builds the
 * jump table. Then it posts back through the handler, which passes the sorted copy to the
 * ListComplete callback and hands the table to the side bar. destroy clears the views and
 * callbacks and discards posted work that has not yet run.
 */
package cn.com.zenratix.www.doctor.view.sidebar;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

@Deprecated
public class SideBarManager {

    /**
     * Target position kept, together with isMove, while a scroll toward an item below the viewport
     * is still running.
     */
    private int mIndex;
    private boolean isMove;
    private RecyclerView recyclerView;
    private SideBar sideBar;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Created with no looper argument, so posted results run on the thread that built the manager,
     * and that thread must have a looper.
     */
    private Handler handler = new Handler();
    private HanyuPinyinOutputFormat defaultFormat;
    private ListComplete listCompleteCallback;
    /**
     * Runs the refreshes one at a time in call order, so their results are posted in that order.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private SideBarManager() {
        throw new IllegalStateException("Can`t do this");
    }

    /**
     * Both views are required, and init also requires the RecyclerView to have a
     * LinearLayoutManager already set.
     */
    public SideBarManager(SideBar sideBar, RecyclerView recyclerView) {
        if (sideBar == null || recyclerView == null) {
            throw new NullPointerException("sideBar = null or recyclerView = null");
        }
        this.sideBar = sideBar;
        this.recyclerView = recyclerView;

        init();
    }

    public void destroy() {
        sideBar = null;
        recyclerView = null;
        defaultFormat = null;
        // Removing pending posts keeps results queued before destroy from reaching the cleared
        // fields; later worker results see the null handler and are dropped.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        listCompleteCallback = null;
        linearLayoutManager = null;
    }

    private void init() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) throw new NullPointerException("please set LayoutManager");
        if (!(layoutManager instanceof LinearLayoutManager)) throw new IllegalStateException("LayoutManager must be LinearLayoutManager");
        linearLayoutManager = (LinearLayoutManager) layoutManager;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Finishes a jump that started below the viewport: once the target child is
                // attached, it scrolls by that child's top. getChildAt counts from the first
                // visible item, so with first 5 and mIndex 12 it looks at child 7.
                if (isMove) {
                    int first = linearLayoutManager.findFirstVisibleItemPosition();
                    LogUtil.d("tag", "first : " + first);
                    LogUtil.d("tag", "index : " + mIndex);
                    View child = recyclerView.getChildAt(mIndex - first);
                    if (child != null) {
                        // Cleared before scrolling so the onScrolled calls from the follow-up
                        // scroll do not repeat it.
                        isMove = false;
                        int top = child.getTop();
                        recyclerView.smoothScrollBy(0, top);
                    }
                }
            }
        });

        sideBar.setOnStrSelectCallBack(new ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                int firstPos = linearLayoutManager.findFirstVisibleItemPosition();
                int lastPos = linearLayoutManager.findLastVisibleItemPosition();

                // Targets above the viewport reach the top through smoothScrollToPosition alone,
                // and visible ones scroll by their child's top; targets below only reach the
                // bottom, so the scroll listener finishes them.
                if (index < firstPos) {
                    recyclerView.smoothScrollToPosition(index);
                } else if (index <= lastPos && index >= firstPos) {
                    View child = recyclerView.getChildAt(index - firstPos);
                    if (child != null) {
                        int top = child.getTop();
                        recyclerView.smoothScrollBy(0, top);
                    } else {
                        recyclerView.smoothScrollToPosition(index);
                    }
                } else {
                    mIndex = index;
                    isMove = true;
                    recyclerView.smoothScrollToPosition(index);
                }
            }
        });
        // Lowercase and without tones; LetterTools uppercases the first letter either way.
        defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * 获取Letter并排序
     */
    public void catchFirstLetter(List<? extends DKLetter> list) {
        notifyDataChange(list);
    }

    private List<? extends DKLetter> getFirstLetter(List<? extends DKLetter> list) {
        // A null list becomes empty, which gives an empty jump table and hides the side bar.
        if (list == null) {
            return new ArrayList<>();
        }
        // Null entries are removed in place from the copy made in notifyDataChange. i only
        // advances when nothing was removed.
        int i = 0;
        while (i < list.size()) {
            DKLetter personWrapper = list.get(i);
            if (personWrapper == null) {
                list.remove(i);
                continue;
            }
            // The copy shares item objects with the caller's list, so the initial set here, and
            // isFirst set later, change the caller's items from the worker thread.
            personWrapper.setFirstLetter(LetterTools.getInstance().getFirstLetter(personWrapper.getPersonName(),defaultFormat));
            i++;
        }
        // Sorts the same copy in place.
        LetterTools.getInstance().sortFirstLetter(list);
        return list;
    }

    private void notifySideBarChange(final List<? extends DKLetter> list) {
        // Built on the worker, which also writes each item's isFirst flag before the list reaches
        // the callback.
        final ArrayList<SideBarPosition> barPositions = LetterTools.getInstance().getBarPosition(list);
        final Handler h = handler;
        if (h == null) {
            return;
        }
        h.post(new Runnable() {
            @Override
            public void run() {
                // destroy may have cleared the view between posting and running.
                if (sideBar == null) {
                    return;
                }
                if (listCompleteCallback!=null){
                    listCompleteCallback.complete(list);
                }
                sideBar.setDataResource(barPositions);
            }
        });
    }

    public void notifyDataChange(final List<? extends DKLetter> list) {
        // Pinyin lookup and sorting run on the worker, on a copy, so the caller's list (which an
        // adapter may be reading) is not changed off its thread. The sorted copy is passed to
        // the ListComplete callback.
        final List<? extends DKLetter> copy = list == null ? null : new ArrayList<>(list);
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                List<? extends DKLetter> sortList = getFirstLetter(copy);
                notifySideBarChange(sortList);
            }
        });
    }

    /**
     * Registers the callback that receives the sorted copy on the handler's thread.
     */
    public void setLc(ListComplete lc) {
        this.listCompleteCallback = lc;
    }
}
