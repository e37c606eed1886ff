/*
 * Shows a paged, sortable drug list for one category, the common list, the star list or a zone.
 * From that list the doctor can list or delist items, mark them common, open their details and add
 * them to a prescription. Extras read in initView pick drugType, zoneType and the flags that set
 * the adapter mode, soldMethod and SORT. The refresh layout then calls onRefresh or onLoadMore,
 * which go through requestDrug to one of four loaders that share page, isLoadMore and the same
 * success and failure handling. Item changes go through requestManager, gated by the shared
 * commonLock flag and a remembered row position, and may first pass a server duplicate check that
 * can open a confirm popup.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.GroundingDrug1014ResultException;
import cn.com.zenratix.www.doctor.net.exception.Result101Exception;
import cn.com.zenratix.www.doctor.popwindow.AlertPopwindowForRepeat;
import cn.com.zenratix.www.doctor.popwindow.CommonOverstep;
import cn.com.zenratix.www.doctor.popwindow.ZhuanquEditNamePopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.ReLoadStarDrugEvent;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrug1014Bean;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrugBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.SpecialDrugListAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.patient.PatientListActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;
import cn.com.zenratix.www.doctor.view.SwipeItemLayout;
import cn.com.zenratix.www.doctor.view.customsidebar.SideBarLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own listener for the sort popup items, the adapter's row callbacks, the refresh
 * layout's refresh and load-more events and the zone name editor's confirm button.
 */
public class SpecialDrugListActivity extends BaseActivity implements View.OnClickListener, SpecialDrugListAdapter.DurgClick,OnRefreshLoadMoreListener, ZhuanquEditNamePopwindow.OnSureClick{
    /**
     * Shown as the page title through loadDrugList and passed to the zone name editor.
     */
    private String category_name;
    /**
     * Sent as category_id by the base list loader, and as zoneId by the zone loader and by the
     * zone name edit in onSure.
     */
    private String categoryId;
    /**
     * Chooses the loader in requestDrug: 3 zone, 1 common, 0 star, anything else (including the
     * default -2) the base category list.
     */
    private int drugType;
    private SpecialDrugListAdapter listAdapter;
    private SmartRefreshLayout mRefresh_all_patient;
    private PopupWindow darkPopupWindow;

    private SideBarLayout sideBarLayout;
    private View noDrug;
    /**
     * When true, the adapter is always put in setType(true) mode, and the flag is forwarded to the
     * search page and the details page.
     */
    private boolean mIsAdd;
    /**
     * Shared busy flag. requestManager clears it while a manage request runs, and every loader and
     * manage callback sets it back to true. common and jia do nothing while it is false.
     */
    private boolean commonLock = true;
    /**
     * Row index saved by common or jia just before requestManager, so that its success callback
     * can update that same adapter row.
     */
    private int position = -1;
    /**
     * Created in initPopwindow and destroyed in recycle; commonOverstep depends on it being
     * non-null.
     */
    protected CommonOverstep overstep;
    private final int LAB_ALL = 0;
    private final int LAB_ALL_PUTAWAY = 1;
    private final int LAB_ALL_SOLD_OUT = 2;
    /**
     * Request codes. requestManager's success callback switches on ADD_COMMON, DRUG_SHANG,
     * DRUG_XIA and COMPOSE_COMMON to pick the follow-up; ALL_PUTAWAY and ALL_SOLD_OUT have no case
     * there.
     */
    private final int DRUG_COMMON = 585;
    private final int DRUG_SHANG = 686;
    private final int DRUG_XIA = 696;
    private final int ALL_PUTAWAY = 880;
    private final int ALL_SOLD_OUT = 890;
    private final int ADD_COMMON = 752;
    private final int COMPOSE_COMMON = 1188;
    private final int STAR_DRUG = 666;

    private TextView tv_sort;
    /**
     * Sent as sort_method. It starts at "0", is set to "6" in initView for the down-drug-manager
     * mode, and is replaced by drugListSortRequest with "0", "2", "3", "4" or "5".
     */
    private String SORT = "0";
    private boolean isLoadMore;
    /**
     * One-based page number. onLoadMore raises it before the request, and it is lowered again when
     * that page comes back empty or fails, so the same page is asked for next time.
     */
    private int page = 1;
    /**
     * A page shorter than this many rows tells the refresh layout there is no more data.
     */
    private int pageSize = 10;
    /**
     * Sent as sold_method by the base and zone loaders. initView sets it to "1" for drugType 0 or
     * 1, zone type "1" or the down-drug-manager mode. The star loader ignores it and always sends
     * "2".
     */
    private String soldMethod = "-1";
    /**
     * Only takes effect in initView when the drugType and zone checks before it did not match.
     */
    private boolean ifDownDrugManager = false;
    private boolean isShowBackToMyPharmacy = false; //是否显示返回到我的药房
    private boolean backForMyPharmacy = false; //是否显示返回到我的药房

    //专区变量
    private boolean ifZhuanFlag = false;
    private String zoneIcon = "";//专区图标
    private String zoneType = "";//专区类型
    private ZhuanquEditNamePopwindow editNamePop;//编辑自定义名称弹窗对象

    /**
     * Confirm popup for duplicate drugs; its confirm action either lists all ids or lists a single
     * drug, depending on isIDs.
     */
    private AlertPopwindowForRepeat popwindowForRepeat;
    /**
     * Set to true by the bulk duplicate check and to false by the single-drug check, so the shared
     * confirm action knows which request to send.
     */
    private boolean isIDs = false;
    /**
     * Drug id from the last single-drug duplicate check, used when the popup itself holds no drug
     * id.
     */
    private String currentId ="";
    /**
     * Reads the launch extras, sets up the title button, refresh layout, search box and sort
     * trigger, then derives the adapter mode and the sort and sold filters from drugType, zoneType
     * and the flags.
     */
    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        category_name = getIntent().getStringExtra("drugName");
        categoryId = getIntent().getStringExtra("drugId");
        // Default -2 matches none of the 0 to 3 branches, so such a launch uses the base category
        // list and setType(true).
        drugType = getIntent().getIntExtra("drugType", -2);
        mIsAdd = getIntent().getBooleanExtra("isAdd", false);
        ifZhuanFlag = getIntent().getBooleanExtra("ifZhuanFlag",false);//专区
        isShowBackToMyPharmacy = getIntent().getBooleanExtra("isShowBackToMyPharmacy", false);//返回我的药房
        backForMyPharmacy = getIntent().getBooleanExtra("backForMyPharmacy", false); //是否显示返回到我的药房
        ifDownDrugManager = getIntent().getBooleanExtra("ifshow_tab_down_drug_manager", false);
        LinearLayout ll_title = findViewById(R.id.ll_title);
        tag = this.getClass().getSimpleName();

        if(ifZhuanFlag){//点击进入专区

            zoneIcon = getIntent().getStringExtra("zoneIcon");
            zoneType = getIntent().getStringExtra("zoneType");
            //判断，编辑专区(为自定义专区时显示编辑按钮，不是自定义专区不显示)
            if(!TextUtils.isEmpty(zoneType)&&zoneType.equals("3")){// 3为自定义专区
                setPublicTitleRightText("编辑");
                setPublicTitleRightTextColor(R.color.color_zhu_460);
                tv_public_right.setVisibility(View.VISIBLE);
            }else{
                tv_public_right.setVisibility(View.GONE);
            }
        }else{
            tv_public_right.setVisibility(View.GONE);
        }

        sideBarLayout = findViewById(R.id.show_all_patient);
        mRefresh_all_patient = findViewById(R.id.refresh_all_patient);
        mRefresh_all_patient.setRefreshHeader(new ClassicsHeader(this));
        mRefresh_all_patient.setHeaderHeight(60);
        mRefresh_all_patient.setOnRefreshLoadMoreListener(this);

        tv_sort = findViewById(R.id.tv_drug_list_sort);
        /*搜索框设置*/
        View ed_patientand_fragment_found = findViewById(R.id.ed_patientand_fragment_found);
        // The search page gets the add mode, the back-to-pharmacy flag, this intent's isMyPharmacy
        // flag, and whether the zone type is "1".
        ed_patientand_fragment_found.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putBoolean("mIsAdd",mIsAdd);
                bundle.putBoolean("isShowBackToMyPharmacy",isShowBackToMyPharmacy);
                bundle.putBoolean("isMyPharmacy",getIntent().getBooleanExtra("isMyPharmacy",false));
                bundle.putBoolean("isLiangyiZhuanqu",zoneType.equals("1"));
                CommonTools.getInstance().startActivity(SpecialDrugListActivity.this, SearchActivity.class, bundle);
            }
        });
        tv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the arrow icon to its up state while the sort popup is open; the popup's
                // dismiss listener in showEditPop swaps it back. setBounds is needed because
                // setCompoundDrawables uses the drawable's own bounds.
                Drawable drawable = getResources().getDrawable(R.drawable.icon_right_convert_top);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_sort.setCompoundDrawables(null, null, drawable, null);
                // darkPopupWindow is built in initPopwindow through showEditPop, so that must have
                // run before this click.
                darkPopupWindow.showAsDropDown(tv_sort, 50, -50);
            }
        });

        noDrug = findViewById(R.id.rl_no_drug);
        // The adapter reports row actions back through setClick(this) and is handed to the side
        // bar layout that owns the RecyclerView.
        listAdapter = new SpecialDrugListAdapter(this,true);
        listAdapter.setClick(this);
        sideBarLayout.setData(this, listAdapter, null);
        if (mIsAdd) {
            listAdapter.setType(true);
        }else {
            // For drugType 0, 2 or 3 outside zone type "1", rows get setType(false) plus a side
            // bar offset of 1 and a swipe-item touch listener; zone type "1" gets setType(false)
            // without swipe.
            if(drugType==2||drugType==0||drugType==3){
                if(zoneType.equals("1")){//点击进入专区Type为 类型：1:亮医专区
                    listAdapter.setType(false);
                }else{
                    sideBarLayout.setSideBarOffset(1);
                    sideBarLayout.getmRecyclerView().addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
                    listAdapter.setType(false);
                }
            }else{
                listAdapter.setType(true);
            }
        }

        // Star, common and zone type "1" lists hide the title bar and use sold_method "1"; the
        // search box stays visible only for zone type "1".
        if(drugType==0||drugType==1||zoneType.equals("1")){//点击进入专区Type为 类型：1:亮医专区
            soldMethod = "1";
            if(!zoneType.equals("1")){//点击进入专区Type为 类型：1:亮医专区
                ed_patientand_fragment_found.setVisibility(View.GONE);
            }
            ll_title.setVisibility(View.GONE);
        }else if(ifDownDrugManager){
            SORT = "6";
            soldMethod = "1";
            ll_title.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the title, then autoRefresh fires onRefresh, which loads page 1. For drugType 2 or 3
     * with no categoryId, a failure toast is shown, yet the refresh still runs.
     */
    @Override
    protected void initData() {

        if(drugType==2||drugType==3){
            if (categoryId != null) {
                loadDrugList(category_name);
            } else {
                loadDefault();
            }
        }else{
            loadDrugList(category_name);
        }

        mRefresh_all_patient.autoRefresh();
    }

    /**
     * Builds the sort popup, the overstep helper and the duplicate confirm popup, whose confirm
     * action is shared by the single-drug and bulk duplicate checks.
     */
    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        showEditPop();
        overstep = new CommonOverstep(this);
        popwindowForRepeat = new AlertPopwindowForRepeat(this);
        popwindowForRepeat.setAction(new AlertPopwindowForRepeat.OnChangeAction() {
            @Override
            public void onChangeAction() {
                if(isIDs){
                    addALL();
                }else{
                    // Falls back to currentId when the popup holds no drug id, and to the fixed
                    // policy "1234567" when it holds no policy id, then lists the drug as
                    // DRUG_XIA.
                    requestManager(TextUtils.isEmpty(popwindowForRepeat.getDrugId())?currentId:popwindowForRepeat.getDrugId(), "1", TextUtils.isEmpty(popwindowForRepeat.getPolicyId())?"1234567":popwindowForRepeat.getPolicyId(), DRUG_XIA, true);
                }
            }

            @Override
            public void onCancelAction() {

            }
        });
    }

    /**
     * Needs initPopwindow to have created overstep first.
     */
    private void commonOverstep(String msg) {
        overstep.setTextAndShow(msg);
    }

    /**
     * Releases the overstep helper and the adapter and nulls both, so later code must not use them
     * after this runs.
     */
    @Override
    protected void recycle() {
        if (null != overstep) {
            overstep.destroy();
            overstep = null;
        }
        if (null != listAdapter) {
            listAdapter.destory();
            listAdapter = null;
        }
    }
    /**
     * When backForMyPharmacy is set, returns to NewMyPharmacyActivity with type "11" and isType
     * true, and sets RESULT_OK before the base class handles the back action.
     */
    @Override
    protected void leftImageListening() {
        if (backForMyPharmacy) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "11");
            bundle.putBoolean("isType",true);
            CommonTools.getInstance().backToActivity(this, NewMyPharmacyActivity.class, bundle);
            setResult(RESULT_OK);
        }
        super.leftImageListening();
    }

    /**
     * Creates the name editor once and reuses it, refreshing it on each open with the current
     * title, zone type, zoneIcon and zone id.
     */
    @Override
    protected void rightTextListening() {//编辑专区图标名称
        if(ifZhuanFlag){
            if(editNamePop==null){
                editNamePop = new ZhuanquEditNamePopwindow(this,this);
            }
            editNamePop.setZoneData(category_name,zoneType,zoneIcon,categoryId);
            LogUtil.d(tag,"编辑专区图标名称 category_name===>"+category_name);
            editNamePop.showPopwindow(tv_public_right,Gravity.BOTTOM,0,0);
        }
    }
    // 修改专区自定义名称
    @Override
    public void onSure(final String special_name) {
        Map<String, Object> toBodyMap = new HashMap<>();
        toBodyMap.put("task", "MY_OPTIMIZATION_EDIT");
        toBodyMap.put("zoneId", categoryId);
        toBodyMap.put("zoneIcon", special_name);
        mDataManager.editOptimizationIcon(toBodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(SpecialDrugListActivity.this, true) {
                    @Override
                    protected void onSuccees(Object result) throws Exception {
                        LogUtil.d(tag, "编辑专区图标名称 onSuccees()===>" + special_name+"==old==>"+zoneIcon);
                        toast("修改成功！");
                        // Lets other screens that show star drugs reload their data.
                        EventBus.getDefault().post(new ReLoadStarDrugEvent(true));  //重新加载我的明星商品
                        zoneIcon = special_name;

                        editNamePop.setZhuanquName(special_name);

                        if(editNamePop!=null&&editNamePop.popIsShowing()){
                            editNamePop.dismissPop();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Only reports the error; the editor stays open and zoneIcon keeps its old
                        // value.
                        setResult(RESULT_OK);
                        commonLock = true;
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "请求修改专区自定义名称");
    }

    /**
     * Only shows the service-failed toast; the list and title are left as they are.
     */
    private void loadDefault() {
        String defaultName = getString(R.string.service_failed);
        toast(defaultName);
    }

    /**
     * An empty or null name leaves the title unchanged; otherwise the plain title is cleared and
     * the name is rendered as HTML markup into tv_public_title.
     */
    private void loadDrugList(String drugName) {
        if (!TextUtils.isEmpty(drugName)) {
            setPublicTitleText("");
            tv_public_title.setText(Html.fromHtml(drugName));
        }
    }

    /**
     * Hides the list and shows the empty view; setHaveDrug does the reverse.
     */
    private void setNoDrug() {
        sideBarLayout.setVisibility(View.GONE);
        noDrug.setVisibility(View.VISIBLE);
    }

    private void setHaveDrug() {
        sideBarLayout.setVisibility(View.VISIBLE);
        noDrug.setVisibility(View.GONE);
    }

    //分类选择商品对象，常用，明星等请求方法
    private void requestDrugList() {
        // Both refresh and load more come here, so SORT and soldMethod always take their current
        // field values, including a sort picked just before the refresh.
        requestDrug(SORT, soldMethod, DRUG_COMMON);
    }

    private void requestDrug(String sort, String soldMethod, int code) {
        // Dispatches on drugType; the common loader gets the fixed sort "0" and the star loader
        // the fixed sold method "2", so SORT and soldMethod only partly apply there.
        if(drugType==3){//专区
            requestPrefectureDrug(sort, soldMethod);
        }else if (drugType == 1) { //常用药品
            requestCommonDrug("0");
        }
        else if(drugType == 0){//明星药品
            requestStartDrug(sort, "2");
        }
        else {
            requestDrugList(sort, soldMethod);
        }
    }

    //获得常用药列表
    private void requestCommonDrug(String soldStatus) {
        // The common list sends no sold_method; its argument goes out as sort_method, and only
        // when it is non-null.
        Map<String, Object> toBodyMap = new HashMap<>();
        toBodyMap.put("task", "COMMON_DRUG_LIST_V2");
        toBodyMap.put("pageNo", page);
        toBodyMap.put("pageSize", pageSize);
        if (soldStatus!=null) {
            toBodyMap.put("sort_method", soldStatus);
        }
        mDataManager.getCommonList(toBodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>() {
                    @Override
                    protected void onSuccees(List<DrugList> data) throws Exception {
                        commonLock = true;
                        // A null or empty list counts as no data; any non-empty page shows the
                        // list.
                        if (data != null && !data.isEmpty()) {
                            LogUtil.d(tag, "drugListSize : " + data.size());
                            setHaveDrug();
                            // A refresh replaces the rows and scrolls to the top, while load more
                            // appends. Each path closes its own indicator on the refresh layout.
                            if (isLoadMore) {
                                mRefresh_all_patient.finishLoadMore(true);
                                listAdapter.addDrugList(data);
                            } else {
                                mRefresh_all_patient.finishRefresh(true);
                                listAdapter.setDrugList(data);
                                sideBarLayout.getmRecyclerView().scrollToPosition(0);
                            }
                            // Example: with pageSize 10, a page of 7 rows marks the end, so no
                            // further load more is offered until onRefresh clears the flag.
                            if(data.size()<pageSize){
                                mRefresh_all_patient.setNoMoreData(true);
                            }
                        } else {
                            if (isLoadMore) {
                                // Example: load more raised page from 2 to 3 and page 3 came back
                                // empty, so page returns to 2 and the next load more asks for 3
                                // again.
                                page--;
                                mRefresh_all_patient.finishLoadMore(true);
                            } else {
                                mRefresh_all_patient.finishRefresh(true);
                                setNoDrug();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Failure is handled like an empty result: a failed first page shows the
                        // empty view, and a failed later page rolls page back.
                        commonLock = true;
                        if (isLoadMore) {
                            page--;
                            mRefresh_all_patient.finishLoadMore(true);
                        } else {
                            setNoDrug();
                            mRefresh_all_patient.finishRefresh(true);
                        }
                        LogUtil.e(tag, e.getLocalizedMessage());
                        // Only gateway errors are shown to the user; other errors are just logged.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
        LogUtil.d(tag, "请求常用药列表");
    }


    //获取明星药品列表

    private final void requestStartDrug(String sort, String soldMethod) {
        // Star list: sort_method comes from the caller, and requestDrug always passes "2" as
        // sold_method. Results are handled exactly as in the common loader.
        Map<String, Object> toBodyMap = new HashMap<>();
        toBodyMap.put("task", "GET_MY_OPTIMIZATION");
        toBodyMap.put("pageNo", page);
        toBodyMap.put("pageSize", pageSize);
        if(sort!=null){
            toBodyMap.put("sort_method", sort);
        }
        if(soldMethod!=null){
            toBodyMap.put("sold_method",soldMethod);
        }
        mDataManager.getStarDrugTypeTwo(toBodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>() {
                    @Override
                    protected void onSuccees(List<DrugList> data) throws Exception {
                        commonLock = true;
                        if (data != null && !data.isEmpty()) {
                            LogUtil.d(tag, "drugListSize : " + data.size());
                            setHaveDrug();
                            if (isLoadMore) {
                                mRefresh_all_patient.finishLoadMore(true);
                                listAdapter.addDrugList(data);
                            } else {
                                mRefresh_all_patient.finishRefresh(true);
                                listAdapter.setDrugList(data);
                                sideBarLayout.getmRecyclerView().scrollToPosition(0);
                            }
                            if(data.size()<pageSize){
                                mRefresh_all_patient.setNoMoreData(true);
                            }
                        } else {
                            if (isLoadMore) {
                                page--;
                                mRefresh_all_patient.finishLoadMore(true);
                            } else {
                                mRefresh_all_patient.finishRefresh(true);
                                setNoDrug();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        commonLock = true;
                        if (isLoadMore) {
                            page--;
                            mRefresh_all_patient.finishLoadMore(true);
                        } else {
                            setNoDrug();
                            mRefresh_all_patient.finishRefresh(true);
                        }
                        LogUtil.e(tag, e.getLocalizedMessage());
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
        LogUtil.d(tag, "请求明星药品列表已发送");
    }

    // 获取自定义专区商品列表
    private void requestPrefectureDrug(String sort, String soldMethod){
        // Zone list: category_id is the fixed "-1" and the zone is named by categoryId and
        // zoneType. Results are handled exactly as in the common loader.
        Map<String, Object> toBodyMap = new HashMap<>();
        toBodyMap.put("task","PREFECTURE_DRUG_LIST_V2");
        toBodyMap.put("pageNo", page);
        toBodyMap.put("pageSize", pageSize);
        toBodyMap.put("category_id","-1");
        toBodyMap.put("zoneId",categoryId);
        toBodyMap.put("zoneType",zoneType);
        if(sort!=null){
            toBodyMap.put("sort_method", sort);
        }
        if(soldMethod!=null){
            toBodyMap.put("sold_method", soldMethod);
        }

        mDataManager.getPrefectureDrug(toBodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>() {
                    @Override
                    protected void onSuccees(List<DrugList> data) throws Exception {
                        // Same page, empty-view and end-of-data handling as the common loader.
                        commonLock = true;
                        if (data != null && !data.isEmpty()) {
                            LogUtil.d(tag, "drugListSize : " + data.size());
                            setHaveDrug();
                            if (isLoadMore) {
                                mRefresh_all_patient.finishLoadMore(true);
                                listAdapter.addDrugList(data);
                            } else {
                                mRefresh_all_patient.finishRefresh(true);
                                listAdapter.setDrugList(data);
                                sideBarLayout.getmRecyclerView().scrollToPosition(0);
                            }
                            if(data.size()<pageSize){
                                mRefresh_all_patient.setNoMoreData(true);
                            }
                        } else {
                            if (isLoadMore) {
                                page--;
                                mRefresh_all_patient.finishLoadMore(true);
                            } else {
                                mRefresh_all_patient.finishRefresh(true);
                                setNoDrug();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        commonLock = true;
                        if (isLoadMore) {
                            page--;
                            mRefresh_all_patient.finishLoadMore(true);
                        } else {
                            setNoDrug();
                            mRefresh_all_patient.finishRefresh(true);
                        }
                        LogUtil.e(tag, e.getLocalizedMessage());
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }

    @Override
    public void removeStarDrug(int position, DrugList data) {

    }


    private void requestDrugList(String sort, String soldMethod) {
        Map<String, Object> toBodyMap = new HashMap<>();
        // Base category list filtered by categoryId; sort and sold method are sent only when
        // non-null.
        toBodyMap.put("task", "BASE_DRUG_LIST_V2");
        toBodyMap.put("pageNo", page);
        toBodyMap.put("pageSize", pageSize);
        toBodyMap.put("category_id", categoryId);
        if(sort!=null){
            toBodyMap.put("sort_method", sort);
        }
        if(soldMethod!=null){
            toBodyMap.put("sold_method",soldMethod);
        }

        mDataManager.getDrugList(toBodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>() {
                    @Override
                    protected void onSuccees(List<DrugList> data) throws Exception {
                        // Same page, empty-view and end-of-data handling as the common loader.
                        commonLock = true;
                        if (data != null && !data.isEmpty()) {
                            LogUtil.d(tag, "drugListSize : " + data.size());
                            setHaveDrug();
                            if (isLoadMore) {
                                mRefresh_all_patient.finishLoadMore(true);
                                listAdapter.addDrugList(data);
                            } else {
                                mRefresh_all_patient.finishRefresh(true);
                                listAdapter.setDrugList(data);
                                sideBarLayout.getmRecyclerView().scrollToPosition(0);
                            }
                            if(data.size()<pageSize){
                                mRefresh_all_patient.setNoMoreData(true);
                            }
                        } else {
                            if (isLoadMore) {
                                page--;
                                mRefresh_all_patient.finishLoadMore(true);
                            } else {
                                mRefresh_all_patient.finishRefresh(true);
                                setNoDrug();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        commonLock = true;
                        if (isLoadMore) {
                            page--;
                            mRefresh_all_patient.finishLoadMore(true);
                        } else {
                            setNoDrug();
                            mRefresh_all_patient.finishRefresh(true);
                        }
                        LogUtil.e(tag, e.getLocalizedMessage());
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * 上下架，增删等操作方法
     *
     * @param requestId 操作标志
     */
    private void requestManager(final String drugstockId, String operation, String policyId, final int requestId, boolean isRepeat) {
        // Only one manage request may run at a time. The lock is cleared here and set again in
        // both callbacks; a call made while it is cleared only shows the wait toast.
        if (commonLock) {
            commonLock = false;
            Map<String, Object> toBodyMap = new HashMap<>();
            toBodyMap.put("task", "DRUG_MANAGE");
            toBodyMap.put("drugStockId", drugstockId);
            // opr values sent from this class: "2" from common, "0" or "1" from jia and the
            // confirm action, "1" from addALL, and "6" from removeAllCommon.
            toBodyMap.put("opr", operation);
            toBodyMap.put("policyId", policyId);
            mDataManager.getDrugManager(toBodyMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(SpecialDrugListActivity.this, true) {
                        @Override
                        protected void onSuccees(Object data) throws Exception {
                            LogUtil.d(tag, "onSuccees()===>" + requestId);
                            // Sets RESULT_OK so the launching screen can see that something
                            // changed.
                            setResult(RESULT_OK);
                            commonLock = true;
                            switch (requestId) {
                                case ADD_COMMON:
                                    // Uses the position field, which common or jia set before this
                                    // request, to update just that row.
                                    listAdapter.changeItemCommon(position);
                                    break;
                                case DRUG_SHANG:
                                    // DRUG_SHANG reloads the whole list from page 1 instead of
                                    // changing one row.
                                    mRefresh_all_patient.autoRefresh();
                                    toast(getString(R.string.xia_jia));
                                    break;
                                case DRUG_XIA :
                                    listAdapter.changeItemStatus(position);
                                    toast(getString(R.string.shang_jia));
                                    break;
                                case COMPOSE_COMMON:
                                    break;
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            // Unlocks and shows the server message; no row is changed.
                            setResult(RESULT_OK);
                            commonLock = true;
                            LogUtil.e(tag, e.getLocalizedMessage());
                            toast(e.getLocalizedMessage());
                        }
                    });
        } else {
            toast(getString(R.string.wait_for_request));
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_special_drug;
    }

    /**
     * Each sort item maps to a sort code and closes the popup; the dismiss listener then restores
     * the arrow icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //默认排序
            case R.id.tv_drug_sort_default:
                drugListSortRequest(0);
                darkPopupWindow.dismiss();
                break;
            //销量从低到高
            case R.id.tv_drug_sort_sales_up:
                drugListSortRequest(2);
                darkPopupWindow.dismiss();
                break;
            //销量从高到低
            case R.id.tv_drug_sort_sales_down:
                drugListSortRequest(3);
                darkPopupWindow.dismiss();
                break;
            //价格从低到高
            case R.id.tv_drug_sort_price_up:
                drugListSortRequest(4);
                darkPopupWindow.dismiss();
                break;
            //价格从高到低
            case R.id.tv_drug_sort_price_down:
                drugListSortRequest(5);
                darkPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    // 0:默认排序 2：销售数量从低到高 3:销售数量从高到低 4:价格从低到高 5:价格从高到低
    private void drugListSortRequest(int code) {
        // Example: tapping sales high-to-low passes 3, SORT becomes "3", and autoRefresh runs
        // onRefresh, which reloads from page 1. A code with no case keeps the old SORT but still
        // refreshes.
        switch (code) {
            case 0:
                SORT = "0";
                break;
            case 2:
                SORT = "2";
                break;
            case 3:
                SORT = "3";
                break;
            case 4:
                SORT = "4";
                break;
            case 5:
                SORT = "5";
                break;
        }
        mRefresh_all_patient.autoRefresh();
    }

    /**
     * Silently ignored while commonLock is false. A row whose drugstock id is null gets the
     * data-error toast and no request is sent.
     */
    @Override
    public void common( int position,  DrugList data) {
        MobclickAgent.onEvent(this, "doctor031");
        if (commonLock) {
            this.position = position;
            final String skuId = data.getDrugstock_id();
            if (skuId == null) {
                toast(getString(R.string.data_error));
                return;
            }
            requestManager(skuId, "2", data.getPolicyId(), ADD_COMMON, false);

        }

    }

    /**
     * Rows that have usage are sent straight as DRUG_SHANG with opr "0". Other rows first go
     * through a server duplicate check before being sent as DRUG_XIA with opr "1".
     */
    @Override
    public void jia( int position, final DrugList data, boolean hasUseage) {
        LogUtil.d(tag, "点击上下架");
        LogUtil.d(tag, "commonLock : " + commonLock);
        if (commonLock) {
            this.position = position;
            final String skuId = data.getDrugstock_id();
            final String policyId = data.getPolicyId();
            if (skuId == null) {
                toast(getString(R.string.data_error));
                return;
            }
            if (hasUseage) {   //含有用法
                MobclickAgent.onEvent(this, "doctor032");
                requestManager(skuId, "0", policyId, DRUG_SHANG, false);
            } else { //先检查是否与在售药品重复
                MobclickAgent.onEvent(this, "doctor033");
                Map<String, Object> map = new HashMap<>();
                map.put("task", "GET_REPET_DRUG");
                map.put("type", "2");
                map.put("drugId", skuId + "");
                mDataManager.getRepetDrUug(map).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<GroundingDrugBean>>() {
                    @Override
                    protected void onSuccees(List<GroundingDrugBean> data) throws Exception {
                        // No duplicate reported, so the drug is sent as DRUG_XIA at once.
                        setResult(RESULT_OK);
                        requestManager(skuId, "1", policyId, DRUG_XIA, false);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.e(tag, e.getLocalizedMessage());
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        } else if ("1014".equals(e.getLocalizedMessage()) && e instanceof GroundingDrug1014ResultException) {

                            GroundingDrug1014Bean bean = ((GroundingDrug1014ResultException) e).getData();
                            if (bean != null) {
                                GroundingDrug1014Bean.DataBean dataBean = bean.getData();
                                if (dataBean != null) {
                                    List<GroundingDrug1014Bean.RepetArrayBean> repetArray = dataBean.getRepetArray();
                                    if (repetArray != null && repetArray.size() > 0) {
                                        // Marks the confirm action as single-drug and keeps the id
                                        // for the case where the popup holds none.
                                        isIDs = false;
                                        currentId = skuId;
                                        GroundingDrug1014Bean.RepetArrayBean repetArrayBean = repetArray.get(0);
                                        showPop(repetArrayBean,skuId,policyId);
                                    } else {
                                        requestManager(skuId, "1", policyId, DRUG_XIA, false);
                                    }
                                } else {
                                    requestManager(skuId, "1", policyId, DRUG_XIA, false);
                                }
                            } else {
                                requestManager(skuId, "1", policyId, DRUG_XIA, false);
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * A stock_num of 0 passes false as the third flag, and any other stock passes true. Request
     * code 10086 makes onActivityResult refresh the list when the details page returns RESULT_OK.
     */
    @Override
    public void details( int position, DrugList data, boolean isApply) {
        MobclickAgent.onEvent(this, "doctor030");
        if (data.stock_num == 0) {
            CommonTools.getInstance().getDrugDetailsUrl(SpecialDrugListActivity.this, data, false, mIsAdd, isShowBackToMyPharmacy, isApply, 10086);
        } else {
            CommonTools.getInstance().getDrugDetailsUrl(SpecialDrugListActivity.this, data, true, mIsAdd, isShowBackToMyPharmacy, isApply, 10086);
        }
    }

    @Override
    public void addCompose( int position,  DrugList data) {
        // Only drugs with nonzero stock can be added. The has_useage "1" branch also rejects drugs
        // already held by RecommendDrugManager; the other branch has no such check.
        if (data.has_useage.equals("1")) {
            if (data.getStock_num() != 0) //仅可生成经营中的药品组合
            {
                if (RecommendDrugManager.getInstance().isRecommendDrugExist(data)) {
                    toast("该药品已存在药品组合");
                    return;
                } else {
                    drugPrescriptionCheckjoin(true, data);
                }

            } else {
                toast("该药品库存为0");
            }
        } else {
            if (data.getStock_num() != 0) //仅可生成经营中的药品组合
            {
                drugPrescriptionCheckjoin(false, data);
            } else {
                toast("该药品库存为0");
            }
        }



    }

    /**
     * Bulk duplicate check with type "1". More than one repeat shows the generic popup and exactly
     * one shows the detailed popup with an empty id and policy. isIDs is true in both cases, so
     * confirming calls addALL.
     */
    private void addAllCommon() {
        Map<String, Object> toBodyMap = new HashMap<>();
        toBodyMap.put("task", "GET_REPET_DRUG");
        toBodyMap.put("type", "1");
        mDataManager.getRepetDrUug(toBodyMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<GroundingDrugBean>>() {
            @Override
            protected void onSuccees(List<GroundingDrugBean> data) throws Exception {
                setResult(RESULT_OK);

                addALL();
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                setResult(RESULT_OK);

                LogUtil.e(tag, e.getLocalizedMessage());
                if (e instanceof GateWayErrorException) {
                    toast(e.getLocalizedMessage());
                } else if ("1014".equals(e.getLocalizedMessage()) && e instanceof GroundingDrug1014ResultException) {
                    GroundingDrug1014Bean bean = ((GroundingDrug1014ResultException) e).getData();
                    if (bean != null) {
                        GroundingDrug1014Bean.DataBean dataBean = bean.getData();
                        if (dataBean != null) {
                            List<GroundingDrug1014Bean.RepetArrayBean> repetArray = dataBean.getRepetArray();
                            if (repetArray != null && repetArray.size() > 0) {
                                isIDs = true;
                                if(repetArray.size()>1){
                                    showPopMore();
                                }else{
                                    GroundingDrug1014Bean.RepetArrayBean repetArrayBean = repetArray.get(0);
                                    showPop(repetArrayBean,"","");
                                }
                            } else {
                                // Missing or empty repeat data means nothing blocks the bulk
                                // listing, so it goes ahead.
                                addALL();
                            }
                        } else {
                            addALL();
                        }
                    } else {
                        addALL();
                    }
                }
            }
        });
    }

    /**
     * Lists every id that the adapter returns for getIds(true), with opr "1" and the fixed policy
     * "1234567". ALL_PUTAWAY has no success case, so it only sets the result and unlocks.
     */
    private void addALL(){
        requestManager(listAdapter.getIds(true),"1","1234567",ALL_PUTAWAY,false);
    }

    /**
     * Builds two HTML lines with both supplier names in color and stores id and policyId in the
     * popup, which onChangeAction reads back with fallbacks.
     */
    private void showPop(GroundingDrug1014Bean.RepetArrayBean repetArrayBean,String id,String policyId){

        popwindowForRepeat.setTextMore(Html.fromHtml("是否将<font color='#37C2BC'>【" + repetArrayBean.getOffSZName() + "】</font>提供的【" + repetArrayBean.getTargetInfo() + "】")
                , Html.fromHtml("覆盖当前在售卖的<font color='#37C2BC'>【" + repetArrayBean.getOnSZName() + "】</font>提供的【" + repetArrayBean.getDestinationInfo() + "】")
                ,id,policyId);
        popwindowForRepeat.showPopInScreenMiddle();
    }

    /**
     * Used when more than one repeat is found, so no single drug's details are shown.
     */
    private void showPopMore(){
        popwindowForRepeat.setTextOnly("现上架的药品和当前在售的药品多个重复，是否要批量覆盖？");
        popwindowForRepeat.showPopInScreenMiddle();
    }

    /**
     * Counterpart of addALL: sends the ids from getIds(false) with opr "6" and the same fixed
     * policy, tagged ALL_SOLD_OUT.
     */
    private void removeAllCommon() {
        requestManager(listAdapter.getIds(false), "6", "1234567",ALL_SOLD_OUT,false);
    }

    /*排序弹窗*/

    private void showEditPop() {
        // Focusable and outside-touchable, so a tap outside closes the popup and fires the dismiss
        // listener that restores the sort arrow.
        View view = LayoutInflater.from(this).inflate(R.layout.view_commondrug_pop, null);
        darkPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        darkPopupWindow.setFocusable(true);
        darkPopupWindow.setOutsideTouchable(true);
        darkPopupWindow.setAnimationStyle(R.style.popwindow_anim_style_top);
        TextView tv_drug_sort_default = view.findViewById(R.id.tv_drug_sort_default);
        TextView tv_drug_sort_sales_up = view.findViewById(R.id.tv_drug_sort_sales_up);
        TextView tv_drug_sort_sales_down = view.findViewById(R.id.tv_drug_sort_sales_down);
        TextView tv_drug_sort_price_up = view.findViewById(R.id.tv_drug_sort_price_up);
        TextView tv_drug_sort_price_down = view.findViewById(R.id.tv_drug_sort_price_down);
        tv_drug_sort_default.setOnClickListener(this);
        tv_drug_sort_sales_up.setOnClickListener(this);
        tv_drug_sort_sales_down.setOnClickListener(this);
        tv_drug_sort_price_up.setOnClickListener(this);
        tv_drug_sort_price_down.setOnClickListener(this);
        darkPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_right_convert_bottom);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_sort.setCompoundDrawables(null, null, drawable, null);
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Example: page 1 is loaded, so this asks for page 2 with isLoadMore true, and the
        // callback appends the rows or rolls page back to 1.
        isLoadMore = true;
        page++;
        requestDrugList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        LogUtil.e("anim", "onRefresh()=====>>>");
        // Resets to page 1 in replace mode and clears the no-more-data flag, so load more works
        // again after an earlier short page.
        isLoadMore = false;
        page = 1;
        mRefresh_all_patient.setNoMoreData(false);
        requestDrugList();
    }

    /*推荐处理*/
    private void saveDoctorPrescripTion(DrugList data) {
        // Copies the chosen drug into a new DrugList. Its drugId comes from drugstock_id, which is
        // the field drugPrescriptionCheckjoin reads from recommended entries.
        DrugList drugList = new DrugList();
        if (data.getNum() == null) {
            // A null quantity defaults to "1".
            drugList.setNum("1");
        } else
            drugList.setNum(data.getNum());

        //添加以下几个临时对象用来判断是否被填充过
        drugList.setRemark("");//药品备注
        drugList.setUseage("");
        drugList.setTakingMethod("");
        drugList.setRegularUse("");

        drugList.setPacking(data.getSpecification());
        drugList.setDrug_url(data.getDrug_url());
        drugList.setCommonSpec("");
        drugList.setCommonName(data.getCommon_name());
        drugList.setDrugId(data.getDrugstock_id());
        drugList.setProductName(data.getProduct_name());
        drugList.setPreDrugId(data.getPreDrugId());
        drugList.setHas_useage(data.isHas_useage());
        drugList.setStock_num(data.stock_num);
        drugList.setSoldstatus(data.soldstatus);
        drugList.setPolicyId(data.getPolicyId());/*策略编**/
        drugList.setDayNum(data.getDayNum());
        drugList.setDrug_price(data.getDrug_price());
        // Adds the copy to the shared recommend list that addCompose and drugPrescriptionCheckjoin
        // consult.
        RecommendDrugManager.getInstance().addRecommendDrug(drugList, true);
        boolean isSignRecommend = getIntent().getBooleanExtra("isSignRecommend", false);
        // In sign-recommend mode the copy goes to the patient list under the "value" key;
        // otherwise the adapter is only redrawn.
        if (isSignRecommend) {//患者签约推荐
            Bundle bundle = new Bundle();
            bundle.putParcelable("value", drugList);
            CommonTools.getInstance().startActivity(this, PatientListActivity.class, bundle);
        } else
            listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the details page, launched with request code 10086, that return
        // RESULT_OK reload the list.
        if (resultCode == RESULT_OK&&requestCode==10086) {
            mRefresh_all_patient.autoRefresh();
        }
    }
    /*检查处方*/
    private void drugPrescriptionCheckjoin(final boolean hasUseage, final DrugList thisDrug) {
        // Checks on the server whether this drug can join the drugs already recommended, then
        // opens the usage page for drugs with usage or saves the drug directly for the rest.
        LogUtil.d(tag, "drugPrescriptionCheckjoin()===================>");
        Map<String, Object> toBodyMap = new HashMap<>();
        toBodyMap.put("task", "PRESCRIPTION_CHECK_JOIN");
        List<DrugList> recommendList = RecommendDrugManager.getInstance().getRecommendList();


        JsonArray array = new JsonArray();

        // The current drug goes first, followed by each recommended drug. Example: drug A with B
        // and C already recommended sends three drugId and policyId pairs in the order A, B, C, as
        // one JSON string.
        JsonObject objectThis = new JsonObject();
        objectThis.addProperty("drugId", thisDrug.getDrugstock_id());
        objectThis.addProperty("policyId", thisDrug.getPolicyId());
        array.add(objectThis);
        for (int i = 0; i < recommendList.size(); i++) {
            DrugList drugList = recommendList.get(i);
            // Null entries in the recommend list are skipped.
            if (drugList != null) {
                JsonObject object = new JsonObject();
                object.addProperty("drugId", drugList.getDrugId());
                object.addProperty("policyId", drugList.getPolicyId());
                array.add(object);
            }
        }
        toBodyMap.put("drugIDs", array.toString());
        mDataManager.drugPrescriptionCheckjoin(toBodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(SpecialDrugListActivity.this, true) {

                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        LogUtil.e("onSuccees(点击“加入处方”校验)====>");
                        if (hasUseage) {
                            // Starts from this activity's launch extras plus the drug's stock id,
                            // stock number, policy id and price. The isRecommend extra decides
                            // between the full usage page and the dialog-style page.
                            Bundle data1 = getIntent().getExtras();
                            data1.putString("drugstockId", thisDrug.drugstock_id);
                            data1.putInt("stock_num", thisDrug.stock_num);
                            data1.putString("policyId", thisDrug.getPolicyId());
                            data1.putString("drugPrice", thisDrug.getDrug_price());
                            if (getIntent().getBooleanExtra("isRecommend", false)) {
                                CommonTools.getInstance().startActivity(SpecialDrugListActivity.this, UsageOrDosageActivity.class, data1);

                            } else
                                CommonTools.getInstance().startActivity(SpecialDrugListActivity.this, UsageOrDosageDialogActivity.class, data1);

                        } else {
                            saveDoctorPrescripTion(thisDrug);

                        }

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "点击“加入处方”校验失败");
                        LogUtil.e(tag, e.getLocalizedMessage());
                        // A Result101Exception opens the tip dialog with its message, and every
                        // other failure is shown as a toast.
                        if (e instanceof Result101Exception) {
                            Result101Exception result101Exception = (Result101Exception) e;
                            showTipDialog(result101Exception.getMessage());
                        } else {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
        LogUtil.d(tag, "请求患者数据");
    }


    /**
     * Created on first use by showTipDialog and reused afterward.
     */
    IosDialog iosDialog;

    /**
     * One-button dialog whose button only dismisses it.
     */
    private void showTipDialog(String msg) {
        if (iosDialog == null) {
            iosDialog = new IosDialog(this);
            iosDialog.hideLeft();
            iosDialog.setTv_sureback_popwindow_countermand("知道了");
            iosDialog.setOnDialogClickListener(v -> iosDialog.dismiss());
        }
        // An empty message falls back to the fixed text about overseas and non-overseas goods.
        iosDialog.setTv_alert_message(TextUtils.isEmpty(msg) ? "境外商品与非境外商品不能同时加入处方！" : msg);
        iosDialog.show();
    }


    /**
     * Every call replaces the resource configuration with the defaults, such as a font scale of 1,
     * before returning it, so text and drawables loaded here ignore the device's changed settings.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
