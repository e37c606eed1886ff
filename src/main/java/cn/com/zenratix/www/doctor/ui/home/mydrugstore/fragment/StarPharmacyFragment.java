/*
 * Shows a catalogue of first-level drug categories next to a paged, pull-to-refresh drug list for
 * one zone, fetched with zone id "-2" and zone type "1". Picking a category stores its id and
 * starts a refresh; a refresh resets page to 1 and replaces the list, while load-more advances
 * page and appends. The response handlers step page back on empty or failed pages, switch
 * load-more off at the last page, and toggle between the list and the empty-state view. While the
 * refresh layout is busy, category clicks are disabled. Marking a drug as common is a single
 * request guarded by commonLock, and reload events or a successful return from the detail screen
 * refresh the list again.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseFragment;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.ReLoadStarDrugEvent;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.MedicineTypeOneAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.PinpaiDrugListAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.MedicineListOne;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 星级药房
 */
public class StarPharmacyFragment extends BaseFragment {

    //一级分类列表
    private ListView lv_list_one;
    private MedicineTypeOneAdapter listOneAdapter;
    /**
     * Guards requestListOne so only one category request is in flight at a time; both the success
     * and failure callbacks clear it.
     */
    private boolean isLoadingListOne = false;
    //没有数据显示区域
    private RelativeLayout mRl_no_drug;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycler;
    private PinpaiDrugListAdapter mAdapter;

    /**
     * One-based page sent as pageNo: reset to 1 on refresh, incremented before each load-more
     * request, and decremented again when that page fails or comes back empty.
     */
    private int page = 1;
    /**
     * Also the last-page test: a response with fewer items than this switches load-more off.
     */
    private int pageSize = 10;
    private int sortMethod = 0;
    /**
     * "-1" means no category filter, and requestDrug then sends an empty drugCategoryId.
     */
    private String category_id = "-1";
    //当前点击的条目位置
    private int mIndex;
    /**
     * Passed as-is to getDrugDetailsUrl when a drug's details are opened.
     */
    private boolean mIsAdd = false;
    //星级药房区域
    private String zoneType = "1";
    /**
     * Sent with zoneType on every drug-list request to select the zone.
     */
    private String zoneId = "-2";

    //设为常用请求进行中时加锁
    private boolean commonLock = false;

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so ReLoadStarDrugEvent reaches the
        // fragment from view setup until destruction.
        EventBus.getDefault().register(this);
        lv_list_one = (ListView) findViewById(R.id.lv_list_one);
        listOneAdapter = new MedicineTypeOneAdapter(getActivity());
        listOneAdapter.setOnItemClick(new MedicineTypeOneAdapter.GetItemClick() {
            @Override
            public void oneItemClick(int position, MedicineListOne drugList) {
                // The click only records the id; the fetch happens in onRefresh through
                // autoRefresh, which also resets page to 1.
                category_id = drugList.category_id;
                mRefreshLayout.autoRefresh();
            }
        });
        lv_list_one.setDivider(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.color_fafafa)));
        lv_list_one.setDividerHeight((int) getResources().getDimension(R.dimen.dp1));
        lv_list_one.setAdapter(listOneAdapter);

        mRl_no_drug = (RelativeLayout) findViewById(R.id.rl_no_drug);

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_ly);
        mRecycler = (RecyclerView) findViewById(R.id.ly_recycler);
        mAdapter = new PinpaiDrugListAdapter(getActivity(), true);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mRecycler.setAdapter(mAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.line_recycleview));
        mRecycler.addItemDecoration(itemDecoration);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        mRefreshLayout.setHeaderHeight(60f);
        ((DefaultItemAnimator) mRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        // The listeners use mRefreshLayout, mAdapter and listOneAdapter, so this must run after
        // all three are created above.
        initListener();
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page moves forward before the request; if the page is empty or fails,
                // requestDrug's callbacks move it back so the next pull asks for the same page.
                page++;
                requestDrug();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Retries the category list only while it is still empty, for example after a
                // failed first request; a call made while one is pending is dropped by
                // isLoadingListOne.
                if (listOneAdapter != null && listOneAdapter.getList().isEmpty()) {
                    requestListOne();
                }
                page = 1;
                // Re-enables load-more that an earlier last page switched off.
                mRefreshLayout.setNoMoreData(false);
                requestDrug();
            }
        });
        //刷新或加载期间禁止点击一级分类
        mRefreshLayout.setOnStatListener(state -> listOneAdapter.clickAbleSetting(state == RefreshState.None));
        mAdapter.setClick(new PinpaiDrugListAdapter.DurgClick() {
            @Override
            public void common(int position, DrugList drugList) {
                MobclickAgent.onEvent(getActivity(), "doctor031");
                // Taps during a pending request are ignored here, so mIndex is only overwritten
                // when no request is running and the success callback updates the row that was
                // tapped.
                if (!commonLock) {
                    mIndex = position;
                    String drugStockId = drugList.getDrugstock_id();
                    // A missing stock id shows the data-error toast and sends no request.
                    if (drugStockId == null) {
                        toast(getString(R.string.data_error));
                        return;
                    }
                    requestManager(drugStockId, "2", drugList.getPolicyId(), false);
                }
            }

            @Override
            public void addCompose(int position, DrugList drugList) {
            }

            @Override
            public void details(int position, DrugList drugList, boolean isShowBiaodi) {
                // A stock_num of 0 passes false as the third argument, otherwise true; request
                // code 10086 is matched in onActivityResult to refresh the list on return.
                if (drugList.stock_num == 0) {
                    CommonTools.getInstance().getDrugDetailsUrl(getActivity(), drugList, false, mIsAdd,
                            false, isShowBiaodi, 10086);
                } else {
                    CommonTools.getInstance().getDrugDetailsUrl(getActivity(), drugList, true, mIsAdd,
                            false, isShowBiaodi, 10086);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The category list is requested directly; when autoRefresh's onRefresh also asks for it
        // while the adapter is still empty, isLoadingListOne drops the second call.
        requestListOne();
        mRefreshLayout.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReLoadStarDrugEvent event) {
        if (event.isReload()) {
            // When visible, autoRefresh shows the header animation and goes through onRefresh;
            // when hidden, the same page reset and request run directly, without the animation or
            // the category-list retry.
            if (getUserVisibleHint()) {
                LogUtil.e("logdddddd", "StarPharmacyFragment ReLoadStarDrugEvent onEvent true 重新加载药品的通知====>" + event.isReload());
                mRefreshLayout.autoRefresh();
            } else {
                LogUtil.e("logdddddd", "StarPharmacyFragment ReLoadStarDrugEvent onEvent false 重新加载药品的通知====>" + event.isReload());
                page = 1;
                mRefreshLayout.setNoMoreData(false);
                requestDrug();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Used when the first page comes back empty or fails; the recycler is hidden rather than
     * cleared.
     */
    private void noDataPage() {
        mRecycler.setVisibility(View.GONE);
        mRl_no_drug.setVisibility(View.VISIBLE);
    }

    //有数据显示
    private void showData() {
        mRecycler.setVisibility(View.VISIBLE);
        mRl_no_drug.setVisibility(View.GONE);
    }

    //请求显示一级药房
    private void requestListOne() {
        // A call while a request is pending only logs and sends nothing.
        if (!isLoadingListOne) {
            isLoadingListOne = true;
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("task", "DRUG_CATEGORY_V3");
            map.put("level", 1);
            map.put("ignoreDrug", 1);
            map.put("type", 1);
            mDataManager.getDrugTypeOne(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<List<MedicineListOne>>(getActivity(), true) {

                        @Override
                        protected void onSuccees(List<MedicineListOne> value) throws Exception {
                            LogUtil.d("requestListOne()====>");
                            // A null or empty result still sets an empty list, so a later refresh
                            // sees isEmpty() and retries the request.
                            if (value != null && value.size() > 0) {
                                listOneAdapter.refreshList(value);
                            } else {
                                listOneAdapter.refreshList(new ArrayList<MedicineListOne>());
                            }
                            isLoadingListOne = false;
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean flag) throws Exception {
                            LogUtil.e(tag, e.getLocalizedMessage());
                            if (e instanceof GateWayErrorException) {
                                toast(e.getLocalizedMessage());
                            }
                            isLoadingListOne = false;
                        }
                    });
        }
        LogUtil.d("请求一级药房列表已发送");
    }

    //请求获取星级药房区域的药品列表
    private void requestDrug() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "PREFECTURE_DRUG_LIST_V2");
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        // The selected category travels in drugCategoryId below; this key always carries "-1".
        map.put("category_id", "-1");
        //判断点击的是全部还是哪一个药房
        if (category_id.equals("-1")) {
            map.put("drugCategoryId", "");
        } else {
            map.put("drugCategoryId", category_id);
        }
        map.put("zoneId", zoneId);
        map.put("zoneType", zoneType);
        map.put("sort_method", sortMethod);
        mDataManager.getPrefectureDrug(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>() {
                    @Override
                    protected void onSuccees(List<DrugList> drugLists) throws Exception {
                        // An empty page after the first one means the previous page was the last.
                        // Step page back to the last page with items and turn off load-more; for
                        // example, page 3 comes back empty, so page returns to 2 and load-more
                        // stays off until the next refresh.
                        if (drugLists == null || drugLists.isEmpty()) {
                            if (page > 1) {
                                page--;
                                mRefreshLayout.finishLoadMore(true);
                                mRefreshLayout.setNoMoreData(true);
                            } else {
                                // First page empty: the refresh ends and the empty-state view
                                // replaces the list.
                                mRefreshLayout.finishRefresh(true);
                                noDataPage();
                            }
                        } else {
                            LogUtil.d(tag, "drugListSize : " + drugLists.size());
                            showData();
                            // page above 1 means a load-more result, which is appended; otherwise
                            // it is a refresh result and replaces the list.
                            if (page > 1) {
                                mRefreshLayout.finishLoadMore(true);
                                mAdapter.addDrugList(drugLists);
                            } else {
                                mRefreshLayout.finishRefresh(true);
                                mAdapter.setDrugList(drugLists);
                            }
                            // With pageSize 10, a page of 7 items ends paging; a page of exactly
                            // 10 leaves load-more on, and the next, empty response switches it
                            // off.
                            if (drugLists.size() < pageSize) {
                                mRefreshLayout.setNoMoreData(true);
                            }
                        }

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // A failed load-more steps page back so a retry asks for the same page; a
                        // failed refresh shows the empty-state view. Only gateway errors are
                        // toasted, other failures are just logged.
                        if (page > 1) {
                            page--;
                            mRefreshLayout.finishLoadMore(true);
                        } else {
                            noDataPage();
                            mRefreshLayout.finishRefresh(true);
                        }
                        LogUtil.e(tag, e.getLocalizedMessage());
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }

    //点击项目事件的请求
    private void requestManager(String drugStockId, String opr, String policyId, final boolean isMyDrug) {
        // The lock is released in both callbacks, so a failed request does not block later taps.
        if (!commonLock) {
            commonLock = true;
            Map<String, Object> map = new HashMap<>();
            map.put("task", "DRUG_MANAGE");
            map.put("drugStockId", drugStockId);
            map.put("opr", opr);
            map.put("policyId", policyId);
            mDataManager.getDrugManager(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(getActivity(), true) {
                        @Override
                        protected void onSuccees(Object operationRecord) throws Exception {
                            LogUtil.d(tag, "onSuccees()===>" + mIndex);
                            commonLock = false;
                            // Uses mIndex recorded at tap time to update that row in the adapter.
                            mAdapter.changeItemCommon(mIndex);
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            commonLock = false;
                            LogUtil.e(tag, e.getLocalizedMessage());
                            toast(e.getLocalizedMessage());
                        }
                    });
        } else {
            toast(getString(R.string.wait_for_request));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 10086, sent when the details screen is opened,
        // refreshes the list.
        if (Activity.RESULT_OK == resultCode) {
            if (10086 == requestCode) {
                mRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    protected int getMainViewResourceId() {
        // The layout must contain every view id that initView looks up.
        return R.layout.fragment_pinpai_drug_list;
    }
}
