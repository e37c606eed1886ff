/*
 * Shows a refreshable list of permission entries from the server; tapping an entry opens its web
 * page. initData does the first load with a loading indicator, and pull-to-refresh repeats the
 * same request without one. Both paths end the refresh animation. They then fill the adapter, or
 * switch to the empty view when the reply is empty or fails.
 */
package cn.com.zenratix.www.doctor.ui.user.mine;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.user.mine.adapter.ComPermissionAdapter;
import cn.com.zenratix.www.doctor.ui.user.mine.bean.SettingPermissionBean;
import cn.com.zenratix.www.doctor.ui.web.WebRenzhengActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ComPermissionActivity extends BaseActivity {

    private SmartRefreshLayout my_refresh;
    private RecyclerView my_recycler;
    private View ll_no_drug;
    private ComPermissionAdapter mAdapter;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_com_permission;
    }

    @Override
    protected void recycle() {
        super.recycle();
        if(mAdapter != null) {
            // Drops the adapter reference on teardown. Refresh callbacks dereference mAdapter, so
            // it is only cleared here at the end.
            mAdapter = null;
        }
    }

    @Override
    protected void initView() {
        setPublicTitleText(getString(R.string.str_permission));
        StatusBarUtil.setStatusTextColor(true, ComPermissionActivity.this, R.color.white);
        my_refresh = (SmartRefreshLayout) findViewById(R.id.my_refresh);
        my_refresh.setRefreshHeader(new ClassicsHeader(this));
        my_refresh.setHeaderHeight(60f);//因为数值是dp, 所以此处要转换成float类型
        // Load-more is off. getPermission takes no page argument, and each reply is passed whole
        // to the adapter.
        my_refresh.setEnableLoadMore(false);
        my_recycler = (RecyclerView) findViewById(R.id.my_recycler);
        ll_no_drug = findViewById(R.id.ll_no_drug);
        //下拉刷新
        my_refresh.setOnRefreshListener(((refreshLayout) ->
                getData(false)
        ));
        //初始化适配器
        mAdapter = new ComPermissionAdapter(ComPermissionActivity.this);
        // Tapping a row opens WebRenzhengActivity with the entry's clickUrl and title and beian
        // set to false, using request code 10086.
        mAdapter.setItemClickListener((int position, SettingPermissionBean bean) -> {
            String title = bean.getTitle();
            String clickUrl = bean.getClickUrl();
            Bundle bundle = new Bundle();
            bundle.putString("url", clickUrl);
            bundle.putString("title", title);
            bundle.putBoolean("beian", false);
            CommonTools.getInstance().startActivityForResult(this, WebRenzhengActivity.class, bundle, 10086);
        });
        my_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        my_recycler.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        //首次加载
        getData(true);
    }

    /**
     * 显示通知
     */
    private void showNotify() {
        my_recycler.setVisibility(View.VISIBLE);
        ll_no_drug.setVisibility(View.GONE);
    }

    /**
     * 显示空页面
     */
    private void noDataPage() {
        my_recycler.setVisibility(View.GONE);
        ll_no_drug.setVisibility(View.VISIBLE);
    }

    /**
     * 网络请求
     */
    private void getData(boolean isShowloading) {
        // isShowloading goes to BaseObserver: it is true for the first load and false for
        // pull-to-refresh, where the refresh header already shows progress.
        mDataManager.getPermission()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<SettingPermissionBean>>(this, isShowloading) {
                    @Override
                    protected void onSuccees(List<SettingPermissionBean> data) throws Exception {
                        //不管请求结果，关闭加载控件动画
                        my_refresh.finishRefresh(true);
                        // A null or empty list shows the empty page instead of the list, and the
                        // adapter keeps its old data.
                        if (data != null && data.size() > 0) {
                            mAdapter.setmData(data);
                            showNotify();
                        } else {
                            noDataPage();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Only GateWayErrorException messages are shown as a toast. Other errors
                        // go silently to the empty page, which also hides any list loaded before.
                        if (e instanceof GateWayErrorException){
                            toast(e.getLocalizedMessage());
                        }
                        my_refresh.finishRefresh(true);
                        noDataPage();
                    }
                });
    }
}
