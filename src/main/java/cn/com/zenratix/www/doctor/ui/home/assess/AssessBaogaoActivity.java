/*
 * Shows a paged list of assessment reports with pull-to-refresh and load-more. initView wires the
 * refresh layout and the adapter, and initData loads page 1. Every load goes through getNotify,
 * which requests the current pageNo. The result passes to setData, which appends, replaces or
 * shows the empty view. pageNo is shared state that the refresh and load-more callbacks change
 * before a request, and that setData and onFailure roll back when a later page brings nothing.
 */
package cn.com.zenratix.www.doctor.ui.home.assess;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.PinggubaogaoData;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AssessBaogaoActivity extends BaseActivity {

    private RecyclerView my_recycler;
    private AssessbaogaoAdapter mAdapter;
    private View ll_no_drug;
    private SmartRefreshLayout my_refresh;
    /**
     * Page being requested or last loaded, starting at 1. It is raised before a load-more request
     * and lowered again when that request returns nothing or fails, so the next load-more asks for
     * the same page.
     */
    private int pageNo = 1;
    /**
     * Sent as the page size, and also the end-of-data test in setData: a page with fewer items
     * than this marks the list as having no more data.
     */
    private final int pageSize = 10;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_pinggu_baogao;
    }

    @Override
    protected void recycle() {
        // Drops the adapter reference after the base class cleanup.
        super.recycle();
        if (mAdapter != null) {
            mAdapter = null;
        }
    }

    @Override
    protected void initView() {
        setPublicTitleText("评估报告");
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        ll_no_drug = findViewById(R.id.ll_no_drug);
        my_refresh = findViewById(R.id.my_refresh);
        my_refresh.setRefreshHeader(new ClassicsHeader(this));
        my_refresh.setHeaderHeight(60.0f);
        my_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Moves to the next page before fetching; setData or onFailure undoes this if no
                // items arrive.
                pageNo++;
                getNotify(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts from page 1 and clears any no-more-data flag left by an
                // earlier short page, so load-more works again.
                pageNo = 1;
                my_refresh.setNoMoreData(false);
                // Passes false for the observer's loading flag; only initData passes true.
                getNotify(false);
            }
        });
        my_recycler = findViewById(R.id.my_recycler);
        mAdapter = new AssessbaogaoAdapter(this);
        mAdapter.setItemClickListener((AssessbaogaoAdapter.OnItemClickListener) (aPosition, data) -> {
            // Read state is taken before the item is marked read. The viewer gets true as its
            // unread flag only when isRead is null, empty or anything other than "1".
            boolean isReaded = false;
            if (!TextUtils.isEmpty(data.getIsRead()) && data.getIsRead().equals("1")) {
                isReaded = true;
            }
            // Report type "2" selects the first title and any other value the second. The report
            // URL and id are passed along with the unread flag.
            CommonTools.getInstance().skipNewWebView(this, data.getReportType().equals("2") ? "阶段性报告" : "评估报告"
                    , data.getReportUrl(), false, !isReaded, data.getId());
            // Marks the item read in memory and redraws only that row, so the adapter hides its
            // new marker without a refetch.
            data.setIsRead("1");
            mAdapter.notifyItemChanged(aPosition);
        });
        my_recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        my_recycler.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Same reset as a refresh, but the request is made with the loading flag set.
        pageNo = 1;
        my_refresh.setNoMoreData(false);
        getNotify(true);
    }

    private void setData(PinggubaogaoData data) {
        // A response counts as empty when it is null, has a null list or has an empty list.
        if (data != null && data.getList() != null && data.getList().size() != 0) {
            // Later pages are appended. Page 1 replaces the adapter data and makes the list
            // visible again in case the empty view was showing.
            if (pageNo > 1) {
                my_refresh.finishLoadMore(true);
                mAdapter.addList(data.getList());
            } else {
                showNotify();
                mAdapter.setmData(data.getList());
                my_refresh.finishRefresh(true);
            }
            // Example: with pageSize 10, a page of 7 items sets no-more-data. A page of exactly 10
            // leaves load-more on, so the next request may come back empty and take the branch
            // below.
            if (data.getList().size() < pageSize) {
                my_refresh.setNoMoreData(true);
            }
        } else {
            // An empty later page means the end was reached. pageNo goes back, for example from 3
            // to 2, so it matches the last page actually loaded.
            if(pageNo > 1){
                pageNo--;
                my_refresh.finishLoadMore(true);
                my_refresh.setNoMoreData(true);
            }else{
                // An empty first page hides the list and shows the empty view.
                my_refresh.finishRefresh(true);
                noDataPage();
            }
        }
    }

    private void showNotify(){
        my_recycler.setVisibility(View.VISIBLE);
        ll_no_drug.setVisibility(View.GONE);
    }

    private void noDataPage(){
        my_recycler.setVisibility(View. GONE);
        ll_no_drug.setVisibility(View. VISIBLE);
    }

    /**
     * Requests one page for the current pageNo. The call runs on the io scheduler and results
     * arrive on the Android main thread, where setData touches the views.
     */
    private void getNotify(boolean isShowLoading){
        Map<String, Object> getNotifyParams = new HashMap<>();
        getNotifyParams.put("pageNo", pageNo);
        getNotifyParams.put("pageSize", pageSize);

        mDataManager.getHeightReports(getNotifyParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PinggubaogaoData>(this, isShowLoading) {

                    @Override
                    protected void onSuccees(PinggubaogaoData response) throws Exception {
                        setData(response);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkErr) throws Exception {
                        toast(e.getLocalizedMessage());
                        // Applies the same rollback as an empty page but does not set
                        // no-more-data, so load-more can be retried. A failed first page shows the
                        // empty view.
                        if(pageNo > 1){
                            pageNo--;
                            my_refresh.finishLoadMore(true);
                        }else{
                            my_refresh.finishRefresh(true);
                            noDataPage();
                        }
                    }
                });
    }
}
