/*
 * Lists one child's height-assessment reports in pages of PAGE_SIZE, with pull-to-refresh and
 * load-more driven by the shared pageNo counter. The listeners set or increment pageNo before
 * loadReports, and the callback uses it to replace or append rows and to stop load-more after a
 * short page. Opening a report passes it to a web view, marks the row read locally and sets
 * RESULT_OK for the caller. The download action shows the report's image in a preview dialog that
 * is created once and reused.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter.PinggubaogaoAdapter;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.PinggubaogaoData;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.PinggubaogaoItemBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;
import cn.com.zenratix.www.doctor.view.previewpicture.PicturePreviewDialog;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个孩子的身高评估报告（extras userId babyId），分页。打开报告即标为已读，并以 RESULT_OK 让成长档案刷新“新”标记；
 * 有图片的报告可查看/保存图片。
 */
public class PingguBaogaoActivity extends BaseActivity {
    /**
     * Sent as the page size. A page shorter than this is taken to be the last one.
     */
    private static final int PAGE_SIZE = 10;

    private RecyclerView my_recycler;
    private View ll_no_drug;
    private SmartRefreshLayout my_refresh;
    private PinggubaogaoAdapter mAdapter;
    /**
     * Created on the first download click and then reused for every later report.
     */
    private PicturePreviewDialog picturePreviewDialog;
    private String mBabyId;
    /**
     * One-based index of the page requested most recently; onFailure rolls it back after a failed
     * load-more.
     */
    private int pageNo = 1;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_pinggu_baogao;
    }

    @Override
    protected void initView() {
        setPublicTitleText(getString(R.string.pinggu_baogao_title));
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        mBabyId = getIntent().getStringExtra("babyId");
        ll_no_drug = findViewById(R.id.ll_no_drug);
        my_refresh = findViewById(R.id.my_refresh);
        my_refresh.setRefreshHeader(new ClassicsHeader(this));
        my_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request so the callback sees the page it asked for.
                pageNo++;
                loadReports(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = 1;
                // Re-enables load-more, which an earlier short page may have switched off.
                my_refresh.setNoMoreData(false);
                loadReports(false);
            }
        });
        my_recycler = findViewById(R.id.my_recycler);
        my_recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new PinggubaogaoAdapter(this);
        mAdapter.setItemClickListener(new PinggubaogaoAdapter.OnItemClickListener() {
            @Override
            public void onDetailClick(int position, PinggubaogaoItemBean bean) {
                // Any isRead value other than "1", including null, counts as unread.
                boolean unread = !"1".equals(bean.getIsRead());
                CommonTools.getInstance().skipNewWebView(PingguBaogaoActivity.this,
                        "2".equals(bean.getReportType()) ? "阶段性报告" : "评估报告", bean.getReportUrl(), false, unread, bean.getId());
                // Only the first opening of an unread row changes anything: the row is marked "1"
                // and redrawn, and RESULT_OK stays set for the rest of this activity's life.
                if (unread) {
                    bean.setIsRead("1");
                    mAdapter.notifyItemChanged(position);
                    setResult(RESULT_OK);
                }
            }

            @Override
            public void onDownloadClick(int position, PinggubaogaoItemBean bean) {
                if (picturePreviewDialog == null) {
                    picturePreviewDialog = new PicturePreviewDialog(PingguBaogaoActivity.this, 1);
                }
                // Sets the image URL each time, so the reused dialog always shows the report that
                // was clicked.
                picturePreviewDialog.setPicData(bean.getImgUrl());
                picturePreviewDialog.show();
            }
        });
        my_recycler.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Without a babyId no request is made and only an error toast is shown.
        if (TextUtils.isEmpty(mBabyId)) {
            toast(getString(R.string.message_error));
            return;
        }
        loadReports(true);
    }

    /**
     * showLoading is true only for the first load from initData; pull gestures already show their
     * own indicator.
     */
    private void loadReports(boolean showLoading) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageNo);
        params.put("pageSize", PAGE_SIZE);
        params.put("babyId", mBabyId);
        mDataManager.getHeightReports(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PinggubaogaoData>(this, showLoading) {
                    @Override
                    protected void onSuccees(PinggubaogaoData data) throws Exception {
                        // A null response, a null list and an empty list are all treated as no
                        // rows.
                        boolean hasRows = data != null && data.getList() != null && !data.getList().isEmpty();
                        // A page above 1 means load-more: rows are appended and the empty view is
                        // left alone. Page 1 replaces the list and switches between the list and
                        // the empty view.
                        if (pageNo > 1) {
                            my_refresh.finishLoadMore(true);
                            if (hasRows) {
                                mAdapter.addList(data.getList());
                            }
                        } else {
                            my_refresh.finishRefresh(true);
                            mAdapter.setmData(hasRows ? data.getList() : new ArrayList<>());
                            my_recycler.setVisibility(hasRows ? View.VISIBLE : View.GONE);
                            ll_no_drug.setVisibility(hasRows ? View.GONE : View.VISIBLE);
                        }
                        // A full page of 10 keeps load-more on, while 7 rows or none switch it
                        // off. If the total is an exact multiple of 10, one extra empty page is
                        // requested first.
                        if (!hasRows || data.getList().size() < PAGE_SIZE) {
                            my_refresh.setNoMoreData(true);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                        if (pageNo > 1) {
                            // A failed page 3 sets pageNo back to 2, so the next load-more retries
                            // page 3.
                            pageNo--;
                            my_refresh.finishLoadMore(false);
                        } else {
                            my_refresh.finishRefresh(false);
                        }
                    }
                });
    }
}
