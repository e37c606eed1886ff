/*
 * Shows the courier company, the tracking number and the trace list for a single order. initView
 * stores orderId and orderSource from the launching intent and builds the list, and initData sends
 * them in a LOGISTICS_INFO request. The request runs on an IO thread and its result is handled on
 * the main thread. Both success and failure end in setData, so the empty-state label is updated
 * either way. Failure passes null, which leaves the header texts as they were. recycle destroys
 * the nested TraceAdapter and drops the reference.
 */
package cn.com.zenratix.www.doctor.ui.user.wuliu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.user.recipel.bean.LogisticsInfo;
import cn.com.zenratix.www.doctor.ui.user.wuliu.bean.WuliuBean;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物流跟踪：按订单（orderId、orderSource）查询快递公司、运单号和物流轨迹。
 */
public class WuliuActivity extends BaseActivity {

    /**
     * Filled by setData; tv_wuliu_empty is shown whenever there are no traces.
     */
    private TextView tv_wuliu_company, tv_wuliu_no, tv_wuliu_empty;
    private TraceAdapter mAdapter;
    /**
     * Missing extras stay null here, and initData sends them as empty strings.
     */
    private String orderId, orderSource;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_wuliu;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.mine_wuliu));
        orderId = getIntent().getStringExtra("orderId");
        orderSource = getIntent().getStringExtra("orderSource");
        tv_wuliu_company = findViewById(R.id.tv_wuliu_company);
        tv_wuliu_no = findViewById(R.id.tv_wuliu_no);
        tv_wuliu_empty = findViewById(R.id.tv_wuliu_empty);
        RecyclerView rv_wuliu = findViewById(R.id.rv_wuliu);
        rv_wuliu.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TraceAdapter(this);
        rv_wuliu.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "LOGISTICS_INFO");
        // Null ids are replaced with "" so the parameter map never holds a null value.
        params.put("orderId", orderId == null ? "" : orderId);
        params.put("orderSource", orderSource == null ? "" : orderSource);
        mDataManager.getLogisticsInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WuliuBean>(this, true) {
                    @Override
                    protected void onSuccees(WuliuBean bean) throws Exception {
                        // A successful response can still have a null or empty trace list, which
                        // setData shows as empty.
                        setData(bean);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "getLogisticsInfo==>" + e.getLocalizedMessage());
                        // The error message is logged and shown as a toast before the empty state
                        // is drawn.
                        toast(e.getLocalizedMessage());
                        setData(null);
                    }
                });
    }

    private void setData(WuliuBean bean) {
        // Traces are read only from a non-null bean; a null bean, a null list and an empty list
        // all count as empty.
        List<LogisticsInfo> traces = bean == null ? null : bean.getTraces();
        if (bean != null) {
            // Each header line is a string resource followed by the value, and the bean getters
            // return "" for missing values.
            tv_wuliu_company.setText(getString(R.string.mine_wuliu_company) + bean.getLogisticsCompany());
            tv_wuliu_no.setText(getString(R.string.mine_wuliu_no) + bean.getLogisticsNo());
        }
        boolean empty = traces == null || traces.isEmpty();
        tv_wuliu_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The adapter is given new data only when at least one trace exists.
        if (!empty) mAdapter.setmData(traces);
    }

    @Override
    protected void recycle() {
        // The base cleanup runs first, then the adapter is destroyed and the reference cleared.
        super.recycle();
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }
    }

    /**
     * 物流轨迹，最新的在最上面
     */
    static class TraceAdapter extends BaseRecyclerAdapter<LogisticsInfo> {

        /**
         * Rows appear in the order of the list that setData passes in; this adapter does no
         * sorting.
         */
        TraceAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindData(BaseRecyclerViewHolder holder, int position, LogisticsInfo item) {
            // A null entry is skipped without setting any text.
            if (item == null) return;
            holder.setText(R.id.tv_trace_state, item.getStateName());
            holder.setText(R.id.tv_trace_detail, item.getDetailInfo());
            holder.setText(R.id.tv_trace_time, item.getCreatTime());
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_wuliu_trace;
        }
    }
}
