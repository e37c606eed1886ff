/*
 * Lists the users linked to one service report, 10 per page, with pull-to-refresh and load-more.
 * initView reads reportId, type and title from the launching Intent. getData sends type, pageNo
 * and pageSize together with the report id, and setData applies the reply on the main thread. On
 * the first page, the reply's total is shown in a count line whose wording depends on type "0" to
 * "3". Tapping a row opens GrowthPortfolioActivity with that row's bean.
 */
package cn.com.zenratix.www.doctor.ui.home.serverreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.ListViewItemClickListener;
import cn.com.zenratix.www.doctor.ui.home.serverreport.adapter.UserListAdapter;
import cn.com.zenratix.www.doctor.ui.home.serverreport.bean.ReportUsersItemBean;
import cn.com.zenratix.www.doctor.ui.home.serverreport.bean.ReportUsersListBean;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.GrowthPortfolioActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SimpleDividerItemDecoration;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**<br>
 * 简述：用户列表
 */
public class UserListActivity extends BaseActivity {
    /**
     * One-based page counter; load-more raises it before a request, and a failed request lowers it
     * again.
     */
    private int pageNo=1;
    /**
     * A reply with fewer rows than this ends load-more.
     */
    private final int pageSize=10;
    private SmartRefreshLayout my_refresh;
    private UserListAdapter mAdapter;
    private RecyclerView recycler;
    private View ll_no_drug;
    /**
     * These defaults are replaced in initView by the Intent extras "type" and "reportId".
     */
    private String mType="0";
    private String mReportId="0";
    /**
     * Shown and hidden together with the list, so the count line never appears above the empty
     * view.
     */
    private View tag_layout;
    private TextView tv_tag;

    @Override
    protected void recycle() {
        super.recycle();
        if(mAdapter!=null){
            mAdapter=null;
        }
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true,this, R.color.white);
        mReportId=getIntent().getStringExtra("reportId");
        mType=getIntent().getStringExtra("type");
        setPublicTitleText(getIntent().getStringExtra("title"));
        my_refresh=findViewById(R.id.my_refresh);
        my_refresh.setRefreshHeader(new ClassicsHeader(this));
        my_refresh.setHeaderHeight(60f);
        tag_layout=findViewById(R.id.tag_layout);
        tv_tag=findViewById(R.id.tv_tag);
        recycler=findViewById(R.id.my_recycler);
        ll_no_drug=findViewById(R.id.ll_no_drug);
        my_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarts from page 1 and re-enables load-more after an earlier short page.
                pageNo=1;
                my_refresh.setNoMoreData(false);
                getData(false);
            }
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNo++;
                getData(false);
            }
        });
        mAdapter=new UserListAdapter(this);
        mAdapter.setItemClickListener(new ListViewItemClickListener() {
            @Override
            public void itemClick(int position, Object bean) {
                // A bean of another type makes the cast throw, which is caught and reported with a
                // toast instead of opening the screen.
                try {
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("data", (ReportUsersItemBean) bean);
                    // The bean goes under key "data", alongside fromReport set to true.
                    bundle.putBoolean("fromReport",true);
                    CommonTools.getInstance().startActivity(UserListActivity.this,GrowthPortfolioActivity.class,bundle);
                }catch (Exception e){
                    e.printStackTrace();
                    toast("宝贝数据错误！");
                }
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new SimpleDividerItemDecoration(this));
        recycler.setAdapter(mAdapter);
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_server_report_userlist;
    }

    @Override
    protected void initData() {
        // Full reload from page 1 with the loading flag on; the swipe gestures call getData with
        // false instead.
        pageNo=1;
        my_refresh.setNoMoreData(false);
        getData(true);
    }

    /**
     * The report id goes as a separate argument to getServiceReportUsers, not in the parameter
     * map.
     */
    private void getData(boolean isShowLoading){
        Map<String, Object> params;
        params = new HashMap<>();
        params.put("type", mType);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        mDataManager.getServiceReportUsers(mReportId,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReportUsersListBean>(this,isShowLoading) {
                    @Override
                    protected void onSuccees(ReportUsersListBean response) throws Exception {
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
     * A null reply or empty list ends the active gesture; only on page 1 does it switch to the
     * empty view, which also hides the count line.
     */
    private void setData(ReportUsersListBean response) {
        if(response==null){
            if(pageNo>1){
                my_refresh.finishLoadMore(true);
            }else{
                my_refresh.finishRefresh(true);
                noDataPage();
            }
            return;
        }
        List<ReportUsersItemBean> reportItemBeans=response.getList();
        if(reportItemBeans.isEmpty()||reportItemBeans.size()==0){
            if(pageNo>1){
                my_refresh.finishLoadMore(true);
            }else{
                my_refresh.finishRefresh(true);
                noDataPage();
            }
            return;
        }
        if(pageNo>1){
            my_refresh.finishLoadMore(true);
            mAdapter.addList(reportItemBeans);
        }else{
            // The count line is set only for page 1, from type and the reply total, e.g. type "1"
            // with total 25 reads 当月新用户：25人; any type other than "0" to "3" leaves the text
            // unchanged.
            switch (mType){
                case "0":
                    tv_tag.setText("当周新用户："+response.getTotal()+"人");
                    break;
                case "1":
                    tv_tag.setText("当月新用户："+response.getTotal()+"人");
                    break;
                case "2":
                    tv_tag.setText("当周在服老用户："+response.getTotal()+"人");
                    break;
                case "3":
                    tv_tag.setText("当月在服老用户："+response.getTotal()+"人");
                    break;
                default:
                    break;
            }
            my_refresh.finishRefresh(true);
            mAdapter.setmData(reportItemBeans);
        }
        // A full page of 10 keeps load-more on; a page of 4, for example, turns it off until the
        // next refresh.
        if(reportItemBeans.size()<pageSize){
            my_refresh.setNoMoreData(true);
        }
        showNotify();
    }

    private void showNotify() {
        tag_layout.setVisibility(View.VISIBLE);
        recycler.setVisibility(View.VISIBLE);
        ll_no_drug.setVisibility(View.GONE);
    }
    private void noDataPage() {
        tag_layout.setVisibility(View.GONE);
        recycler.setVisibility(View.GONE);
        ll_no_drug.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 when a screen started with request code 105 returns RESULT_OK.
        if(resultCode==RESULT_OK){
            if(requestCode==105){
                initData();
            }
        }
    }
}
