/*
 * Shows a points balance, a paged list of points records filtered by a time range, and a button
 * for requesting an exchange. initView binds the views and listeners, and initData then fetches
 * the summary and the first page of records. Pull-to-refresh, load-more and a new filter choice
 * all change the shared pageNo, orderTimeType, startTime and endTime fields, which
 * getIntegralSummary and getPointsDetails read to build their request maps. Each summary response
 * sets the exchange button's state. A successful exchange request shows a tip dialog and fetches
 * the summary again.
 */
package cn.com.zenratix.www.doctor.ui.user.point;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.user.point.adapter.MyPointsDetailsAdapter;
import cn.com.zenratix.www.doctor.ui.user.point.bean.IntegralApplyExtractBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.IntegralDetailsItemBean;
import cn.com.zenratix.www.doctor.ui.user.point.bean.IntegralSummaryBean;
import cn.com.zenratix.www.doctor.ui.user.valueadd.view.MyChoiceView;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPointsDetailsActivity extends BaseActivity {
    private TextView tv_shaixuan;
    private TextView tvCurrentPointsValue;
    private TextView tv_apply_extract;
    private TextView tv_no_detial;
    private SmartRefreshLayout points_refresh;
    private RecyclerView rvPointsDetails;
    private MyPointsDetailsAdapter adapter;
    private MyChoiceView shaoxuanDialog;
    private Dialog mShowTipDialog;
    /**
     * 5为自定义时间段
     */
    private String orderTimeType = "1";
    /**
     * startTime and endTime are sent to the server only when orderTimeType is "5". They are kept
     * for other types too, so the picker reopens with the last custom range.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * The page number starts at 1. Load-more raises it before sending, and a failed later page
     * lowers it again in getPointsDetails.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Each details request raises this counter and keeps its own copy. A callback whose copy no
     * longer matches the counter belongs to a superseded request, and its data is dropped. For
     * example, if refresh sends id 3 and a filter change then sends id 4, a late reply for id 3
     * leaves the list alone.
     */
    private int detailsRequestId = 0;

    /**
     * Used when the exchange response has no tip, and also by showTipDialog when it is given an
     * empty text.
     */
    private static final String DEFAULT_EXTRACT_TIP = "兑换申请已发送，运营人员将尽快为您处理，预计1-3个工作日内完成";

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_mypointsdetails;
    }

    @Override
    protected void initView() {
        setPublicTitleText("积分明细");
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        tv_shaixuan = findViewById(R.id.tv_shaixuan);
        tvCurrentPointsValue = findViewById(R.id.tv_current_points_value);
        tv_apply_extract = findViewById(R.id.tv_apply_extract);
        points_refresh = findViewById(R.id.points_refresh);
        tv_no_detial = findViewById(R.id.tv_no_detial);
        rvPointsDetails = findViewById(R.id.rv_points_details);
        rvPointsDetails.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MyPointsDetailsAdapter(this);
        rvPointsDetails.setAdapter(adapter);
        // Listeners are attached before the button state is set. Passing null makes
        // updateApplyExtractButtonUi take its empty branch, which leaves the button enabled.
        initListener();
        // 默认可申请，请求完接口再根据状态更新
        updateApplyExtractButtonUi(null);
    }

    @Override
    protected void recycle() {
        // Dismisses a showing tip dialog before dropping the reference, then releases the picker
        // and the adapter. The later null checks in callbacks depend on these fields being cleared
        // here.
        super.recycle();
        if (mShowTipDialog != null) {
            if (mShowTipDialog.isShowing()) {
                mShowTipDialog.dismiss();
            }
            mShowTipDialog = null;
        }
        if (shaoxuanDialog != null) {
            shaoxuanDialog.destroy();
            shaoxuanDialog = null;
        }
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
    }

    @Override
    protected void initData() {
        // The two requests run independently and can finish in either order. Only the details
        // request passes true as its loading flag.
        getIntegralSummary();
        getPointsDetails(true);
    }

    private void initListener() {
        tv_shaixuan.setOnClickListener(v -> showShaixuanDialog());
        tv_apply_extract.setOnClickListener(v -> postPointsApplyExtract());
        points_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances to the next page, and getPointsDetails appends the result because the
                // captured page is greater than 1.
                pageNo++;
                getPointsDetails(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes the details response replace the list rather than
                // append to it. The summary is refetched so the balance and the button match the
                // current filter.
                pageNo = 1;
                getPointsDetails(false);
                getIntegralSummary();
            }
        });
    }

    private void showShaixuanDialog() {
        // The picker is built once, and its callback is registered only at that time. Later
        // openings reuse it, and the callback writes straight into the shared filter fields.
        if (shaoxuanDialog == null) {
            shaoxuanDialog = new MyChoiceView(this);
            shaoxuanDialog.setEvent((starttime, endtime, timeType) -> {
                startTime = starttime;
                endTime = endtime;
                // The numeric time type is stored as a string, because every request compares
                // orderTimeType with "5".
                orderTimeType = String.valueOf(timeType);
                LogUtil.d(tag, "选择：" + startTime + "-" + endTime + "-time-" + orderTimeType);
                if (shaoxuanDialog != null) {
                    shaoxuanDialog.dimissPickerView();
                }
                // Records from the previous range are cleared at once instead of waiting for the
                // new page 1 response, and paging restarts at 1.
                adapter.getmList().clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                // 刷新相关接口
                getIntegralSummary();
                getPointsDetails(true);
            });
        }
        shaoxuanDialog.showMyPickerView(orderTimeType, startTime, endTime);
    }

    private void getIntegralSummary() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderTimeType", orderTimeType);
        // For the custom type "5", the chosen range is sent. For any other type, empty start and
        // end values are sent.
        if (orderTimeType.equals("5")) {
            map.put("startTime", startTime);
            map.put("endTime", endTime);
        } else {
            map.put("startTime", "");
            map.put("endTime", "");
        }
        mDataManager.getIntegralSummary(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<IntegralSummaryBean>(this, false) {
                    @Override
                    protected void onSuccees(IntegralSummaryBean integralSummaryBean) throws Exception {
                        // A null response or an empty total shows "0". A null response also passes
                        // "0" as the status, which keeps the button enabled.
                        if (integralSummaryBean != null) {
                            if (!TextUtils.isEmpty(integralSummaryBean.getTotal())) {
                                tvCurrentPointsValue.setText(integralSummaryBean.getTotal());
                            } else {
                                tvCurrentPointsValue.setText("0");
                            }
                            updateApplyExtractButtonUi(integralSummaryBean.getExtractAppStatus());
                        } else {
                            tvCurrentPointsValue.setText("0");
                            updateApplyExtractButtonUi("0");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNet) throws Exception {
                        LogUtil.e(tag, "getIntegralSummary onFailure: " + (e == null ? "" : e.getLocalizedMessage()));
                        // On failure the balance falls back to "0" and the button to its enabled
                        // state, so a failed call does not block a new exchange request.
                        tvCurrentPointsValue.setText("0");
                        updateApplyExtractButtonUi("0");
                    }
                });
    }

    /**
     * Maps the status to the button: null, empty or "0" gives an enabled button labelled "申请兑换";
     * "1" gives a disabled "今天已申请"; any other value disables the button but keeps the normal
     * label. It returns early when the button view has not been bound.
     */
    private void updateApplyExtractButtonUi(String extractAppStatus) {
        if (tv_apply_extract == null) {
            return;
        }
        if (TextUtils.isEmpty(extractAppStatus)) {
            tv_apply_extract.setText("申请兑换");
            tv_apply_extract.setEnabled(true);
            tv_apply_extract.setClickable(true);
            tv_apply_extract.setBackgroundResource(R.drawable.btn_selector_white_r16_yuan);
            tv_apply_extract.setTextColor(ContextCompat.getColor(this, R.color.color_37c2bc));
        } else if (extractAppStatus.equals("0")) {
            tv_apply_extract.setText("申请兑换");
            tv_apply_extract.setEnabled(true);
            tv_apply_extract.setClickable(true);
            tv_apply_extract.setBackgroundResource(R.drawable.btn_selector_white_r16_yuan);
            tv_apply_extract.setTextColor(ContextCompat.getColor(this, R.color.color_37c2bc));
        } else if (extractAppStatus.equals("1")) {
            tv_apply_extract.setText("今天已申请");
            tv_apply_extract.setEnabled(false);
            tv_apply_extract.setClickable(false);
            tv_apply_extract.setBackgroundResource(R.drawable.bg_points_apply_extract_disabled);
            tv_apply_extract.setTextColor(ContextCompat.getColor(this, R.color.color_37c2bc_80));
        } else {
            // 兜底，非法值也置灰
            tv_apply_extract.setText("申请兑换");
            tv_apply_extract.setEnabled(false);
            tv_apply_extract.setClickable(false);
            tv_apply_extract.setBackgroundResource(R.drawable.bg_points_apply_extract_disabled);
            tv_apply_extract.setTextColor(ContextCompat.getColor(this, R.color.color_37c2bc_80));
        }
    }

    private void postPointsApplyExtract() {
        // Passes true as the loading flag. On success it shows the server's tip, or the default
        // one, and then fetches the summary again so the button can switch to the "1" state.
        mDataManager.postPointsApplyExtract()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<IntegralApplyExtractBean>(this, true) {
                    @Override
                    protected void onSuccees(IntegralApplyExtractBean bean) throws Exception {
                        String tip = DEFAULT_EXTRACT_TIP;
                        if (bean != null) {
                            String apiTip = bean.getTip();
                            if (!TextUtils.isEmpty(apiTip)) {
                                tip = apiTip;
                            }
                        }
                        showTipDialog(tip);
                        // 申请成功后刷新积分汇总
                        getIntegralSummary();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNet) throws Exception {
                        // Only GateWayErrorException failures that carry a message reach the user
                        // as a toast. Other errors are ignored without any message.
                        if (e instanceof GateWayErrorException) {
                            if (e.getLocalizedMessage() != null) {
                                toast(e.getLocalizedMessage());
                            }
                        }
                    }
                });
    }

    /**
     * The dialog is built once and reused, and only its content text changes between calls.
     * Because it is not cancelable, only the "知道了" button closes it.
     */
    private void showTipDialog(String tip) {
        String content = tip;
        if (TextUtils.isEmpty(content)) {
            content = DEFAULT_EXTRACT_TIP;
        }
        if (mShowTipDialog == null) {
            mShowTipDialog = new Dialog(this, R.style.alert_dialog);
            View viewDialog = LayoutInflater.from(this).inflate(R.layout.pop_over_read2, null);
            mShowTipDialog.setContentView(viewDialog);
            mShowTipDialog.setCancelable(false);
            TextView tvIAgree = mShowTipDialog.findViewById(R.id.tv_i_agree);
            tvIAgree.setText("知道了");
            viewDialog.findViewById(R.id.tv_i_agree).setOnClickListener(v -> {
                // The reference is checked because recycle may already have cleared it by the time
                // the button is tapped.
                if (mShowTipDialog != null && mShowTipDialog.isShowing()) {
                    mShowTipDialog.dismiss();
                }
            });
        }
        // The content view is looked up on every call, because a reused dialog may need a
        // different tip than last time.
        TextView tvDialogContent = mShowTipDialog.findViewById(R.id.tv_dialog_content);
        if (tvDialogContent != null) {
            tvDialogContent.setText(content);
        }
        mShowTipDialog.show();
    }

    private void getPointsDetails(boolean isShowLoading) {
        Map<String, Object> map = new HashMap<>();
        // The page is captured when the request is sent, because pageNo can change before the
        // reply arrives.
        final int requestPage = pageNo;
        final int requestId = ++detailsRequestId;
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("orderTimeType", orderTimeType);
        if (orderTimeType.equals("5")) {
            map.put("startTime", startTime);
            map.put("endTime", endTime);
        } else {
            map.put("startTime", "");
            map.put("endTime", "");
        }
        mDataManager.getIntegralDetails(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<IntegralDetailsItemBean>>(this, isShowLoading) {
                    @Override
                    protected void onSuccees(List<IntegralDetailsItemBean> bean) throws Exception {
                        // A superseded reply only finishes the load-more indicator, and only when
                        // it was for a later page. It does not touch the list or the refresh
                        // indicator.
                        if (requestId != detailsRequestId) {
                            if (requestPage > 1) {
                                points_refresh.finishLoadMore(true);
                            }
                            return;
                        }
                        // A non-empty later page is appended. A non-empty page 1 replaces the list
                        // and scrolls back to the top.
                        if (bean != null && bean.size() > 0) {
                            showDetail();
                            if (requestPage > 1) {
                                adapter.addList(bean);
                                points_refresh.finishLoadMore(true);
                            } else {
                                adapter.setmData(bean);
                                points_refresh.finishRefresh(true);
                                rvPointsDetails.scrollToPosition(0);
                            }
                        } else {
                            // An empty page 1 shows the empty state and clears the list. An empty
                            // later page only ends load-more, and pageNo stays at the empty page's
                            // number.
                            if (requestPage == 1) {
                                showNoDetail();
                                adapter.setmData(new ArrayList<>());
                                points_refresh.finishRefresh(true);
                            } else {
                                points_refresh.finishLoadMore(true);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNet) throws Exception {
                        LogUtil.e(tag, "getPointsDetails onFailure: " + (e == null ? "" : e.getLocalizedMessage()));
                        if (requestId != detailsRequestId) {
                            if (requestPage > 1) {
                                points_refresh.finishLoadMore(true);
                            }
                            return;
                        }
                        if (requestPage > 1) {
                            // Steps the page back so the next load-more asks for the same page.
                            // For example, if page 3 fails, pageNo returns to 2 and the next
                            // load-more requests 3 again.
                            pageNo--;
                            points_refresh.finishLoadMore(true);
                        } else {
                            // A failed page 1 is handled like an empty result, so records from the
                            // previous filter do not stay on screen.
                            showNoDetail();
                            adapter.setmData(new ArrayList<>());
                            points_refresh.finishRefresh(true);
                        }
                        if (e instanceof GateWayErrorException) {
                            if (e.getLocalizedMessage() != null) {
                                toast(e.getLocalizedMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Hides the list and shows the empty-state text. The null checks allow calls from callbacks
     * that arrive when the views are not bound.
     */
    private void showNoDetail() {
        if (tv_no_detial != null) {
            tv_no_detial.setVisibility(View.VISIBLE);
        }
        if (rvPointsDetails != null) {
            rvPointsDetails.setVisibility(View.GONE);
        }
    }

    /**
     * Does the reverse of showNoDetail, and is called before any non-empty page is applied so that
     * appended records are visible.
     */
    private void showDetail() {
        if (tv_no_detial != null) {
            tv_no_detial.setVisibility(View.GONE);
        }
        if (rvPointsDetails != null) {
            rvPointsDetails.setVisibility(View.VISIBLE);
        }
    }
}
