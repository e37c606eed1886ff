/*
 * Shows total, available and frozen earnings above a paged list of earning entries, with a
 * withdraw button and a title-bar shortcut. initData and pull-to-refresh both reset pageNo to 1
 * and fire two independent requests: getEarning for the amounts and getEarningList for the first
 * page. Load-more advances pageNo before fetching. setList and the failure handler both branch on
 * pageNo, so pageNo must still hold the page being loaded when its response arrives. Returning
 * from the withdraw screen sets RESULT_OK for this screen's caller and reloads everything from
 * page 1.
 */
package cn.com.zenratix.www.doctor.ui.user.myearning;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.user.drugrecord.DrugRecordList;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.Earning;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.EarningDetail;
import cn.com.zenratix.www.doctor.utils.CardManager;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收益：总收益（可提现 + 冻结）、收益明细分页列表，提现进入 EarningDeposit；
 * 标题栏右侧“用药记录”打开开出处方的用药记录统计（DrugRecordList，列表模式）。
 * 从提现页回来后重新拉取，并以 RESULT_OK 通知我的页面刷新收益。
 */
public class MyEarning extends BaseActivity {

    /**
     * Matched in onActivityResult to recognise the return from EarningDeposit.
     */
    private static final int REQUEST_DEPOSIT = 1;
    /**
     * Page size sent with each request; a page shorter than this marks the end of the list.
     */
    private final int pageSize = 10;
    /**
     * One-based page of the latest list request. It is incremented before load-more and
     * decremented again when that request fails.
     */
    private int pageNo = 1;

    private TextView tv_my_earning_total, tv_my_earning_available, tv_my_earning_freeze, tv_my_earning_empty;
    private SmartRefreshLayout earning_refresh;
    private EarningDetailAdapter mAdapter;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_my_earning;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.mine_my_earning));
        setPublicTitleRightText("用药记录");
        tv_my_earning_total = findViewById(R.id.tv_my_earning_total);
        tv_my_earning_available = findViewById(R.id.tv_my_earning_available);
        tv_my_earning_freeze = findViewById(R.id.tv_my_earning_freeze);
        tv_my_earning_empty = findViewById(R.id.tv_my_earning_empty);
        earning_refresh = findViewById(R.id.earning_refresh);
        RecyclerView rv_my_earning = findViewById(R.id.rv_my_earning);
        rv_my_earning.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new EarningDetailAdapter(this);
        rv_my_earning.setAdapter(mAdapter);
        earning_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances before the request so the response handlers see the page being loaded,
                // for example 2 after the first page.
                pageNo++;
                getEarningList(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = 1;
                // Clears any earlier end-of-list state so load-more works again after the refresh.
                earning_refresh.setNoMoreData(false);
                getEarning();
                // Refresh passes false to BaseObserver, while the first load in initData passes
                // true.
                getEarningList(false);
            }
        });
        // The deposit screen is started for a result so onActivityResult can reload the amounts
        // when it returns.
        findViewById(R.id.tv_my_earning_withdraw).setOnClickListener(v ->
                CommonTools.getInstance().startActivityForResult(this, EarningDeposit.class, null, REQUEST_DEPOSIT));
    }

    @Override
    protected void rightTextListening() {
        CommonTools.getInstance().startActivity(this, DrugRecordList.class, null);
    }

    @Override
    protected void initData() {
        pageNo = 1;
        getEarning();
        getEarningList(true);
    }

    private void getEarning() {
        mDataManager.getAmount("EARNING")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Earning>() {
                    @Override
                    protected void onSuccees(Earning earning) throws Exception {
                        setAmount(earning);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "getEarning==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    private void setAmount(Earning earning) {
        // A null response leaves the three amount fields and the cached amount unchanged.
        if (earning == null) return;
        BigDecimal available = new BigDecimal(earning.getEarning());
        BigDecimal freeze = new BigDecimal(earning.getEarning_freeze());
        // Adds the two values before rounding, then rounds each displayed figure HALF_UP to two
        // places; available 3.2 and frozen 1.25 show as total 4.45, available 3.20 and frozen
        // 1.25.
        tv_my_earning_total.setText(available.add(freeze).setScale(2, RoundingMode.HALF_UP).toString());
        tv_my_earning_available.setText(available.setScale(2, RoundingMode.HALF_UP).toString());
        tv_my_earning_freeze.setText(freeze.setScale(2, RoundingMode.HALF_UP).toString());
        // 提现页读取缓存的可提现金额
        CardManager.getInstance().setAmount(earning.getEarning());
    }

    private void getEarningList(boolean isFirst) {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "EARNING_LIST");
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        mDataManager.getDoctorEarningList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<EarningDetail>>(this, isFirst) {
                    @Override
                    protected void onSuccees(List<EarningDetail> list) throws Exception {
                        setList(list);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Only gateway errors are shown to the user; other failures just end the
                        // refresh or load-more spinner.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                        // Undoes the increment from onLoadMore, so the next load-more asks for the
                        // same page again.
                        if (pageNo > 1) {
                            pageNo--;
                            earning_refresh.finishLoadMore(true);
                        } else {
                            earning_refresh.finishRefresh(true);
                        }
                    }
                });
    }

    private void setList(List<EarningDetail> list) {
        boolean empty = list == null || list.isEmpty();
        // Pages after the first are appended; page 1 replaces the list and updates the empty view.
        if (pageNo > 1) {
            earning_refresh.finishLoadMore(true);
            if (!empty) mAdapter.addList(list);
        } else {
            earning_refresh.finishRefresh(true);
            // The old entries are cleared even when page 1 comes back empty; notifyDataSetChanged
            // then redraws the now-empty list.
            mAdapter.getmList().clear();
            if (!empty) mAdapter.addList(list);
            else mAdapter.notifyDataSetChanged();
            tv_my_earning_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        // An empty or short page ends paging; with pageSize 10, a page of 7 entries disables
        // further load-more until the next refresh.
        if (empty || list.size() < pageSize) {
            earning_refresh.setNoMoreData(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever result code the deposit screen returns.
        if (requestCode == REQUEST_DEPOSIT) {
            // 提现页不回传结果，回来就重新拉取收益
            setResult(RESULT_OK);
            // Reopens load-more before initData resets to page 1.
            earning_refresh.setNoMoreData(false);
            initData();
        }
    }

    @Override
    protected void recycle() {
        super.recycle();
        // Destroys the list adapter and drops the reference, so later recycle calls skip this
        // step.
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }
    }

    /**
     * 收益明细
     */
    static class EarningDetailAdapter extends BaseRecyclerAdapter<EarningDetail> {

        EarningDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindData(BaseRecyclerViewHolder holder, int position, EarningDetail item) {
            // Null items are skipped, leaving that row's views as they were.
            if (item == null) return;
            holder.setText(R.id.tv_earning_item_title, item.getOrderTitle());
            holder.setText(R.id.tv_earning_item_time, item.getOrderTime());
            // Shows getOriented's text directly in front of the money value, with no separator
            // between them.
            holder.setText(R.id.tv_earning_item_money, item.getOriented() + item.getMoney());
            holder.setText(R.id.tv_earning_item_status, item.getOrderStatus());
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_my_earning;
        }
    }
}
