/*
 * Lists one child's exam reports in pages of PAGE_SIZE, with pull-to-refresh and load-more. pageNo
 * is the shared state: the refresh listener resets it and the load-more listener increments it
 * before calling loadReports, and the result callback reads it to choose between replacing and
 * appending and then decides whether more pages exist. A failed load-more rolls pageNo back.
 * Tapping a row opens BaogaoDetailActivity with that report's id. The first load, with a loading
 * indicator, runs only when a babyId extra is present.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter.JianchabaogaoAdapter;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.JianchaData;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个孩子的检查报告（extras userId babyId），分页；点报告看详情（BaogaoDetailActivity）。
 */
public class JianChaBaogaoActivity extends BaseActivity {
    /**
     * Sent as the page size. A page shorter than this is taken to be the last one.
     */
    private static final int PAGE_SIZE = 10;

    private RecyclerView my_recycler;
    private View ll_no_drug;
    private SmartRefreshLayout my_refresh;
    private JianchabaogaoAdapter mAdapter;
    private String mBabyId;
    /**
     * One-based index of the page requested most recently.
     */
    private int pageNo = 1;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_pinggu_baogao;
    }

    @Override
    protected void initView() {
        setPublicTitleText(getString(R.string.jiancha_baogao_title));
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        mBabyId = getIntent().getStringExtra("babyId");
        ll_no_drug = findViewById(R.id.ll_no_drug);
        my_refresh = findViewById(R.id.my_refresh);
        my_refresh.setRefreshHeader(new ClassicsHeader(this));
        my_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request; onFailure undoes it so a retry asks for the same
                // page.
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
        mAdapter = new JianchabaogaoAdapter(this);
        // The cast names the listener interface as the lambda's target type.
        mAdapter.setItemClickListener((JianchabaogaoAdapter.OnItemClickListener) (position, bean) -> {
            Bundle bundle = new Bundle();
            // The report id goes under the key "baotaoId", the key this call passes to
            // BaogaoDetailActivity.
            bundle.putString("baotaoId", bean.getId());
            CommonTools.getInstance().startActivity(JianChaBaogaoActivity.this, BaogaoDetailActivity.class, bundle);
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
        // 医生端查看已提交的全部报告
        params.put("isSmt", "1");
        params.put("menticontent", "0");
        mDataManager.medicalReports(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JianchaData>(this, showLoading) {
                    @Override
                    protected void onSuccees(JianchaData data) throws Exception {
                        // A null response, a null list and an empty list are all treated as no
                        // rows.
                        boolean hasRows = data != null && data.getList() != null && !data.getList().isEmpty();
                        // A page above 1 means load-more: rows are appended and the empty view is
                        // left alone. Page 1 replaces the whole list and switches between the list
                        // and the empty view.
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
                        // With 10 rows more pages may follow; with 7 rows or none, load-more is
                        // switched off. If the total is an exact multiple of 10, one extra empty
                        // page is requested before it stops.
                        if (!hasRows || data.getList().size() < PAGE_SIZE) {
                            my_refresh.setNoMoreData(true);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                        if (pageNo > 1) {
                            // A failed page 3 sets pageNo back to 2, so the next load-more asks
                            // for page 3 again.
                            pageNo--;
                            my_refresh.finishLoadMore(false);
                        } else {
                            my_refresh.finishRefresh(false);
                        }
                    }
                });
    }
}
