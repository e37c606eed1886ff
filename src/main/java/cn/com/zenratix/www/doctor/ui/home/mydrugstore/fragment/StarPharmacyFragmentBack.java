/*
 * Shows the doctor's paged drug list with a header grid of categories, filled from two server
 * tasks ("GET_MY_OPTIMIZATION" for drugs and "MY_OPTIMIZATION_CATEGORY" for categories). initView
 * builds the views and adapters, initListener wires the row callbacks and
 * pull-to-refresh/load-more, and initData sends the first page and category requests, whose
 * results arrive on the main thread. The shared page counter ties load-more, refresh and failure
 * rollback together, while mPosition carries a tapped row index from a row callback to the popup
 * confirm or to requestManager's success handler. The isMore flag switches between an expanded
 * category grid, with the drug list emptied and refresh disabled, and the normal view restored
 * from mDrugListListCache. Drug changes go through the "DRUG_MANAGE" task and are announced on
 * EventBus, and ReLoadStarDrugEvent triggers reloads.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnItemClick;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.ui.base.BaseFragment;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.type.NoAlblumType;
import cn.com.zenratix.www.doctor.ui.event.ReLoadDrugEvent;
import cn.com.zenratix.www.doctor.ui.event.ReLoadStarDrugEvent;
import cn.com.zenratix.www.doctor.ui.event.RemoveDrugToNomarlEvent;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.NewMyPharmacyActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.PinpaiDrugListActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.SpecialDrugListActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.NewCommonStartAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.NewCommonStartTopAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.NewSpecialsBean;
import cn.com.zenratix.www.doctor.ui.model.BaseResponse;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;
import cn.com.zenratix.www.doctor.view.SwipeItemLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StarPharmacyFragmentBack extends BaseFragment{
    private RecyclerView my_pharmacy_top_recycler;
    private RecyclerView my_pharmacy_recycler;
    private SmartRefreshLayout my_pharmacy_refresh;
    private RelativeLayout llt_no_drug;
    private NewCommonStartAdapter newCommonStartAdapter;
    /**
     * 1-based number of the last requested drug page; load-more raises it before the request and a
     * failed load-more lowers it again, so the next attempt asks for the same page.
     */
    private int page = 1;
    /**
     * A page shorter than this size marks the list as having no more data.
     */
    private int pageSize = 10;
    private boolean remove = false;
    private View mView;
    private ImageView mImg_top_more;
    /**
     * Row index of the last row action. It is read later in asynchronous success handlers and in
     * the popup confirm, so it must be set before those requests start.
     */
    private int mPosition;
    private BackgroundDarkPopupWindow mPopupWindow;
    /**
     * True while the category grid is expanded and the drug list is emptied.
     */
    private boolean isMore = false;
    private ImageView img_bottom_close_more;
    private NewCommonStartTopAdapter mTopAdapter;
    private List<DrugList> mDrugListListCache;//点击展开之前的列表
    /**
     * Request code passed when opening the category list screens.
     */
    private final int openSkipListCode = 1201;
    private NewMyPharmacyActivity myPharmacyActivity;
    /**
     * Last list passed to setDrugData, including empty ones; the category success handler uses it
     * to decide whether the page has no data at all.
     */
    private List<DrugList> mDrugListList;


    @Override
    protected int getMainViewResourceId() {
        return R.layout.fragment_pharmacy;
    }

    //绑定控件
    @Override
    protected void initView() {
        // Registered here so onEvent can receive reload events; onDestroy unregisters, so the two
        // must stay paired.
        EventBus.getDefault().register(this);
        my_pharmacy_refresh = (SmartRefreshLayout) findViewById(R.id.my_pharmacy_refresh);
        my_pharmacy_recycler = (RecyclerView) findViewById(R.id.my_pharmacy_recycler);
        llt_no_drug = (RelativeLayout) findViewById(R.id.llt_no_drug);
        my_pharmacy_refresh.setRefreshHeader(new ClassicsHeader(getContext()));
        my_pharmacy_refresh.setHeaderHeight(60.f);
        newCommonStartAdapter = new NewCommonStartAdapter(getActivity(), "移除", true);
        // The bottom add bar is hidden for good, and the empty view stays hidden until data
        // arrives.
        findViewById(R.id.llt_add_bottom).setVisibility(View.GONE);
        llt_no_drug.setVisibility(View.GONE);
        img_bottom_close_more = (ImageView) findViewById(R.id.img_bottom_close_more);
        //收起更多列表
        img_bottom_close_more.setOnClickListener(v -> {
            // Collapsing puts back the drug list cached at expand time, re-enables refresh and
            // load-more, and calls setCount(false) on the top adapter; it does nothing when the
            // grid is not expanded.
            if (isMore) {
                img_bottom_close_more.setVisibility(View.GONE);
                mImg_top_more.setVisibility(View.VISIBLE);
                newCommonStartAdapter.setmData(mDrugListListCache);
                my_pharmacy_refresh.setEnableLoadMore(true);
                my_pharmacy_refresh.setEnableRefresh(true);
                isMore = false;
                mTopAdapter.setCount(false);
            }
        });

        // The header is inflated once and attached as the drug adapter's header view, so the
        // category grid scrolls together with the drug rows.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.view_pharmacy_head, null);
        mView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        my_pharmacy_top_recycler = (RecyclerView) mView.findViewById(R.id.my_pharmacy_top_recycler);
        mImg_top_more = (ImageView) mView.findViewById(R.id.img_top_more);
        mTopAdapter = new NewCommonStartTopAdapter(getActivity());
        newCommonStartAdapter.setHeaderView(mView);
        // Four columns per row, so the eight categories allowed before the more button appears
        // fill exactly two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_pharmacy_top_recycler.setLayoutManager(gridLayoutManager);
        my_pharmacy_top_recycler.setAdapter(mTopAdapter);
        //展开更多
        mImg_top_more.setOnClickListener(v -> {
            // Expanding caches the adapter's current list and empties it so only the header grid
            // remains. Refresh and load-more are disabled so no page request can refill the list
            // while it is expanded.
            if (!isMore) {
                mImg_top_more.setVisibility(View.GONE);
                img_bottom_close_more.setVisibility(View.VISIBLE);
                mDrugListListCache = newCommonStartAdapter.getmList();
                newCommonStartAdapter.setmData(new ArrayList<>());
                my_pharmacy_refresh.setEnableRefresh(false);
                my_pharmacy_refresh.setEnableLoadMore(false);
                isMore = true;
                mTopAdapter.setCount(true);
            }
        });

        mTopAdapter.setOnItemClick(new OnItemClick() {
            @Override
            public void onNoAblumPermission(NoAlblumType noAlblumType, boolean hint) {

            }

            @Override
            public void onClick(int position, int hint) {
                // Category taps always open the list screen with drugType 3.
                NewSpecialsBean newSpecialsBean = mTopAdapter.getmList().get(position);
                skipListActivity(3, newSpecialsBean, false);
            }
        });
        // Adds SwipeItemLayout's item touch listener to the drug list before the adapter is
        // attached.
        my_pharmacy_recycler.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));

        my_pharmacy_recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        my_pharmacy_recycler.setAdapter(newCommonStartAdapter);
        initListener();
    }

    private void initListener() {
        newCommonStartAdapter.setClick(new NewCommonStartAdapter.CommonStarCallBack() {

            @Override
            public void details(int position, DrugList drugList,boolean showAcivity) {
                MobclickAgent.onEvent(getActivity(), "doctor020");
                // The only difference between the branches is the third argument: false when
                // stock_num is zero, true otherwise. 904 is the request code that onActivityResult
                // answers with a refresh.
                if (drugList.stock_num == 0) {
                    CommonTools.getInstance().getDrugDetailsUrl(getActivity(), drugList, false,
                            false,false,showAcivity,
                            904);
                } else {
                    CommonTools.getInstance().getDrugDetailsUrl(getActivity(), drugList, true,
                            false,false,showAcivity,
                            904);
                }
            }

            @Override
            public void removeCommon(int position, DrugList drugList) {
            }

            @Override
            public void common(int position, DrugList drugList) {
                // The position is stored before the request so the success handler in
                // requestManager can update that same row.
                mPosition = position;
                String drugId = drugList.getDrugstock_id();
                // A row without a stock id only shows a data-error toast and sends nothing.
                if (drugId == null) {
                    toast(getString(R.string.data_error));
                } else {
                    MobclickAgent.onEvent(getActivity(), "doctor021");
                    requestManager(drugId, "2", drugList.getPolicyId());
                }
            }

            @Override
            public void removeStarDrug(int position, DrugList drugList) {
                // soldstatus "0" sends opr "1" and any other value sends opr "0". Either way,
                // success triggers a full refresh, and an equals call on a null soldstatus would
                // throw.
                mPosition = position;
                if (drugList.soldstatus.equals("0")) {
                    MobclickAgent.onEvent(getActivity(), "doctor023");
                    outRequest(drugList, "1");
                } else {
                    MobclickAgent.onEvent(getActivity(), "doctor022");
                    outRequest(drugList, "0");
                }
            }

            @Override
            public void removeMyOptimization(int position, DrugList drugList) {
                MobclickAgent.onEvent(getActivity(), "doctor024");
                // The row is not removed here; the popup confirm later reads the row at mPosition
                // and sends opr "5".
                mPosition = position;
                mPopupWindow.showAtLocation(mImg_top_more, Gravity.BOTTOM, 0, 0);
            }
        });

        my_pharmacy_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request, and requestDrug's failure handler lowers
                // it again.
                page++;
                requestDrug(null, null, page, pageSize, false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts from page 1, clears the no-more-data flag and reloads both
                // the drug list and the category grid.
                page = 1;
                my_pharmacy_refresh.setNoMoreData(false);
                requestDrug(null, null, page, pageSize, false);
                requestMyOptimization();
            }
        });
    }


    //设置数据
    @Override
    protected void initData() {
        // The host is cast only when it is NewMyPharmacyActivity. Its isFirstLoading value is
        // passed as BaseObserver's flag for this first request; any other host gets false.
        if (getActivity() instanceof NewMyPharmacyActivity) myPharmacyActivity = (NewMyPharmacyActivity) getActivity();

        page = 1;
        my_pharmacy_refresh.setNoMoreData(false);
        requestDrug(null, null, page, pageSize, myPharmacyActivity != null ? myPharmacyActivity.isFirstLoading() : false);
        requestMyOptimization();
    }


    @Override
    protected void initPopwindow() {
        // Builds the bottom confirm popup once. Confirm dismisses it and sends opr "5" for the row
        // at mPosition; cancel only dismisses it.
        super.initPopwindow();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.delect_drug_view, null);
        mPopupWindow = new BackgroundDarkPopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setDarkStyle(1);
        mPopupWindow.setDarkColor(ContextCompat.getColor(getContext(), R.color.color_66000000));
        mPopupWindow.resetDarkPosition();
        mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style_bottom);
        TextView tv_title_desc = view.findViewById(R.id.tv_title_desc);
        TextView tv_btn_confirm = view.findViewById(R.id.bottom_xia);
        tv_title_desc.setText("点击移除优选药品，页面删除该药品信息");
        tv_btn_confirm.setText("移除优选");
        tv_btn_confirm.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            // The row is looked up at confirm time, so it reflects the adapter's list as it is
            // then, not as it was when the popup opened.
            DrugList drugList = newCommonStartAdapter.getmList().get(mPosition);
            outRequest(drugList, "5");
        });

        view.findViewById(R.id.tv_pop_canle).setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });
    }

    /**
     * Delivered on the main thread, so the view and refresh-layout calls below run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReLoadStarDrugEvent event) {
        if (event.isReload()) {
            // When visible, autoRefresh shows the header animation and goes through onRefresh,
            // which also reloads the categories. When hidden, an expanded grid is collapsed first
            // and only the drug list is reloaded from page 1.
            if (getUserVisibleHint()) {
                LogUtil.e("logdddddd", "StarPharmacyFragment ReLoadStarDrugEvent onEvent true 重新加载药品的通知====>" + event.isReload());
                my_pharmacy_refresh.autoRefresh();
            } else {
                LogUtil.e("logdddddd", "StarPharmacyFragment ReLoadStarDrugEvent onEvent false 重新加载药品的通知====>" + event.isReload());
                // Collapsing first restores the cached list and re-enables refresh and load-more.
                // The page 1 response then replaces that list, so a later collapse cannot bring
                // back a stale cache.
                if (isMore) img_bottom_close_more.performClick();
                page = 1;
                my_pharmacy_refresh.setNoMoreData(false);
                requestDrug(null, null, page, pageSize, false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showData() {
        my_pharmacy_recycler.setVisibility(View.VISIBLE);
        llt_no_drug.setVisibility(View.GONE);
    }

    /**
     * For an empty or null list, a later page only ends the load-more, while page 1 clears the
     * adapter and calls noDataPage. A non-empty later page is appended, and page 1 replaces the
     * list. Example: page 3 returning 4 rows with pageSize 10 appends them and sets no more data,
     * which stops further load-more. The header grid is not affected, since it belongs to the
     * adapter's header view.
     */
    private void setDrugData(List<DrugList> drugLists) {
        mDrugListList = drugLists;
        if (drugLists == null || drugLists.isEmpty() || drugLists.size() == 0) {
            if (page > 1) {
                my_pharmacy_refresh.finishLoadMore(true);
            } else {
                my_pharmacy_refresh.finishRefresh(true);
                newCommonStartAdapter.setmData(drugLists);
                noDataPage();
            }
        } else {
            if (page > 1) {
                my_pharmacy_refresh.finishLoadMore(true);
                newCommonStartAdapter.addList(drugLists);
            } else {
                my_pharmacy_refresh.finishRefresh(true);
                newCommonStartAdapter.setmData(drugLists);
            }
            // A short page ends paging; an exactly full page leaves load-more on, and the next
            // request may come back empty.
            if (drugLists.size() < pageSize) my_pharmacy_refresh.setNoMoreData(true);
            newCommonStartAdapter.setIsStart(true);
            showData();
        }
    }

    private void noDataPage() {
    }

    /**
     * 请求明星药品列表
     */
    private final void requestDrug(final String sort_method, final String sold_method, final int pageNo, final int pageSize, boolean isFirstLoading) {
        // sort_method and sold_method are sent only when they are non-null, and every call in this
        // class passes null for both.
        Map param = new HashMap();
        param.put("task", "GET_MY_OPTIMIZATION");
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        if (sort_method != null) {
            param.put("sort_method", sort_method);
        }
        if (sold_method != null) {
            param.put("sold_method", sold_method);
        }
        Observable<BaseResponse<List<DrugList>>> store_observable = mDataManager.getStarDrugTypeTwo(param);
        store_observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>(getActivity(), isFirstLoading) {

                    @Override
                    protected void onSuccees(List<DrugList> drugLists) throws Exception {
                        setDrugData(drugLists);

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // A failed later page lowers page so the same page is asked for again. A
                        // failed first page clears the list through setDrugData with an empty
                        // list. Only GateWayErrorException failures show their message to the
                        // user.
                        if (page > 1) {
                            StarPharmacyFragmentBack.this.page--;
                            my_pharmacy_refresh.finishLoadMore(true);
                        } else {
                            my_pharmacy_refresh.finishRefresh(true);
                            LogUtil.d("onFailure", e.getMessage());
                            setDrugData(new ArrayList<>());
                        }
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
        LogUtil.d(tag, "请求明星药品列表已发送");
    }

    /**
     * 药品移除优选请求
     */
    private void outRequest(DrugList drugList, String opr) {
        // The stock id is captured here because the success handler posts it in
        // RemoveDrugToNomarlEvent after the request returns.
        final String drug_stock_id = drugList.drugstock_id;
        Map param = new HashMap();
        param.put("task", "DRUG_MANAGE");
        param.put("drugStockId", drug_stock_id);
        param.put("opr", opr);
        param.put("policyId", drugList.policyId);
        Observable<BaseResponse<Object>> outObservable = mDataManager.getDrugManager(param);
        outObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(getActivity(), true) {

                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        LogUtil.d("==task=====>DRUG_MANAGE=====>opr=" + opr);
                        // opr "1" uses the shang_jia string resource for its toast, and every
                        // other opr value shows the same literal text.
                        if (opr.equals("0")) {
                            toast("移除成功");
                        } else if (opr.equals("5")) {
                            toast("移除成功");
                        } else if (opr.equals("1")) {
                            toast(getString(R.string.shang_jia));
                        } else {
                            toast("移除成功");
                        }
                        // Success reloads the list through the refresh header rather than removing
                        // the row locally, then tells other subscribers which stock id changed.
                        my_pharmacy_refresh.autoRefresh();
                        EventBus.getDefault().post(new RemoveDrugToNomarlEvent(drug_stock_id));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Failure shows the error and leaves the list unchanged.
                        toast(e.getLocalizedMessage());
                        LogUtil.e(tag, e.getLocalizedMessage());
                        remove = false;
                    }
                });
    }

    /**
     * 请求我的优选列表
     */
    private void requestMyOptimization() {
        Map param = new HashMap();
        param.put("task", "MY_OPTIMIZATION_CATEGORY");
        LogUtil.e("myoptimization", "requestMyOptimization()======>");
        Observable<BaseResponse<List<NewSpecialsBean>>> myOptimizationObservable = mDataManager.getMyOptimization(param);
        myOptimizationObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<NewSpecialsBean>>() {

                    @Override
                    protected void onSuccees(List<NewSpecialsBean> specials) throws Exception {
                        LogUtil.e("myoptimization", "onSuccees()=====>");

                        // With no categories the header is hidden. noDataPage is called only if
                        // the last drug list was also null or empty.
                        if (specials == null || specials.size() == 0) {
                            //空列表布局请求
                            mView.setVisibility(View.GONE);
                            if (mDrugListList == null || mDrugListList.isEmpty() || mDrugListList.size() == 0) {
                                noDataPage();
                            }
                        } else {
                            mView.setVisibility(View.VISIBLE);
                            // The more button appears only when there are more than eight
                            // categories; for example, 9 categories show it and 8 hide it.
                            if (specials.size() > 8) {
                                mImg_top_more.setVisibility(View.VISIBLE);
                            } else {
                                mImg_top_more.setVisibility(View.GONE);
                            }
                            mTopAdapter.setmData(specials);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e("myoptimization", e.getLocalizedMessage());
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * 跳转列表
     */
    private void skipListActivity(int drugType, NewSpecialsBean newSpecialsBean, boolean ifShowTabDownDrugManager) {
        // Bundles the category's zone fields plus fixed flags for the list screen. zoneType "1"
        // opens PinpaiDrugListActivity and any other value opens SpecialDrugListActivity, both
        // with request code 1201, and a null zoneType would throw at the equals call.
        Bundle bundle = new Bundle();
        bundle.putInt("drugType", drugType);
        bundle.putString("drugName", newSpecialsBean.getZoneName());
        bundle.putString("drugId", newSpecialsBean.getZoneId());
        bundle.putString("zoneType", newSpecialsBean.getZoneType());
        bundle.putString("zoneIcon", newSpecialsBean.getZoneIcon());
        bundle.putBoolean("ifshow_tab_down_drug_manager", ifShowTabDownDrugManager);
        bundle.putBoolean("isAdd", false);
        bundle.putBoolean("isMyPharmacy", true);
        bundle.putBoolean("ifZhuanFlag", true);
        if (newSpecialsBean.getZoneType().equals("1")) {
            CommonTools.getInstance().startActivityForResult(getActivity(), PinpaiDrugListActivity.class, bundle, openSkipListCode);
        } else {
            CommonTools.getInstance().startActivityForResult(getActivity(), SpecialDrugListActivity.class, bundle, openSkipListCode);
        }
    }

    /**
     * 普通药品管理连接
     * drug_stock_id 药品单品id
     */
    private void requestManager(String drug_stock_id, String opr, String policyId) {
        // Sends the "DRUG_MANAGE" task with the given opr. On success it updates only the row at
        // mPosition and posts ReLoadDrugEvent(true), without reloading this list.
        Map param = new HashMap();
        param.put("task", "DRUG_MANAGE");
        param.put("drugStockId", drug_stock_id);
        param.put("opr", opr);
        param.put("policyId", policyId);
        Observable<BaseResponse<Object>> managerObservable = mDataManager.getDrugManager(param);
        managerObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(getActivity(), true) {

                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        newCommonStartAdapter.changeItemCommon(mPosition);
                        EventBus.getDefault().post(new ReLoadDrugEvent(true));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "药品id : " + drug_stock_id);
        LogUtil.d(tag, "普通药品管理请求已发送 opr : " + opr);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 904 from the drug detail screen, returning RESULT_OK, triggers a
        // refresh; results for code 1201 or any other code are ignored here.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 904:
                    my_pharmacy_refresh.autoRefresh();
                    break;
            }
        }
    }
}
