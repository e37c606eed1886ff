/*
 * Shows a patient's paid-order history as a paged list with pull-to-refresh and load-more.
 * initView reads the patient id from the intent extras and closes the screen if it is missing. It
 * then builds the list and a listener whose two callbacks set isLoadMore and pageNo before calling
 * sendPayHistory. sendPayHistory fetches one page on an IO thread and hands the result to
 * setHistory on the main thread, or handles the error itself. Both paths read isLoadMore to choose
 * between appending and replacing, and which finish call ends the gesture. pageNo is rolled back
 * when a load-more fails or brings nothing, so the next pull asks for the same page again.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientpayhistory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.adapter.PatientPayHistoryAdapter;
import cn.com.zenratix.www.doctor.ui.patient.patientpayhistory.bean.PayHistoryData;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Des: 患者历史付费清单
 */

public class PatientPayHistory extends BaseActivity {

    private RecyclerView xlv;
    private View no_detial;
    private String patientId;
    private TextView tv_total_my_earning;
    private SmartRefreshLayout mEarning_refresh;
    private PatientPayHistoryAdapter historyAdapter;
    private boolean isLoadMore;//是否摄上拉动作
    private int pageSize = 10;//单页数据量
    /**
     * Page numbers start at 1. After a load-more reply that brings records, pageNo is the last
     * page actually shown.
     */
    private int pageNo = 1;//第几页数据


    @Override
    protected void initView() {
        setPublicTitleText(getString(R.string.history_pay_detail));

        Intent intent = getIntent();
        // Each of the three guards logs, shows the error toast, finishes the activity and returns
        // before any view is looked up.
        if (intent == null) {
            LogUtil.d(tag, "intent == null");
            toastErrorMessage();
            finish();
            return;
        }
        Bundle extras = intent.getExtras();
        // An extras bundle with no entries is handled the same as a missing bundle.
        if (extras == null || extras.size() == 0) {
            LogUtil.d(tag, "extras 为空");
            toastErrorMessage();
            finish();
            return;
        }
        //取出患者id
        patientId = extras.getString("userWkId");
        if (TextUtils.isEmpty(patientId)) {
            //这种情况不该出现，不给描述
            LogUtil.d(tag, "patientId为空");
            toastErrorMessage();
            finish();
            return;
        }

        //总金额
        tv_total_my_earning = findViewById(R.id.tv_total_my_earning);
        //无历史记录时展示
        no_detial = findViewById(R.id.tv_no_detial);
        //主体明细区
        xlv = findViewById(R.id.xlv_cost_list);
        //主体明细区设置布局管理器
        xlv.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        //主体明细区设置适配器
        historyAdapter = new PatientPayHistoryAdapter(this, patientId);
        xlv.setAdapter(historyAdapter);
        //上下拉刷新控件
        mEarning_refresh = findViewById(R.id.earning_refresh);
        //设置刷新头
        mEarning_refresh.setRefreshHeader(new ClassicsHeader(this));
        //设置头高
        mEarning_refresh.setHeaderHeight(60f);
        //设置刷新监听
        mEarning_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // The page is advanced before the request; setHistory or onFailure step it back if
                // the page brings nothing.
                isLoadMore = true;
                pageNo++;
                sendPayHistory();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // A refresh always restarts from page 1 and, in setHistory, replaces the adapter's
                // rows instead of appending.
                isLoadMore = false;
                pageNo = 1;
                sendPayHistory();
            }
        });

    }


    @Override
    protected void recycle() {
        super.recycle();
        if (historyAdapter != null){
            historyAdapter = null;
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.patient_pay_history;
    }

    @Override
    protected void netRequestFirst(int RequestCode) {
    }

    @Override
    protected void onRequestSuccess(int requestCode, String data) {
    }

    @Override
    protected void onRequestFail(int requestCode, int responseCode, String data) {
    }

    @Override
    protected void initData() {
        super.initData();
        // Uses mEarning_refresh, so initView must already have found it; autoRefresh starts the
        // first load.
        mEarning_refresh.autoRefresh();
    }

    /**
     * Runs on the main thread because the request observes there. A null bean, or a null record
     * list on refresh, shows the empty view instead of the list.
     */
    private void setHistory(PayHistoryData historyBean) {
        if (historyBean == null) {
            LogUtil.d(tag, "setHistory   historyBean = null");
            NoHistory();
            return;
        }

        String amount = historyBean.getAmount();
        List<PayHistoryData.RecordBean> record = historyBean.getRecord();
        // On load-more, a null list undoes the page increment and ends the gesture as a success,
        // keeping the rows already shown. On refresh it shows the empty view instead.
        if (record == null) {
            LogUtil.d(tag, "该患者无历史付费");
            if (isLoadMore) {
                pageNo--;
                mEarning_refresh.finishLoadMore(true);
            } else {
                NoHistory();
                mEarning_refresh.finishRefresh(true);
            }
            return;
        }

        // Example: with pageNo at 3 after the increment, an empty record list sets it back to 2
        // and marks the layout as having no more data.
        if (isLoadMore) {
            //加载更多操作
            if (record.size() == 0) {
                //这种情况属于 无更多
                pageNo--;
                mEarning_refresh.finishLoadMoreWithNoMoreData();
            }
            historyAdapter.addList(record);
            mEarning_refresh.finishLoadMore(true);

        } else {
            //刷新操作
            if (TextUtils.isEmpty(amount)) {
                String empty_earning = getString(R.string.empty_earning);
                tv_total_my_earning.setText(empty_earning);
            } else
                tv_total_my_earning.setText(amount);
            // Replaces all rows, so a refresh drops pages loaded earlier.
            historyAdapter.setmData(record);
            mEarning_refresh.finishRefresh(true);
        }

        //无论是刷新操作还是加载更多都会执行这步操作
        showHistory();
        LogUtil.d(tag, "患者历史付费详情设置完毕");
    }

    /**
     * 请求数据
     */
    private void sendPayHistory() {

        // The server receives the task name, the patient id and the current page number and size.
        Map<String, Object> params = new HashMap<>();
        params.put("task", "USER_PAY_ORDER_LIST");
        params.put("userId", patientId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // The request runs on the IO scheduler and its result is observed on the main thread, so
        // setHistory and onFailure can touch views.
        mDataManager.getPayhistory(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PayHistoryData>() {
                    @Override
                    protected void onSuccees(PayHistoryData o) throws Exception {
                        setHistory(o);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // A gateway error shows its own message; any other error shows the generic
                        // failure string.
                        if (e instanceof GateWayErrorException)
                            toast(e.getLocalizedMessage());
                        else
                            toast(getString(R.string.history_pay_detail_failed));
                        // A failed load-more steps pageNo back so the next pull retries the same
                        // page; a failed refresh only ends the header animation.
                        if (isLoadMore) {
                            pageNo--;
                            mEarning_refresh.finishLoadMore(false);
                        } else
                            mEarning_refresh.finishRefresh(false);
                    }
                });
        LogUtil.d(tag, "患者历史付费明细已请求");
    }

    /**
     * Shows the list and hides the no-records view.
     */
    private void showHistory() {
        xlv.setVisibility(View.VISIBLE);
        no_detial.setVisibility(View.GONE);
    }

    /**
     * Shows the no-records view and hides the list.
     */
    private void NoHistory() {
        no_detial.setVisibility(View.VISIBLE);
        xlv.setVisibility(View.GONE);
    }

}
