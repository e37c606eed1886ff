/*
 * Lists the drugs of one zone, whose id, type and name arrive as intent extras, with a first-level
 * category list, a sort popup and paged pull-to-refresh loading. initView binds the views and
 * listeners, and initData loads the categories and starts a refresh. Choosing a sort entry or a
 * category, or returning OK from a detail page, calls autoRefresh, which is relied on to run
 * onRefresh. onRefresh resets page to 1 and calls requestDrug, which replaces or appends rows
 * using the shared page, sortMethod and category_id fields. A row's common action sends a
 * DRUG_MANAGE request, one at a time, guarded by commonLock.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.MedicineTypeOneAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.PinpaiDrugListAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.MedicineListOne;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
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

/**
 * Handles clicks on the search box and the five sort popup entries through onClick, and taps on
 * the first-level category list through oneItemClick.
 */
public class PinpaiDrugListActivity extends BaseActivity implements View.OnClickListener,MedicineTypeOneAdapter.GetItemClick {
    private PopupWindow sortPopupWindow;
    private ListView lv_list_one;
    private MedicineTypeOneAdapter listOneAdapter;
    /**
     * Set while a category request is in flight so that initData and onRefresh cannot start a
     * second one; both callbacks clear it.
     */
    private boolean isLoadingListOne = false;
    /**
     * page starts at 1; onLoadMore raises it before requesting, and requestDrug lowers it again
     * when that page comes back empty or fails.
     */
    private int page = 1, pageSize = 10;//页号，页面数量
    /**
     * Sent as sort_method; onClick stores 0 for the default entry, 2 and 3 for the sales entries,
     * and 4 and 5 for the price entries.
     */
    private int sortMethod = 0;//排序方式;
    /**
     * "-1" means no category filter, and requestDrug then sends an empty drugCategoryId.
     */
    private String  category_id= "-1";//一级药房id
    private RecyclerView mRecycler;
    private SmartRefreshLayout mRefreshLayout;
    private PinpaiDrugListAdapter mAdapter;
    private RelativeLayout mRl_no_drug;//暂无药品信息
    /**
     * Position of the row whose common action is pending; the success callback in requestManager
     * updates that row.
     */
    private int mIndex;//标记

    /**
     * Read from the intent and forwarded to the detail and search pages.
     */
    private boolean mIsAdd= false;//新增处方单判断标志
    private boolean isShowBackToMyPharmacy = false;

    private boolean backForMyPharmacy = false;
    private boolean ifZhuanFlag = false;

    /*频道信息*/
    private String zoneIcon = "";
    private String zoneType = "";
    private String zoneId = "";
    private String zoneName = "";

    /**
     * True while a DRUG_MANAGE request is pending; both of its callbacks reset it.
     */
    private boolean commonLock = false;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        findViewById(R.id.ed_patientand_fragment_found).setOnClickListener(this);

        //新增处方单判断标志
        mIsAdd= getIntent().getBooleanExtra("isAdd",false);
        isShowBackToMyPharmacy = getIntent().getBooleanExtra("isShowBackToMyPharmacy", false);
        backForMyPharmacy = getIntent().getBooleanExtra("backForMyPharmacy", false);

        ifZhuanFlag = getIntent().getBooleanExtra("ifZhuanFlag", false);

        /*取出频道信息*/
        zoneName = getIntent().getStringExtra("drugName");
        zoneId = getIntent().getStringExtra("drugId");
        zoneIcon = getIntent().getStringExtra("zoneIcon");
        zoneType = getIntent().getStringExtra("zoneType");

        // A missing or empty zone name leaves the title empty rather than showing "null".
        setPublicTitleText(TextUtils.isEmpty(zoneName) ? "" : zoneName);

        lv_list_one = (ListView) findViewById(R.id.lv_list_one);
        listOneAdapter = new MedicineTypeOneAdapter(this);
        listOneAdapter.setOnItemClick(this);
        // The category list uses a one-dp divider in the color_fafafa color.
        lv_list_one.setDivider(new ColorDrawable(ContextCompat.getColor(this,R.color.color_fafafa)));
        lv_list_one.setDividerHeight((int) getResources().getDimension(R.dimen.dp1));
        lv_list_one.setAdapter(listOneAdapter);
        mRl_no_drug = (RelativeLayout) findViewById(R.id.rl_no_drug);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_ly);
        mRecycler = (RecyclerView) findViewById(R.id.ly_recycler);
        // The drug list uses a vertical linear layout with a drawable divider and a
        // ClassicsHeader, 60 high, for pull-to-refresh.
        mAdapter = new PinpaiDrugListAdapter(this,true);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false ));
        mRecycler.setAdapter(mAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_recycleview));
        mRecycler.addItemDecoration(divider);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setHeaderHeight(60f);
        ((DefaultItemAnimator)mRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        initListener();
    }

    @Override
    protected void initData() {
        super.initData();
        // The categories are requested first. If the refresh that follows finds the list still
        // empty, its requestListOne call does nothing while isLoadingListOne is set.
        requestListOne();
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // The popup wraps its content. It is focusable and touchable outside, so a tap elsewhere
        // dismisses it and runs the dismiss listener.
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_pinpai_drug_pop, null);
        sortPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopupWindow.setFocusable(true);
        sortPopupWindow.setOutsideTouchable(true);
        sortPopupWindow.setAnimationStyle(R.style.popwindow_anim_style_top);

        contentView.findViewById(R.id.tv_drug_sort_default).setOnClickListener(this);
        contentView.findViewById(R.id.tv_drug_sort_sales_up).setOnClickListener(this);
        contentView.findViewById(R.id.tv_drug_sort_sales_down).setOnClickListener(this);
        contentView.findViewById(R.id.tv_drug_sort_price_up).setOnClickListener(this);
        contentView.findViewById(R.id.tv_drug_sort_price_down).setOnClickListener(this);

        // Puts back the downward arrow that rightTextListening swapped for an upward one when the
        // popup opened.
        sortPopupWindow.setOnDismissListener(() -> {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_right_convert_bottom);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_public_right.setCompoundDrawables(null, null, drawable, null);
        });
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_pinpai_drug_list;
    }

    @Override
    protected void rightTextListening() {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_right_convert_top);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_public_right.setCompoundDrawables(null, null, drawable, null);
        sortPopupWindow.showAsDropDown(tv_public_right, 50, -50);
    }

    private void initListener(){
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, from page 2 this requests page 3; if page 3 is empty or fails,
                // requestDrug sets page back to 2, so the next load-more asks for page 3 again.
                page += 1;
                requestDrug();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Retries the categories only when the list is empty, for example after the first
                // load failed.
                if (listOneAdapter != null && listOneAdapter.getList().isEmpty()) {
                    requestListOne();
                }
                // A refresh always starts from page 1 and clears the no-more-data state, so
                // load-more works again after a new sort or category.
                page = 1;
                mRefreshLayout.setNoMoreData(false);

                requestDrug();
            }
        });
        // The category list is clickable only while the refresh layout is idle, so the filter
        // cannot change in the middle of a load.
        mRefreshLayout.setOnStatListener(state -> listOneAdapter.clickAbleSetting(state==RefreshState.None));

        mAdapter.setClick(new PinpaiDrugListAdapter.DurgClick() {
            @Override
            public void common(int pos, DrugList bean) {
                MobclickAgent.onEvent(PinpaiDrugListActivity.this,"doctor031");
                // Taps are ignored silently while a request is pending, which keeps mIndex on the
                // row that request belongs to.
                if(!commonLock){
                    mIndex = pos;
                    String stockId =bean.getDrugstock_id();
                    if(stockId == null){
                        toast(getString(R.string.data_error));
                        return;
                    }
                    // Sends "2" as the opr value; the final argument is not read by
                    // requestManager.
                    requestManager(stockId, "2",bean.getPolicyId(),false);
                }
            }
            @Override
            public void addCompose(int pos, DrugList bean) {
            }

            @Override
            public void details(int pos, DrugList bean,boolean showIcon) {
                // An item with stock_num of 0 opens its details with the flag false, any other
                // stock with true. Request code 10086 matches the check in onActivityResult.
                if(bean.stock_num == 0){
                    CommonTools.getInstance().getDrugDetailsUrl(PinpaiDrugListActivity.this,bean,false,mIsAdd,isShowBackToMyPharmacy,showIcon, 10086);
                }else{
                    CommonTools.getInstance().getDrugDetailsUrl(PinpaiDrugListActivity.this,bean,true,mIsAdd,isShowBackToMyPharmacy, showIcon, 10086);
                }
            }
        });

    }
    /**
     * Hides the list and shows the "no drug information" layout; showData reverses this.
     */
    private void noDataPage(){
        mRecycler.setVisibility(View.GONE);
        mRl_no_drug.setVisibility(View.VISIBLE);
    }

    private void showData() {
        mRecycler.setVisibility(View.VISIBLE);
        mRl_no_drug.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //点击弹窗的条目请求相应的排序方式
            case R.id.tv_drug_sort_default:
                // Each entry stores its sort code and starts a fresh refresh from page 1.
                drugListSortRequest(0);
                break;
            case R.id.tv_drug_sort_sales_up:
                drugListSortRequest(2);
                break;
            case R.id.tv_drug_sort_sales_down:
                drugListSortRequest(3);
                break;
            case R.id.tv_drug_sort_price_up:
                drugListSortRequest(4);
                break;
            case R.id.tv_drug_sort_price_down:
                drugListSortRequest(5);
                break;
            case R.id.ed_patientand_fragment_found:
                //跳转药品查询页面
                Bundle bundle = new Bundle();
                bundle.putBoolean("mIsAdd",mIsAdd);
                bundle.putBoolean("isShowBackToMyPharmacy",isShowBackToMyPharmacy);
                bundle.putBoolean("isMyPharmacy",getIntent().getBooleanExtra("isMyPharmacy", false));
                bundle.putBoolean("isLiangyiZhuanqu",zoneType.equals("1"));
                CommonTools.getInstance().startActivity(this, SearchActivity.class,bundle);
                break;

        }
    }

    private void drugListSortRequest(int method) {
        // Closing the popup here also runs its dismiss listener, which restores the arrow icon.
        sortPopupWindow.dismiss();
        sortMethod = method;
        mRefreshLayout.autoRefresh();
    }

    //一级列表的点击事件
    @Override
    public void oneItemClick(int position, MedicineListOne data) {
        // Keeps the tapped category's id for later requests, then reloads from page 1.
        category_id = data.category_id;
        mRefreshLayout.autoRefresh();
    }

    //获取一级列表的数据
    private void requestListOne() {
        // Calls made while a request is in flight are dropped; the log line below runs either way.
        if (!isLoadingListOne) {
            isLoadingListOne = true;
            Map<String, Object> maps = new HashMap<>();
            maps.put("task", "DRUG_CATEGORY_V3");
            maps.put("level", 1);
            maps.put("type", 1);

            mDataManager.getDrugTypeOne(maps)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<List<MedicineListOne>>(this,true) {
                        @Override
                        protected void onSuccees(List<MedicineListOne> t) throws Exception {
                            quickLog("requestListOne()====>");
                            // A null or empty response clears the category list instead of leaving
                            // old entries.
                            if (t != null && t.size() > 0) {
                                listOneAdapter.refreshList(t);
                            } else {
                                listOneAdapter.refreshList(new ArrayList<>());
                            }
                            isLoadingListOne = false;
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.e(tag, e.getLocalizedMessage());
                            // Every failure is logged, but only gateway errors are shown to the
                            // user as a toast.
                            if (e instanceof GateWayErrorException) {
                                toast(e.getLocalizedMessage());
                            }
                            isLoadingListOne = false;
                        }
                    });
        }
        quickLog("请求一级药房列表已发送");
    }

    private void requestDrug() {

        Map<String,Object> params = new HashMap<>();
        /*频道药品查询接口*/
        params.put("task","PREFECTURE_DRUG_LIST_V2");
        // category_id is always sent as "-1"; the chosen category goes in drugCategoryId, and "-1"
        // there becomes an empty string.
        params.put("pageNo",page);
        params.put("pageSize",pageSize);
        params.put("category_id","-1");
        if(category_id.equals("-1")){
            params.put("drugCategoryId","");
        }else{
            params.put("drugCategoryId",category_id);
        }
        params.put("zoneId",zoneId);
        params.put("zoneType",zoneType);
        params.put("sort_method",sortMethod);
        mDataManager.getPrefectureDrug(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>() {
                    @Override
                    protected void onSuccees(List<DrugList> drugLists) throws Exception {
                        // Page 1 replaces the adapter's rows and later pages append to them. A
                        // short page, for example 7 rows when pageSize is 10, marks the end so
                        // load-more stops.
                        if(drugLists != null && !drugLists.isEmpty()){
                            LogUtil.d(tag,"drugListSize : " +drugLists.size());
                            showData();
                            if (page > 1) {
                                mRefreshLayout.finishLoadMore(true);
                                mAdapter.addDrugList(drugLists);
                            } else {
                                mRefreshLayout.finishRefresh(true);
                                mAdapter.setDrugList(drugLists);
                            }
                            if(drugLists.size() < pageSize) {
                                mRefreshLayout.setNoMoreData(true);
                            }
                        } else {
                            // An empty page after the first undoes the page increment without
                            // marking the end. An empty first page shows the no-data layout.
                            if (page > 1) {
                                page--;
                                mRefreshLayout.finishLoadMore(true);
                            } else {
                                mRefreshLayout.finishRefresh(true);
                                noDataPage();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // A failure rolls back the same way: a load-more failure keeps the loaded
                        // rows, and a page-1 failure shows the no-data layout.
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

    private void requestManager(String drugStockId, String isCollect, String policyId, boolean isSort) {
        // Only one DRUG_MANAGE request may run at a time; a second call while one is pending only
        // shows a wait message.
        if (commonLock) {
            toast(getString(R.string.wait_for_request));
            return;
        }
        commonLock = true;
        Map<String, Object> maps = new HashMap<>();
        maps.put("task", "DRUG_MANAGE");
        maps.put("drugStockId",drugStockId);
        // isCollect is sent as the opr operation code.
        maps.put("opr", isCollect);
        maps.put("policyId", policyId);
        mDataManager.getDrugManager(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                        @Override
                        protected void onSuccees(Object t) throws Exception {
                            LogUtil.d(tag,"onSuccees()===>"+mIndex);
                            // RESULT_OK is set on success and on failure alike, so the calling
                            // screen is told to update after any attempt.
                            setResult(RESULT_OK);
                            commonLock = false;
                            // Updates the row at mIndex, the position stored when the common
                            // action was tapped.
                            mAdapter.changeItemCommon(mIndex);
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            setResult(RESULT_OK);
                            commonLock =false;
                            LogUtil.e(tag, e.getLocalizedMessage());
                            // Unlike the list requests, every error here is shown to the user as a
                            // toast.
                            toast(e.getLocalizedMessage());
                        }
                    });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from detail pages opened with code 10086 that return RESULT_OK reload the
        // list from page 1.
        if(resultCode == RESULT_OK && requestCode == 10086){
            mRefreshLayout.autoRefresh();
        }
    }
}
