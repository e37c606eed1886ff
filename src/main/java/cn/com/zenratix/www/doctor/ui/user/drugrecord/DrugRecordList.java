/*
 * Shows a paged list of prescription orders with summary totals (order count, drug count, total
 * cost), filtered by the time, tab and keyword extras in the starting intent. initView reads the
 * extras and wires the adapter's row-delete callback and the refresh/load-more listener; initData
 * then sends a statistics request and a page-1 list request. Both requests run on the io scheduler
 * and deliver on the main thread, where setPrescriptionStatisticsData and setDrugList update the
 * views. Single and bulk deletes open the shared popwindow confirm dialog, whose action callback
 * dispatches on the DELETE_* code; a successful delete reloads the statistics and, when needed,
 * page 1. The fields page, tempOrderId and tempPosition carry state between these callbacks.
 */
package cn.com.zenratix.www.doctor.ui.user.drugrecord;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.user.drugrecord.adapter.DrugRecordListAdapter;
import cn.com.zenratix.www.doctor.ui.user.drugrecord.bean.DrugRecordBean;
import cn.com.zenratix.www.doctor.ui.user.drugrecord.bean.Prescription;
import cn.com.zenratix.www.doctor.ui.user.drugrecord.bean.PrescriptionData;
import cn.com.zenratix.www.doctor.utils.CommonTools;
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

/**
 * 描述:用药记录列表数据
 */
public class DrugRecordList extends BaseActivity
{
    /**
     * -----字段声明-----
     ***/
    private RecyclerView mRecycler_view;
    private DrugRecordListAdapter recordListAdapter;
    private LinearLayout llt_top_record;
    private TextView tv_list_num, tv_drug_num, tv_all_cost, tv_entry;
    /**
     * Hold the intent extras "time", "tab" and "drug_key_name"; each request sends them as
     * staticPeriodTime, staticType and keyname, and a null, empty or literal "null" value is sent
     * as an empty string.
     */
    private String time, temp, keyname;

    private SmartRefreshLayout mRefresh_view;
    /**
     * page is 1-based and tracks the page last requested; pageSize is fixed at 10 rows per
     * request.
     */
    private int page = 1, pageSize = 10;
    /**
     * tempOrderId and tempPosition hold the row chosen for deletion from the moment its confirm
     * dialog opens until the delete succeeds; a newer row click overwrites both.
     */
    private String tempOrderId;
    private int tempPosition;
    /**
     * Passed to the list observer and cleared after the first list response, success or failure,
     * so every later refresh or load-more builds its observer with false.
     */
    private boolean isFirstLoad = true;
    /**
     * DELETE_ALL and DELETE_ITEM are given to the confirm dialog as its extra value and return as
     * obj in the action callback, selecting which delete request is sent.
     */
    private final int DELETE_ALL = 11111;
    private final int DELETE_ITEM = 11112;
    /**
     * Request code for the RecordDrug filter screen; a RESULT_OK reply with it reloads all data.
     */
    private final int REQUEST_SEARCH = 3213;

    @Override
    protected void recycle()
    {
        // After the base cleanup the adapter is destroyed and its field set to null, so no list
        // callback may touch recordListAdapter after this runs.
        super.recycle();
        if (recordListAdapter != null)
        {
            recordListAdapter.destroy();
            recordListAdapter = null;
        }
    }

    @Override
    protected void initView()
    {
        setPublicTitleText(getString(R.string.detail));
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        Intent intent = getIntent();
        if (intent != null)
        {
            time = intent.getStringExtra("time");
            temp = intent.getStringExtra("tab");
            keyname = intent.getStringExtra("drug_key_name");
            // isSearch chooses the title bar's right item: true shows the delete-all text, false
            // shows the add icon.
            boolean isSearch = intent.getBooleanExtra("isSearch", false);
            setRightWhichShow(isSearch);
            if (isSearch)
                setPublicTitleRightText(getString(R.string.delete_all_record));
            else
                setImageRight(R.drawable.icon_add_pharmacy);
        } else
        {
            // A missing intent leaves all three filters null, so requests send empty strings, and
            // the bar behaves as in the non-search case.
            LogUtil.d(tag, "intent == null");
            setRightWhichShow(false);
            setImageRight(R.drawable.icon_add_pharmacy);
        }

        llt_top_record = (LinearLayout) findViewById(R.id.llt_top_record);
        tv_list_num = (TextView) findViewById(R.id.tv_list_num);
        tv_drug_num = (TextView) findViewById(R.id.tv_drug_num);
        tv_all_cost = (TextView) findViewById(R.id.tv_all_cost);
        mRecycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        tv_entry = (TextView) findViewById(R.id.tv_entry);

        /**获取refresh控件**/
        mRefresh_view = (SmartRefreshLayout) findViewById(R.id.refresh_view);

        /**初始化适配器**/
        recordListAdapter = new DrugRecordListAdapter(this);
        // Row delete callback: saves position and order id, then opens the confirm dialog with
        // DELETE_ITEM; the request is sent only from the dialog's action callback. While the
        // inherited isSend flag is set it only shows a toast and keeps the earlier selection.
        recordListAdapter.setRecord((position, orderId) ->
        {
            if (isSend)
            {
                toast(R.string.too_fast);
                return;
            }
            tempOrderId = orderId;
            tempPosition = position;
            String title = getString(R.string.delete_remind1);
            String tips = getString(R.string.delete_remind2);
            popwindow.setObjectTextExtre(title + "\n" + tips, "", DELETE_ITEM);
        });

        /**设置分隔线**/
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mRecycler_view.addItemDecoration(decoration);
        mRecycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecycler_view.setAdapter(recordListAdapter);

        /**下拉刷新和加载更多**/
        mRefresh_view.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                // page is raised before the request, and a failed load-more lowers it again.
                page++;
                requestPrescriptionList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                // Resetting to 1 makes setDrugList replace the rows instead of appending them.
                page = 1;
                requestPrescriptionList();
            }
        });
    }

    @Override
    protected void initData()
    {
        /**首次加载数据**/
        requestPrescriptionStatistics();
        // The statistics and list requests are independent and may return in either order; page is
        // reset so the list reply replaces the current rows.
        page = 1;
        requestPrescriptionList();
    }

    @Override
    protected int getMainViewResourceId()
    {
        return R.layout.drug_record_list;
    }

    @Override
    protected void netRequestFirst(int requestCode)
    {

    }

    @Override
    protected void initPopwindow()
    {
        super.initPopwindow();

        /**设置事件回掉**/
        popwindow.setAction((what, obj) ->
        {
            // Only action code 10022 is handled; other codes are ignored. RESULT_OK is set for the
            // caller before the branch, and obj must be an Integer or the cast throws.
            if (what == 10022)
            {
                setResult(Activity.RESULT_OK);
                popwindow.dismissPop();
                int choose = (Integer) obj;
                switch (choose)
                {
                    /**删除所有记录**/
                    case DELETE_ALL:
                        requestDeleteAllOrder();
                        break;

                    /**删除单个订单**/
                    case DELETE_ITEM:
                        // Uses the order id saved by the latest row click, not one passed by the
                        // dialog.
                        requestDeleteOrder(tempOrderId);
                        break;
                }
            }
        });
    }

    /**
     * 右上角删除事件
     */
    @Override
    protected void rightTextListening()
    {
        // Same confirm dialog as the popup's clear-orders item, tagged DELETE_ALL.
        String title = getString(R.string.delete_warning1);
        String tips = getString(R.string.delete_warning2);
        popwindow.setObjectTextExtre(title, tips, DELETE_ALL);
    }

    @Override
    protected void rightImageListening()
    {
        showEditPop();
    }

    private void showEditPop()
    {
        // A new popup is built on every open and anchored below the right icon, offset 50 px right
        // and 50 px up; focusable plus outside-touchable lets a tap elsewhere dismiss it.
        View inflated = LayoutInflater.from(this).inflate(R.layout.view_addpharmacy_pop, null);
        final PopupWindow popupWindow = new PopupWindow(inflated, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_screen_list = (TextView) inflated.findViewById(R.id.pop_edit);
        TextView tv_delete_all = (TextView) inflated.findViewById(R.id.pop_del);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style_top);
        popupWindow.showAsDropDown(iv_public_right, 50, -50);
        tv_screen_list.setText("清单筛选");
        tv_delete_all.setText("清空订单");
        tv_screen_list.setOnClickListener(v ->
        {
            popupWindow.dismiss();
            // Opens the filter screen with no extras; its OK reply is handled in onActivityResult.
            CommonTools.getInstance().startActivityForResult(DrugRecordList.this, RecordDrug.class, null, REQUEST_SEARCH);
        });
        tv_delete_all.setOnClickListener(v ->
        {
            popupWindow.dismiss();
            String title = getString(R.string.delete_warning1);
            String tips = getString(R.string.delete_warning2);
            popwindow.setObjectTextExtre(title, tips, DELETE_ALL);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_SEARCH with RESULT_OK reloads; any other result goes to the base class
        // alone.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode)
            {
                /**筛选界面返回后重新加载数据**/
                case REQUEST_SEARCH:
                    initData();
                    break;
            }
    }

    /**
     * 设置订单列表
     *
     * @param data list
     */
    private void setDrugList(PrescriptionData data)
    {
        // A null response and an empty orderList take the same path: on page 1 the empty view
        // replaces the header and the adapter gets a fresh empty list; on a later page the loaded
        // rows stay and only the load-more indicator stops.
        if (data == null)
        {
            if (page == 1)
            {
                tv_entry.setVisibility(View.VISIBLE);
                llt_top_record.setVisibility(View.GONE);
                mRefresh_view.finishRefresh(true);
                recordListAdapter.setmData(new ArrayList<>());
            } else
                mRefresh_view.finishLoadMore(true);
            LogUtil.d(tag, "data = null");
            return;
        }

        List<Prescription> list = data.orderList;
        if (list == null || list.size() == 0)
        {
            if (page == 1)
            {
                tv_entry.setVisibility(View.VISIBLE);
                llt_top_record.setVisibility(View.GONE);
                mRefresh_view.finishRefresh(true);
                recordListAdapter.setmData(new ArrayList<>());
            } else
                mRefresh_view.finishLoadMore(true);
            LogUtil.d(tag, "list == null || list.size() == 0");
            return;
        }

        /**显示正常布局**/
        tv_entry.setVisibility(View.GONE);
        llt_top_record.setVisibility(View.VISIBLE);

        // Example: a refresh returns 10 rows at page 1, so setmData replaces the list; a load-more
        // at page 2 returns 4 rows, so addList appends them for 14 in total.
        if (page == 1)
        {
            recordListAdapter.setmData(list);
            mRefresh_view.finishRefresh(true);
        } else
        {
            recordListAdapter.addList(list);
            mRefresh_view.finishLoadMore(true);
        }
    }


    /**
     * 获取统计结果
     *
     * @param drugRecordBean 返回的统计数据
     */
    private void setPrescriptionStatisticsData(DrugRecordBean drugRecordBean)
    {
        // A null result leaves the three totals showing their previous text.
        if (drugRecordBean == null)
        {
            LogUtil.d(tag, "drugRecordBean 或 drugRecordBean.data 是 null");
            return;
        }
        // The server strings go straight to the text views with no formatting.
        String drugNum = drugRecordBean.currentDrugNum;
        String allPrice = drugRecordBean.currentOrderAmount;
        String orderNum = drugRecordBean.currentOrderNum;
        LogUtil.d(tag, "currentOrderNum : " + orderNum);
        LogUtil.d(tag, "currentDrugNum : " + drugNum);
        LogUtil.d(tag, "currentOrderAmount : " + allPrice);
        setPrescriptionStatistics(orderNum, drugNum, allPrice);
    }

    private void setPrescriptionStatistics(String orderNum, String drugNum, String allPrice)
    {
        tv_list_num.setText(orderNum);
        tv_drug_num.setText(drugNum);
        tv_all_cost.setText(allPrice);
    }

    /**
     * 请求订单统计结果
     */
    private void requestPrescriptionStatistics()
    {
        String staticType = temp;
        LogUtil.d(tag, "staticType : " + staticType);
        Map<String, Object> params = new HashMap<>();
        params.put("task", "PRESCRIPTION_STATISTICS_V2");
        // Any value other than empty or the text "null" is sent unchanged.
        String airRid = (TextUtils.isEmpty(staticType) || staticType.equals("null")) ? "" : staticType;
        params.put("staticType", airRid);
        params.put("staticPeriodTime", (TextUtils.isEmpty(time) || time.equals("null")) ? "" : time);
        params.put("keyname", (TextUtils.isEmpty(keyname) || keyname.equals("null")) ? "" : keyname);
        mDataManager.getPrescriptionStatistice(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DrugRecordBean>()
                {
                    @Override
                    protected void onSuccees(DrugRecordBean drugRecordBean) throws Exception
                    {
                        setPrescriptionStatisticsData(drugRecordBean);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception
                    {
                        // Any failure, network or not, sets all three totals to the default-zero
                        // string and toasts the error message.
                        String default_value = getString(R.string.default_zero);
                        setPrescriptionStatistics(default_value, default_value, default_value);
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * 请求订单列表
     */
    private void requestPrescriptionList()
    {
        LogUtil.d(tag, "用药列表staticPeriodTime : " + time);
        String staticType = temp;
        LogUtil.d(tag, "staticType : " + staticType);
        LogUtil.d(tag, "pageNo : " + page);
        LogUtil.d(tag, "keyname : " + keyname);
        Map<String, Object> params = new HashMap<>();
        params.put("task", "PRESCRIPTION_LIST_V2");
        String airRid = (TextUtils.isEmpty(staticType) || staticType.equals("null")) ? "" : staticType;
        params.put("staticType", airRid);
        params.put("pageNo", page);
        params.put("pageSize", pageSize);
        params.put("staticPeriodTime", (TextUtils.isEmpty(time) || time.equals("null")) ? "" : time);
        params.put("keyname", (TextUtils.isEmpty(keyname) || keyname.equals("null")) ? "" : keyname);
        mDataManager.getPrescriptionList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PrescriptionData>(this, isFirstLoad)
                {
                    @Override
                    protected void onSuccees(PrescriptionData data) throws Exception
                    {
                        LogUtil.e("RequestPrescription", "onSuccess()====>>");
                        /**获取订单列表**/
                        isFirstLoad = false;
                        setDrugList(data);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception
                    {
                        LogUtil.e("RequestPrescription", "onFailure()====>>");
                        isFirstLoad = false;
                        // Example: after a load-more raised page from 2 to 3, a failure brings it
                        // back to 2, so the next load-more asks for page 3 again. Only
                        // GateWayErrorException messages are toasted; other errors are only
                        // logged.
                        if (page == 1)
                            mRefresh_view.finishRefresh(true);
                        else
                        {
                            page--;
                            mRefresh_view.finishLoadMore(true);
                        }
                        if (e instanceof GateWayErrorException)
                            toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * 删除单个订单
     *
     * @param oId 订单Id
     */
    private void requestDeleteOrder(String oId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "PRESCRIPTION_DELETE");
        // The id comes from tempOrderId, set when the row's delete was tapped.
        params.put("orderid", oId);
        mDataManager.deleteOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true)
                {
                    @Override
                    protected void onSuccees(Object o) throws Exception
                    {
                        LogUtil.d(tag, "药品删除请求成功");
                        /**从列表中移除该订单**/
                        recordListAdapter.deleteItem(tempPosition);
                        /**刷新统计数据**/
                        requestPrescriptionStatistics();

                        // Page 1 is refetched only once the local list is empty, letting
                        // setDrugList show any rows still on the server or the empty view.
                        List list = recordListAdapter.getmList();
                        if (list == null || list.size() == 0)
                        {
                            /**刷新列表**/
                            page = 1;
                            requestPrescriptionList();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception
                    {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        // Logged right after subscribing, before any reply arrives.
        LogUtil.d(tag, "删除订单请求已发送 orderId : " + oId);
    }

    /**
     * 删除全部列表
     */
    private void requestDeleteAllOrder()
    {
        // The bulk delete sends only the task name; on success the statistics and page 1 of the
        // list are reloaded together.
        mDataManager.deleteAllOrders("PRESCRIPTION_DELETE_DOCTORID")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true)
                {
                    @Override
                    protected void onSuccees(Object o) throws Exception
                    {
                        /**刷新统计数据**/
                        requestPrescriptionStatistics();
                        /**刷新列表**/
                        page = 1;
                        requestPrescriptionList();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception
                    {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        // Like the single delete, this is logged as soon as the request is subscribed.
        LogUtil.d(tag, "删除所有订单请求已发送");
    }
}
