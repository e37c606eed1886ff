/*
 * Shows the withdrawable value-added service fee, the frozen part and an optional tip above a
 * paged list of income and expense entries, with online and offline withdraw buttons. initData and
 * pull-to-refresh reset pageIndex to 1 and run getEarning and getDetails independently; load-more
 * advances pageIndex first. setList appends or replaces based on pageIndex, and the failure
 * handler rolls back a failed load-more. After either withdraw screen returns RESULT_OK, this
 * screen sets RESULT_OK for its own caller and reloads from page 1.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.Earning;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.ServiceValueAddDetailsItemBean;
import cn.com.zenratix.www.doctor.ui.user.valueadd.model.ServiceValueAddDetailsListBean;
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
 * 增值服务费：可提现金额（服务费 - 冻结部分）、收支明细分页列表，线上提现或线下核销。
 * 提现页成功时回 RESULT_OK，此时重新拉取并以 RESULT_OK 通知我的页面刷新。
 */
public class ValueAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both request codes trigger the same reload in onActivityResult; they only tell the two
     * withdraw screens apart.
     */
    private static final int REQUEST_ONLINE = 1;
    private static final int REQUEST_OFFLINE = 2;
    private final int pageSize = 10;
    /**
     * One-based page of the latest details request. It is incremented before load-more and
     * decremented when that request fails.
     */
    private int pageIndex = 1;

    private TextView tv_value_add_amount, tv_value_add_freeze, tv_value_add_tip, tv_value_add_empty;
    private SmartRefreshLayout value_add_refresh;
    private DetailsAdapter mAdapter;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_value_add;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.mine_value_add));
        tv_value_add_amount = findViewById(R.id.tv_value_add_amount);
        tv_value_add_freeze = findViewById(R.id.tv_value_add_freeze);
        tv_value_add_tip = findViewById(R.id.tv_value_add_tip);
        tv_value_add_empty = findViewById(R.id.tv_value_add_empty);
        value_add_refresh = findViewById(R.id.value_add_refresh);
        RecyclerView rv_value_add = findViewById(R.id.rv_value_add);
        rv_value_add.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DetailsAdapter(this);
        rv_value_add.setAdapter(mAdapter);
        value_add_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances before the request so setList and onFailure see the page being loaded.
                pageIndex++;
                getDetails(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                // Clears any earlier end-of-list state so load-more works again after the refresh.
                value_add_refresh.setNoMoreData(false);
                getEarning();
                // Refresh passes false to BaseObserver; only the first load in initData passes
                // true.
                getDetails(false);
            }
        });
        findViewById(R.id.tv_value_add_online).setOnClickListener(this);
        findViewById(R.id.tv_value_add_offline).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        pageIndex = 1;
        getEarning();
        getDetails(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_value_add_online) {
            CommonTools.getInstance().startActivityForResult(this, OnlineEarningDeposit.class, null, REQUEST_ONLINE);
        } else if (v.getId() == R.id.tv_value_add_offline) {
            CommonTools.getInstance().startActivityForResult(this, OfflineEarningDeposit.class, null, REQUEST_OFFLINE);
        }
    }

    private void getEarning() {
        mDataManager.getAmount("EARNING")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Earning>() {
                    @Override
                    protected void onSuccees(Earning earning) throws Exception {
                        // A null response leaves the amount, frozen amount and tip unchanged.
                        if (earning == null) return;
                        BigDecimal fee = new BigDecimal(earning.getZzServiceFee());
                        BigDecimal freeze = new BigDecimal(earning.getZzServiceFeeFreeze());
                        // Shows the fee minus the frozen part, rounded HALF_UP to two places; fee
                        // 100 and frozen 30.5 show 69.50 withdrawable and 30.50 frozen.
                        tv_value_add_amount.setText(fee.subtract(freeze).setScale(2, RoundingMode.HALF_UP).toString());
                        tv_value_add_freeze.setText(freeze.setScale(2, RoundingMode.HALF_UP).toString());
                        String tip = earning.getZzSeviceTip();
                        // The tip appears only when the flag is exactly "1" and the text is
                        // non-empty. The text is set either way, even when the view stays hidden.
                        boolean showTip = "1".equals(earning.getIsShowzzSeviceTip()) && !TextUtils.isEmpty(tip);
                        tv_value_add_tip.setVisibility(showTip ? View.VISIBLE : View.GONE);
                        tv_value_add_tip.setText(tip);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "getEarning==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    private void getDetails(boolean isFirst) {
        Map<String, Object> params = new HashMap<>();
        // This request sends only the page index and size and uses pageIndex as its key, while
        // MyEarning's list request sends pageNo and a task value.
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        mDataManager.getServiceValueAddDetails(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ServiceValueAddDetailsListBean>(this, isFirst) {
                    @Override
                    protected void onSuccees(ServiceValueAddDetailsListBean bean) throws Exception {
                        // A null wrapper is passed on as a null list, which setList treats the
                        // same as an empty page.
                        setList(bean == null ? null : bean.getList());
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Only gateway errors are shown to the user; other failures just end the
                        // refresh or load-more spinner.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                        if (pageIndex > 1) {
                            // Undoes the increment from onLoadMore, so the next load-more asks for
                            // the same page again.
                            pageIndex--;
                            value_add_refresh.finishLoadMore(true);
                        } else {
                            value_add_refresh.finishRefresh(true);
                        }
                    }
                });
    }

    private void setList(List<ServiceValueAddDetailsItemBean> list) {
        boolean empty = list == null || list.isEmpty();
        // Pages after the first are appended; page 1 clears the old entries, refills the list and
        // toggles the empty view.
        if (pageIndex > 1) {
            value_add_refresh.finishLoadMore(true);
            if (!empty) mAdapter.addList(list);
        } else {
            value_add_refresh.finishRefresh(true);
            mAdapter.getmList().clear();
            if (!empty) mAdapter.addList(list);
            else mAdapter.notifyDataSetChanged();
            tv_value_add_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        // An empty page or one shorter than pageSize ends paging; with pageSize 10, a page of 4
        // entries stops further load-more.
        if (empty || list.size() < pageSize) {
            value_add_refresh.setNoMoreData(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled withdrawals cause no reload; only RESULT_OK from either withdraw screen does.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_ONLINE || requestCode == REQUEST_OFFLINE)) {
            setResult(RESULT_OK);
            value_add_refresh.setNoMoreData(false);
            initData();
        }
    }

    @Override
    protected void recycle() {
        super.recycle();
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }
    }

    /**
     * 收支明细；inOutType "1" 为收入，其余为支出
     */
    static class DetailsAdapter extends BaseRecyclerAdapter<ServiceValueAddDetailsItemBean> {

        DetailsAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindData(BaseRecyclerViewHolder holder, int position, ServiceValueAddDetailsItemBean item) {
            if (item == null) return;
            holder.setText(R.id.tv_earning_item_title, item.getTitle());
            holder.setText(R.id.tv_earning_item_time, item.getCreateTime());
            // inOutType "1" prefixes "+" and anything else "-", so an expense amount of 20.00
            // shows as "-20.00".
            holder.setText(R.id.tv_earning_item_money, ("1".equals(item.getInOutType()) ? "+" : "-") + item.getAmount());
            holder.setText(R.id.tv_earning_item_status, item.getSubTitle());
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_my_earning;
        }
    }
}
