/*
 * Drives a drug search screen that feeds a shared prescription list held by the
 * RecommendDrugManager singleton. Typing requests suggestion text. Choosing a suggestion or
 * history tag, or pressing the keyboard search key, runs a paged search whose pages the
 * pull-to-refresh layout loads into a RecyclerView. Row actions either look up a drug's policies,
 * check for duplicates and call the drug-manage task, or go straight to a prescription join check;
 * a passing check opens a usage/dosage screen or adds the drug to the list, which the server then
 * deduplicates. Search history is kept as JSON in SharedPreferences. The user flag, the
 * doingGuanzhu busy flag and the pageNo, sort_method and sold_method fields are shared by these
 * paths.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnSearchItemClick;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.GroundingDrug1014ResultException;
import cn.com.zenratix.www.doctor.net.exception.Result101Exception;
import cn.com.zenratix.www.doctor.popwindow.AlertPopwindowForRepeat;
import cn.com.zenratix.www.doctor.popwindow.BasePopwindow;
import cn.com.zenratix.www.doctor.popwindow.CommonOverstep;
import cn.com.zenratix.www.doctor.popwindow.RcommendDeletePop;
import cn.com.zenratix.www.doctor.popwindow.SpecsChoiceDialog;
import cn.com.zenratix.www.doctor.popwindow.SureBackPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrug1014Bean;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrugBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.AddScarcityDrug;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.UsageOrDosageActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.UsageOrDosageDialogActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.TextAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugPolicyBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LySelectBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.RemoveSameDrugBean;
import cn.com.zenratix.www.doctor.ui.model.BaseResponse;
import cn.com.zenratix.www.doctor.ui.patient.recommend.adapter.AddRecommendDrugSearchAdapter;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.SaveSearchHistory;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.SearchTextBean;
import cn.com.zenratix.www.doctor.utils.ActivityQueue;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.ListSortUtil;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.MoveRelativeLayout;
import cn.com.zenratix.www.doctor.view.SearchTipsGroupView;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as the click listener for the search box, the three filter tabs and the five
 * sort items, as the action handler for the delete popup, as the click handler for history tags
 * and as the item listener for the suggestion list.
 */
public class RecommendSearchDrugActivity extends BaseActivity implements View.OnClickListener, BasePopwindow.PopAction, OnSearchItemClick, AdapterView.OnItemClickListener {
    private AddRecommendDrugSearchAdapter adapter;
    SpecsChoiceDialog specsChoiceDialog;
    private EditText et_search;
    private SureBackPopwindow sureBackPopwindow;
    private SearchTipsGroupView search_history;
    private ListView lv_text_hint;
    private RecyclerView lv_list;
    private ImageView tv_delete_history;
    private PopupWindow darkPopupWindow;
    private View noDrug;
    private final String HISTORY = "history";
    private final String SEARCH_HISTORY = "search_history";
    /**
     * Passing SEARCH_DRUG to searchDrug selects the suggestion request; any other value, as
     * DRUG_COMMON is used, selects the paged drug search.
     */
    private final int SEARCH_DRUG = 11001;
    private final int RECOMMEND = 1408;
    private final int DRUG_COMMON = 585;
    /**
     * While false, afterTextChanged ignores edits. Code that sets the box text itself clears it
     * first and sets it back to true afterwards, so such text is not treated as typing; every
     * search response and onRequestFail also set it back to true.
     */
    private boolean user = true;
    IosDialog iosDialog;
    private TextView tv_sort;
    /**
     * The tab constants are indices into labList, so the order in which initView adds the three
     * tab labels must match them.
     */
    private final int LAB_ALL = 0;
    private final int LAB_ALL_PUTAWAY = 1;
    private final int LAB_ALL_SOLD_OUT = 2;
    /**
     * Index of the most recently selected tab; drugListSortRequest reads it to keep the sold
     * filter that matches the current tab.
     */
    private int labPosition = LAB_ALL;
    private ArrayList<TextView> labList;
    private View view_list_all;
    private View view_list_putaway;
    private View view_list_sold_out;
    protected CommonOverstep overstep;
    protected RcommendDeletePop popwindow;
    private AlertPopwindowForRepeat popwindowForRepeat;
    private final int ALL_LIST = 0;
    private final int HAD_PUTAWAY = 1;
    private final int NO_PUTAWAY = 2;
    /**
     * Index handed to removeRecommend when the delete popup reports its action.
     */
    private int pos;
    private TextAdapter ta_hint;
    /**
     * Search terms, newest first, with no repeats; setHistoryData swaps in the stored list, and
     * this list is what saveHistoryData writes back.
     */
    private List<String> historyList = new ArrayList<>();
    private View searchResult;
    private View textHint;
    private View searchHistory;
    /**
     * Set false only by a history-tag click, so that onText does not save the chosen term again;
     * onText then sets it back to true.
     */
    private boolean isHistory = true;
    private View mAdd_scarcity_drug;
    /**
     * setNoDrug shows the entry for adding a missing drug only while this is 0.
     */
    private int mAllSize = 0;
    /**
     * Taken from the "isLiangyiZhuanqu" intent extra; when true, initView hides the title bar and
     * the sort popup anchor, and every paged search sends zoneType "1".
     */
    private boolean isLiangyiZhuanqu = false;
    private MoveRelativeLayout move_layout_for_compose;
    private TextView tv_recommend_num;
    private TextView tv_show_recommend_price;
    /**
     * Taken from the "isChat" intent extra; it changes how many prescription entries the compose
     * button requires before it will close this screen.
     */
    private boolean mIsChat;
    private SmartRefreshLayout mRefresh_seach;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.recommend_search_activity;
    }

    @Override
    protected void onRequestFail(int requestType, int errorCode, String errorMsg) {
        // Stops the refresh animation first, so the list is not left spinning whichever error code
        // arrives.
        mRefresh_seach.finishRefresh(true);
        // A 601 code is shown as the empty-result state. A 301 code carries a JSON body whose msg
        // is shown in the overstep popup; if parsing fails, the popup is shown without new text.
        // Other codes only stop the spinner.
        if (errorCode == 601) {
            setNoDrug();
        } else if (errorCode == 301) {
            try {
                BaseResponse errorResult = JsonMananger.jsonToBean(errorMsg, BaseResponse.class);
                commonOverstep(errorResult.getMsg());
            } catch (Exception e) {
                e.printStackTrace();
                overstep.showPopInScreenMiddle();
            }
        }
        // Typing is handled again, whatever the error was.
        user = true;
    }

    /**
     * Sets the overstep popup's text and shows it; overstep must already exist, as initPopwindow
     * creates it.
     */
    private void commonOverstep(String msg) {
        overstep.setTextAndShow(msg);
    }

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
        hideInput();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // The two-argument overload is used, and the history list is written out here as well as
        // in onPause.
        super.onSaveInstanceState(outState, outPersistentState);
        saveHistoryData();
    }

    @Override
    protected void initPopwindow() {
        // Builds every popup the screen uses. initView's clear-history and sort listeners depend
        // on sureBackPopwindow and darkPopupWindow made here, and onRequestFail depends on
        // overstep.
        super.initPopwindow();
        sureBackPopwindow = new SureBackPopwindow(this, false);
        sureBackPopwindow.setleftText("确定");
        sureBackPopwindow.setContentText("确定清除搜索记录吗？");
        // Confirming the clear dialog empties the history list, removes the stored copy and
        // rebuilds the tag view through deleteHistory.
        sureBackPopwindow.setClearLogListener(new SureBackPopwindow.clearLogListener() {
            @Override
            public void onClear() {
                deleteHistory();
            }
        });
        popwindow = new RcommendDeletePop(this);
        // The delete popup reports back through onAction on this activity.
        popwindow.setAction(this);
        showEditPop();
        overstep = new CommonOverstep(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveHistoryData();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, RecommendSearchDrugActivity.this, R.color.white);
        TextView tv_my_pharmac = findViewById(R.id.tv_my_pharmac);
        mRefresh_seach = findViewById(R.id.refresh_seach);
        tv_my_pharmac.setText("取消");
        tv_my_pharmac.setVisibility(View.VISIBLE);
        // The title's right-hand text is relabelled as a cancel button that simply finishes this
        // screen.
        tv_my_pharmac.setOnClickListener(v -> finish());
        // tag is the log tag used by every LogUtil call below.
        tag = getClass().getSimpleName();
        lv_list = findViewById(R.id.lv_drug_list_show);
        setRecommendView();
        LinearLayout ll_title = findViewById(R.id.ll_title);
        View show_pop_view = findViewById(R.id.show_pop_view);
        // Read before the tab views are wired, so the title bar and popup anchor can be hidden
        // before the user sees them.
        isLiangyiZhuanqu = getIntent().getBooleanExtra("isLiangyiZhuanqu", false);
        if (isLiangyiZhuanqu) {
            ll_title.setVisibility(View.GONE);
            show_pop_view.setVisibility(View.GONE);
        }

        TextView tv_drug_list_all = findViewById(R.id.tv_drug_list_all);
        view_list_all = findViewById(R.id.view_list_all);
        TextView tv_drug_list_putaway = findViewById(R.id.tv_drug_list_putaway);
        view_list_putaway = findViewById(R.id.view_list_putaway);
        TextView tv_drug_list_sold_out = findViewById(R.id.tv_drug_list_sold_out);
        view_list_sold_out = findViewById(R.id.view_list_sold_out);
        tv_sort = findViewById(R.id.tv_drug_list_sort);
        // Tapping the sort label flips its arrow to the up icon and drops the sort menu at an
        // offset of 50 right and 50 up; the menu's dismiss listener in showEditPop flips the arrow
        // back.
        tv_sort.setOnClickListener(v -> {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_right_convert_top);
            //一定要调用setBounds（）这个方法，否则导致图片不显示
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_sort.setCompoundDrawables(null, null, drawable, null);
            darkPopupWindow.showAsDropDown(tv_sort, 50, -50);
        });
        mAdd_scarcity_drug = findViewById(R.id.add_scarcity_drug);
        // Opens the screen for adding a drug that is missing from the catalogue; setNoDrug and
        // setHaveDrug show or hide this entry.
        mAdd_scarcity_drug.setOnClickListener(v -> CommonTools.getInstance().startActivity(RecommendSearchDrugActivity.this, AddScarcityDrug.class, null));
        search_history = findViewById(R.id.search_history);
        lv_text_hint = findViewById(R.id.lv_text_hint);
        tv_delete_history = findViewById(R.id.tv_delete_history);
        tv_delete_history.setOnClickListener(v -> sureBackPopwindow.showPopInScreenMiddle());
        et_search = findViewById(R.id.ed_patientand_fragment_found);
        // The watcher and the editor action give the two ways to search: suggestions while typing,
        // and a full search from the keyboard search key.
        et_search.addTextChangedListener(mTextWatcher);
        et_search.setOnEditorActionListener(mTextEditorActionListener);
        et_search.setOnClickListener(this);
        searchResult = findViewById(R.id.ll_search_result);
        textHint = findViewById(R.id.ll_text_hint);
        searchHistory = findViewById(R.id.ll_search_history);

        mIv_delete = findViewById(R.id.iv_search_delete);
        // Clearing the box with user set to false stops the watcher from calling textChanged,
        // which would otherwise clear the box a second time and show history again.
        mIv_delete.setOnClickListener(view -> {
            user = false;
            et_search.setText("");
            user = true;
            showHistoryList();
            mIv_delete.setVisibility(View.GONE);
            search_history.initViews(historyList, true);
        });

        noDrug = findViewById(R.id.rl_no_drug);
        // The add order fixes each tab's index, LAB_ALL = 0 to LAB_ALL_SOLD_OUT = 2, which
        // selectTab returns as a position.
        labList = new ArrayList<>();
        labList.add(tv_drug_list_all);
        labList.add(tv_drug_list_putaway);
        labList.add(tv_drug_list_sold_out);
        // On entry the "all" tab is selected and underlined, matching labPosition's start value.
        labList.get(LAB_ALL).setSelected(true);
        view_list_all.setVisibility(View.VISIBLE);
        for (TextView textView : labList) {
            textView.setOnClickListener(this);
        }

        adapter = new AddRecommendDrugSearchAdapter(RecommendSearchDrugActivity.this);
        adapter.setClick(new AddRecommendDrugSearchAdapter.AddRecommendDurg() {
            @Override
            public void addRecommend(int site, DrugList drugs, View view, String code) {
                if (code.equals("2")) {
                    getDrugPolicyList(drugs, "4", true, true, "加入处方");
                } else {
                    if (drugs.has_useage.equals("1")) {
                        if (drugs.getStock_num() != 0) {
                            drugPrescriptionCheckjoin(true, 0, drugs, null, null, 0, "", "");
                        } else {
                            toast("该药品库存为0");
                        }
                    } else {
                        if (drugs.getStock_num() != 0) {
                            mRefresh_seach.autoRefresh();
                            drugPrescriptionCheckjoin(false, 0, drugs, null, null, 0, "", "");
                        } else {
                            toast("该药品库存为0");
                        }
                    }
                }
            }

            @Override
            public void details(int site, DrugList drugs) {
                if (!doingGuanzhu) {
                    if (drugs.stock_num == 0) {
                        CommonTools.getInstance().getDrugDetailsUrl(RecommendSearchDrugActivity.this, drugs, false, true);
                    } else {
                        CommonTools.getInstance().getDrugDetailsUrl(RecommendSearchDrugActivity.this, drugs, false, true);
                    }
                }
            }

            @Override
            public void addYouxuan(int site, DrugList drugs) {
                // Without a stock id there is nothing to send to the policy lookup, so the tap
                // stops with a data-error toast.
                if (drugs.getDrugstock_id() == null) {
                    toast(getString(R.string.data_error));
                    return;
                }
                MobclickAgent.onEvent(RecommendSearchDrugActivity.this, "doctor027");
                // popIsAddCompose false means a successful manage call only refreshes the list and
                // reports success, without adding to the prescription.
                getDrugPolicyList(drugs, "4", false, true, "加入优选");
            }
        });
        ta_hint = new TextAdapter(this);
        lv_text_hint.setOnItemClickListener(this);
        // Loads stored history into historyList and the tag view before the first showHistoryList
        // call below displays it.
        setHistoryData();
        search_history.setOnSearchItemClick(this);
        lv_text_hint.setAdapter(ta_hint);
        lv_list.setLayoutManager(new LinearLayoutManager(RecommendSearchDrugActivity.this, RecyclerView.VERTICAL, false));
        lv_list.setAdapter(adapter);
        showHistoryList();
        // Every search after the first page, and every tab or sort change, goes through this
        // listener, because those paths call autoRefresh rather than searchDrug.
        mRefresh_seach.setOnRefreshLoadMoreListener(onLoadMoreListener);
        // Tab labels are made unclickable while a refresh or load-more is running; see
        // onStatListener.
        mRefresh_seach.setOnStatListener(onStatListener);
        mIsChat = getIntent().getBooleanExtra("isChat", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows and the count/price bar are refreshed from the shared RecommendDrugManager on each
        // resume, so changes made to the list while this screen was hidden are shown.
        adapter.notifyDataSetChanged();
        setDrugs();
    }

    private void setRecommendView() {
        move_layout_for_compose = findViewById(R.id.move_layout_for_compose);
        tv_recommend_num = findViewById(R.id.tv_show_recommend_num);
        tv_show_recommend_price = findViewById(R.id.tv_show_recommend_price);
        // With "isRecommend" set, the button closes the screens named GeneralDrugsActivity and
        // RecommendCommonDrugActivity along with this one. Outside chat that needs a list size
        // other than 1, and in chat a list size other than 0; otherwise an empty-list toast is
        // shown. Without "isRecommend", an empty list gives the toast, "isSignRecommend" closes
        // the same screens, and anything else opens the compose screen.
        move_layout_for_compose.setOnClickListener(view -> {
            if (getIntent().getBooleanExtra("isRecommend", false)) {
                List<DrugList> recommendList = RecommendDrugManager.getInstance().getRecommendList();
                if (mIsChat == false) {
                    if (recommendList.size() != 1) {
                        List<String> list = new ArrayList<>();
                        list.add("GeneralDrugsActivity");
                        list.add("RecommendCommonDrugActivity");
                        ActivityQueue.getInstance().finishAboutName(list);
                        finish();
                    } else {
                        toast("处方单空空如也");
                    }
                } else {
                    if (recommendList.size() != 0) {
                        List<String> list = new ArrayList<>();
                        list.add("GeneralDrugsActivity");
                        list.add("RecommendCommonDrugActivity");
                        ActivityQueue.getInstance().finishAboutName(list);
                        finish();
                    } else {
                        toast("处方单空空如也");
                    }
                }

            } else {
                List<DrugList> list = RecommendDrugManager.getInstance().getRecommendList();
                if (list.size() != 0) {
                    if (getIntent().getBooleanExtra("isSignRecommend", false)) {
                        List<String> list1 = new ArrayList<>();
                        list1.add("GeneralDrugsActivity");
                        list1.add("RecommendCommonDrugActivity");
                        ActivityQueue.getInstance().finishAboutName(list1);
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        // The cast succeeds only if the manager's list object implements
                        // Serializable; otherwise it throws ClassCastException at runtime.
                        bundle.putSerializable("data", (Serializable) list);
                        bundle.putString("userName", getIntent().getStringExtra("userName"));
                        bundle.putString("remark", "");
                        // The compose screen is started with request code 57610, along with the
                        // list, the caller's userName and an empty remark.
                        CommonTools.getInstance().startActivityForResult(RecommendSearchDrugActivity.this, RecommendComposeDrugActivity.class, bundle, 57610);
                    }

                } else {
                    toast("处方单空空如也");
                }
            }
        });
    }

    private void setNoDrug() {
        //隐藏搜索列表
        lv_list.setVisibility(View.GONE);
        //显示无药信息
        noDrug.setVisibility(View.VISIBLE);
        // The add-missing-drug entry is shown only while mAllSize is 0; setHaveDrug hides it
        // again.
        if (mAllSize == 0) {
            mAdd_scarcity_drug.setVisibility(View.VISIBLE);
        }
    }

    private void setHaveDrug() {
        //显示搜索列表
        lv_list.setVisibility(View.VISIBLE);
        //隐藏无药信息
        noDrug.setVisibility(View.GONE);
        mAdd_scarcity_drug.setVisibility(View.GONE);
    }


    //设置药品列表数据
    private void setDrugData(List<DrugList> listDrugInfo) {
        // Each page result switches to the result panel and records the trimmed box text as the
        // term used by later refreshes and load-more calls.
        showSearchResult();
        keyName = et_search.getText().toString().trim();
        if (listDrugInfo == null || listDrugInfo.isEmpty() || listDrugInfo.size() == 0) {
            // An empty page after the first only ends the load-more animation and leaves the
            // earlier rows in place; an empty first page shows the empty state.
            if (pageNo > 1) {
                mRefresh_seach.finishLoadMore(true);
            } else {
                mRefresh_seach.finishRefresh(true);
                setNoDrug();
            }
        } else {
            // With pageSize 10, page 1 returning 10 rows replaces the adapter data and leaves
            // load-more enabled. Page 2 returning 4 rows appends them to the adapter's own list
            // and re-sorts it, and since 4 < 10, no more data is set.
            if (pageNo > 1) {
                mRefresh_seach.finishLoadMore(true);
                List<DrugList> mList = adapter.getmList();
                mList.addAll(listDrugInfo);
                // The whole combined list is sorted ascending by "drugSpecies", so rows from
                // earlier pages can move when a new page arrives.
                sortListUtil.sort(mList, "drugSpecies", "asc");
                adapter.notifyDataSetChanged();
            } else {
                setHaveDrug();
                mRefresh_seach.finishRefresh(true);
                sortListUtil.sort(listDrugInfo, "drugSpecies", "asc");
                adapter.setmData(listDrugInfo);
            }
            if (listDrugInfo.size() < pageSize) {
                mRefresh_seach.setNoMoreData(true);
            }
        }
    }

    /**
     * A null value keeps the filter out of the request entirely, since searchDrug adds a key only
     * for non-null values; the tab and sort handlers set these, and every refresh and load-more
     * reads them.
     */
    String sold_method = null;
    String sort_method = null;
    /**
     * Kept in fields so the duplicate popup's callback, which gets no arguments, can pass them on
     * to requestManager.
     */
    private boolean popIsAddCompose;
    private boolean ifYouxuan = false;

    private void getDrugPolicyList(DrugList drugList, String opr, boolean popIsAddCompose, boolean ifYouxuan, String rightText) {
        // Marks the screen busy; every end of the chain, whether a dialog cancel, a failure or a
        // finished manage request, clears the flag again.
        doingGuanzhu = true;
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_DRUG_POLICYLIST");
        map.put("drugId", drugList.getDrugstock_id());
        map.put("policyType", "1");
        // A drug without a policy id is sent with policyId "-1".
        map.put("policyId", TextUtils.isEmpty(drugList.getPolicyId()) ? "-1" : drugList.getPolicyId());
        mDataManager.getDrugPolicyList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugPolicyBean>>(RecommendSearchDrugActivity.this, true) {
                    @Override
                    protected void onSuccees(List<DrugPolicyBean> list) throws Exception {
                        // Two or more policies make the user choose one in the spec dialog,
                        // exactly one goes straight to followDrug, and none ends the chain with a
                        // toast.
                        if (list != null && list.size() > 0) {
                            if (list.size() > 1) {
                                setDrugPolicyData(list, opr, popIsAddCompose, ifYouxuan, rightText);
                            } else {
                                followDrug(list.get(0), opr, popIsAddCompose, ifYouxuan);
                            }
                        } else {
                            toast("药品政策数据为空！");
                            doingGuanzhu = false;
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        doingGuanzhu = false;
                    }
                });
    }

    private void setDrugPolicyData(List<DrugPolicyBean> list, String opr, boolean popIsAddCompose, boolean ifYouxuan, String rightText) {
        // The dialog is built once, but its listener is replaced on each call so the closures
        // capture the current opr and flags.
        if (specsChoiceDialog == null) {
            specsChoiceDialog = new SpecsChoiceDialog(this, SpecsChoiceDialog.ShowType.TYPE_LIANG_YOU, "取消", "加入优选");
        }
        specsChoiceDialog.setOnKeyClickListener(new SpecsChoiceDialog.OnKeyClickListener() {
            @Override
            public void onLeftClick() {
                doingGuanzhu = false;
            }

            @Override
            public void onRightClick() {
                // Confirming without a selection ends the chain with nothing done, the same as
                // cancelling.
                DrugPolicyBean followDrug = specsChoiceDialog.getSelectFollowDrug();
                if (followDrug != null) {
                    followDrug(followDrug, opr, popIsAddCompose, ifYouxuan);
                } else {
                    doingGuanzhu = false;
                }

            }
        });
        // The right button's label is set on every call ("加入处方" or "加入优选"), replacing the one
        // given at construction.
        specsChoiceDialog.setRightText(rightText);
        specsChoiceDialog.showAndSetDataForYou(list);
    }

    private void followDrug(DrugPolicyBean drugPolicyBean, String opr, boolean popIsAddCompose, boolean ifYouxuan) {
        // Logs an analytics event, then asks for duplicates of this drug with type "2" and
        // specification "y"; a successful reply means the drug can be managed directly.
        MobclickAgent.onEvent(RecommendSearchDrugActivity.this, "doctor033");
        Map map = new HashMap();
        map.put("task", "GET_REPET_DRUG");
        map.put("type", "2");
        map.put("drugId", "" + drugPolicyBean.getDrugId());
        map.put("specification", "y");
        mDataManager.getRepetDrUug(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<GroundingDrugBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<GroundingDrugBean> listDrugInfo) throws Exception {
                        // RESULT_OK is set on success and on failure, so the caller is told the
                        // drug list may have changed even when this step fails.
                        setResult(RESULT_OK);
                        followDrug2(drugPolicyBean, opr, popIsAddCompose);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.e(tag, e.getLocalizedMessage());
                        // Gateway errors end the chain with a toast. Code "1014" that comes as a
                        // GroundingDrug1014ResultException is inspected for repeats; any other
                        // error only logs and clears the busy flag.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                            doingGuanzhu = false;
                        } else {
                            if ("1014".equals(e.getLocalizedMessage())) {
                                if (e instanceof GroundingDrug1014ResultException) {
                                    GroundingDrug1014Bean model = ((GroundingDrug1014ResultException) e).getData();
                                    if (model != null) {
                                        GroundingDrug1014Bean.DataBean dataBean = model.getData();
                                        if (dataBean != null) {
                                            List<GroundingDrug1014Bean.RepetArrayBean> repetArray = dataBean.getRepetArray();
                                            // With two or more repeats, a single batch-overwrite
                                            // popup is shown; with exactly one, a popup names both
                                            // sellers and products. A reply with no repeat data
                                            // goes on to followDrug2 as if there were no
                                            // duplicates.
                                            if (repetArray != null && repetArray.size() > 0) {
                                                if (repetArray.size() > 1) {
                                                    showPopMore(popIsAddCompose, ifYouxuan);
                                                } else {
                                                    GroundingDrug1014Bean.RepetArrayBean bean = repetArray.get(0);
                                                    showPop(bean, drugPolicyBean.getDrugId(), drugPolicyBean.getPolicyId(), popIsAddCompose, ifYouxuan);
                                                }
                                            } else {
                                                followDrug2(drugPolicyBean, opr, popIsAddCompose);
                                            }
                                        } else {
                                            followDrug2(drugPolicyBean, opr, popIsAddCompose);
                                        }
                                    } else {
                                        followDrug2(drugPolicyBean, opr, popIsAddCompose);
                                    }
                                } else {
                                    doingGuanzhu = false;
                                }
                            } else {
                                doingGuanzhu = false;
                            }
                        }
                    }
                });
    }

    private void followDrug2(DrugPolicyBean drugPolicyBean, String opr, boolean popIsAddCompose) {
        // Flags the shared manager that the drug set changed before the DRUG_MANAGE request is
        // sent.
        RecommendDrugManager.getInstance().setChangeDrug(true);
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DRUG_MANAGE");
        map.put("drugStockId", drugPolicyBean.getDrugId());
        map.put("opr", opr);
        map.put("policyId", drugPolicyBean.getPolicyId());
        mDataManager.requestDrugManager(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LySelectBean>(RecommendSearchDrugActivity.this, true) {
                    @Override
                    protected void onSuccees(LySelectBean lySelectBean) throws Exception {
                        // For the add-to-prescription path, stockNum is parsed as an integer. A
                        // non-empty hasUseage other than "1" adds the drug at once (type 1, no
                        // usage screen). An empty hasUseage or "1" takes the usage-screen path and
                        // passes drugPolicyBean for its id, policy and price. Zero or negative
                        // stock gives a toast.
                        if (popIsAddCompose) {
                            Integer stock_num = Integer.parseInt(lySelectBean.getStockNum());
                            if (!TextUtils.isEmpty(lySelectBean.getHasUseage()) && !lySelectBean.getHasUseage().equals("1")) {
                                if (stock_num > 0) {
                                    mRefresh_seach.autoRefresh();
                                    drugPrescriptionCheckjoin(false, 1, null, lySelectBean, null, stock_num, "", "");
                                } else {
                                    toast("该药品库存为0");
                                }
                            } else {
                                if (stock_num > 0) {
                                    drugPrescriptionCheckjoin(true, 1, null, lySelectBean, drugPolicyBean, stock_num, "", "");
                                } else {
                                    toast("该药品库存为0");
                                }
                            }
                        } else {
                            // For the preferred-list path, the list is reloaded to show the drug's
                            // new state and success is reported.
                            mRefresh_seach.autoRefresh();
                            toast("加入优选成功");
                        }
                        setResult(RESULT_OK);
                        doingGuanzhu = false;
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        doingGuanzhu = false;
                    }
                });
    }

    private void showPop(GroundingDrug1014Bean.RepetArrayBean bean, String drugId, String policyId, boolean popIsAddCompose, boolean ifYouxuan) {
        // The flags go into fields because repeatPopAction reads them after the user answers.
        this.popIsAddCompose = popIsAddCompose;
        this.ifYouxuan = ifYouxuan;
        if (popwindowForRepeat == null) {
            popwindowForRepeat = new AlertPopwindowForRepeat(RecommendSearchDrugActivity.this);
            popwindowForRepeat.setAction(repeatPopAction);
        }
        // Two HTML-styled lines are built, the first naming the listed seller and product and the
        // second the one now on sale, with the seller names in a coloured font.
        Spanned fromHtml = Html.fromHtml("是否将<font color='#37C2BC'>【" + bean.getOffSZName() + "】</font>提供的【" + bean.getTargetInfo() + "】");
        Spanned destinationInfo = Html.fromHtml("覆盖当前在售卖的<font color='#37C2BC'>【" + bean.getOnSZName() + "】</font>提供的【" + bean.getDestinationInfo() + "】");
        // The popup keeps drugId and policyId, and repeatPopAction reads them back when overwrite
        // is confirmed.
        popwindowForRepeat.setTextMore(fromHtml, destinationInfo, drugId, policyId);
        popwindowForRepeat.showPopInScreenMiddle();
    }

    private void showPopMore(boolean popIsAddCompose, boolean ifYouxuan) {
        this.popIsAddCompose = popIsAddCompose;
        this.ifYouxuan = ifYouxuan;
        if (popwindowForRepeat == null) {
            popwindowForRepeat = new AlertPopwindowForRepeat(RecommendSearchDrugActivity.this);
            popwindowForRepeat.setAction(repeatPopAction);
        }
        // Only the message text is set here; the popup's drug and policy ids stay as its own state
        // holds them.
        popwindowForRepeat.setTextOnly("现上架的药品和当前在售的药品多个重复，是否要批量覆盖？");
        popwindowForRepeat.showPopInScreenMiddle();
    }

    /**
     * Matches followDrug2 but runs after the user confirms an overwrite, and takes the ids as
     * plain strings because no DrugPolicyBean reaches the popup callback.
     */
    private void requestManager(String drugStockId, String opr, String policyId, boolean popIsAddCompose) {
        RecommendDrugManager.getInstance().setChangeDrug(true);
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DRUG_MANAGE");
        map.put("drugStockId", drugStockId);
        map.put("opr", opr);
        map.put("policyId", policyId);
        mDataManager.requestDrugManager(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LySelectBean>(RecommendSearchDrugActivity.this, true) {
                    @Override
                    protected void onSuccees(LySelectBean lySelectBean) throws Exception {
                        // A null bean skips the add path and falls through to the refresh branch.
                        if (popIsAddCompose && lySelectBean != null) {
                            Integer stock_num = Integer.parseInt(lySelectBean.getStockNum());
                            if (!TextUtils.isEmpty(lySelectBean.getHasUseage()) && !lySelectBean.getHasUseage().equals("1")) {
                                if (stock_num > 0) {
                                    mRefresh_seach.autoRefresh();
                                    drugPrescriptionCheckjoin(false, 2, null, lySelectBean, null, stock_num, "", "");
                                } else {
                                    toast("该药品库存为0");
                                }
                            } else {
                                if (stock_num > 0) {
                                    // Type 2 passes the confirmed drugStockId and policyId
                                    // explicitly, because drugPolicyBean is null on this path.
                                    drugPrescriptionCheckjoin(true, 2, null, lySelectBean, null, stock_num, drugStockId, policyId);
                                } else {
                                    toast("该药品库存为0");
                                }
                            }
                        } else {
                            mRefresh_seach.autoRefresh();
                            // The success toast is shown only when the chain began as a
                            // preferred-list add.
                            if (ifYouxuan) {
                                toast("加入优选成功");
                            }
                        }
                        setResult(RESULT_OK);
                        doingGuanzhu = false;
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        doingGuanzhu = false;
                    }
                });
    }

    /**
     * Busy flag for the policy/duplicate/manage chain; while it is true, details() does nothing.
     */
    private boolean doingGuanzhu = false;
    SmartRefreshLayout.onStatListener onStatListener = (refreshStat) -> {
        LogUtil.e("anim", "statHasChange()====>>" + String.valueOf(refreshStat));
        // Tabs are clickable only in RefreshState.None, so a tab change cannot start a second
        // refresh while one is running.
        for (TextView textView : labList) {
            textView.setClickable(refreshStat == RefreshState.None);
        }
    };

    AlertPopwindowForRepeat.OnChangeAction repeatPopAction = new AlertPopwindowForRepeat.OnChangeAction() {
        @Override
        public void onChangeAction() {
            // Confirming the overwrite calls the manage task with opr "4" for a preferred-list add
            // and "1" otherwise, and a fixed policy id "1234567" when the popup holds none.
            requestManager(popwindowForRepeat.getDrugId(), ifYouxuan ? "4" : "1", TextUtils.isEmpty(popwindowForRepeat.getPolicyId()) ? "1234567" : popwindowForRepeat.getPolicyId(), popIsAddCompose);
        }

        @Override
        public void onCancelAction() {
            // Declining the overwrite ends the chain and clears the busy flag.
            doingGuanzhu = false;
        }
    };

    private void searchDrug(String keyname, String method, String sort_method, String sold_method, int SEARCH_TYPE, boolean hasLoading) {
        // keyname and method are always sent; sort_method and sold_method only when non-null.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DRUG_SEARCH_V3");
        map.put("keyname", keyname);
        map.put("method", method);
        if (sort_method != null)
            map.put("sort_method", sort_method);
        if (sold_method != null)
            map.put("sold_method", sold_method);
        // Suggestion requests use the no-argument BaseObserver and show no loading dialog. Paged
        // searches show one only when hasLoading is true, which is the case for direct searches
        // but not for refresh or load-more.
        if (SEARCH_TYPE == SEARCH_DRUG) {
            mDataManager.drugSearchV3(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SearchTextBean>() {
                        @Override
                        protected void onSuccees(SearchTextBean searchTextBean) throws Exception {
                            user = true;
                            setTextHint(searchTextBean);
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            user = true;
                            LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                            toast(e.getLocalizedMessage());
                        }
                    });
        } else {
            // Paging values come from the fields, so callers must set pageNo before calling;
            // onText, searchContent and onRefresh set it to 1, and onLoadMore increments it.
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            if (isLiangyiZhuanqu) {
                map.put("zoneType", "1");
            }
            mDataManager.searchDrug(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<List<DrugList>>(RecommendSearchDrugActivity.this, hasLoading) {

                        @Override
                        protected void onSuccees(List<DrugList> listDrugInfo) throws Exception {
                            user = true;
                            setDrugData(listDrugInfo);
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            user = true;
                            toast(e.getLocalizedMessage());
                            // A failed later page steps pageNo back, so the next load-more asks
                            // for the same page again. A failed first page shows the empty state
                            // inside the result panel.
                            if (pageNo > 1) {
                                pageNo--;
                                mRefresh_seach.finishLoadMore(true);
                            } else {
                                setNoDrug();
                                showSearchResult();
                                mRefresh_seach.finishRefresh(true);
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // The search box, the five sort items and the three tab labels use this listener, so the
        // default branch is reached only by the tabs.
        switch (v.getId()) {
            case R.id.ed_patientand_fragment_found:
                // Tapping the box brings back the history panel when a result or suggestion panel
                // has hidden it.
                if (searchHistory.getVisibility() == View.GONE) {
                    showHistoryList();
                }
                break;
            case R.id.tv_drug_sort_default:
                // Sort codes 0, 2, 3, 4 and 5 go to drugListSortRequest; each choice closes the
                // menu.
                drugListSortRequest(0);
                darkPopupWindow.dismiss();
                break;
            case R.id.tv_drug_sort_sales_up:
                drugListSortRequest(2);
                darkPopupWindow.dismiss();
                break;
            case R.id.tv_drug_sort_sales_down:
                drugListSortRequest(3);
                darkPopupWindow.dismiss();
                break;
            case R.id.tv_drug_sort_price_up:
                drugListSortRequest(4);
                darkPopupWindow.dismiss();
                break;
            case R.id.tv_drug_sort_price_down:
                drugListSortRequest(5);
                darkPopupWindow.dismiss();
                break;
            default:
                clickLab(v.getId());
                break;

        }
    }

    private void clickLab(int id) {
        // If the id matches no tab, selectTab returns the previous labPosition, so the current tab
        // is reloaded.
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
        // Switching tabs resets the sort order; see drugListRequest.
        drugListRequest(position);
    }

    private void drugListRequest(int position) {

        // Each tab clears sort_method and sets sold_method: all gives null, putaway "2", sold out
        // "1". autoRefresh then calls onRefresh, which reads these fields and starts again at page
        // 1.
        switch (position) {
            case LAB_ALL:
                sort_method = null;
                sold_method = null;
                mRefresh_seach.autoRefresh();
                break;
            case LAB_ALL_PUTAWAY:
                sort_method = null;
                sold_method = "2";
                mRefresh_seach.autoRefresh();
                break;
            case LAB_ALL_SOLD_OUT:
                sort_method = null;
                sold_method = "1";
                mRefresh_seach.autoRefresh();
                break;
        }
    }

    private int selectTab(int id) {
        // Marks the label whose id matches as selected and all others as not selected, recording
        // the match's index in labPosition.
        for (int i = 0; i < labList.size(); i++) {
            TextView textView = labList.get(i);
            if (id == textView.getId()) {
                labPosition = i;
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
        return labPosition;
    }

    private void drugListSortRequest(int position) {

        // The sold filter is rebuilt from the current tab. For the "all" tab it is "0", whereas
        // drugListRequest leaves it null. For example, on the putaway tab, choosing code 4 sends
        // sold_method "2" and sort_method "4".
        switch (labPosition) {
            case LAB_ALL:
                sold_method = "0";
                break;
            case LAB_ALL_PUTAWAY:
                sold_method = "2";
                break;
            case LAB_ALL_SOLD_OUT:
                sold_method = "1";
                break;
        }

        // Each handled position maps to the same sort code as a string; any other position leaves
        // sort_method as it was.
        switch (position) {
            case 0:
                sort_method = "0";
                break;
            case 2:
                sort_method = "2";
                break;
            case 3:
                sort_method = "3";
                break;
            case 4:
                sort_method = "4";
                break;
            case 5:
                sort_method = "5";
                break;
        }
        mRefresh_seach.autoRefresh();
    }

    @Override
    public void onAction(int flag, Object obj) {
        // Removes the prescription entry at pos from the shared manager and closes the popup.
        if (flag == 10022) {    //删除

            RecommendDrugManager.getInstance().removeRecommend(pos, false);
            popwindow.dismissPop();
        }
    }

    TextView.OnEditorActionListener mTextEditorActionListener = (TextView v, int actionId, KeyEvent event) -> {
        // Only the keyboard search action runs searchContent; returning false lets the editor also
        // handle the action its usual way.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchContent();
        }
        return false;
    };


    TextWatchAdapter mTextWatcher = new TextWatchAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            // Skipped while user is false, so text set by code does not trigger a suggestion
            // request.
            if (user) {
                textChanged(s);
            }
        }
    };

    private void textChanged(CharSequence s) {
        String keyname = s.toString().trim();
        // Non-empty text shows the clear icon, records the term and asks for suggestions with
        // method "0" and no filters, without a loading dialog.
        if (keyname.length() > 0) {
            LogUtil.e(tag, "searchContent" + keyname);
            mIv_delete.setVisibility(View.VISIBLE);
            keyName = keyname;
            searchDrug(keyname, "0", null, null, SEARCH_DRUG, false);
        } else {
            mIv_delete.setVisibility(View.INVISIBLE);
            // Whitespace-only text is cleared with user set to false, because the setText("")
            // would otherwise call this method again through the watcher.
            user = false;
            et_search.setText("");
            user = true;
            showHistoryList();
        }
    }

    private void setTextHint(SearchTextBean data) {
        // A null reply shows an error toast and keeps the current panel.
        if (data == null) {
            toast(getString(R.string.data_request_error));
            return;
        }
        List<String> drugTextList = data.getDrugTextList();
        // The adapter gets the suggestion strings, the reply's title key-values and the current
        // term, and the suggestion panel is then shown.
        ta_hint.setList(drugTextList, data.getTitleSearchKeyValue(), keyName);
        showTextHint();
        if (drugTextList == null || drugTextList.isEmpty()) {

        } else {
        }
    }

    private void setHistoryData() {
        // The same preferences file and key are written by saveHistoryData and deleteHistory; no
        // stored value leaves historyList as the empty list it started with.
        String s = getSharedPreferences("history", MODE_PRIVATE).getString("search_history", null);
        if (s == null) {
            return;
        }
        SaveSearchHistory saveSearchHistory;
        // A stored value that cannot be parsed, or that parses to null, leaves the current list in
        // place and shows a toast.
        try {
            saveSearchHistory = JsonMananger.jsonToBean(s, SaveSearchHistory.class);
        } catch (Exception e) {
            e.printStackTrace();
            toast(getString(R.string.history_data_error));
            return;
        }
        if (saveSearchHistory == null) {
            toast(getString(R.string.history_data_error));
            return;
        }
        // The parsed list replaces historyList, so later additions go into this list object.
        historyList = saveSearchHistory.getList();
        if (historyList != null) {
            // A non-empty list shows the history panel and its delete icon; an empty one hides
            // only the icon.
            if (historyList.size() != 0) {
                searchHistory.setVisibility(View.VISIBLE);
                tv_delete_history.setVisibility(View.VISIBLE);
            } else {
                tv_delete_history.setVisibility(View.GONE);
            }
            search_history.initViews(historyList, true);
        }

    }

    private void saveHistoryItem() {
        // Saves the current keyName, which onText and searchContent set just before calling this.
        saveHistoryItem(keyName);
    }


    private void saveHistoryItem(String keyname) {
        // The term is trimmed, and null or empty terms are ignored.
        if (keyname != null && !TextUtils.isEmpty(keyname)) {
            keyname = keyname.trim();
        }
        if (keyname != null && keyname.length() > 0) {

            // A new term is inserted at the front, and a term already present is not moved. For
            // example, ["b","a"] plus "a" stays the same, while adding "c" gives ["c","b","a"].
            if (!historyList.contains(keyname)) {
                historyList.add(0, keyname);
                search_history.initViews(historyList, true);
            }
            tv_delete_history.setVisibility(View.VISIBLE);
        }
    }

    private void saveHistoryData() {
        // Writes historyList as JSON under "history"/"search_history". An empty list stores null,
        // which removes the key, so setHistoryData later returns early.
        String data = JsonMananger.beanToJson(new SaveSearchHistory(historyList));
        SharedPreferences.Editor editor = getSharedPreferences("history", MODE_PRIVATE).edit();
        if (historyList.size() != 0) {
            editor.putString("search_history", data);
        } else {
            editor.putString("search_history", null);
        }
        // commit writes synchronously, so the data is stored before onPause or onSaveInstanceState
        // returns.
        editor.commit();
    }

    private void deleteHistory() {
        // Clears the list object the tag view shows, removes the stored copy, rebuilds the empty
        // tag view and hides the delete icon.
        historyList.clear();
        sureBackPopwindow.dismissPop();
        SharedPreferences.Editor sp = getSharedPreferences("history", MODE_PRIVATE).edit();
        sp.putString("search_history", null);
        sp.commit();
        search_history.initViews(historyList, true);
        tv_delete_history.setVisibility(View.GONE);
        toast(getString(R.string.delete_history));
    }

    private void showTextHint() {
        showOrHideView(View.GONE, View.GONE, View.VISIBLE);
    }

    private void showHistoryList() {
        showOrHideView(View.GONE, View.VISIBLE, View.GONE);
    }

    private void showSearchResult() {
        showOrHideView(View.VISIBLE, View.GONE, View.GONE);
    }

    /**
     * Each caller sets one of the three panels (results, history, suggestions) visible and the
     * other two gone.
     */
    private final void showOrHideView(int resultVisibility, int historyVisibility, int textVisibility) {
        searchResult.setVisibility(resultVisibility);
        searchHistory.setVisibility(historyVisibility);
        textHint.setVisibility(textVisibility);
    }

    /**
     * 联想list点击回调
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's string at the clicked position becomes the search term.
        String text = ta_hint.getItem(position);
        onText(position, text);
    }


    private String keyName;

    public void onText(int position, String text) {
        LogUtil.d(tag, "text ：" + text);
        // user stays false while the box is filled and the caret moved to the end, so the watcher
        // does not fire a suggestion request for this text.
        user = false;
        keyName = text;
        et_search.setText(text);
        et_search.setSelection(et_search.getText().length());
        // Suggestion clicks save the term. History clicks arrive with isHistory false and skip the
        // save, since the term is already stored, and the flag is set back to true.
        if (isHistory) {
            saveHistoryItem();
            saveHistoryData();
        } else {
            isHistory = true;
        }
        showSearchResult();
        // A new term always starts at page 1 with load-more re-enabled, and the first page is
        // fetched with a loading dialog.
        pageNo = 1;
        mRefresh_seach.setNoMoreData(false);
        searchDrug(keyName, "1", null, null, DRUG_COMMON, true);
        user = true;
        CommonTools.getInstance().hideKeyboard(et_search);
        mIv_delete.setVisibility(View.VISIBLE);
    }

    private ImageView mIv_delete;

    private void setDrugs() {
        // A count of 0 hides the badge and makes the price invisible, which keeps its space in the
        // layout. For example, a count of 3 and a price value of "25.00" show "3" and a grey label
        // followed by ￥25.00.
        int recNum = RecommendDrugManager.getInstance().getRecNum();
        if (recNum == 0) {
            tv_recommend_num.setVisibility(View.GONE);
            tv_show_recommend_price.setVisibility(View.INVISIBLE);
        } else {
            tv_recommend_num.setVisibility(View.VISIBLE);
            tv_recommend_num.setText("" + recNum);
            String priceValue = RecommendDrugManager.getInstance().getPriceValue();
            tv_show_recommend_price.setVisibility(View.VISIBLE);
            tv_show_recommend_price.setText(Html.fromHtml("<font color='#999999'>总计</font>￥".concat(priceValue)));
        }
    }

    /**
     * 点击键盘搜索时，请求搜索结果
     */
    private void searchContent() {
        // Like onText, but the typed term is always saved to history; an empty box only shows a
        // toast. The keyboard is hidden in both cases.
        String keyname = et_search.getText().toString().trim();
        if (keyname.length() > 0) {
            keyName = keyname;
            saveHistoryItem();
            saveHistoryData();
            pageNo = 1;
            mRefresh_seach.setNoMoreData(false);
            searchDrug(keyname, "1", null, null, DRUG_COMMON, true);
        } else {
            toast(getString(R.string.empty_content));
        }
        CommonTools.getInstance().hideKeyboard(et_search);
    }

    private void showEditPop() {
        View view = LayoutInflater.from(RecommendSearchDrugActivity.this).inflate(
                R.layout.view_commondrug_pop, null);
        darkPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable plus outside-touchable means a tap outside the menu closes it, which triggers
        // the dismiss listener below.
        darkPopupWindow.setFocusable(true);
        darkPopupWindow.setOutsideTouchable(true);
        darkPopupWindow.setAnimationStyle(R.style.popwindow_anim_style_top);
        TextView tv_drug_sort_default, tv_drug_sort_sales_up, tv_drug_sort_sales_down, tv_drug_sort_price_up, tv_drug_sort_price_down;
        tv_drug_sort_default = view.findViewById(R.id.tv_drug_sort_default);
        tv_drug_sort_sales_up = view.findViewById(R.id.tv_drug_sort_sales_up);
        tv_drug_sort_sales_down = view.findViewById(R.id.tv_drug_sort_sales_down);
        tv_drug_sort_price_up = view.findViewById(R.id.tv_drug_sort_price_up);
        tv_drug_sort_price_down = view.findViewById(R.id.tv_drug_sort_price_down);
        // All five items report to onClick, which maps each id to its sort code.
        tv_drug_sort_default.setOnClickListener(this);
        tv_drug_sort_sales_up.setOnClickListener(this);
        tv_drug_sort_sales_down.setOnClickListener(this);
        tv_drug_sort_price_up.setOnClickListener(this);
        tv_drug_sort_price_down.setOnClickListener(this);
        // Whenever the menu closes, the arrow is set back to the down icon that the sort label's
        // click listener replaced.
        darkPopupWindow.setOnDismissListener(() -> {
            Drawable convert = getResources().getDrawable(R.drawable.icon_right_convert_bottom);
            convert.setBounds(0, 0, convert.getMinimumWidth(), convert.getMinimumHeight());
            tv_sort.setCompoundDrawables(null, null, convert, null);
        });

    }

    private void saveDoctorPrescripTion(LySelectBean lySelectBean, int stock_num) {
        // Builds a prescription entry from a manage-task reply with quantity "1", day count "1",
        // empty usage fields and preDrugId 0. It is added to the shared manager, and the server is
        // then asked to drop duplicates.
        DrugList drug = new DrugList();
        drug.setNum("1");
        drug.setRemark("");
        drug.setUseage("");
        drug.setTakingMethod("");
        drug.setRegularUse("");
        drug.setPacking(lySelectBean.getSpecification());
        drug.setDrug_url(lySelectBean.getDrugUrl());
        drug.setCommonSpec("");
        drug.setCommonName(lySelectBean.getCommonName());
        drug.setDrugId(lySelectBean.getDrugStockId());
        drug.setProductName(lySelectBean.getProductName());
        drug.setPreDrugId(0);
        drug.setHas_useage(lySelectBean.getHasUseage());
        drug.setStock_num(stock_num);
        drug.setSoldstatus(lySelectBean.getSoldStatus());
        drug.setPolicyId(lySelectBean.getPolicyId());
        drug.setDayNum("1");
        drug.setDrug_price(lySelectBean.getDrugPrice());
        RecommendDrugManager.getInstance().addRecommendDrug(drug, true);
        removeSameDrug();
    }

    private void saveDoctorPrescripTion(DrugList drugList) {
        DrugList drug = new DrugList();
        // A search row without a quantity is entered with "1"; otherwise its own quantity,
        // preDrugId and day count are kept.
        if (TextUtils.isEmpty(drugList.getNum())) {
            drug.setNum("1");
        } else {
            drug.setNum(drugList.getNum());
        }
        drug.setRemark("");
        drug.setUseage("");
        drug.setTakingMethod("");
        drug.setRegularUse("");
        drug.setPacking(drugList.getSpecification());
        drug.setDrug_url(drugList.getDrug_url());
        drug.setCommonSpec("");
        drug.setCommonName(drugList.getCommon_name());
        drug.setDrugId(drugList.getDrugstock_id());
        drug.setProductName(drugList.getProduct_name());
        drug.setPreDrugId(drugList.getPreDrugId());
        drug.setHas_useage(drugList.isHas_useage());
        drug.setStock_num(drugList.stock_num);
        drug.setPolicyId(drugList.getPolicyId());
        drug.setDayNum(drugList.getDayNum());
        drug.setDrug_price(drugList.getDrug_price());
        RecommendDrugManager.getInstance().addRecommendDrug(drug, true);
        removeSameDrug();
    }

    private void removeSameDrug() {
        // Sends every non-null entry with its drugId, policyId and a saveId equal to its index as
        // a string; for example, the third entry sends "2".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("task", "REMOVE_SAME_DRUG");
        List<DrugList> recommendList = RecommendDrugManager.getInstance().getRecommendList();
        JsonArray array = new JsonArray();
        for (int i = 0; i < recommendList.size(); i++) {
            DrugList drug = recommendList.get(i);
            if (drug != null) {
                JsonObject obj = new JsonObject();
                obj.addProperty("drugId", drug.getDrugId());
                obj.addProperty("policyId", drug.getPolicyId());
                obj.addProperty("saveId", String.valueOf(i));
                array.add(obj);
            }
        }
        map.put("saveDrugs", array.toString());
        mDataManager.removeSameDrug(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<RemoveSameDrugBean>>(RecommendSearchDrugActivity.this, true) {
                    @Override
                    protected void onSuccees(List<RemoveSameDrugBean> list) throws Exception {
                        // A non-empty reply is handed to the manager as the deduplicated set; an
                        // empty reply clears the list. On success or failure, the rows and the
                        // count/price bar are redrawn.
                        if (list != null && list.size() > 0) {
                            RecommendDrugManager.getInstance().setRemoveSameDrugBean(list);
                        } else {
                            RecommendDrugManager.getInstance().clearRecommend(false);
                        }
                        adapter.notifyDataSetChanged();
                        setDrugs();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        adapter.notifyDataSetChanged();
                        setDrugs();
                    }
                });
    }

    @Override
    public void onClick(int position) {
        // History tags go through the same path as suggestions, but the flag stops onText from
        // saving the term again.
        isHistory = false;
        String text = historyList.get(position);
        onText(position, text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(tag, "onActivityResult======>resultCode=" + resultCode + " requestCode=" + requestCode);
        // Code 10087 comes from the type-1 usage screen and reloads the list whatever the result
        // code. Code 10086 reloads only with RESULT_OK. Both pass RESULT_OK on to this screen's
        // caller.
        if (requestCode == 10087) {
            LogUtil.d(tag, "onActivityResult======>mRefresh_ly.autoRefresh()");
            setResult(RESULT_OK);
            mRefresh_seach.autoRefresh();
        } else if (resultCode == RESULT_OK && requestCode == 10086) {
            setResult(RESULT_OK);
            mRefresh_seach.autoRefresh();
        }
    }

    /**
     * Paging state shared by every search path; pageNo starts at 1 and pageSize 10 is also the
     * threshold setDrugData uses for the last page.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private ListSortUtil<DrugList> sortListUtil = new ListSortUtil<DrugList>();

    OnRefreshLoadMoreListener onLoadMoreListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // The page number is raised before the request, and searchDrug's failure path lowers
            // it again so the page is not skipped.
            pageNo++;
            searchDrug(keyName, "1", sort_method, sold_method, DRUG_COMMON, false);
        }

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A refresh, whether pulled by the user or started by autoRefresh from tabs, sort or
            // add actions, reloads page 1 with the current term and filters.
            pageNo = 1;
            mRefresh_seach.setNoMoreData(false);
            searchDrug(keyName, "1", sort_method, sold_method, DRUG_COMMON, false);
        }
    };

    @Override
    public Resources getResources() {//还原字体大小设置
        Resources res = super.getResources();
        // Every configuration field, font scale included, is reset to defaults before the
        // resources are returned, on every call.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * StartForResultType says where the candidate came from: 0 is a search row (drugList must be
     * non-null), 1 is after followDrug2 (lySelectBean and drugPolicyBean), and 2 is after
     * requestManager (lySelectBean plus the explicit ids). ifHasUser picks whether success opens a
     * usage screen or adds the drug to the list at once.
     */
    private void drugPrescriptionCheckjoin(boolean ifHasUser, int StartForResultType, DrugList drugList, LySelectBean lySelectBean, DrugPolicyBean drugPolicyBean, int stock_num, String thisDrugStockId, String thisPolicyId) {

        LogUtil.d(tag, "drugPrescriptionCheckjoin()===================>");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("task", "PRESCRIPTION_CHECK_JOIN");
        List<DrugList> recommendList = RecommendDrugManager.getInstance().getRecommendList();
        JsonArray array = new JsonArray();
        JsonObject obj = new JsonObject();
        // The candidate goes first in the array, followed by every non-null entry already in the
        // prescription. For example, candidate A with a list of [B, C] sends [A, B, C].
        if (StartForResultType == 0) {
            obj.addProperty("drugId", drugList.getDrugstock_id());
            obj.addProperty("policyId", drugList.getPolicyId());
            array.add(obj);
        } else {
            obj.addProperty("drugId", lySelectBean.getDrugStockId());
            obj.addProperty("policyId", lySelectBean.getPolicyId());
            array.add(obj);
        }
        for (int i = 0; i < recommendList.size(); i++) {
            DrugList drug = recommendList.get(i);
            if (drug != null) {
                JsonObject obj2 = new JsonObject();
                obj2.addProperty("drugId", drug.getDrugId());
                obj2.addProperty("policyId", drug.getPolicyId());
                array.add(obj2);
            }
        }
        map.put("drugIDs", array.toString());
        mDataManager.drugPrescriptionCheckjoin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(RecommendSearchDrugActivity.this, true) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        LogUtil.e("onSuccees(点击“加入处方”校验)====>");
                        // Which usage screen opens depends on this screen's "isRecommend" extra.
                        // Type 0 starts it plainly. Type 1 starts it for result 10087 with
                        // isNeedResult and the policy's price. Type 2 sets isNeedResult but starts
                        // it without a request code, using the reply's price.
                        if (ifHasUser) {
                            if (StartForResultType == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("drugstockId", drugList.getDrugstock_id());
                                bundle.putBoolean("isRecommend", true);
                                bundle.putInt("stock_num", drugList.stock_num);
                                bundle.putString("policyId", drugList.getPolicyId());
                                bundle.putString("drugPrice", drugList.getDrug_price());
                                if (getIntent().getBooleanExtra("isRecommend", false)) {
                                    CommonTools.getInstance().startActivity(RecommendSearchDrugActivity.this, UsageOrDosageActivity.class, bundle);
                                } else {
                                    CommonTools.getInstance().startActivity(RecommendSearchDrugActivity.this, UsageOrDosageDialogActivity.class, bundle);
                                }
                            } else if (StartForResultType == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putString("drugstockId", drugPolicyBean.getDrugId());
                                bundle.putBoolean("isRecommend", true);
                                bundle.putInt("stock_num", stock_num);
                                bundle.putString("policyId", drugPolicyBean.getPolicyId());
                                bundle.putBoolean("isNeedResult", true);
                                bundle.putString("drugPrice", drugPolicyBean.getPrice());
                                LogUtil.d("835isNeedResult====>true");
                                if (getIntent().getBooleanExtra("isRecommend", false)) {
                                    CommonTools.getInstance().startActivityForResult(RecommendSearchDrugActivity.this, UsageOrDosageActivity.class, bundle, 10087);
                                } else {
                                    CommonTools.getInstance().startActivityForResult(RecommendSearchDrugActivity.this, UsageOrDosageDialogActivity.class, bundle, 10087);
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("drugstockId", thisDrugStockId);
                                bundle.putBoolean("isRecommend", true);
                                bundle.putInt("stock_num", stock_num);
                                bundle.putString("policyId", thisPolicyId);
                                bundle.putBoolean("isNeedResult", true);
                                bundle.putString("drugPrice", lySelectBean.getDrugPrice());
                                LogUtil.d("937isNeedResult====>true");
                                if (getIntent().getBooleanExtra("isRecommend", false)) {
                                    CommonTools.getInstance().startActivity(RecommendSearchDrugActivity.this, UsageOrDosageActivity.class, bundle);
                                } else {
                                    CommonTools.getInstance().startActivity(RecommendSearchDrugActivity.this, UsageOrDosageDialogActivity.class, bundle);
                                }
                            }
                        } else {
                            // Without the usage step, the drug is added straight to the list: type
                            // 0 copies the search row, and types 1 and 2 build the entry from the
                            // manage-task reply.
                            if (StartForResultType == 0) {
                                saveDoctorPrescripTion(drugList);
                            } else if (StartForResultType == 1) {
                                saveDoctorPrescripTion(lySelectBean, stock_num);
                            } else {
                                saveDoctorPrescripTion(lySelectBean, stock_num);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "点击“加入处方”校验失败");
                        LogUtil.e(tag, e.getLocalizedMessage());
                        // A Result101Exception shows its message in a one-button dialog; every
                        // other error is a toast.
                        if (e instanceof Result101Exception) {
                            Result101Exception result101Exception = (Result101Exception) e;
                            showTipDialog(result101Exception.getMessage());
                        } else {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
        // This log runs as soon as the request is subscribed, before any reply arrives.
        LogUtil.d(tag, "请求患者数据");
    }

    /**
     * tips弹窗
     */
    private void showTipDialog(String content) {
        // The dialog is built once, with the left button hidden and the single button dismissing
        // it; later calls only change the message.
        if (iosDialog == null) {
            iosDialog = new IosDialog(this);
            iosDialog.hideLeft();
            iosDialog.setTv_sureback_popwindow_countermand("知道了");
            iosDialog.setOnDialogClickListener(v -> iosDialog.dismiss());
        }
        // An empty message falls back to a fixed text about items from outside the country and
        // domestic items not being joinable in one prescription.
        iosDialog.setTv_alert_message(TextUtils.isEmpty(content) ? "境外商品与非境外商品不能同时加入处方！" : content);
        iosDialog.show();
    }

}
