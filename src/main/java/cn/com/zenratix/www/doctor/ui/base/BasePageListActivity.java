/*
 * Base screen for a paged list that has pull-to-refresh and loads more rows on scroll, built on
 * BaseActivity's lifecycle hooks. initView wires up the list, the refresh layout and the empty
 * view. The first request, a pull-to-refresh and reaching the bottom of the list each call the
 * subclass's loadMore, which should fetch page number `page` and pass the rows to handleResponse.
 * handleResponse resets the loading state, replaces or extends mList, has the subclass build the
 * adapter once, and moves page forward. mIsOnBottomLoading blocks further scroll-triggered loads
 * until handleResponse or onRequestFail clears it.
 */
package cn.com.zenratix.www.doctor.ui.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.abslistview.CommonAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.pulltorefresh.ProgressbarItemView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePageListActivity<T> extends BaseActivity {
    protected ListView listview;
    protected CommonAdapter<T> mAdapter;
    protected List<T> mList = new ArrayList<T>();
    protected boolean mLastItemVisible;
    /**
     * Set just before a scroll-triggered loadMore and cleared only in handleResponse or
     * onRequestFail. While it is true, scroll events request nothing more.
     */
    protected boolean mIsOnBottomLoading;
    protected View rl_no_data;
    private TextView tv_no_data;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The next page to request, counted from 1. It is reset to 1 on refresh and incremented after
     * each page that returns rows.
     */
    protected int page = 1;
    protected int pageSize = 20;
    protected ProgressbarItemView mProgressbarItemView;

    @Override
    protected void initView() {
        mProgressbarItemView = new ProgressbarItemView(this);
        // Tag 10000 marks the footer, so handleResponse can find it with findViewWithTag before
        // adding or removing it.
        mProgressbarItemView.setTag(10000);
        rl_no_data = findViewById(R.id.rl_no_data);
        tv_no_data = findViewById(R.id.tv_no_data);
        listview = findViewById(R.id.listview);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image requests pause while the list is dragged or flung and resume once it
                // settles idle.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ImageLoaderManager.getInstance().resumeRequests(BasePageListActivity.this);
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    ImageLoaderManager.getInstance().pauseRequests(BasePageListActivity.this);
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    ImageLoaderManager.getInstance().pauseRequests(BasePageListActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //判断是否滚动到底部
                mLastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
                if (mLastItemVisible && !mIsOnBottomLoading) {
                    mIsOnBottomLoading = true;
                    // The flag is raised before loadMore is called, so scroll events that arrive
                    // while the request runs do not start a second one.
                    loadMore();
                }
            }
        });
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Places the refresh spinner's travel from 20dp above the top down to 20dp below it.
        swipeRefreshLayout.setProgressViewOffset(true, -CommonTools.getInstance().dp2px(this, 20),
                CommonTools.getInstance().dp2px(this, 20));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, and handleResponse then clears mList before adding
                // the fresh rows.
                page = 1;
                loadMore();
            }
        });
        // If the subclass returns null or empty text, the layout's own no-data text is kept.
        if (!TextUtils.isEmpty(getNoDataNotice())) {
            tv_no_data.setText(getNoDataNotice());
        }
    }

    @Override
    protected void netRequestFirst(int whatHandler) {
        // The first load uses the same loadMore path, with page still 1.
        loadMore();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_page_list;
    }

    @Override
    protected void onRequestFail(int what, int arg1, String err) {
        // Clearing the flag lets the next scroll to the bottom try again, and the refresh spinner
        // is stopped.
        mIsOnBottomLoading = false;
        swipeRefreshLayout.setRefreshing(false);
    }


    public abstract String getNoDataNotice();

    private void setNoData() {
        swipeRefreshLayout.setVisibility(View.GONE);
        rl_no_data.setVisibility(View.VISIBLE);
    }

    private void setHaveData() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        rl_no_data.setVisibility(View.GONE);
    }

    /**********
     * 自定义布局，根据需求更改
     ***************/
    protected abstract void updateAdapterData();

    /***********
     * 要先添加滚动底部加载更多事件
     **************/
    protected abstract void loadMore();

    /***********
     * 处理服务器获取的数据
     **************/
    protected void handleResponse(List<T> list) {
        mIsOnBottomLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        // On a null response the loading state is already reset, while mList and page stay as they
        // were.
        if (list == null) {
            toast("数据异常");
            return;
        }
        // Page 1 means a first load or a refresh, so the old rows are dropped.
        if (page == 1) {
            mList.clear();
        }
        if (list.size() > 0) {
            if(page==1){
                setHaveData();
            }
            mList.addAll(list);
            // The footer is added only when its tag is not found, so later pages do not stack more
            // footers.
            if (listview.findViewWithTag(10000) == null) {
                listview.addFooterView(mProgressbarItemView);
            }
            // On the first page with rows, updateAdapterData must assign mAdapter, and the list is
            // then attached to it. Later pages only notify the existing adapter.
            if (mAdapter == null && page == 1) {
                //第一页的时候
                updateAdapterData();
                listview.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            // page moves forward only after rows arrive, so an empty page leaves it pointing at
            // the same page.
            page++;
        } else {
            // An empty first page shows the no-data view. An empty later page only removes the
            // footer.
            if (page == 1) {
                setNoData();
                if (listview.findViewWithTag(10000) != null) {
                    listview.removeFooterView(listview.findViewWithTag(10000));
                }
            } else {
                if (listview.findViewWithTag(10000) != null) {
                    listview.removeFooterView(listview.findViewWithTag(10000));
                }
            }
        }
    }

}
