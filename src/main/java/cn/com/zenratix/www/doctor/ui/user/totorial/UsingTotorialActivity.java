/*
 * Shows a paged list of help items, requested with the task USER_HELP_LIST, using pull-to-refresh
 * and load-more on a SmartRefreshLayout. initView wires the views, the refresh listener and the
 * adapter. initData then loads page 1 through getNotify, whose reply reaches setData on the main
 * thread. pageNo is the shared paging state: load-more raises it before the request and a failure
 * lowers it again. Tapping a type 3 item opens its video URL in a web view, and types 1 and 2 open
 * ReadRewardActivity for a result; a RESULT_OK from there reloads page 1 and is passed on to this
 * activity's caller.
 */
package cn.com.zenratix.www.doctor.ui.user.totorial;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.user.readreward.ReadRewardActivity;
import cn.com.zenratix.www.doctor.ui.user.totorial.adapter.UsingTotorialAdapter;
import cn.com.zenratix.www.doctor.ui.user.totorial.bean.UserHelpPageBean;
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

public class UsingTotorialActivity extends BaseActivity {
    private View ll_no_drug;
    private SmartRefreshLayout my_refresh;
    private RecyclerView my_recycler;
    private UsingTotorialAdapter mAdapter;
    /**
     * Current page, starting at 1; it is sent as current, and setData and onFailure use it to
     * decide whether a reply replaces or appends the list.
     */
    private int pageNo = 1;
    private final int pageSize = 10;
    /**
     * Request code for ReadRewardActivity, matched again in onActivityResult.
     */
    private static final int OPENDETAIL = 2321;

    @Override
    protected void recycle() {
        super.recycle();
        // Drops the adapter reference after the base recycle step.
        if (mAdapter != null) {
            mAdapter = null;
        }
    }

    @Override
    protected void initView() {

        setPublicTitleText(getString(R.string.help_video));

        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        my_refresh = findViewById(R.id.my_refresh);
        my_refresh.setRefreshHeader(new ClassicsHeader(this));
        my_refresh.setHeaderHeight(60.0F);
        my_recycler = findViewById(R.id.my_recycler);
        ll_no_drug = findViewById(R.id.ll_no_drug);
        my_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // pageNo is raised before the request so the next page is fetched; onFailure
                // lowers it again, so after a failed move from page 2 to 3 the next pull retries
                // page 3.
                pageNo++;
                getNotify(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1 and clears the no-more-data flag that a short last
                // page may have set.
                pageNo = 1;
                my_refresh.setNoMoreData(false);
                getNotify(false);
            }
        });

        mAdapter = new UsingTotorialAdapter(this);
        mAdapter.setItemClickListener((UsingTotorialAdapter.OnItemClickListener) (position, bean) -> {
            String title = bean.getTitle();
            // Tapping an item of any type other than 1, 2 or 3 does nothing; a type 3 item also
            // needs a non-empty help URL.
            switch (bean.getType()) {
                case "3": {//视频url
                    if (!TextUtils.isEmpty(bean.getHelpUrl())) {
                        CommonTools.getInstance().skipWebViewForVideo(this, title, bean.getHelpUrl(), false);
                    }
                    break;
                }
                case "1":
                case "2": {
                    Bundle bundle = new Bundle();
                    // The title and the whole item go to ReadRewardActivity as serializable
                    // extras, which is why HelpItemBean implements Serializable.
                    bundle.putSerializable("title", title);
                    bundle.putSerializable("data", bean);
                    CommonTools.getInstance().startActivityForResult(this, ReadRewardActivity.class, bundle, OPENDETAIL);
                    break;
                }
            }
        });
        my_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        my_recycler.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {
        // Same reset as a refresh, but it passes true as isFirst to BaseObserver, where a
        // pull-to-refresh passes false.
        pageNo = 1;
        my_refresh.setNoMoreData(false);
        getNotify(true);
    }

    private void setData(UserHelpPageBean pageBean) {
        // A null page, null records or an empty list on page 1 shows the empty view; on later
        // pages it only ends the load-more spinner and keeps the rows already shown.
        if (pageBean == null || pageBean.getRecords() == null || pageBean.getRecords().isEmpty() || pageBean.getRecords().size() == 0) {
            if (pageNo > 1) {
                my_refresh.finishLoadMore(true);
            } else {
                my_refresh.finishRefresh(true);
                noDataPage();
            }
        } else {
            if (pageNo > 1) {
                my_refresh.finishLoadMore(true);
                mAdapter.addList(pageBean.getRecords());
            } else {
                my_refresh.finishRefresh(true);
                mAdapter.setmData(pageBean.getRecords());
            }
            // A page shorter than pageSize counts as the last one: with a size of 10, a reply of 7
            // records turns off load-more until the next refresh.
            if (pageBean.getRecords().size() < pageSize) {
                my_refresh.setNoMoreData(true);
            }
            showNotify();
        }
    }

    private void showNotify() {
        my_recycler.setVisibility(View.VISIBLE);
        ll_no_drug.setVisibility(View.GONE);
    }

    private void noDataPage() {
        my_recycler.setVisibility(View.GONE);
        ll_no_drug.setVisibility(View.VISIBLE);
    }


    private void getNotify(boolean isFirst) {
        Map<String, Object> map = new HashMap<>();
        // The request map holds the fixed task name plus the current page and the page size.
        map.put("task", "USER_HELP_LIST");
        map.put("current", pageNo);
        map.put("size", pageSize);
        // The request runs on the io scheduler and its result arrives on the Android main thread,
        // so the callbacks can update views.
        mDataManager.getUserHelpPage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserHelpPageBean>(this, isFirst) {
                    @Override
                    protected void onSuccees(UserHelpPageBean pageBean) throws Exception {
                        setData(pageBean);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Only gateway errors show their message; every failure then goes through
                        // the paging rollback below.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                        if (pageNo > 1) {
                            pageNo--;
                            my_refresh.finishLoadMore(true);
                        } else {
                            my_refresh.finishRefresh(true);
                            noDataPage();
                        }
                    }
                });

    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_using_totorial;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the OPENDETAIL request triggers a reload; other results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case OPENDETAIL: {
                    // Passes RESULT_OK up to this activity's own caller before reloading from page
                    // 1.
                    setResult(RESULT_OK);
                    pageNo = 1;
                    my_refresh.setNoMoreData(false);
                    getNotify(true);
                    break;
                }
            }
        }
    }
}
