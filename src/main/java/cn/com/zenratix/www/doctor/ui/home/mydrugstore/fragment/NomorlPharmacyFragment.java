/*
 * Shows the doctor's common-drug list, fetched from the server ten rows per page, with
 * pull-to-refresh, load-more, opening a drug's details, removing an entry, pinning it to the top
 * and long-press drag reordering. requestCommonDrug fetches a page, and showCommonList either
 * replaces or appends the adapter data and switches between the list and the empty view. During a
 * drag, the ItemTouchHelper callback records where the drag started and where it is now. When the
 * finger lifts, the host activity's touch listener calls sortRequest, which sends the new position
 * to the server and then reloads. EventBus events from elsewhere trigger reloads, so registering
 * in initData and unregistering in onDestroy must stay paired.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseFragment;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.ReLoadDrugEvent;
import cn.com.zenratix.www.doctor.ui.event.ReLoadStarDrugEvent;
import cn.com.zenratix.www.doctor.ui.event.RemoveDrugToNomarlEvent;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.GeneralDrugsActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.NewMyPharmacyActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.CommonDrugListAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;
import cn.com.zenratix.www.doctor.view.SwipeItemLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NomorlPharmacyFragment extends BaseFragment {

    /**
     * refresh
     */
    private SmartRefreshLayout my_pharmacy_refresh;
    private RecyclerView my_pharmacy_recycler;
    private CommonDrugListAdapter commonDrugListAdapter;

    private RelativeLayout llt_no_drug;
    /**
     * One-based page number shared by refresh, load-more and the failure handler, which rolls it
     * back.
     */
    private int page = 1;
    private int pageSize = 10;

    private NewMyPharmacyActivity myPharmacyActivity;
    private boolean isSort;
    private DrugList drug;
    /**
     * moveSourceIndex is -1 when no drag is in progress; during a drag it holds the adapter index
     * where the drag began, and moveToIndex holds the latest target.
     */
    private int moveSourceIndex = -1, moveToIndex;
    /**
     * Index captured when a remove is tapped and used to drop that row once the server confirms.
     */
    private int mPosition;
    /**
     * True while a remove request is in flight, so a second tap only shows the too-fast toast.
     */
    private boolean remove = false;
    /**
     * Request code that tags the add-drug activity result.
     */
    private final int openGeneralDrugsActivity = 1001;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.fragment_pharmacy;
    }

    @Override
    protected void initView() {

        my_pharmacy_refresh = (SmartRefreshLayout) findViewById(R.id.my_pharmacy_refresh);
        my_pharmacy_refresh.setRefreshHeader(new ClassicsHeader(getContext()));
        my_pharmacy_refresh.setHeaderHeight(60.0f);

        my_pharmacy_recycler = (RecyclerView) findViewById(R.id.my_pharmacy_recycler);
        commonDrugListAdapter = new CommonDrugListAdapter(getActivity());

        llt_no_drug = (RelativeLayout) findViewById(R.id.llt_no_drug);

        // Must run after my_pharmacy_recycler is assigned, because the helper attaches to it.
        setTouchHelper();

        //添加药品
        findViewById(R.id.llt_add_bottom).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("isAdd",0);
            // Opens the drug picker with isAdd set to 0, expecting a result under
            // openGeneralDrugsActivity.
            CommonTools.getInstance().startActivityForResult(getActivity(), GeneralDrugsActivity.class, bundle,openGeneralDrugsActivity);
        });


        // Row swipe-to-reveal is handled by this listener, not by ItemTouchHelper, whose swipe is
        // turned off below.
        my_pharmacy_recycler.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        my_pharmacy_recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        my_pharmacy_recycler.setAdapter(commonDrugListAdapter);

        initListener();
    }

    private void initListener() {
        commonDrugListAdapter.setClick(new CommonDrugListAdapter.CommonStarCallBack() {
            @Override
            public void removeCommon(int position, DrugList item) {
                MobclickAgent.onEvent(getActivity(), "doctor016");
                if (remove) {
                    toast(R.string.too_fast);
                    return;
                }
                // Set before the null check so a quick second tap is rejected at once; every exit
                // path (bad id, success, failure) clears it again.
                remove = true;
                mPosition = position;
                String drugstock_id = item.getDrugstock_id();
                if (drugstock_id == null) {
                    remove = false;
                    toast(getString(R.string.data_error));
                    return;
                }
                requestCommonManager(drugstock_id);
            }

            @Override
            public void details(int position, DrugList item, boolean showBottom) {
                MobclickAgent.onEvent(getActivity(), "doctor015");
                //如果没有库存就不显示底部数据
                if (item.stock_num == 0) {
                    CommonTools.getInstance().getDrugDetailsUrl(getActivity(), item, false, false);
                }else {
                    CommonTools.getInstance().getDrugDetailsUrl(getActivity(), item, true, false);
                }
            }

            @Override
            public void moveFirst(int position, DrugList item) {
                String common_id = item.doctor_common_drug_id;
                // Pinning reuses the current first row's sort value, or "0" if the list is empty
                // or that row has no sort.
                DrugList firstDrug = commonDrugListAdapter.getmItem(0);
                String firstIndex = "0";
                if (firstDrug != null && firstDrug.sort != null) {
                    firstIndex = firstDrug.sort;
                }
                sortCommonDrug(common_id, firstIndex, "up", true, true, false, "");
            }

            @Override
            public void moveNotFirst(int position, DrugList item) {
                // Sends the item's own sort with isTop false, keeping the same "up" type.
                sortCommonDrug(item.doctor_common_drug_id, item.sort, "up", true, false, false, "");
            }
        });

        my_pharmacy_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; if the request fails, onFailure
                // decrements it so the next load-more asks for the same page again.
                page++;
                requestCommonDrug("0", page, pageSize, false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // Clears the no-more-data state set by a short or empty page, so load-more works
                // again after a refresh.
                my_pharmacy_refresh.setNoMoreData(false);
                requestCommonDrug("0", page, pageSize, false);
            }
        });
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        if (getActivity() instanceof NewMyPharmacyActivity) {
            myPharmacyActivity = (NewMyPharmacyActivity) getActivity();
        }
        page = 1;
        my_pharmacy_refresh.setNoMoreData(false);
        // The loading indicator is shown only when the host is NewMyPharmacyActivity and reports
        // its first load; otherwise the fetch runs silently.
        requestCommonDrug("0", page, pageSize, myPharmacyActivity != null ? myPharmacyActivity.isFirstLoading() : false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //必须加@Subscribe注解
    public void onEvent(ReLoadDrugEvent eventBus) {//参数不一样
        if (eventBus.isReload()) {
            // A visible fragment reloads through autoRefresh, which shows the header and calls
            // onRefresh. A hidden one resets paging and fetches page 1 directly, with the same
            // data result.
            if (getUserVisibleHint()) {
                LogUtil.e("logdddddd", "PharmacyFragment ReLoadDrugEvent onEvent 重新加载药品的通知====>true");
                my_pharmacy_refresh.autoRefresh();
            } else {
                LogUtil.e("logdddddd", "PharmacyFragment ReLoadDrugEvent onEvent 重新加载药品的通知====>false");
                page = 1;
                my_pharmacy_refresh.setNoMoreData(false);
                requestCommonDrug("0", page, pageSize, false);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN) //必须加@Subscribe注解
    public void onEvent(RemoveDrugToNomarlEvent eventBus) {//参数不一样
        // Same reload rule as the ReLoadDrugEvent handler, applied whenever a drug is moved out of
        // the common list.
        if (getUserVisibleHint()) {
            LogUtil.e("logdddddd", "PharmacyFragment RemoveDrugToNomarlEvent onEvent 重新加载药品的通知==更改了药品，ID为==>true id=" + eventBus.getDrugId());
            my_pharmacy_refresh.autoRefresh();
        } else {
            LogUtil.e("logdddddd", "PharmacyFragment RemoveDrugToNomarlEvent onEvent 重新加载药品的通知==更改了药品，ID为==>false id=" + eventBus.getDrugId());
            page = 1;
            my_pharmacy_refresh.setNoMoreData(false);
            requestCommonDrug("0", page, pageSize, false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so events stop reaching this fragment after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void noDataPage() {
        my_pharmacy_recycler.setVisibility(View.GONE);
        llt_no_drug.setVisibility(View.VISIBLE);
    }

    private void showData() {
        my_pharmacy_recycler.setVisibility(View.VISIBLE);
        llt_no_drug.setVisibility(View.GONE);
    }

    /**
     * 常用药列表
     * 
     * @param data
     */
    private void showCommonList(List<DrugList> data) {
        // Non-empty pages either replace the list (page 1) or append to it (later pages), and each
        // path closes its matching refresh or load-more indicator.
        if (data != null && !data.isEmpty() && data.size() != 0) {
            // 加载更多
            if (page > 1) {
                my_pharmacy_refresh.finishLoadMore(true);
                commonDrugListAdapter.addList(data);
            } else {
                my_pharmacy_refresh.finishRefresh(true);
                commonDrugListAdapter.setmData(data);
            }

            // A short page means the server has no more rows: with pageSize 10, a page of 7
            // disables load-more. A full page of 10 allows one more load, which may come back
            // empty and is handled below.
            if (data.size() < pageSize) {
                my_pharmacy_refresh.setNoMoreData(true);
            }

            showData();
        } else {
            // An empty load-more page closes the footer and ends paging. The empty view is shown
            // only when page 1 is empty.
            if (page > 1) {
                my_pharmacy_refresh.finishLoadMore(true);
                my_pharmacy_refresh.setNoMoreData(true);
            } else {
                my_pharmacy_refresh.finishRefresh(true);
                noDataPage();
            }

        }
    }

    private void setTouchHelper() {
        //监听Touch事件的结束
        ((NewMyPharmacyActivity) getActivity()).registerMyOnTouchListener(ev -> {
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // isSort is true only if the drag ended away from its start, so dropping a row
                    // back in place sends no request.
                    if (isSort) {
                        sortRequest();
                        isSort = false;
                    }
                    // Resetting the sentinel lets the next drag's first onMove record a fresh
                    // source index and dragged item.
                    moveSourceIndex = -1;
                    break;

            }
            return false;
        });

        new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Allows vertical drag. The left swipe flag has no effect because
                // isItemViewSwipeEnabled returns false; drag starts on long press by the Callback
                // default.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                if (viewHolder == null || target == null) {
                    return false;
                }
                int toPosition = target.getAdapterPosition();
                int fromPosition = viewHolder.getAdapterPosition();
                // onMove fires once per row crossed, so the source and the dragged drug are
                // captured only on the first call of a drag. Later calls only update moveToIndex.
                if (moveSourceIndex < 0) {
                    moveSourceIndex = fromPosition;
                    drug = commonDrugListAdapter.getmItem(moveSourceIndex);
                }

                moveToIndex = toPosition;
                // Compared against the original source rather than this step's fromPosition, so a
                // drag that wanders off and returns home counts as unchanged.
                isSort = moveSourceIndex != moveToIndex;
                LogUtil.d("onMove()====FROM==>" + fromPosition + "==TO=>" + toPosition + "==drug.sort==>" + drug.sort + "===moveSourceIndex===>" + moveSourceIndex + "====moveToIndex===>" + moveToIndex);
                commonDrugListAdapter.onItemChanged(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }
        }).attachToRecyclerView(my_pharmacy_recycler);
    }

    /**
     * 排序之后，重新请求接口
     */
    private final void sortRequest() {
        // Nothing to send if no drug was captured during the drag.
        if (drug == null)
            return;
        String common_id = drug.doctor_common_drug_id;
        CommonDrugListAdapter adapter = commonDrugListAdapter;

        // Picks the row one step back toward the drag's start from the drop point. Dragging up
        // from 5 to 2 reads index 3; dragging down from 1 to 4 also reads index 3. That row
        // supplies the sort value and the destinationId.
        int sortIndex = moveSourceIndex > moveToIndex ? moveToIndex + 1 : moveToIndex - 1;
        DrugList item = adapter.getmItem(sortIndex);
        String sort = "0";
        String nextDrugID = "";
        if (item != null && item.sort != null) {
            sort = item.sort;
        }
        if (item != null && item.doctor_common_drug_id != null) {
            nextDrugID = item.doctor_common_drug_id;
        }
        // The direction follows the drag: up if the row moved toward the top, otherwise down.
        // isTop is carried over from the dragged drug.
        sortCommonDrug(common_id, sort, moveSourceIndex > moveToIndex ? "up" : "down", true, drug.getIsTop().equals("1"), true, nextDrugID);
    }

    /**
     * 移动常用药
     *
     * @param common_id   common
     * @param sort        sort
     * @param type        up or down
     * @param showLoading showLoading
     */
    private final void sortCommonDrug(String common_id, String sort, String type, boolean showLoading, boolean isTop, boolean isLongPress, String nextDrugID) {
        // Builds the slide-sort request: id is the moved entry, sort and type give the reference
        // value and direction, and isTop is sent as "1" or "0".
        Map<String, Object> params = new HashMap<>();
        params.put("task", "DRUG_COMMON_SLIDE_SORT");
        params.put("id", common_id);
        params.put("sort", sort);
        params.put("type", type);
        params.put("isTop", isTop ? "1" : "0");
        // Only drag reorders (sortRequest) send destinationId; the pin buttons leave it out.
        if (isLongPress) {
            params.put("destinationId", nextDrugID);
        }
        mDataManager.sortDrug(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(getActivity(), showLoading) {
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        LogUtil.d("SORT_DRUG", "排序成功");
                        // Every caller shown passes showLoading true, so each successful sort
                        // reloads the list from page 1 through autoRefresh, replacing the locally
                        // shuffled order.
                        if (showLoading) {
                            my_pharmacy_refresh.autoRefresh();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        // On failure the list keeps the local order from the drag until the next
                        // refresh.
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * 常用药列表
     * 
     * @param sortMethod sortMethod
     * @param loadPage loadPage
     * @param pageSize 每页的数量
     * @param showLoading is show loading
     */
    private void requestCommonDrug(String sortMethod, int loadPage, int pageSize, boolean showLoading) {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "COMMON_DRUG_LIST_V2");
        params.put("pageNo", loadPage);
        params.put("pageSize", pageSize);
        // Every caller here passes "0", so sort_method is always sent.
        if (sortMethod != null) {
            params.put("sort_method", sortMethod);
        }
        mDataManager.getCommonList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>(getActivity(), showLoading) {

                    @Override
                    protected void onSuccees(List<DrugList> data) throws Exception {
                        showCommonList(data);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Only gateway errors are shown to the user; other failures just close the
                        // indicator.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                        // A failed load-more rolls page back and keeps the rows already shown. A
                        // failed first page closes the refresh header and shows the empty view,
                        // even if rows were shown before.
                        if (page > 1) {
                            page--;
                            my_pharmacy_refresh.finishLoadMore(true);
                        } else {
                            my_pharmacy_refresh.finishRefresh(true);
                            noDataPage();
                        }

                    }
                });

        LogUtil.d(tag, "请求常用药列表");

    }

    /**
     * 移除常用药
     * 
     * @param item item
     */
    private void requestCommonManager(String item) {
        // Removal request for one stock entry, sent with opr "2" and the drug's stock id.
        Map<String, Object> params = new HashMap<>();
        params.put("task", "DRUG_COMMON_MANAGE");
        params.put("drugStockId", item);
        params.put("opr", "2");
        mDataManager.getCommonListManager(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(getActivity(), true) {
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        // Removes the row locally at the tapped index instead of reloading, and
                        // clears the guard so another remove can start.
                        commonDrugListAdapter.removeItem(mPosition);
                        remove = false;

                        // 列表为空时重新刷新
                        List data = commonDrugListAdapter.getmList();
                        // If that was the last visible row, reload from page 1, since later pages
                        // on the server may still hold entries.
                        if (data == null || data.size() == 0) {
                            my_pharmacy_refresh.autoRefresh();
                        }
                        // Tells other subscribers to reload their common-drug data after the
                        // change.
                        EventBus.getDefault().post(new ReLoadStarDrugEvent(true));//重新加载常用药

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        remove = false;
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "常用药id : " + item);
        LogUtil.d(tag, "常用药移除已发送");
    }
}
