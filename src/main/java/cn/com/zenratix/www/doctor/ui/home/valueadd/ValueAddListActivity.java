/*
 * Shows a paged list of value-added service income orders under a summary header, filtered by
 * keyword, time range and settle status. A fresh load first asks for the summary, stores it,
 * resets pageNo to 1 and then fetches page one; load more only moves pageNo on and fetches the
 * next page. setData puts the header and rows into the adapter on page one, appends rows on later
 * pages, and ends paging when a page comes back short. The filters live in fields that each
 * request reads when it is built. Delete and clear go through a reused confirmation popup and
 * start a refresh on success.
 */
package cn.com.zenratix.www.doctor.ui.home.valueadd;

import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.RemarkPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.home.valueadd.adapter.ValueAddListlAdapter;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.ValueAddCountBean;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.ValueAddItemBean;
import cn.com.zenratix.www.doctor.ui.home.valueadd.model.ValueAddListBean;
import cn.com.zenratix.www.doctor.ui.home.valueadd.view.MyChoiceView;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValueAddListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recipel_recycler;
    private SmartRefreshLayout recipel_refresh;
    private TextView tv_no_recipel;

    private EditText et_keyworld_found;
    private View iv_search_delete;
    /**
     * Trimmed search text, kept in step with the box by the text watcher and sent as "keyword" in
     * both requests.
     */
    private String keyworld = "";

    /**
     * Page number counting from 1: getOrderCount resets it, load more raises it, and a failed
     * later page lowers it again.
     */
    private int pageNo = 1;

    private final int pageSize = 10;

    private MyChoiceView shaoxuanDialog;
    /**
     * Time filter code. "5" means a custom range taken from startTime and endTime; for any other
     * code both are sent empty.
     */
    private String orderTimeType = "1";
    private String startTime = "";
    private String endTime = "";
    /**
     * "" means all statuses; the dialog sets "1", "2" or "3" for its other tags.
     */
    private String settleStatus = "";

    private ValueAddListlAdapter mAdapter;

    /**
     * CLEARDATA and DELETEITEM go to the popup as its type and come back as its data to choose
     * clear-all or single delete.
     */
    private final int CLEARDATA = 1123;
    private final int DELETEITEM = 1124;
    private final int NONE = 1125;

    /**
     * Summary from the latest count request; it is replaced by an empty bean on failure, so
     * setData gets a non-null header.
     */
    private ValueAddCountBean valueAddCountBean;

    RemarkPopwindow mRemarkPop;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_value_add_list;
    }

    @Override
    protected void recycle() {
        super.recycle();
        // The dialog is built lazily in showShaixuanDialog, so it may still be null here.
        if (shaoxuanDialog != null) {
            shaoxuanDialog.destroy();
            shaoxuanDialog = null;
        }
    }

    @Override
    protected void initData() {
        // Also called when a search is submitted, so each search reloads the summary and then page
        // one.
        getOrderCount(true);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("增值服务收入");
        et_keyworld_found = (EditText) this.findViewById(R.id.et_keyworld_found);
        et_keyworld_found.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_keyworld_found.setSingleLine();

        iv_search_delete = findViewById(R.id.iv_search_delete);
        iv_search_delete.setOnClickListener(this);

        et_keyworld_found.addTextChangedListener(new TextWatchAdapter() {

            @Override
            public void afterTextChanged(Editable editable) {
                // The delete icon shows only while there is non-blank text to clear.
                if (editable != null) {
                    keyworld = editable.toString().trim();
                    if (!TextUtils.isEmpty(keyworld)) {
                        iv_search_delete.setVisibility(View.VISIBLE);
                    } else {
                        iv_search_delete.setVisibility(View.GONE);
                    }
                } else {
                    keyworld = "";
                    iv_search_delete.setVisibility(View.GONE);
                }
            }
        });

        et_keyworld_found.setOnKeyListener((view, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Key-down events are consumed with no action, so one Enter press searches once,
                // on key up.
                if (event.getAction() != KeyEvent.ACTION_UP) return true;
                // A blank keyword does not search from the keyboard; clearing a search goes
                // through the delete icon instead.
                if (!TextUtils.isEmpty(keyworld)) {
                    hideInput();
                    initData();
                } else {
                    toast("请输入关键字");
                }
                return true;
            }
            return false;
        });

        recipel_refresh = (SmartRefreshLayout) this.findViewById(R.id.recipel_refresh);
        recipel_refresh.setRefreshHeader(new ClassicsHeader(this));
        recipel_refresh.setHeaderHeight(60);

        recipel_recycler = (RecyclerView) this.findViewById(R.id.recipel_recycler);
        tv_no_recipel = (TextView) this.findViewById(R.id.tv_no_recipel);
        mAdapter = new ValueAddListlAdapter(this);
        recipel_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recipel_recycler.setAdapter(mAdapter);
        initListener();
    }

    private void initListener() {
        findViewById(R.id.tv_shaixuan).setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);

        recipel_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageNo moves on before the request; the failure branch in getOrderList steps it
                // back, so the next load more retries the same page.
                pageNo = pageNo + 1;
                getOrderList(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh goes through the summary and then page one, passing false as
                // ifLoading where the first load passes true.
                getOrderCount(false);
            }
        });
        mAdapter.setItemClickListener(new ValueAddListlAdapter.OnItemClickListener() {
            @Override
            public void onDeleteOrder(int position, ValueAddItemBean bean) {
                //处理删除
                showRemarkText(true, "确认删除此订单？\n订单删除后不可恢复", DELETEITEM, bean);
            }
        });
    }

    /**
     * 弹出确认信息框
     *
     * @param isTwo   true 两个按钮
     * @param content 弹出框提示内容
     * @param type    对应ID 用于确认后区分业务
     */
    private void showRemarkText(boolean isTwo, String content, int type, ValueAddItemBean bean) {
        if (mRemarkPop == null) {
            mRemarkPop = new RemarkPopwindow(this);
        }
        if (isTwo) {
            mRemarkPop.setTwoContentAndShow(content, type);
        } else {
            mRemarkPop.setOneContentAndShow(content, type);
        }

        // The popup is reused, and the action is set again on every show, so it always sees the
        // bean and type of the latest request.
        mRemarkPop.setAction((code, data) -> {
            // data is cast to Integer and compared with the int constants, so it has to be the
            // type given to the show call.
            if (code == 10022 && data != null) {
                Integer type2 = (Integer) data;
                if (type2 == DELETEITEM) {
                    //删除
                    if (bean != null) {
                        LogUtil.d(tag, "删除====>" + bean.getId());
                        deleteMyOrder(bean, false);
                    } else {
                        toast("数据错误");
                    }
                } else if (type2 == CLEARDATA) {
                    //clear
                    LogUtil.d(tag, "清空数据====>");
                    deleteMyOrder(null, true);
                }
            }
        });
    }

    private void showShaixuanDialog() {
        if (shaoxuanDialog == null) {
            shaoxuanDialog = new MyChoiceView(this);

            // Registered only when the dialog is first built. The lambda's parameters shadow the
            // fields, so the fields are written through this.
            shaoxuanDialog.setEvent((startTime, endTime, time, settleStatus) -> {
                this.startTime = startTime;
                this.endTime = endTime;
                this.orderTimeType = String.valueOf(time);
                // A tag that matches no case leaves the previous settleStatus in place.
                switch (settleStatus) {
                    case MyChoiceView.TAG_ALL:
                        this.settleStatus = "";
                        break;
                    case MyChoiceView.TAG_YJS:
                        this.settleStatus = "1";
                        break;
                    case MyChoiceView.TAG_DJS:
                        this.settleStatus = "2";
                        break;
                    case MyChoiceView.TAG_YTK:
                        this.settleStatus = "3";
                        break;
                }

                LogUtil.d(tag, "选择：" + this.startTime + "-" + this.endTime + "-time-" + this.orderTimeType + "-settleStatus-" + this.settleStatus);
                // Starts a refresh, which runs onRefresh and reloads the summary and page one with
                // the new filters.
                recipel_refresh.autoRefresh();
            });
        }

        // The current filters are passed in so the dialog opens showing them.
        shaoxuanDialog.showMyPickerView(orderTimeType, startTime, endTime, settleStatus);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_clear: {
                // Clearing all needs no item, so the bean is null.
                showRemarkText(true, "确认清空全部清单明细？\n订单删除后不可恢复", CLEARDATA, null);
            }
            break;
            case R.id.tv_shaixuan:
                showShaixuanDialog();
                break;
            case R.id.iv_search_delete:
                // setText triggers the watcher at once, which resets keyworld to "" before the
                // refresh reloads the list with no keyword.
                et_keyworld_found.setText("");
                recipel_refresh.autoRefresh();
                break;
        }
    }

    private void setData(ValueAddListBean result, String timeText) {

        // A null response is treated as an empty page.
        if (result == null) {
            result = new ValueAddListBean();
        }
        List<ValueAddItemBean> list = result.getList();

        if (list == null || list.size() == 0) {//没数据
            // An empty later page ends the load-more, marks no more data and keeps the rows
            // already shown.
            if (pageNo > 1) { //加载下一页的时候没数据
                recipel_refresh.finishLoadMore(true);
                recipel_refresh.setNoMoreData(true);
            } else { // 一页都没数据
                // The header is still filled on an empty first page, so the summary and time label
                // show with no rows.
                mAdapter.setHeaderData(valueAddCountBean, timeText);
                mAdapter.setmData(new ArrayList<>());
                recipel_refresh.finishRefresh(true);
                noDataPage();
            }
            return;
        }

        if (pageNo > 1) {
            mAdapter.addList(list);
            recipel_refresh.finishLoadMore(true);
        } else {
            mAdapter.setHeaderData(valueAddCountBean, timeText);
            mAdapter.setmData(list);
            recipel_refresh.finishRefresh(true);
        }
        // With pageSize 10, a page of 7 rows ends paging. A full page of 10 leaves load more on,
        // and an empty next page then ends it through the branch above.
        if (list.size() < pageSize) { // 不够一页，没有更多数据
            recipel_refresh.setNoMoreData(true);
        }
        showDataPage();
    }

    private void showDataPage() {
        recipel_recycler.setVisibility(View.VISIBLE);
        tv_no_recipel.setVisibility(View.GONE);
    }

    private void noDataPage() {
        // Only shows the empty text; the recycler's visibility is left as it is.
        tv_no_recipel.setVisibility(View.VISIBLE);
    }

    /**
     * 给头部赋值
     *
     * @return 筛选时间的显示文字
     */
    private String getTimeShaixuan(String orderTimeType, String startTime, String endTime) {
        // Builds the header's time label from the filter code. For "5" it joins the custom start
        // and end around " 至 "; any unknown code gives "".
        switch (orderTimeType) {
            case "1":
                return "1个月内";
            case "2":
                return "3个月内";
            case "3":
                return "6个月内";
            case "4":
                return "今年";
            case "5":
                return startTime.concat(" 至 ").concat(endTime);
            case "6":
                return "当前月份";
        }
        return "";
    }

    /**
     * 首先加载头部 再去加载其他
     *
     * @param ifLoading
     */
    private void getOrderCount(boolean ifLoading) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderTimeType", orderTimeType);
        // Dates are sent only for the custom range; other codes send empty strings for both.
        if (orderTimeType.equals("5")) {
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        } else {
            params.put("startTime", "");
            params.put("endTime", "");
        }
        params.put("settleStatus", settleStatus);
        params.put("keyword", keyworld);
        mDataManager.getValueAddCount(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ValueAddCountBean>(this, ifLoading) {
                    @Override
                    protected void onSuccees(ValueAddCountBean s) throws Exception {
                        LogUtil.e("getValueAddCount()===>onSuccees()");
                        // A null summary becomes an empty bean so the header still has an object.
                        if (s == null) s = new ValueAddCountBean();

                        valueAddCountBean = s;
                        // Resetting pageNo and clearing no-more-data before page one lets load
                        // more work again after an earlier load reached the end.
                        pageNo = 1;
                        recipel_refresh.setNoMoreData(false);
                        getOrderList(ifLoading);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e("getValueAddCount()===>onFailure()");
                        // If the summary request fails, the list is still loaded, with an empty
                        // header.
                        valueAddCountBean = new ValueAddCountBean();
                        pageNo = 1;
                        recipel_refresh.setNoMoreData(false);
                        getOrderList(ifLoading);
                    }
                });
    }

    /**
     * 查询列表
     *
     * @param ifLoading
     */
    private void getOrderList(boolean ifLoading) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("orderTimeType", orderTimeType);
        if (orderTimeType.equals("5")) {
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        } else {
            params.put("startTime", "");
            params.put("endTime", "");
        }
        params.put("settleStatus", settleStatus);
        params.put("keyword", keyworld);
        mDataManager.getValueAddList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ValueAddListBean>(this, ifLoading) {
                    @Override
                    protected void onSuccees(ValueAddListBean s) throws Exception {
                        LogUtil.e("getValueAddList()===>onSuccees()");
                        // The time label is built when the response arrives, from the filter
                        // fields as they are at that moment.
                        setData(s, getTimeShaixuan(orderTimeType, startTime, endTime));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e("getValueAddList()===>onFailure()");
                        // Only gateway errors are shown to the user; other failures are only
                        // logged.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                        // A failed later page rolls pageNo back and keeps the rows already shown.
                        if (pageNo > 1) {
                            pageNo--;
                            recipel_refresh.finishLoadMore(true);
                        } else {
                            recipel_refresh.finishRefresh(true);
                            // A failed first page clears the rows and shows the empty text but
                            // keeps the header.
                            mAdapter.setHeaderData(valueAddCountBean, getTimeShaixuan(orderTimeType, startTime, endTime));
                            mAdapter.setmData(new ArrayList<>());
                            noDataPage();
                        }
                    }
                });
    }

    /**
     * 清空、删除
     *
     * @param bean
     */
    private void deleteMyOrder(ValueAddItemBean bean, boolean deleteType) {
        Map<String, Object> params = new HashMap<>();

        List<Object> ids = new ArrayList<>();
        // deleteType "2" clears everything with an empty ids list; "1" deletes one order by id.
        // For "1" the caller has already checked that bean is non-null.
        if (deleteType) { //清空
            params.put("deleteType", "2");
        } else { //删除
            params.put("deleteType", "1");
            ids.add(bean.getId());
        }
        params.put("ids", ids);

        mDataManager.deleteValueAdd(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object c) throws Exception {
                        toast(deleteType ? "清空成功" : "删除成功");
                        // The refresh reloads the summary and page one, so the totals and rows
                        // reflect the deletion.
                        recipel_refresh.autoRefresh();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }
}
