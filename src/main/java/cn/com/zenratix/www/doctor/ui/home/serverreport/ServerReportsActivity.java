/*
 * Shows a paged list of service reports for one calendar year, with pull-to-refresh and load-more
 * on a RecyclerView. initView wires the refresh layout, adapter and year label, and sets year to
 * the current year. initData resets to page 1 and calls getData, which sends year, pageNo and
 * pageSize and passes the reply to setData on the main thread. setData uses pageNo to decide
 * whether to replace or append rows, and switches between the list and the empty view. Picking a
 * year in the date picker, or a detail screen returning RESULT_OK for request code 105, restarts
 * loading from page 1.
 */
package cn.com.zenratix.www.doctor.ui.home.serverreport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.ListViewItemClickListener;
import cn.com.zenratix.www.doctor.ui.home.serverreport.adapter.ServerReportsAdapter;
import cn.com.zenratix.www.doctor.ui.home.serverreport.bean.ReportItemBean;
import cn.com.zenratix.www.doctor.ui.home.serverreport.bean.ReportListBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SimpleDividerItemDecoration;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**<br>
 * 简述：服务报告列表
 */
public class ServerReportsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One-based page counter shared by every request path; a failed load-more rolls it back so the
     * next attempt asks for the same page again.
     */
    private int pageNo=1;
    /**
     * A reply shorter than this many rows is taken as the last page.
     */
    private final int pageSize=20;
    private SmartRefreshLayout my_refresh;
    private ServerReportsAdapter mAdapter;
    private RecyclerView recycler;
    private TextView tv_time;
    private View ll_no_drug;
    /**
     * Created on the first tap of the year label and reused for later taps.
     */
    private DatePickerView datePickerView;

    @Override
    protected void recycle() {
        super.recycle();
        if(mAdapter!=null){
            mAdapter=null;
        }
        if(datePickerView!=null){
            datePickerView=null;
        }
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true,this, R.color.white);
        setPublicTitleText("服务报告");
        my_refresh=findViewById(R.id.my_refresh);
        my_refresh.setRefreshHeader(new ClassicsHeader(this));
        my_refresh.setHeaderHeight(60f);
        tv_time=findViewById(R.id.tv_time);
        tv_time.setOnClickListener(this);
        recycler=findViewById(R.id.my_recycler);
        ll_no_drug=findViewById(R.id.ll_no_drug);
        my_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarts at page 1 and clears the no-more-data flag left by an earlier short
                // page, so load-more works again after the refresh.
                pageNo=1;
                my_refresh.setNoMoreData(false);
                getData(false);
            }
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advanced before the request because getData reads pageNo when building its
                // parameters, e.g. after two loaded pages it asks for page 3.
                pageNo++;
                getData(false);
            }
        });
        mAdapter=new ServerReportsAdapter(this);
        mAdapter.setItemClickListener(new ListViewItemClickListener() {
            @Override
            public void itemClick(int position, Object bean) {
                // Opens the detail screen only for an item with a report URL; request code 105 is
                // what onActivityResult checks before reloading.
                if(bean!=null){
                    ReportItemBean reportItemBean= (ReportItemBean) bean;
                    if(!TextUtils.isEmpty(reportItemBean.getReportUrl())){
                        Bundle bundle=new Bundle();
                        bundle.putString("title","报告详情");
                        bundle.putString("reportId",reportItemBean.getId());
                        bundle.putString("url",reportItemBean.getReportUrl());
                        bundle.putString("isRead",reportItemBean.getIsRead());
                        bundle.putString("downloadUrl",reportItemBean.getDownLoadUrl());
                        CommonTools.getInstance().startActivityForResult(ServerReportsActivity.this,ServerReportDetailActivity.class,bundle,
                                105);
                    }else{
                        toast("打开报告链接有误！");
                    }
                }else{
                    toast("打开报告出错！");
                }
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new SimpleDividerItemDecoration(this));
        recycler.setAdapter(mAdapter);
        // Gives year a value before any request, because getData sends it as the "year" parameter;
        // the label shows it with the 年 suffix.
        year=sdf.format(new Date());
        tv_time.setText(year.concat("年"));
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_server_reports;
    }

    @Override
    protected void initData() {
        // Shared full-reload entry, also used after a year is picked and after the detail screen
        // returns OK; it passes true for isShowLoading, while the swipe gestures pass false.
        pageNo=1;
        my_refresh.setNoMoreData(false);
        getData(true);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_time:
                showDatePickerDialog();
                break;
        }
    }
    private void showDatePickerDialog() {
        if(datePickerView==null){
            datePickerView=new DatePickerView(this,true);
            // Runs on each selection: updates year and the label, then reloads from page 1 so the
            // list matches the chosen year.
            datePickerView.setOnDatePickerListener((date) -> {
                //选中回调
                year=sdf.format(date);
                tv_time.setText(year.concat("年"));
                initData();
            });
        }
        datePickerView.showMyPickerView();
    }
    /**
     * Formats only the year field of a date into a four-digit string.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
    private String year="";
    /**
     * The observer runs on the main thread, so setData, toasts and the refresh-layout calls can
     * touch views directly.
     */
    private void getData(boolean isShowLoading){
        Map<String, Object> params;
        params = new HashMap<>();
        params.put("year", year);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        mDataManager.getServiceReports(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReportListBean>(this,isShowLoading) {
                    @Override
                    protected void onSuccees(ReportListBean response) throws Exception {
                        setData(response);
                    }
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                        if(pageNo>1){
                            pageNo--;
                            my_refresh.finishLoadMore(true);
                        }else{
                            my_refresh.finishRefresh(true);
                            noDataPage();
                        }
                    }
                });
    }
    /**
     * A null reply or an empty list only ends the active gesture; on page 1 it also shows the
     * empty view, while on later pages the rows already shown stay.
     */
    private void setData(ReportListBean response) {
        if(response==null){
            if(pageNo>1){
                my_refresh.finishLoadMore(true);
            }else{
                my_refresh.finishRefresh(true);
                noDataPage();
            }
            return;
        }
        List<ReportItemBean> reportItemBeans=response.getList();
        if(reportItemBeans.isEmpty()||reportItemBeans.size()==0){
            if(pageNo>1){
                my_refresh.finishLoadMore(true);
            }else{
                my_refresh.finishRefresh(true);
                noDataPage();
            }
            return;
        }
        // Page 1 replaces the adapter data, and later pages append to it.
        if(pageNo>1){
            my_refresh.finishLoadMore(true);
            mAdapter.addList(reportItemBeans);
        }else{
            my_refresh.finishRefresh(true);
            mAdapter.setmData(reportItemBeans);
        }
        // A page of 7 rows, for example, turns load-more off until a refresh or initData clears
        // the flag; a final page of exactly 20 keeps it on, and the next, empty reply just ends
        // the load.
        if(reportItemBeans.size()<pageSize){
            my_refresh.setNoMoreData(true);
        }
        showNotify();
    }
    /**
     * showNotify and noDataPage are opposites: one shows the list and hides the placeholder, the
     * other does the reverse.
     */
    private void showNotify() {
        recycler.setVisibility(View.VISIBLE);
        ll_no_drug.setVisibility(View.GONE);
    }
    private void noDataPage() {
        recycler.setVisibility(View.GONE);
        ll_no_drug.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the detail screen started with code 105 finishes with RESULT_OK.
        if(resultCode==RESULT_OK){
            if(requestCode==105){
                initData();
            }
        }
    }
}
