/*
 * Shows a paged, sortable drug list for the doctor's store and lets the user put drugs on or off
 * sale, add them to the common list, or add them to a prescription. Intent extras read in initView
 * (drugType, category, flags) decide which of four list endpoints requestDrug calls and which
 * filter starts selected. Pull-to-refresh and load-more drive page and isLoadMore, and each list
 * callback ends the refresh or load-more and steps page back when a load-more page fails or comes
 * back empty. Tabs and the sort menu never request directly; they set soldMethod and SORT and call
 * autoRefresh, leaving the request to the onRefresh callback. Sale-state changes go through
 * requestManager under commonLock, and putting drugs on sale first asks the server for duplicates,
 * showing an overwrite prompt whose confirm action re-enters requestManager or addALL.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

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
import cn.com.zenratix.www.doctor.popwindow.BaseAlertPopwindow;
import cn.com.zenratix.www.doctor.popwindow.BasePopwindow;
import cn.com.zenratix.www.doctor.popwindow.CommonOverstep;
import cn.com.zenratix.www.doctor.popwindow.ZhuanquEditNamePopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.ReLoadStarDrugEvent;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrug1014Bean;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrugBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.NewDrugListAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.model.BaseResponse;
import cn.com.zenratix.www.doctor.ui.patient.PatientListActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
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

/**
 * 药品列表：drugType = 0 明星药品，drugType = 1 常用药，drugType = 3 专区药品，其他为药品列表
 */
public class CommonDrugActivity extends BaseActivity implements View.OnClickListener, NewDrugListAdapter.DurgClick, BasePopwindow.PopAction, OnRefreshLoadMoreListener, SmartRefreshLayout.onStatListener, ZhuanquEditNamePopwindow.OnSureClick {

    /**
     * True means no DRUG_MANAGE request is in flight. requestManager sets it to false before
     * sending, and both of its callbacks set it back. The list callbacks, onRequestFail and
     * onSure's failure also reset it to true. While it is false, common and jia do nothing, and
     * requestManager shows a wait toast instead of sending.
     */
    private boolean commonLock = true;
    private SideBarLayout sideBarLayout;
    private NewDrugListAdapter listAdapter;
    /**
     * Confirmation popup behind the bulk on/off-sale button; it reports back through onAction
     * because initPopwindow registers this activity as its action.
     */
    protected BaseAlertPopwindow popwindow;
    private View view_list_all;
    private View view_list_putaway;
    private View view_list_sold_out;
    private SmartRefreshLayout mRefresh_all_patient;
    //序号
    private int position = -1;
    //标签列表
    private ArrayList<TextView> labList;
    /**
     * Tab indices into labList, in the order initView adds the tabs. They share the values 0, 1
     * and 2 with ALL_LIST, HAD_PUTAWAY and NO_PUTAWAY, so the index that selectTab returns can be
     * stored in labPosition and compared against either set.
     */
    private final int LAB_ALL = 0;
    private final int LAB_ALL_PUTAWAY = 1;
    private final int LAB_ALL_SOLD_OUT = 2;
    /**
     * Task ids. DRUG_SHANG, DRUG_XIA, ALL_PUTAWAY, ALL_SOLD_OUT and ADD_COMMON select the success
     * branch in requestManager. onRequestFail compares DRUG_COMMON, DRUG_SHANG, COMPOSE_COMMON and
     * STAR_DRUG against the failing task id.
     */
    private final int DRUG_COMMON = 585;
    private final int DRUG_SHANG = 686;
    private final int DRUG_XIA = 696;
    //全部上架
    private final int ALL_PUTAWAY = 880;
    //全部下架
    private final int ALL_SOLD_OUT = 890;
    //加入常用药
    private final int ADD_COMMON = 752;
    private final int COMPOSE_COMMON = 1188;
    private final int STAR_DRUG = 666;
    //商品排序
    private TextView tv_sort;
    /**
     * Sort menu built by showEditPop; its five items route back to onClick, which maps each item
     * to a sort code.
     */
    private PopupWindow darkPopupWindow;
    /**
     * Popup for errorCode 301 in onRequestFail. It shows the server message, or its own default
     * content when the error body cannot be parsed.
     */
    protected CommonOverstep overstep;
    //标签position
    private int labPosition = LAB_ALL;
    /**
     * Sale filters kept in labPosition. drugListRequest and drugListSortRequest turn them into
     * soldMethod: ALL_LIST gives "-1", HAD_PUTAWAY gives "2" and NO_PUTAWAY gives "1".
     */
    private final int ALL_LIST = 0;
    private final int HAD_PUTAWAY = 1;
    private final int NO_PUTAWAY = 2;
    /**
     * Sort code sent as sort_method. "0" is the default; drugListSortRequest sets "0", "2", "3",
     * "4" or "5", and initView sets "6" in the off-sale manager mode.
     */
    private String SORT = "0";
    /**
     * True while the pending list request is a load-more page. The callbacks use it to choose
     * between appending rows and finishing load-more, or replacing rows and finishing refresh.
     */
    private boolean isLoadMore;
    /**
     * 1-based page number sent as pageNo. onLoadMore raises it before requesting, and an empty or
     * failed load-more lowers it again. So if page 2 comes back empty, page returns to 1 and the
     * next load-more asks for page 2 again. onRefresh, clickLab and drugListRequest reset it to 1.
     */
    private int page = 1;
    /**
     * Rows per page. A page with fewer rows than this, for example 7 of 10, marks the list as
     * having no more data.
     */
    private int pageSize = 10;
    /**
     * sold_method filter, where "-1" means the all tab. initView sets "1" for drugType 0 and 1,
     * although requestDrug sends a fixed method for those two types.
     */
    private String soldMethod = "-1";
    private View noDrug;
    /**
     * From the "isAdd" extra. When true, the adapter is set to type true and no swipe listener is
     * attached, whatever drugType is.
     */
    private boolean mIsAdd;
    private TextView tv_all_putaway;
    private boolean ifDownDrugManager = false;
    private boolean isShowBackToMyPharmacy = false;
    /**
     * From the "drugType" extra, -2 when absent. requestDrug picks the endpoint by it: 3 gives the
     * zone list, 1 the common list, 0 the star list, and any other value the base list for
     * categoryId.
     */
    private int drugType;
    private ZhuanquEditNamePopwindow editNamePop;
    /**
     * Read only when ifZhuanFlag is true; a zoneType of "3" shows the title's right-hand edit
     * text.
     */
    private String zoneType = "";
    private String zoneIcon = "";
    private String category_name;
    private String categoryId;
    private boolean ifZhuanFlag = false;
    /**
     * Overwrite prompt shown when the server reports duplicate drugs. Its confirm handler in
     * initPopwindow reads isIDs and currentId to decide what to send.
     */
    private AlertPopwindowForRepeat popwindowForRepeat;
    IosDialog iosDialog;
    /**
     * Set by the duplicate checks before the overwrite prompt opens: true when the prompt came
     * from the bulk on-sale path in addAllCommon, false when it came from a single drug in jia.
     */
    private boolean isIDs = false;
    /**
     * Drug id recorded by jia. The overwrite prompt's confirm handler uses it when the prompt
     * itself holds no drug id.
     */
    private String currentId = "";

    /**
     * Releases the two popups and the adapter and nulls the fields, so any code that runs later
     * and touches them must check for null first.
     */
    @Override
    protected void recycle() {
        if (popwindow != null) {
            popwindow.destroy();
            popwindow = null;
        }
        if (overstep != null) {
            overstep.destroy();
            overstep = null;
        }
        if (listAdapter != null) {
            listAdapter.destory();
            listAdapter = null;
        }
    }

    /**
     * Failure hook from the base class. The lock is released first so that a failed call does not
     * leave requestManager blocked.
     */
    @Override
    protected void onRequestFail(int taskId, int errorCode, String errorMsg) {
        commonLock = true;
        // For these four task ids, errorCode 601 is handled like an empty list: a failed load-more
        // steps page back and ends load-more, while a refresh shows the empty state and ends
        // refresh. Each branch returns, so the generic 601 path below is skipped.
        if (taskId == DRUG_COMMON && errorCode == 601) {
            if (isLoadMore) {
                page--;
                mRefresh_all_patient.finishLoadMore(true);
            } else {
                setNoDrug();
                mRefresh_all_patient.finishRefresh(true);
            }
            return;
        } else if (taskId == COMPOSE_COMMON && errorCode == 601) {
            if (isLoadMore) {
                page--;
                mRefresh_all_patient.finishLoadMore(true);
            } else {
                setNoDrug();
                mRefresh_all_patient.finishRefresh(true);
            }
            return;
        } else if (taskId == STAR_DRUG && errorCode == 601) {
            if (isLoadMore) {
                page--;
                mRefresh_all_patient.finishLoadMore(true);
            } else {
                setNoDrug();
                mRefresh_all_patient.finishRefresh(true);
            }
            return;
        } else if (taskId == DRUG_SHANG && errorCode == 601) {
            if (isLoadMore) {
                page--;
                mRefresh_all_patient.finishLoadMore(true);
            } else {
                setNoDrug();
                mRefresh_all_patient.finishRefresh(true);
            }
            return;
        }
        // Any other task that fails with 601 only shows the empty state and leaves the refresh
        // layout as it is.
        if (errorCode == 601) {
            setNoDrug();
            return;
        } else if (errorCode == 301) {
            // For 301, errorMsg is parsed as a JSON BaseResponse and its msg is shown in the
            // overstep popup. If parsing throws, baseResponse stays null and only the popup's
            // default content is shown. Other error codes fall through and nothing is shown.
            BaseResponse baseResponse = null;
            try {
                baseResponse = JsonMananger.jsonToBean(errorMsg, BaseResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                //显示默认提示
                overstep.showPopInScreenMiddle();

            }
            if (baseResponse != null) {
                commonOverstep(baseResponse.getMsg());
            }
            return;
        }


    }

    private void commonOverstep(String errorMsg) {
        overstep.setTextAndShow(errorMsg);
    }

    @Override
    protected void initPopwindow() {
        // super runs first. Then the alert popup, the sort menu (showEditPop), the 301 popup and
        // the overwrite prompt are created. Other methods use these fields without null checks, so
        // they must exist before any tab, sort or drug action can fire.
        super.initPopwindow();
        popwindow = new BaseAlertPopwindow(this);
        popwindow.setAction(this);
        showEditPop();
        overstep = new CommonOverstep(this);

        popwindowForRepeat = new AlertPopwindowForRepeat(this);
        popwindowForRepeat.setAction(new AlertPopwindowForRepeat.OnChangeAction() {
            @Override
            public void onChangeAction() {
                // Confirm on the overwrite prompt. After a bulk check it retries the whole on-sale
                // request. After a single-drug check it sends opr "1" as DRUG_XIA with refreshAll
                // true, so the whole list reloads. It prefers the prompt's own drug id and policy
                // id and falls back to currentId and the fixed policy value "1234567".
                if (isIDs) {
                    addALL();
                } else {
                    requestManager(TextUtils.isEmpty(popwindowForRepeat.getDrugId()) ? currentId : popwindowForRepeat.getDrugId(), "1", TextUtils.isEmpty(popwindowForRepeat.getPolicyId()) ? "1234567" : popwindowForRepeat.getPolicyId(), DRUG_XIA, true);
                }
            }

            @Override
            public void onCancelAction() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected int getMainViewResourceId() {
        return R.layout.drug_list_activity;
    }

    @Override
    protected void initView() {
        // The intent extras are read before any view is set up, because drugType, mIsAdd,
        // ifZhuanFlag and ifDownDrugManager decide the adapter type, the preset filter and which
        // header parts are visible.
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);


        category_name = getIntent().getStringExtra("drugName");
        categoryId = getIntent().getStringExtra("drugId");
        drugType = getIntent().getIntExtra("drugType", -2);
        mIsAdd = getIntent().getBooleanExtra("isAdd", false);//是否添加商品
        ifZhuanFlag = getIntent().getBooleanExtra("ifZhuanFlag", false);//是否为专区
        isShowBackToMyPharmacy = getIntent().getBooleanExtra("isShowBackToMyPharmacy", false);//是否显示返回我的药店
        ifDownDrugManager = getIntent().getBooleanExtra("ifshow_tab_down_drug_manager", false);//是否显示下架药品管理
        tag = this.getClass().getSimpleName();

        LinearLayout llTitle = findViewById(R.id.ll_title);
        // The right-hand "编辑" text is shown only for a zone whose zoneType is "3"; every other
        // case hides it. rightTextListening opens the edit popup only when ifZhuanFlag is set.
        if (ifZhuanFlag) {
            zoneIcon = getIntent().getStringExtra("zoneIcon");
            zoneType = getIntent().getStringExtra("zoneType");
            if (!TextUtils.isEmpty(zoneType) && zoneType.equals("3")) {
                setPublicTitleRightText("编辑");
                setPublicTitleRightTextColor(R.color.color_zhu_460);
                tv_public_right.setVisibility(View.VISIBLE);
            } else {
                tv_public_right.setVisibility(View.GONE);
            }
        } else {
            tv_public_right.setVisibility(View.GONE);
        }
        sideBarLayout = findViewById(R.id.show_all_patient);
        mRefresh_all_patient = findViewById(R.id.refresh_all_patient);
        mRefresh_all_patient.setRefreshHeader(new ClassicsHeader(this));
        mRefresh_all_patient.setHeaderHeight(60);
        mRefresh_all_patient.setOnRefreshLoadMoreListener(this);
        mRefresh_all_patient.setOnStatListener(this);
        TextView tvDrugListAll = findViewById(R.id.tv_drug_list_all);
        view_list_all = findViewById(R.id.view_list_all);
        TextView tvDrugListPutaway = findViewById(R.id.tv_drug_list_putaway);
        view_list_putaway = findViewById(R.id.view_list_putaway);
        TextView tvDrugListSoldOut = findViewById(R.id.tv_drug_list_sold_out);
        view_list_sold_out = findViewById(R.id.view_list_sold_out);
        tv_sort = findViewById(R.id.tv_drug_list_sort);

        View ll_search = findViewById(R.id.ll_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Search opens SearchActivity with the add-mode and back-to-pharmacy flags and
                // passes on the "isMyPharmacy" extra from this activity's intent.
                Bundle bundle = new Bundle();
                bundle.putBoolean("mIsAdd", mIsAdd);
                bundle.putBoolean("isShowBackToMyPharmacy", isShowBackToMyPharmacy);
                bundle.putBoolean("isMyPharmacy", getIntent().getBooleanExtra("isMyPharmacy", false));
                CommonTools.getInstance().startActivity(CommonDrugActivity.this, SearchActivity.class, bundle);
            }
        });

        tv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the sort arrow to the up icon while the menu is open; the dismiss
                // listener in showEditPop switches it back. setBounds is needed because
                // setCompoundDrawables draws nothing for a drawable without bounds.
                Drawable right = getResources().getDrawable(R.drawable.icon_right_convert_top);
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                tv_sort.setCompoundDrawables(null, null, right, null);
                darkPopupWindow.showAsDropDown(tv_sort, 50, -50);
            }
        });
        noDrug = findViewById(R.id.rl_no_drug);
        // The order of labList must match LAB_ALL, LAB_ALL_PUTAWAY and LAB_ALL_SOLD_OUT, because
        // selectTab returns the list index as the tab position. The first tab starts selected,
        // with its underline visible.
        labList = new ArrayList<>();
        labList.add(tvDrugListAll);
        labList.add(tvDrugListPutaway);
        labList.add(tvDrugListSoldOut);
        labList.get(0).setSelected(true);
        view_list_all.setVisibility(View.VISIBLE);
        for (TextView tv : labList) {
            tv.setOnClickListener(this);
        }

        tv_all_putaway = findViewById(R.id.tv_drug_list_all_putaway);
        tv_all_putaway.setOnClickListener(this);
        listAdapter = new NewDrugListAdapter(this);
        listAdapter.setClick(this);
        sideBarLayout.setData(this, listAdapter, null);
        // In add mode the adapter gets type true. Otherwise drugType 2 or 0 gets type false, a
        // side bar offset of 1 and swipe handling on the recycler view, and other types get type
        // true.
        if (mIsAdd) {
            listAdapter.setType(true);
        } else {
            if (drugType == 2 || drugType == 0) {
                sideBarLayout.setSideBarOffset(1);
                sideBarLayout.getmRecyclerView().addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
                listAdapter.setType(false);
            } else {
                listAdapter.setType(true);
            }
        }

        // For the star and common lists (drugType 0 or 1) this hides search and the title bar and
        // presets the third tab's filter. The off-sale manager mode also sets SORT "6" and hides
        // the title bar but keeps search. Both branches only set state here; the first request
        // comes from initData's autoRefresh.
        if (drugType == 0 || drugType == 1) {
            soldMethod = "1";
            ll_search.setVisibility(View.GONE);
            llTitle.setVisibility(View.GONE);
            labPosition = NO_PUTAWAY;
            changePutaway(NO_PUTAWAY);
        } else if (ifDownDrugManager) {
            SORT = "6";
            soldMethod = "1";
            llTitle.setVisibility(View.GONE);
            labPosition = NO_PUTAWAY;
            changePutaway(NO_PUTAWAY);
        }
    }

    @Override
    protected void rightTextListening() {
        // The edit popup is created once and reused. Each time, it is filled with the current zone
        // name, type, icon and id before it is shown under the right-hand title text.
        if (ifZhuanFlag) {
            if (editNamePop == null) {
                editNamePop = new ZhuanquEditNamePopwindow(this, this);
            }
            editNamePop.setZoneData(category_name, zoneType, zoneIcon, categoryId);
            editNamePop.showPopwindow(tv_public_right, Gravity.BOTTOM, 0, 0);
        }

    }

    private void clickAbleSetting(boolean isClickAble) {
        // Enables or disables all three tabs together. statHasChange uses it to block tab changes
        // while a refresh or load-more runs.
        for (TextView tv : labList) {
            tv.setClickable(isClickAble);
        }
    }

    @Override
    public void onSure(String name) {

        // The name from the edit popup is sent as the zoneIcon value for the zone in categoryId.
        // On success a ReLoadStarDrugEvent is posted on EventBus and the popup closes if it is
        // still showing. On failure the popup stays open, the lock is released and the error is
        // toasted.
        Map<String, Object> data = new HashMap<>();
        data.put("task", "MY_OPTIMIZATION_EDIT");
        data.put("zoneId", categoryId);
        data.put("zoneIcon", name);

        mDataManager.editOptimizationIcon(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {

                    @Override
                    protected void onSuccees(Object response) throws Exception {
                        LogUtil.d(tag, "编辑专区图标名称 onSuccees()===>");
                        toast("修改成功！");
                        EventBus.getDefault().post(new ReLoadStarDrugEvent(true));
                        if (editNamePop != null && editNamePop.popIsShowing()) {
                            editNamePop.dismissPop();
                        }

                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        setResult(RESULT_OK);
                        commonLock = true;
                        LogUtil.e(tag, t.getLocalizedMessage());
                        toast(t.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "请求修改专区自定义名称");
    }

    @Override
    protected void initData() {
        // For drugType 2 and 3 the list is keyed by categoryId, so a missing id shows a service
        // error toast instead of setting the title. autoRefresh runs in every case and sends the
        // first list request through onRefresh.
        if (drugType == 2 || drugType == 3) {
            if (categoryId != null) {
                loadDrugList(category_name);
            } else {
                loadDefault();
            }
        } else {
            loadDrugList(category_name);
        }
        mRefresh_all_patient.autoRefresh();
    }

    @Override
    protected void netRequestFirst(int tag) {

    }

    private void loadDefault() {
        toast(getString(R.string.service_failed));
    }

    private void loadDrugList(String title) {
        if (!TextUtils.isEmpty(title)) {
            // The title is cleared through the base setter and then set directly as HTML-parsed
            // text. An empty title leaves the current title in place.
            setPublicTitleText("");
            tv_public_title.setText(Html.fromHtml(title));
        }
    }

    /**
     * 无数据显示样式
     */
    private void setNoDrug() {
        // Swaps the list for the empty view; setHaveDrug does the reverse. Both also hide the bulk
        // on/off-sale button.
        sideBarLayout.setVisibility(View.GONE);
        noDrug.setVisibility(View.VISIBLE);
        tv_all_putaway.setVisibility(View.GONE);
    }

    /**
     * 有数据显示样式
     */
    private void setHaveDrug() {
        sideBarLayout.setVisibility(View.VISIBLE);
        noDrug.setVisibility(View.GONE);
        tv_all_putaway.setVisibility(View.GONE);
    }

    private void setPutawayList(List<DrugList> drugList) {
        // Removes rows whose common_status is "1" from the passed list in place. i advances only
        // when nothing is removed, so adjacent matches are not skipped: for statuses ["1","1","0"]
        // it removes at index 0 twice and keeps the last row. A list where every row is "1" ends
        // empty and shows the empty state.
        for (int i = 0; i < drugList.size(); ) {
            String commonStatus = drugList.get(i).getCommon_status();
            if ("1".equals(commonStatus)) {
                drugList.remove(i);
            } else {
                i++;
            }
        }
        if (drugList.isEmpty()) {
            setNoDrug();
        } else {
            listAdapter.setDrugList(drugList);
            setHaveDrug();
        }
    }

    /**
     * 列表请求
     */
    private void requestDrugList() {
        // Passes the current SORT and soldMethod to requestDrug, so the last tab and sort choice
        // apply to both refresh and load-more.
        requestDrug(SORT, soldMethod, DRUG_COMMON);
    }

    /**
     * 排序后的列表请求
     */
    private void requestDrug(String sort, String method, int nextAction) {
        // drugType alone picks the endpoint. The common list always sends sort_method "0" and the
        // star list always sends sold_method "2", so tab and sort choices change only the zone and
        // base lists.
        if (drugType == 3) {
            requestPrefectureDrug(sort, method);
        } else if (drugType == 1) {
            requestCommonDrug("0");
        } else if (drugType == 0) {
            requestStartDrug(sort, "2");
        } else {
            requestDrugList(sort, method);
        }
    }

    /**
     * 常用药列表
     */
    private void requestCommonDrug(String method) {
        // Pages with the shared page and pageSize fields, and sends method as sort_method when it
        // is not null. The star, zone and base list requests handle their responses the same way
        // as below.
        Map<String, Object> data = new HashMap<>();
        data.put("task", "COMMON_DRUG_LIST_V2");
        data.put("pageNo", page);
        data.put("pageSize", pageSize);
        if (method != null) {
            data.put("sort_method", method);
        }
        mDataManager.getCommonList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>() {
                    @Override
                    protected void onSuccees(List<DrugList> datas) throws Exception {
                        commonLock = true;
                        // A null or empty page during load-more steps page back and ends
                        // load-more, leaving the rows as they are. During refresh it shows the
                        // empty state.
                        if (datas == null || datas.isEmpty()) {
                            if (isLoadMore) {
                                page--;
                                mRefresh_all_patient.finishLoadMore(true);
                            } else {
                                mRefresh_all_patient.finishRefresh(true);
                                setNoDrug();
                            }
                        } else {
                            LogUtil.d(tag, "drugListSize : " + datas.size());
                            setHaveDrug();
                            // Load-more appends to the adapter. Refresh replaces the rows and
                            // scrolls back to the top so the new first page is visible.
                            if (isLoadMore) {
                                mRefresh_all_patient.finishLoadMore(true);
                                listAdapter.addDrugList(datas);
                            } else {
                                mRefresh_all_patient.finishRefresh(true);
                                listAdapter.setDrugList(datas);
                                sideBarLayout.getmRecyclerView().scrollToPosition(0);
                            }
                            // A short page, with fewer than pageSize rows, tells the layout that
                            // no more pages exist. onRefresh, clickLab and drugListRequest clear
                            // this flag again.
                            if (datas.size() < pageSize) {
                                mRefresh_all_patient.setNoMoreData(true);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean e) throws Exception {
                        // A failure undoes the page step the same way an empty page does. Only
                        // GateWayErrorException messages are toasted; other failures are only
                        // logged.
                        commonLock = true;
                        if (isLoadMore) {
                            page--;
                            mRefresh_all_patient.finishLoadMore(true);
                        } else {
                            setNoDrug();
                            mRefresh_all_patient.finishRefresh(true);
                        }
                        LogUtil.e(tag, t.getLocalizedMessage());
                        if (t instanceof GateWayErrorException) {
                            toast(t.getLocalizedMessage());
                        }
                    }
                });
        LogUtil.d(tag, "请求常用药列表");
    }

    /**
     * 星药列表
     */
    private void requestStartDrug(String sort, String method) {
        // Same paging and response handling as requestCommonDrug, against the star-drug endpoint.
        // sort and method are sent only when they are not null.
        Map<String, Object> data = new HashMap<>();
        data.put("task", "GET_MY_OPTIMIZATION");
        data.put("pageNo", page);
        data.put("pageSize", pageSize);
        if (sort != null) {
            data.put("sort_method", sort);
        }
        if (method != null) {
            data.put("sold_method", method);
        }
        mDataManager.getStarDrugTypeTwo(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>() {
                    @Override
                    protected void onSuccees(List<DrugList> datas) throws Exception {
                        commonLock = true;
                        if (datas == null || datas.isEmpty()) {
                            if (isLoadMore) {
                                page--;
                                mRefresh_all_patient.finishLoadMore(true);
                            } else {
                                mRefresh_all_patient.finishRefresh(true);
                                setNoDrug();
                            }
                        } else {
                            LogUtil.d(tag, "drugListSize : " + datas.size());
                            setHaveDrug();
                            if (isLoadMore) {
                                mRefresh_all_patient.finishLoadMore(true);
                                listAdapter.addDrugList(datas);
                            } else {
                                mRefresh_all_patient.finishRefresh(true);
                                listAdapter.setDrugList(datas);
                                sideBarLayout.getmRecyclerView().scrollToPosition(0);
                            }
                            if (datas.size() < pageSize) {
                                mRefresh_all_patient.setNoMoreData(true);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean e) throws Exception {
                        commonLock = true;
                        if (isLoadMore) {
                            page--;
                            mRefresh_all_patient.finishLoadMore(true);
                        } else {
                            setNoDrug();
                            mRefresh_all_patient.finishRefresh(true);
                        }
                        LogUtil.e(tag, t.getLocalizedMessage());
                        if (t instanceof GateWayErrorException) {
                            toast(t.getLocalizedMessage());
                        }
                    }
                });
        LogUtil.d(tag, "请求明星药品列表已发送");
    }

    /**
     * 专区药品列表
     */
    private void requestPrefectureDrug(String sort, String method) {
        // Zone list for categoryId, with the same paging, optional sort and sale filters, and
        // response handling as the other list requests.
        Map<String, Object> data = new HashMap<>();
        data.put("task", "PREFECTURE_DRUG_LIST_V2");
        data.put("pageNo", page);
        data.put("pageSize", pageSize);
        data.put("category_id", categoryId);
        if (sort != null) {
            data.put("sort_method", sort);
        }
        if (method != null) {
            data.put("sold_method", method);
        }
        mDataManager.getPrefectureDrug(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>() {
                    @Override
                    protected void onSuccees(List<DrugList> datas) throws Exception {
                        commonLock = true;
                        if (datas == null || datas.isEmpty()) {
                            if (isLoadMore) {
                                page--;
                                mRefresh_all_patient.finishLoadMore(true);
                            } else {
                                mRefresh_all_patient.finishRefresh(true);
                                setNoDrug();
                            }
                        } else {
                            LogUtil.d(tag, "drugListSize : " + datas.size());
                            setHaveDrug();
                            if (isLoadMore) {
                                mRefresh_all_patient.finishLoadMore(true);
                                listAdapter.addDrugList(datas);
                            } else {
                                mRefresh_all_patient.finishRefresh(true);
                                listAdapter.setDrugList(datas);
                                sideBarLayout.getmRecyclerView().scrollToPosition(0);
                            }
                            if (datas.size() < pageSize) {
                                mRefresh_all_patient.setNoMoreData(true);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean e) throws Exception {
                        commonLock = true;
                        if (isLoadMore) {
                            page--;
                            mRefresh_all_patient.finishLoadMore(true);
                        } else {
                            setNoDrug();
                            mRefresh_all_patient.finishRefresh(true);
                        }
                        LogUtil.e(tag, t.getLocalizedMessage());
                        if (t instanceof GateWayErrorException) {
                            toast(t.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * 药品列表
     */
    private void requestDrugList(String sort, String method) {
        // Base list for categoryId. This is the endpoint for every drugType other than 0, 1 and 3.
        Map<String, Object> data = new HashMap<>();
        data.put("task", "BASE_DRUG_LIST_V2");
        data.put("pageNo", page);
        data.put("pageSize", pageSize);
        data.put("category_id", categoryId);
        if (sort != null) {
            data.put("sort_method", sort);
        }
        if (method != null) {
            data.put("sold_method", method);
        }
        mDataManager.getDrugList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugList>>() {
                    @Override
                    protected void onSuccees(List<DrugList> datas) throws Exception {
                        commonLock = true;
                        if (datas == null || datas.isEmpty()) {
                            if (isLoadMore) {
                                page--;
                                mRefresh_all_patient.finishLoadMore(true);
                            } else {
                                mRefresh_all_patient.finishRefresh(true);
                                setNoDrug();
                            }
                        } else {
                            LogUtil.d(tag, "drugListSize : " + datas.size());
                            setHaveDrug();
                            if (isLoadMore) {
                                mRefresh_all_patient.finishLoadMore(true);
                                listAdapter.addDrugList(datas);
                            } else {
                                mRefresh_all_patient.finishRefresh(true);
                                listAdapter.setDrugList(datas);
                                sideBarLayout.getmRecyclerView().scrollToPosition(0);
                            }
                            if (datas.size() < pageSize) {
                                mRefresh_all_patient.setNoMoreData(true);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean e) throws Exception {
                        commonLock = true;
                        if (isLoadMore) {
                            page--;
                            mRefresh_all_patient.finishLoadMore(true);
                        } else {
                            setNoDrug();
                            mRefresh_all_patient.finishRefresh(true);
                        }
                        LogUtil.e(tag, t.getLocalizedMessage());
                        if (t instanceof GateWayErrorException) {
                            toast(t.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * 药品管理
     *
     * @param drugstockId 药品库ID
     * @param opr         0=下架  1=上架  2=加入常用药  6=全部下架
     * @param policyId    policyId
     * @param taskId      requestID
     * @param refreshAll  上架成功后是否刷新整个列表
     */
    private void requestManager(String drugstockId, String opr, String policyId, int taskId, boolean refreshAll) {
        // Only one management request runs at a time. The lock is taken before sending and
        // released in both callbacks, and a call made while locked only shows the wait toast. The
        // position field, set by the caller, tells the success branch which adapter row to update.
        if (commonLock) {
            commonLock = false;
            Map<String, Object> data = new HashMap<>();
            data.put("task", "DRUG_MANAGE");
            data.put("drugStockId", drugstockId);
            data.put("opr", opr);
            data.put("policyId", policyId);

            mDataManager.getDrugManager(data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(this, true) {
                        @Override
                        protected void onSuccees(Object data) throws Exception {
                            LogUtil.d(tag, "onSuccees()===>" + taskId);
                            setResult(RESULT_OK);
                            commonLock = true;
                            // taskId picks how the list is patched instead of always reloading it.
                            // ADD_COMMON marks the row as common. DRUG_XIA reloads everything when
                            // refreshAll is set; otherwise it removes the row on the third tab or
                            // updates its status on the first. DRUG_SHANG removes the row on the
                            // second tab or reloads on the first. Whenever removeItem returns
                            // true, the empty state is shown. The two bulk tasks clear the rows
                            // when the matching tab is active, then show the empty state.
                            switch (taskId) {
                                case ADD_COMMON:
                                    listAdapter.changeItemCommon(position);
                                    break;
                                case DRUG_XIA:
                                    if (refreshAll) {
                                        mRefresh_all_patient.autoRefresh();
                                    } else {
                                        if (labPosition == NO_PUTAWAY) {
                                            if (listAdapter.removeItem(position)) {
                                                setNoDrug();
                                            }
                                        } else if (labPosition == ALL_LIST) {
                                            listAdapter.changeItemStatus(position);
                                        }
                                    }
                                    toast(getString(R.string.shang_jia));
                                    break;
                                case DRUG_SHANG:
                                    if (labPosition == HAD_PUTAWAY) {
                                        if (listAdapter.removeItem(position)) {
                                            setNoDrug();
                                        }
                                    } else if (labPosition == ALL_LIST) {
                                        mRefresh_all_patient.autoRefresh();
                                    }
                                    toast(getString(R.string.xia_jia));
                                    break;
                                case ALL_PUTAWAY:
                                    if (labPosition == NO_PUTAWAY) {
                                        listAdapter.removeAll();
                                    }
                                    toast(getString(R.string.shang_jia_all));
                                    setNoDrug();
                                    break;
                                case ALL_SOLD_OUT:
                                    if (labPosition == HAD_PUTAWAY) {
                                        listAdapter.removeAll();
                                    }
                                    toast(getString(R.string.xia_jia_all));
                                    setNoDrug();
                                    break;
                            }
                        }

                        @Override
                        protected void onFailure(Throwable t, boolean e) throws Exception {
                            // Failure also calls setResult(RESULT_OK), as success does, so the
                            // caller receives RESULT_OK however the request ends.
                            setResult(RESULT_OK);
                            commonLock = true;
                            LogUtil.e(tag, t.getLocalizedMessage());
                            toast(t.getLocalizedMessage());
                        }
                    });
        } else {
            toast(getString(R.string.wait_for_request));
        }
    }

    /**
     * 加入处方前校验
     */
    private void drugPrescriptionCheckjoin(boolean hasUseage, DrugList drugList) {
        LogUtil.d(tag, "drugPrescriptionCheckjoin()===================>");
        // drugIDs is a JSON array string. The tapped drug comes first, keyed by its drugstock_id,
        // followed by every non-null drug held in RecommendDrugManager, keyed by drugId.
        // saveDoctorPrescripTion stores drugstock_id as drugId, so every entry carries the same
        // kind of id.
        Map<String, Object> data = new HashMap<>();
        data.put("task", "PRESCRIPTION_CHECK_JOIN");


        List<DrugList> mRecommendList = RecommendDrugManager.getInstance().getRecommendList();
        JsonArray jsonArray = new JsonArray();
        JsonObject askStr = new JsonObject();
        askStr.addProperty("drugId", drugList.getDrugstock_id());
        askStr.addProperty("policyId", drugList.getPolicyId());
        jsonArray.add(askStr);
        for (int i = 0; i < mRecommendList.size(); i++) {
            DrugList drug = mRecommendList.get(i);
            if (drug != null) {
                JsonObject json = new JsonObject();
                json.addProperty("drugId", drug.getDrugId());
                json.addProperty("policyId", drug.getPolicyId());
                jsonArray.add(json);
            }
        }
        data.put("drugIDs", jsonArray.toString());


        mDataManager.drugPrescriptionCheckjoin(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {

                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        LogUtil.e("onSuccees(点击“加入处方”校验)====>");
                        // When the drug has usage data, the bundle from this activity's intent
                        // extras is passed on with the drug's stock id, stock count, policy id and
                        // price added. The "isRecommend" extra chooses between the full usage
                        // screen and the dialog-style one. Otherwise the drug is stored directly.
                        if (hasUseage) {
                            Bundle bundle = getIntent().getExtras();
                            bundle.putString("drugstockId", drugList.drugstock_id);
                            bundle.putInt("stock_num", drugList.stock_num);
                            bundle.putString("policyId", drugList.getPolicyId());
                            bundle.putString("drugPrice", drugList.getDrug_price());
                            if (getIntent().getBooleanExtra("isRecommend", false)) {
                                CommonTools.getInstance().startActivity(CommonDrugActivity.this, UsageOrDosageActivity.class, bundle);
                            } else {
                                CommonTools.getInstance().startActivity(CommonDrugActivity.this, UsageOrDosageDialogActivity.class, bundle);
                            }

                        } else {
                            //存入医师处方
                            saveDoctorPrescripTion(drugList);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean e) throws Exception {
                        LogUtil.d(tag, "点击“加入处方”校验失败");
                        LogUtil.e(tag, t.getLocalizedMessage());
                        // A Result101Exception shows its message in the tip dialog; any other
                        // failure is toasted.
                        if (t instanceof Result101Exception) {
                            Result101Exception error = (Result101Exception) t;
                            showTipDialog(error.getMessage());
                        } else {
                            toast(t.getLocalizedMessage());
                        }
                    }
                });
        LogUtil.d(tag, "请求患者数据");


    }

    private void showTipDialog(String message) {
        // The dialog is built once with only the right button, labelled "知道了", which closes it.
        // Later calls only replace the message. An empty message falls back to the fixed text
        // about not mixing overseas and non-overseas goods.
        if (iosDialog == null) {
            iosDialog = new IosDialog(this);
            iosDialog.hideLeft();
            iosDialog.setTv_sureback_popwindow_countermand("知道了");
            iosDialog.setOnDialogClickListener((view) -> {
                iosDialog.dismiss();
            });
        }
        iosDialog.setTv_alert_message(TextUtils.isEmpty(message) ? "境外商品与非境外商品不能同时加入处方！" : message);
        iosDialog.show();
    }

    /**
     * 存入医师处方
     *
     * @param drugList
     */
    private void saveDoctorPrescripTion(DrugList drugList) {
        DrugList recommendDrug = new DrugList();
        // Builds a new DrugList instead of storing the list row. Quantity defaults to "1" when
        // none is set, the usage text fields start empty, and drugstock_id is copied into drugId,
        // the id that drugPrescriptionCheckjoin reads from the recommend list.
        if (drugList.getNum() == null) {
            recommendDrug.setNum("1");
        } else {
            recommendDrug.setNum(drugList.getNum());
        }
        recommendDrug.setRemark("");
        recommendDrug.setUseage("");
        recommendDrug.setTakingMethod("");
        recommendDrug.setRegularUse("");
        recommendDrug.setPacking(drugList.getSpecification());
        recommendDrug.setDrug_url(drugList.getDrug_url());
        recommendDrug.setCommonSpec("");
        recommendDrug.setCommonName(drugList.getCommon_name());//药名
        recommendDrug.setDrugId(drugList.getDrugstock_id());
        recommendDrug.setProductName(drugList.getProduct_name());
        recommendDrug.setPreDrugId(drugList.getPreDrugId());
        recommendDrug.setHas_useage(drugList.isHas_useage());
        recommendDrug.setStock_num(drugList.stock_num);
        recommendDrug.setSoldstatus(drugList.soldstatus);
        recommendDrug.setPolicyId(drugList.getPolicyId());

        recommendDrug.setDayNum(drugList.getDayNum());
        recommendDrug.setDrug_price(drugList.getDrug_price());

        RecommendDrugManager.getInstance().addRecommendDrug(recommendDrug, true);
        // With "isSignRecommend", the stored drug is also passed to PatientListActivity as the
        // "value" parcelable. Otherwise all list rows are redrawn.
        if (getIntent().getBooleanExtra("isSignRecommend", false)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("value", recommendDrug);
            CommonTools.getInstance().startActivity(CommonDrugActivity.this, PatientListActivity.class, bundle);
        } else {
            listAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onClick(View v) {
        // One listener serves the sort menu items, the bulk on/off-sale button and the three tabs.
        // Any id not matched here is treated as a tab and passed to clickLab.
        switch (v.getId()) {
            case R.id.tv_drug_sort_default://综合排序
                drugListSortRequest(0);
                darkPopupWindow.dismiss();
                break;
            case R.id.tv_drug_sort_sales_up://销量升序
                drugListSortRequest(2);
                darkPopupWindow.dismiss();
                break;
            case R.id.tv_drug_sort_sales_down://销量降序
                drugListSortRequest(3);
                darkPopupWindow.dismiss();
                break;
            case R.id.tv_drug_sort_price_up://价格升序
                drugListSortRequest(4);
                darkPopupWindow.dismiss();
                break;
            case R.id.tv_drug_sort_price_down://价格降序
                drugListSortRequest(5);
                darkPopupWindow.dismiss();
                break;
            case R.id.tv_drug_list_all_putaway:
                // The bulk button asks for confirmation based on the current tab: the second tab
                // shows the special-string text and the third shows the confirm-all-on-sale text.
                // Confirming reaches onAction, which calls removeAllCommon or addAllCommon for the
                // same tab.
                if (labPosition == HAD_PUTAWAY) {
                    popwindow.setTextandShow(CommonTools.getInstance().getSpecialString(this));
                } else if (labPosition == NO_PUTAWAY) {
                    popwindow.setContentAndShow(getString(R.string.sure_to_shang_jia_all));
                }
                break;
            default:
                clickLab(v.getId());
        }
    }

    /**
     * 点击标签
     *
     * @param id
     */
    private void clickLab(int id) {
        // page and the no-more-data flag are reset first, so the next request starts at page 1
        // even if a load-more had moved it on.
        LogUtil.e("loadDrug", "clickLab()=====>>>");
        //初始化列表的属性
        page = 1;
        mRefresh_all_patient.setNoMoreData(false);
        //隐藏 --全部上架按钮
        tv_all_putaway.setVisibility(View.GONE);
        // selectTab also stores the index in labPosition, which requestManager, the bulk button
        // and the sort menu read later.
        int position = selectTab(id);
        switch (position) {
            case LAB_ALL:
                view_list_all.setVisibility(View.VISIBLE);
                view_list_putaway.setVisibility(View.GONE);
                view_list_sold_out.setVisibility(View.GONE);
                break;
            case LAB_ALL_PUTAWAY:
                view_list_all.setVisibility(View.GONE);
                view_list_putaway.setVisibility(View.VISIBLE);
                view_list_sold_out.setVisibility(View.GONE);
                break;
            case LAB_ALL_SOLD_OUT:
                view_list_all.setVisibility(View.GONE);
                view_list_putaway.setVisibility(View.GONE);
                view_list_sold_out.setVisibility(View.VISIBLE);
                break;
        }
        // drugListRequest sets soldMethod for the tab and calls autoRefresh; the request itself
        // comes from onRefresh.
        drugListRequest(position);
        changePutaway(position);
    }


    @Override
    public void statHasChange(RefreshState refreshState) {
        LogUtil.e("anim", "statHasChange()====>>" + refreshState);
        // Tabs are clickable only while the refresh layout is idle (RefreshState.None), so a tab
        // change cannot overlap a running refresh or load-more.
        if (refreshState == RefreshState.None) {
            clickAbleSetting(true);
        } else {
            //刷新中禁止切换标签
            clickAbleSetting(false);
        }

    }

    //隐藏"全部上架"按钮
    private void changePutaway(int position) {
        // Hides the bulk on/off-sale button; called after each tab switch and from initView's
        // preset modes.
        tv_all_putaway.setVisibility(View.GONE);
    }

    /**
     * @param position 标签位置
     */
    private void drugListRequest(int position) {
        // Resets paging, maps the tab to soldMethod ("-1", "2" or "1") and calls autoRefresh,
        // whose onRefresh callback sends the request. A position outside 0 to 2 leaves soldMethod
        // as it was.
        page = 1;
        mRefresh_all_patient.setNoMoreData(false);
        isLoadMore = false;
        switch (position) {
            case ALL_LIST:
                soldMethod = "-1";
                break;
            case HAD_PUTAWAY:
                soldMethod = "2";
                break;
            case NO_PUTAWAY:
                soldMethod = "1";
                break;
        }
        mRefresh_all_patient.autoRefresh();
    }

    private int selectTab(int id) {
        // Marks only the tab whose view id matches as selected. If no tab matches, labPosition
        // keeps its old value and that value is returned.
        for (int i = 0; i < labList.size(); i++) {
            TextView tv = labList.get(i);
            if (id == tv.getId()) {
                labPosition = i;
                tv.setSelected(true);
            } else {
                tv.setSelected(false);
            }
        }
        return labPosition;
    }


    /**
     * 价格升序，价格降序，销量升序，销量降序，综合排序五种排序规则
     *
     * @param sortMethod
     */
    private void drugListSortRequest(int sortMethod) {

        // soldMethod is derived again from labPosition so the sorted request keeps the current
        // tab's filter. A sortMethod of 1, or any value other than 0, 2, 3, 4 and 5, leaves SORT
        // unchanged, for example still "6" in the off-sale manager mode.
        switch (labPosition) {
            case ALL_LIST:
                soldMethod = "-1";
                break;
            case HAD_PUTAWAY:
                soldMethod = "2";
                break;
            case NO_PUTAWAY:
                soldMethod = "1";
                break;
        }
        switch (sortMethod) {
            case 5:
                SORT = "5";
                break;
            case 4:
                SORT = "4";
                break;
            case 3:
                SORT = "3";
                break;
            case 2:
                SORT = "2";
                break;
            case 0:
                SORT = "0";
                break;
        }
        mRefresh_all_patient.autoRefresh();
    }


    //加入常用药
    @Override
    public void common(int position, DrugList drugList) {
        // Does nothing while another management request holds the lock. The row position is stored
        // for requestManager's success branch, and opr "2" with ADD_COMMON adds the drug to the
        // common list. A missing drugstock_id is reported as a data error.
        MobclickAgent.onEvent(this, "doctor031");
        if (commonLock) {
            this.position = position;
            String id = drugList.getDrugstock_id();
            if (id != null) {
                requestManager(id, "2", drugList.getPolicyId(), ADD_COMMON, false);
            } else {
                toast(getString(R.string.data_error));
            }
        }
    }

    @Override
    public void jia(int position, DrugList drugList, boolean isPutaway) {
        LogUtil.d(tag, "点击上下架");
        LogUtil.d(tag, "commonLock : " + commonLock);
        // When isPutaway is true, opr "0" is sent as DRUG_SHANG at once. Otherwise a
        // GET_REPET_DRUG check of type "2" runs first for this drug. opr "1" is sent as DRUG_XIA
        // only after that check succeeds, or fails without listing duplicates. The lock is not
        // taken until requestManager runs.
        if (commonLock) {
            this.position = position;

            String id = drugList.getDrugstock_id();
            String policy = drugList.getPolicyId();
            if (id == null) {
                toast(getString(R.string.data_error));
                return;
            }
            if (isPutaway) {
                MobclickAgent.onEvent(this, "doctor032");
                requestManager(id, "0", policy, DRUG_SHANG, false);
            } else {
                MobclickAgent.onEvent(this, "doctor033");
                Map<String, Object> data = new HashMap<>();
                data.put("task", "GET_REPET_DRUG");
                data.put("type", "2");
                data.put("drugId", id + "");
                mDataManager.getRepetDrUug(data)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<List<GroundingDrugBean>>() {
                            @Override
                            protected void onSuccees(List<GroundingDrugBean> data) throws Exception {
                                setResult(RESULT_OK);
                                requestManager(id, "1", policy, DRUG_XIA, false);

                            }

                            @Override
                            protected void onFailure(Throwable t, boolean e) throws Exception {
                                setResult(RESULT_OK);
                                LogUtil.e(tag, t.getLocalizedMessage());
                                if (t instanceof GateWayErrorException) {
                                    toast(t.getLocalizedMessage());
                                } else if ("1014".equals(t.getLocalizedMessage()) && (t instanceof GroundingDrug1014ResultException)) {
                                    GroundingDrug1014Bean bean1014 = ((GroundingDrug1014ResultException) t).getData();
                                    if (bean1014 != null) {
                                        GroundingDrug1014Bean.DataBean dataBean = bean1014.getData();
                                        if (dataBean != null) {
                                            List<GroundingDrug1014Bean.RepetArrayBean> repetArray = dataBean.getRepetArray();
                                            if (repetArray != null && repetArray.size() > 0) {
                                                isIDs = false;
                                                currentId = id;
                                                GroundingDrug1014Bean.RepetArrayBean arrayBean = repetArray.get(0);//单个重复
                                                showPop(arrayBean, id, policy);
                                            } else {
                                                requestManager(id, "1", policy, DRUG_XIA, false);
                                            }

                                        } else {
                                            requestManager(id, "1", policy, DRUG_XIA, false);
                                        }
                                    } else {
                                        requestManager(id, "1", policy, DRUG_XIA, false);
                                    }
                                }
                            }
                        });
            }
        }
    }

    //药品详情页面跳转
    @Override
    public void details(int position, DrugList drugList) {
        MobclickAgent.onEvent(this, "doctor030");
        // Opens the drug detail page. The third argument is false when stock is 0 and true
        // otherwise, followed by the add-mode and back-to-pharmacy flags.
        int stockNum = drugList.stock_num;
        if (stockNum == 0) {
            CommonTools.getInstance().getDrugDetailsUrl(this, drugList, false, mIsAdd, isShowBackToMyPharmacy);
        } else {
            CommonTools.getInstance().getDrugDetailsUrl(this, drugList, true, mIsAdd, isShowBackToMyPharmacy);
        }
    }

    /**
     * Drugs with has_useage "1" are rejected before the server check if they are already in
     * RecommendDrugManager; drugs without usage data skip that local duplicate check. Both paths
     * reject a stock count of 0.
     */
    @Override
    public void addCompose(int position, DrugList drugList) {

        //点击“加入处方”校验
        if (drugList.has_useage.equals("1")) {
            if (drugList.getStock_num() != 0) {
                if (RecommendDrugManager.getInstance().isRecommendDrugExist(drugList)) {
                    toast("该药品已存在药品组合");
                } else {
                    drugPrescriptionCheckjoin(true, drugList);
                }
            } else {
                toast("该药品库存为0");
            }
        } else {
            if (drugList.getStock_num() != 0) {
                drugPrescriptionCheckjoin(false, drugList);
            } else {
                toast("该药品库存为0");
            }
        }

    }

    @Override
    public void onAction(int actionCode, Object data) {
        // Action code 10022 from the alert popup runs the bulk action for the current tab:
        // removeAllCommon on the second tab, addAllCommon on the third. The popup is dismissed
        // either way.
        switch (actionCode) {
            case 10022:
                if (labPosition == HAD_PUTAWAY) {
                    //全部下架
                    removeAllCommon();
                } else if (labPosition == NO_PUTAWAY) {
                    //全部上架
                    addAllCommon();
                }
                popwindow.dismissPop();
                break;
        }
    }

    /**
     * 全部上架（先检查重复药品）
     */
    private void addAllCommon() {
        // Before the bulk on-sale, a GET_REPET_DRUG check of type "1" runs without a drug id. More
        // than one duplicate shows a generic batch prompt. Exactly one shows the detailed prompt
        // with empty id and policy. Setting isIDs true makes the prompt's confirm call addALL. A
        // response without duplicate data goes straight to addALL.
        Map<String, Object> data = new HashMap<>();
        data.put("task", "GET_REPET_DRUG");
        data.put("type", "1");
        mDataManager.getRepetDrUug(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<GroundingDrugBean>>() {
                    @Override
                    protected void onSuccees(List<GroundingDrugBean> data) throws Exception {
                        setResult(RESULT_OK);
                        addALL();

                    }

                    @Override
                    protected void onFailure(Throwable t, boolean e) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.e(tag, t.getLocalizedMessage());
                        if (t instanceof GateWayErrorException) {
                            toast(t.getLocalizedMessage());
                        } else if ("1014".equals(t.getLocalizedMessage()) && (t instanceof GroundingDrug1014ResultException)) {
                            GroundingDrug1014Bean bean1014 = ((GroundingDrug1014ResultException) t).getData();
                            if (bean1014 != null) {
                                GroundingDrug1014Bean.DataBean dataBean = bean1014.getData();
                                if (dataBean != null) {
                                    List<GroundingDrug1014Bean.RepetArrayBean> repetArray = dataBean.getRepetArray();
                                    if (repetArray != null && repetArray.size() > 0) {
                                        isIDs = true;
                                        if (repetArray.size() > 1) {
                                            showPopMore();
                                        } else {
                                            GroundingDrug1014Bean.RepetArrayBean arrayBean = repetArray.get(0);//单个重复
                                            showPop(arrayBean, "", "");
                                        }
                                    } else {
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

    private void addALL() {
        // Sends opr "1" as ALL_PUTAWAY with the ids the adapter returns for true and the fixed
        // policy value "1234567". On success requestManager clears the rows if the third tab is
        // active.
        requestManager(listAdapter.getIds(true), "1", "1234567", ALL_PUTAWAY, false);

    }

    /**
     * 重复药品覆盖提示弹窗
     *
     * @param bean
     */
    private void showPop(GroundingDrug1014Bean.RepetArrayBean bean, String id, String policy) {
        // Builds two HTML lines from the duplicate record, with both store names highlighted, and
        // hands id and policy to the prompt so its confirm handler can read them back.
        popwindowForRepeat.setTextMore(Html.fromHtml("是否将" + "<font color='#37C2BC'>【" + bean.getOffSZName() + "】</font>" + "提供的【" + bean.getTargetInfo() + "】"), Html.fromHtml("覆盖当前在售卖的" + "<font color='#37C2BC'>【" + bean.getOnSZName() + "】</font>" + "提供的【" + bean.getDestinationInfo() + "】"), id, policy);
        popwindowForRepeat.showPopInScreenMiddle();

    }

    private void showPopMore() {
        popwindowForRepeat.setTextOnly("现上架的药品和当前在售的药品多个重复，是否要批量覆盖？");
        popwindowForRepeat.showPopInScreenMiddle();
    }

    /**
     * 全部下架
     */
    private void removeAllCommon() {
        // Sends opr "6" as ALL_SOLD_OUT with the ids the adapter returns for false. On success
        // requestManager clears the rows if the second tab is active.
        requestManager(listAdapter.getIds(false), "6", "1234567", ALL_SOLD_OUT, false);
    }

    /**
     * 排序弹窗
     */
    private void showEditPop() {
        // Focusable and outside-touchable let a tap outside the menu close it, which fires the
        // dismiss listener that restores the down arrow on tv_sort.
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_commondrug_pop, null);
        darkPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        darkPopupWindow.setFocusable(true);
        darkPopupWindow.setOutsideTouchable(true);
        darkPopupWindow.setAnimationStyle(R.style.popwindow_anim_style_top);
        TextView tv_sort_default = contentView.findViewById(R.id.tv_drug_sort_default);
        TextView tv_sort_sales_up = contentView.findViewById(R.id.tv_drug_sort_sales_up);
        TextView tv_sort_sales_down = contentView.findViewById(R.id.tv_drug_sort_sales_down);
        TextView tv_sort_price_up = contentView.findViewById(R.id.tv_drug_sort_price_up);
        TextView tv_sort_price_down = contentView.findViewById(R.id.tv_drug_sort_price_down);
        tv_sort_default.setOnClickListener(this);
        tv_sort_sales_up.setOnClickListener(this);
        tv_sort_sales_down.setOnClickListener(this);
        tv_sort_price_up.setOnClickListener(this);
        tv_sort_price_down.setOnClickListener(this);
        darkPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable right = getResources().getDrawable(R.drawable.icon_right_convert_bottom);
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                tv_sort.setCompoundDrawables(null, null, right, null);
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page is raised before the request; the list callbacks lower it again if that page fails
        // or comes back empty.
        isLoadMore = true;
        page++;
        requestDrugList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        LogUtil.e("anim", "onRefresh()=====>>>");
        // Resets to page 1 and clears the no-more-data flag, so load-more works again after an
        // earlier short page.
        isLoadMore = false;
        page = 1;
        mRefresh_all_patient.setNoMoreData(false);
        requestDrugList();
    }

    @Override
    public void removeStarDrug(int position, DrugList drugList) {

    }

    @Override
    public Resources getResources() {
        // Each call applies a default Configuration to the activity's resources. Settings such as
        // the user's font scale are replaced by defaults (font scale 1), so text sizes do not
        // follow the system setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();// 使用默认配置
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
