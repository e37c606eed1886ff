/*
 * Runs a drug search screen. Typing sends a suggestion request that fills a hint list. Committing
 * a search, by keyboard action, hint tap or history chip, shows a paged result list that can be
 * refreshed, paged, filtered by three tabs and re-sorted from a dropdown. Row callbacks from
 * SearchAdapter start stock-management requests, duplicate checks, a policy-choice flow and a
 * prescription check; each goes through the same data manager with RxJava, doing network work on
 * the io scheduler and handling replies on the main thread. Shared flags tie these paths together:
 * user mutes the text watcher during programmatic edits, isSecahHiht decides whether a late
 * suggestion reply may still appear, commonLock keeps row actions to one management request at a
 * time, and doingGuanzhu blocks the details page while a policy flow runs. Search history is kept
 * newest first in memory and written to preferences as JSON on pause, on state save and after each
 * committed search.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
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
import cn.com.zenratix.www.doctor.popwindow.BaseAlertPopwindow;
import cn.com.zenratix.www.doctor.popwindow.BasePopwindow;
import cn.com.zenratix.www.doctor.popwindow.CommonOverstep;
import cn.com.zenratix.www.doctor.popwindow.SpecsChoiceDialog;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrug1014Bean;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrugBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.SearchAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.TextAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugPolicyBean;
import cn.com.zenratix.www.doctor.ui.model.BaseResponse;
import cn.com.zenratix.www.doctor.ui.patient.PatientListActivity;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.SaveSearchHistory;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.SearchTextBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.ListSortUtil;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.SearchTipsGroupView;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;
import cn.com.zenratix.www.doctor.view.SwipeItemLayout;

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

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Acts as its own click listener for the screen's views and the sort dropdown, as the adapter's
 * row callback and as the hint list's item listener.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, SearchAdapter.DurgClick, AdapterView.OnItemClickListener {

    private EditText et_search;
    private SearchAdapter adapter;

    private ImageView mIv_delete;


    //搜索显示区域
    private View searchHistory;
    private SearchTipsGroupView search_history;
    private ImageView tv_delete_history;
    private View searchResult;

    private View noDrug;
    private View mAdd_scarcity_drug;

    //搜索初始显示的文本
    private ListView lv_text_hint;
    /**
     * Holds the suggestion texts; onItemClick reads the tapped text back from it by position.
     */
    private TextAdapter ta_hint;
    private View textHint;

    private RecyclerView lv_list;

    //Smart refresh layout
    private SmartRefreshLayout mSmart_refresh;

    //文字弹框
    protected BaseAlertPopwindow popwindow;
    /**
     * Confirms clearing search history; its button actions arrive in clearPopAction.
     */
    protected BaseAlertPopwindow clearpopwindow;
    /**
     * Shown by onRequestFail for HTTP status 301, with the server message when it can be parsed.
     */
    protected CommonOverstep overstep;

    //标签控件
    private ArrayList<TextView> labList;
    /**
     * Underline views, kept in the same order as labList so one index selects a label and its line
     * together.
     */
    private ArrayList<View> labLnes;
    private TextView tv_drug_list_sort;
    private TextView tv_all_putaway;
    //标签的内容
    private int sold_method;
    /**
     * Tab ids double as indices into labList and labLnes, so 0, 1 and 2 must match the order the
     * tab views are added in initView; selectTab compares each index with sold_method.
     */
    private final int ALL_DRUG = 0;
    private final int XIA_DRUG = 1;
    private final int SHANG_DRUG = 2;
    //数据排序
    private PopupWindow darkPopupWindow;
    /**
     * Sort code picked from the dropdown (0, 2, 3, 4 or 5), 0 until one is picked; it is sent as
     * text only by refresh and load-more, not by the first page of a new search.
     */
    private int sort_method;

    //数据加载
    private int pageNo = 1;
    private int pageSize = 10;

    //键盘搜索的关键字
    private String keyName;


    //标示重复药品弹框确认后是否批量覆盖
    private boolean isIDs = false;
    /**
     * Operation code that the duplicate-confirm popup replays; showPop, showPopMore and
     * setDrugPolicyData overwrite it before their popups appear.
     */
    private String mPor = "1";

    //是否响应文本变更
    private boolean user = true;

    /**
     * Guard for row actions: requestManager sends only while it is true and clears it until a
     * success reply, a search reply or onRequestFail sets it back; while it is false, row taps
     * that check it do nothing and requestManager shows a wait toast.
     */
    private boolean commonLock = true;
    /**
     * Adapter row of the last tapped action, used by requestManager's success callback to remove
     * or update that row; -1 until a row is tapped.
     */
    private int position = -1;
    /**
     * Request ids that requestManager's success callback switches on; SEARCH_DRUG instead selects
     * the suggestion branch of searchDrug.
     */
    private static final int DRUG_SHANG = 686;
    private static final int SEARCH_DRUG = 11001;
    private static final int DRUG_COMMON = 585;
    private static final int DRUG_XIA = 696;
    private static final int ALL_PUTAWAY = 880;
    private static final int ALL_SOLD_OUT = 890;
    private static final int ADD_COMMON = 752;

    /**
     * Created on first use by showTipDialog and reused afterwards.
     */
    IosDialog iosDialog;

    /**
     * False only for a search started from a history chip, so onText does not save that entry
     * again; onText sets it back to true.
     */
    private boolean isHistory = true;
    /**
     * Newest term at index 0; shown by search_history and persisted by saveHistoryData.
     */
    private List<String> historyList = new ArrayList<>();
    private final String SEARCH_HISTORY = "search_history";

    /**
     * Drug id of the last duplicate check started from jia, used by the repeat popup when the
     * popup holds no drug id.
     */
    private String currentId = "";
    private AlertPopwindowForRepeat popwindowForRepeat;
    /**
     * Sorts result pages by the drugSpecies field in ascending order before they reach the
     * adapter.
     */
    private ListSortUtil<DrugList> sortListUtil = new ListSortUtil<>();
    /**
     * True while suggestions may be shown: typing sets it, and every committed search clears it,
     * so a suggestion reply that arrives after the list request cannot replace the results.
     */
    private boolean isSecahHiht = true;
    /**
     * 增加判断是否从药房跳过来的，如果是，点击商品详情之后跳转时也要带一个标识
     */
    private boolean isShowBackToMyPharmacy = false;
    /**
     * Read from the intent; when true, list requests carry zoneType 1, rows get no swipe handling
     * and the title row and pop anchor are hidden.
     */
    private boolean isLiangyiZhuanqu = false;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.search_activity;
    }

    /**
     * Wires the search box, hint list, history chips, tabs, sort button and result list, reads the
     * intent flags that change this screen, then loads stored history and shows the history panel
     * first.
     */
    @Override
    protected void initView() {
        //设置statusbar textcolor
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        et_search = (EditText) findViewById(R.id.ed_patientand_fragment_found);
        // The watcher and the editor listener feed the two search paths: typing asks for
        // suggestions, and the keyboard search key commits a paged search.
        et_search.addTextChangedListener(mTextWatcher);
        et_search.setOnEditorActionListener(mTextEditorActionListener);
        et_search.setOnClickListener(this);
        mIv_delete = (ImageView) findViewById(R.id.iv_search_delete);
        mIv_delete.setOnClickListener(this);

        TextView tv_my_pharmac = (TextView) findViewById(R.id.tv_my_pharmac);
        tv_my_pharmac.setText("取消");
        // The right-hand title text is reused as a cancel button, handled in onClick by finishing
        // the screen.
        tv_my_pharmac.setVisibility(View.VISIBLE);
        tv_my_pharmac.setOnClickListener(this);

        textHint = findViewById(R.id.ll_text_hint);
        lv_text_hint = (ListView) findViewById(R.id.lv_text_hint);
        ta_hint = new TextAdapter(this);
        lv_text_hint.setOnItemClickListener(this);
        lv_text_hint.setAdapter(ta_hint);
        LinearLayout ll_title = (LinearLayout) findViewById(R.id.ll_title);
        View show_pop_view = findViewById(R.id.show_pop_view);

        searchHistory = findViewById(R.id.ll_search_history);
        tv_delete_history = (ImageView) findViewById(R.id.tv_delete_history);
        tv_delete_history.setOnClickListener(this);
        search_history = (SearchTipsGroupView) findViewById(R.id.search_history);
        // Chip taps reach onSearchItemClick with the chip's index into historyList.
        search_history.setOnSearchItemClick(onSearchItemClick);

        searchResult = findViewById(R.id.ll_search_result);

        labList = new ArrayList<>();
        labList.add((TextView) findViewById(R.id.tv_drug_list_all));
        labList.add((TextView) findViewById(R.id.tv_drug_list_sold_out));
        labList.add((TextView) findViewById(R.id.tv_drug_list_putaway));

        labLnes = new ArrayList<>();
        labLnes.add(findViewById(R.id.view_list_all));
        labLnes.add(findViewById(R.id.view_list_sold_out));
        labLnes.add(findViewById(R.id.view_list_putaway));
        for (TextView tx : labList) {
            tx.setOnClickListener(this);
        }
        // Starts on the ALL_DRUG tab, matching sold_method's default of 0.
        labList.get(0).setSelected(true);
        labLnes.get(0).setVisibility(View.VISIBLE);
        tv_drug_list_sort = (TextView) findViewById(R.id.tv_drug_list_sort);
        tv_drug_list_sort.setOnClickListener(this);

        isShowBackToMyPharmacy = getIntent().getBooleanExtra("isShowBackToMyPharmacy", false);
        isLiangyiZhuanqu = getIntent().getBooleanExtra("isLiangyiZhuanqu", false);
        mSmart_refresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        // Pull-to-refresh and load-more both call searchDrug for the list; the state listener
        // locks the tabs while either one runs.
        mSmart_refresh.setOnRefreshLoadMoreListener(onLoadMoreListener);
        mSmart_refresh.setOnStatListener(onStatListener);

        lv_list = (RecyclerView) findViewById(R.id.lv_drug_list_show);
        lv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Swipe row handling is attached only for the pharmacy entry, and not in zone mode.
        if (getIntent().getBooleanExtra("isMyPharmacy", false) && !isLiangyiZhuanqu) {
            lv_list.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        }
        adapter = new SearchAdapter(this);
        adapter.setClick(this);
        //获取传过来的参数
        adapter.setType(getIntent().getBooleanExtra("mIsAdd", false));
        lv_list.setAdapter(adapter);

        if (isLiangyiZhuanqu) {
            ll_title.setVisibility(View.GONE);
            show_pop_view.setVisibility(View.GONE);
        }

        noDrug = findViewById(R.id.rl_no_drug);
        mAdd_scarcity_drug = findViewById(R.id.add_scarcity_drug);
        mAdd_scarcity_drug.setOnClickListener(this);

        tv_all_putaway = (TextView) findViewById(R.id.tv_drug_list_all_putaway);
        tv_all_putaway.setOnClickListener(this);
        // History must be loaded before showHistoryList so the chip view is already filled when
        // the panel appears.
        setHistoryData();
        showHistoryList();
    }

    /**
     * Builds the confirm popups, the sort dropdown and the duplicate popup; the five sort entries
     * route back into onClick, and the dismiss listener restores the sort arrow.
     */
    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        popwindow = new BaseAlertPopwindow(this);
        popwindow.setAction(commonPopAction);
        View popView = LayoutInflater.from(this).inflate(R.layout.view_commondrug_pop, null);
        darkPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside close the dropdown, which fires
        // sortDismissListener.
        darkPopupWindow.setFocusable(true);
        darkPopupWindow.setOutsideTouchable(true);
        darkPopupWindow.setAnimationStyle(R.style.popwindow_anim_style_top);
        TextView defaut = (TextView) popView.findViewById(R.id.tv_drug_sort_default);
        TextView sales_up = (TextView) popView.findViewById(R.id.tv_drug_sort_sales_up);
        TextView sales_down = (TextView) popView.findViewById(R.id.tv_drug_sort_sales_down);
        TextView price_up = (TextView) popView.findViewById(R.id.tv_drug_sort_price_up);
        TextView price_down = (TextView) popView.findViewById(R.id.tv_drug_sort_price_down);
        defaut.setOnClickListener(this);
        sales_up.setOnClickListener(this);
        sales_down.setOnClickListener(this);
        price_up.setOnClickListener(this);
        price_down.setOnClickListener(this);
        darkPopupWindow.setOnDismissListener(sortDismissListener);

        clearpopwindow = new BaseAlertPopwindow(this);
        clearpopwindow.setAction(clearPopAction);


        overstep = new CommonOverstep(this);
        popwindowForRepeat = new AlertPopwindowForRepeat(this);
        popwindowForRepeat.setAction(repeatPopAction);
    }

    /**
     * Commits the search on the keyboard search key; returning false does not consume the action,
     * so the default handling still runs.
     */
    TextView.OnEditorActionListener mTextEditorActionListener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            isSecahHiht = false;
            searchContent();
        }
        return false;
    };

    /**
     * Each edit while user is true sends a suggestion request (method 0, SEARCH_DRUG) for the
     * trimmed text; an edit that trims to empty resets the box and returns to the history panel.
     */
    TextWatchAdapter mTextWatcher = new TextWatchAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            if (user) {
                String content = s.toString().trim();
                if (content.length() > 0) {
                    mIv_delete.setVisibility(View.VISIBLE);
                    isSecahHiht = true;
                    searchDrug(content, "0", null, null, SEARCH_DRUG, false);
                } else {
                    mIv_delete.setVisibility(View.INVISIBLE);
                    // Muting the watcher while clearing stops setText from re-entering
                    // afterTextChanged; clearing also removes whitespace-only input such as a lone
                    // space.
                    user = false;
                    et_search.setText("");
                    user = true;
                    showHistoryList();
                }
            }
        }
    };

    /**
     * History chips search with their stored text; isHistory is cleared so onText does not save
     * the entry again.
     */
    OnSearchItemClick onSearchItemClick = position -> {
        isHistory = false;
        onText(position, historyList.get(position));
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both callbacks reuse keyName, which each committed search sets and each successful page
     * refreshes from the box, together with the current tab and sort.
     */
    OnRefreshLoadMoreListener onLoadMoreListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Example: with pages 1 and 2 loaded, pageNo becomes 3; if that request fails, the
            // failure callback drops it back to 2.
            pageNo += 1;
            searchDrug(keyName, "1", String.valueOf(sort_method), String.valueOf(sold_method), DRUG_COMMON, false);
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            pageNo = 1;
            // A refresh starts again from page 1 and turns load-more back on, which setDrugData
            // may have turned off at the last page.
            mSmart_refresh.setNoMoreData(false);
            searchDrug(keyName, "1", String.valueOf(sort_method), String.valueOf(sold_method), DRUG_COMMON, false);
        }
    };

    /**
     * Tabs are clickable only in the idle None state, so a tab switch cannot start another
     * autoRefresh while a refresh or load-more is running.
     */
    SmartRefreshLayout.onStatListener onStatListener = new SmartRefreshLayout.onStatListener() {
        @Override
        public void statHasChange(RefreshState state) {
            LogUtil.e("anim", "statHasChange()====>>" + String.valueOf(state));
            for (TextView textView : labList) {
                textView.setClickable(state == RefreshState.None);
            }
        }
    };

    /**
     * One handler serves the search box, clear button, cancel text, three tabs, sort button and
     * its five options, batch-shelve button, history trash icon and the scarcity-drug entry.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ed_patientand_fragment_found:
                // Tapping the box while results or hints are showing brings the history panel
                // back.
                if (searchHistory.getVisibility() == View.GONE) {
                    showHistoryList();
                }
                break;
            case R.id.iv_search_delete:
                // Muted so the cleared text does not reach the watcher; this branch shows history
                // itself and also hides the clear icon.
                user = false;
                et_search.setText("");
                user = true;
                showHistoryList();
                mIv_delete.setVisibility(View.GONE);
                // Re-renders the chips so they match historyList once the panel is visible again.
                search_history.initViews(historyList, true);
                break;
            case R.id.tv_my_pharmac:
                finish();
                break;
            case R.id.tv_drug_list_all:
                selectTab(ALL_DRUG);
                break;
            case R.id.tv_drug_list_sold_out:
                selectTab(XIA_DRUG);
                break;
            case R.id.tv_drug_list_putaway:
                selectTab(SHANG_DRUG);
                break;
            case R.id.tv_drug_list_sort: {
                //转动图标
                Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_right_convert_top);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tv_drug_list_sort.setCompoundDrawables(null, null, rightDrawable, null);
                // Offsets are in pixels: 50 to the right of and 50 above the sort label's
                // bottom-left corner.
                darkPopupWindow.showAsDropDown(tv_drug_list_sort, 50, -50);
            }
            break;
            case R.id.tv_drug_list_all_putaway: {
                //一键上架
                if (sold_method == SHANG_DRUG) {
                    //全部清空
                    CharSequence text = CommonTools.getInstance().getSpecialString(this);
                    popwindow.setTextandShow(text);
                } else if (sold_method == XIA_DRUG) {
                    popwindow.setContentAndShow(getString(R.string.sure_to_shang_jia_all));
                }
            }
            break;
            case R.id.tv_delete_history:
                String strHistory = getString(R.string.clear_history);
                clearpopwindow.setContentAndShow(strHistory);
                break;
            // Sort codes sent as sort_method: 0 for default, 2 and 3 for the sales up and down
            // options, 4 and 5 for the price up and down options.
            case R.id.tv_drug_sort_default:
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
            case R.id.add_scarcity_drug:
                //跳转到添加稀缺药页面
                CommonTools.getInstance().startActivity(this, AddScarcityDrug.class, null);
                break;

        }
    }

    /**
     * 选择tab
     *
     * @param soldID
     */
    private void selectTab(int soldID) {
        // Stores the tab in sold_method, highlights only the matching label and underline, hides
        // the batch button and refreshes, so the new tab's page 1 is requested with the current
        // sort. Example: selectTab(XIA_DRUG) selects index 1 and hides indices 0 and 2.
        sold_method = soldID;
        for (int i = 0; i < labList.size(); ++i) {
            TextView tv = labList.get(i);
            View view = labLnes.get(i);
            if (i == sold_method) {
                tv.setSelected(true);
                view.setVisibility(View.VISIBLE);
            } else {
                tv.setSelected(false);
                view.setVisibility(View.GONE);
            }
        }
        // The batch button stays hidden here, just as setNoDrug and setHaveDrug hide it.
        tv_all_putaway.setVisibility(View.GONE);
        mSmart_refresh.autoRefresh();
    }

    /**
     * 搜索历史
     */
    private void showHistoryList() {
        showOrHideView(View.GONE, View.VISIBLE, View.GONE);
    }

    /**
     * 搜索提示
     */
    private void showTextHint() {
        showOrHideView(View.GONE, View.GONE, View.VISIBLE);
    }

    /**
     * 搜索结果文本提示
     */
    private void showSearchResult() {
        showOrHideView(View.VISIBLE, View.GONE, View.GONE);
    }

    /**
     * Each of the three wrappers above passes VISIBLE for exactly one panel, so results, history
     * and hints never show together.
     */
    private void showOrHideView(int result, int history, int hint) {
        searchResult.setVisibility(result);
        searchHistory.setVisibility(history);
        textHint.setVisibility(hint);
    }

    /**
     * 设置没有药品时的提示
     */
    private void setNoDrug() {
        // The scarcity-drug entry appears only on the ALL_DRUG tab, so an empty filtered tab
        // offers no add action.
        lv_list.setVisibility(View.GONE);
        noDrug.setVisibility(View.VISIBLE);
        mAdd_scarcity_drug.setVisibility(sold_method == ALL_DRUG ? View.VISIBLE : View.GONE);
        tv_all_putaway.setVisibility(View.GONE);
    }

    private void setHaveDrug() {
        lv_list.setVisibility(View.VISIBLE);
        noDrug.setVisibility(View.GONE);
        mAdd_scarcity_drug.setVisibility(View.GONE);
        tv_all_putaway.setVisibility(View.GONE);
    }

    /**
     * 查重弹框，添加重复药品说明，一个选择
     *
     * @param tips1
     * @param drugId
     * @param policyId
     * @param mPor
     */
    private void showPop(GroundingDrug1014Bean.RepetArrayBean tips1, String drugId, String policyId, String mPor) {
        // Remembers the operation for repeatPopAction, then builds two lines naming the source of
        // the drug being shelved and the one on sale it would replace; the popup stores the drug
        // and policy ids for the confirm step.
        this.mPor = mPor;
        String str = "是否将<font color='#37C2BC'>【" + tips1.getOffSZName() + "】</font>提供的【" + tips1.getTargetInfo() + "】";
        // Html.fromHtml turns the font tags into colored spans; the bracketed texts come straight
        // from the duplicate entry.
        Spanned textOne = Html.fromHtml(str);
        String str1 = "覆盖当前在售卖的<font color='#37C2BC'>【" + tips1.getOnSZName() + "】</font>提供的【" + tips1.getDestinationInfo() + "】";
        Spanned textTwo = Html.fromHtml(str1);
        popwindowForRepeat.setTextMore(textOne, textTwo, drugId, policyId);
        popwindowForRepeat.showPopInScreenMiddle();
    }

    /**
     * 添加重复药品批量提醒
     *
     * @param mPor
     */
    private void showPopMore(String mPor) {
        // Text-only variant used when several duplicates are returned; the confirm path still
        // reads isIDs to choose between addALL and a single request.
        this.mPor = mPor;
        String str = "现上架的药品和当前在售的药品多个重复，是否要批量覆盖？";
        popwindowForRepeat.setTextOnly(str);
        popwindowForRepeat.showPopInScreenMiddle();
    }

    /**
     * 重复药品弹框确认覆盖
     */
    AlertPopwindowForRepeat.OnChangeAction repeatPopAction = new AlertPopwindowForRepeat.OnChangeAction() {
        @Override
        public void onChangeAction() {
            // isIDs selects batch shelving through addALL; otherwise one DRUG_XIA request is sent
            // with ifRefreshAll true, so the whole list reloads instead of a single row changing.
            if (isIDs) {
                addALL();
            } else {
                // Falls back to currentId, set by jia, when the popup carries no drug id, and to
                // the fixed policy literal when it carries no policy id.
                String drugId = TextUtils.isEmpty(popwindowForRepeat.getDrugId()) ? currentId : popwindowForRepeat.getDrugId();
                String policyId = TextUtils.isEmpty(popwindowForRepeat.getPolicyId()) ? "1234567" : popwindowForRepeat.getPolicyId();
                requestManager(drugId, mPor, DRUG_XIA, true, policyId);
            }
        }

        @Override
        public void onCancelAction() {
        }
    };

    /**
     * 设置搜索提示
     *
     * @param searchTextBean
     */

    private void setTextHint(SearchTextBean searchTextBean, String searchName) {
        // A null reply gets the base error toast and leaves the panels as they are; otherwise the
        // hint list gets the returned texts, the key value and the typed text, and the hint panel
        // replaces history or results.
        if (searchTextBean == null) {
            toastErrorMessage();
            return;
        }
        List<String> lv_text = searchTextBean.getDrugTextList();
        ta_hint.setList(lv_text, searchTextBean.getTitleSearchKeyValue(), searchName);
        showTextHint();
        if (lv_text == null || lv_text.isEmpty()) {
            //没有在售该药品
        }

    }

    /**
     * 保存历史记录
     *
     * @param content
     */
    private void saveHistoryItem(String content) {
        // Trims the text, ignores empty text and puts new terms first without duplicates, then
        // re-renders the chips. Example: history [b, a] plus " c " becomes [c, b, a]; saving "a"
        // again changes nothing but still shows the trash icon.
        if (content != null && !TextUtils.isEmpty(content)) {
            content = content.trim();
        }
        if (content != null && content.length() > 0) {
            if (!historyList.contains(content)) {
                historyList.add(0, content);
                search_history.initViews(historyList, true);
            }
            tv_delete_history.setVisibility(View.VISIBLE);
        }
    }

    private void saveHistoryData() {
        // Serializes the whole list through SaveSearchHistory; an empty list is stored as an empty
        // string, which setHistoryData treats as no history.
        SaveSearchHistory saveSearchHistory = new SaveSearchHistory(historyList);
        String json = JsonMananger.beanToJson(saveSearchHistory);
        if (historyList.size() != 0) {
            PreferenceUtils.getInstance().setPreferences(SEARCH_HISTORY, json);
        } else {
            PreferenceUtils.getInstance().setPreferences(SEARCH_HISTORY, "");
        }
    }

    private void setHistoryData() {
        // Reads the JSON written by saveHistoryData; an empty value leaves historyList as the
        // empty list created with the field.
        String json = PreferenceUtils.getInstance().getPreferences(SEARCH_HISTORY, "");
        if (!TextUtils.isEmpty(json)) {
            LogUtil.d(tag, SEARCH_HISTORY + json);
            SaveSearchHistory saveSearchHistory = null;
            // A decoding error or null result shows a toast and keeps the current empty list, so
            // the screen still opens without history.
            try {
                saveSearchHistory = JsonMananger.jsonToBean(json, SaveSearchHistory.class);
            } catch (Exception e) {
                //信息转换可能出问题了
                LogUtil.d(tag, "history = null");
                toast(getString(R.string.history_data_error));
                return;
            }
            if (saveSearchHistory == null) {
                toast(getString(R.string.history_data_error));
                return;
            }
            // The decoded list replaces historyList, and saveHistoryItem, onSearchItemClick and
            // deleteHistory all work on this same list afterwards.
            historyList = saveSearchHistory.getList();
            if (historyList != null) {
                if (historyList.size() != 0) {
                    searchHistory.setVisibility(View.VISIBLE);
                    tv_delete_history.setVisibility(View.VISIBLE);
                } else {
                    tv_delete_history.setVisibility(View.GONE);
                }
                search_history.initViews(historyList, true);
            }
        }
    }

    BasePopwindow.PopAction clearPopAction = new BasePopwindow.PopAction() {
        @Override
        public void onAction(int actionId, Object tag) {
            // Action 10022 deletes the history and then closes the popup; 10023 only closes it.
            if (actionId == 10022) {
                deleteHistory();
                clearpopwindow.dismissPop();
            } else if (actionId == 10023) {
                clearpopwindow.dismissPop();
            }
        }
    };
    BasePopwindow.PopAction commonPopAction = new BasePopwindow.PopAction() {
        @Override
        public void onAction(int actionId, Object tag) {
            // Only action 10022 with the putaway tab still selected runs removeAllCommon; any
            // other action does nothing here.
            if (actionId == 10022) {
                if (sold_method == SHANG_DRUG) {
                    removeAllCommon();
                }
            }
        }
    };

    /**
     * Sends one search with the keyname, the method and the optional sort and tab values, leaving
     * out any that are null. SEARCH_DRUG goes to the suggestion endpoint and returns hint texts;
     * every other action requests one page of DrugList rows. Callers pass method 0 for suggestions
     * and 1 for the list.
     */
    private void searchDrug(String content, String type, String order, String state, int action, boolean refresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "DRUG_SEARCH_V3");
        params.put("keyname", content);
        params.put("method", type);
        if (order != null) {
            params.put("sort_method", order);
        }
        if (state != null) {
            params.put("sold_method", state);
        }
        // Suggestion branch: no paging parameters and no zone filter are sent.
        if (action == SEARCH_DRUG) {
            mDataManager.drugSearchV3(params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SearchTextBean>() {
                        @Override
                        protected void onSuccees(SearchTextBean data) throws Exception {
                            // Every search reply, success or failure, reopens commonLock and
                            // unmutes the watcher.
                            commonLock = true;
                            user = true;
                            // A committed search has cleared isSecahHiht, so a suggestion that
                            // arrives afterwards is dropped instead of covering the results.
                            if (isSecahHiht) {
                                setTextHint(data, content);
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkErr) throws Exception {
                            commonLock = true;
                            user = true;
                            LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                            // Ends any running refresh as failed; only gateway errors are toasted.
                            mSmart_refresh.finishRefresh(false);
                            if (e instanceof GateWayErrorException){
                                toast(e.getLocalizedMessage());
                            }
                        }
                    });
        } else {
            // List branch: the page number and page size (10) are added, plus zoneType 1 when
            // isLiangyiZhuanqu is set.
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
            if (isLiangyiZhuanqu) {
                params.put("zoneType", "1");
            }
            mDataManager.searchDrug(params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<List<DrugList>>(this, refresh) {
                        @Override
                        protected void onSuccees(List<DrugList> result) throws Exception {
                            commonLock = true;
                            user = true;
                            LogUtil.e("groupview", "================================分割线====================================");
                            setDrugData(result);
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkErr) throws Exception {
                            commonLock = true;
                            user = true;
                            if (e instanceof GateWayErrorException){
                                toast(e.getLocalizedMessage());
                            }
                            // A failed load-more rolls pageNo back so the next attempt asks for
                            // the same page; a failed first page shows the empty state inside the
                            // results panel.
                            if (pageNo > 1) {
                                pageNo -= 1;
                                mSmart_refresh.finishLoadMore(true);
                            } else {
                                setNoDrug();
                                showSearchResult();
                                mSmart_refresh.finishRefresh(true);
                            }
                        }
                    });
        }
        LogUtil.d(tag, "搜索药品列表");
    }

    /**
     * 请求数据成功后调用
     *
     * @param list
     */
    private void setDrugData(List<DrugList> list) {
        // Shows the results panel and syncs keyName with the box, then merges the page. A first
        // page replaces the adapter data; a later page is added to the list from getmList. Both
        // are sorted by drugSpecies ascending, so added rows are sorted in among the earlier ones.
        showSearchResult();
        keyName = et_search.getText().toString();
        // An empty later page only ends paging; an empty first page shows the empty state.
        if (list == null || list.isEmpty() || list.size() == 0) {
            if (pageNo > 1) {
                mSmart_refresh.finishLoadMore(true);
                mSmart_refresh.setNoMoreData(true);
            } else {
                mSmart_refresh.finishRefresh(true);
                setNoDrug();
            }
        } else {
            if (pageNo > 1) {
                mSmart_refresh.finishLoadMore(true);
                List<DrugList> allList = adapter.getmList();
                // Adds the page to the list returned by getmList, sorts it, then redraws every
                // row.
                allList.addAll(list);
                sortListUtil.sort(allList, "drugSpecies", "asc");
                adapter.notifyDataSetChanged();
            } else {
                setHaveDrug();
                mSmart_refresh.finishRefresh(true);
                sortListUtil.sort(list, "drugSpecies", "asc");
                adapter.setmData(list);
            }
            // A page shorter than pageSize is taken as the last one. With pageSize 10, a page of 7
            // turns load-more off; a full page of 10 leaves it on, so paging may end with an empty
            // page.
            if (list.size() < pageSize) {
                //已经加载到最后一页
                mSmart_refresh.setNoMoreData(true);
            }
        }
    }

    /**
     * 批量移除列表中的药品
     */
    private void removeAllCommon() {
        // Sends every id from getIds(false) in one request with opr 6 and the ALL_SOLD_OUT id.
        requestManager(adapter.getIds(false), "6", ALL_SOLD_OUT, false, "1234567");
    }

    /**
     * 批量上架列表中的药品
     */
    private void addALL() {
        // Batch counterpart using getIds(true), opr 1 and ALL_PUTAWAY; reached from
        // repeatPopAction when isIDs is set.
        requestManager(adapter.getIds(true), "1", ALL_PUTAWAY, false, "1234567");
    }

    /**
     * 药品管理请求
     */
    private void requestManager(String id, String opr, int requestId, boolean ifRefreshAll, String policyId) {
        // Sends one DRUG_MANAGE request with the stock id, operation and policy. commonLock is
        // cleared first, so a second tap gets the wait toast instead of a parallel request. On
        // success, requestId chooses how the list is updated.
        if (commonLock) {
            this.commonLock = false;
            Map<String, Object> params = new HashMap<>();
            params.put("task", "DRUG_MANAGE");
            params.put("drugStockId", id);
            params.put("opr", opr);
            params.put("policyId", policyId);
            mDataManager.getDrugManager(params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(this, true) {
                        @Override
                        protected void onSuccees(Object regist) throws Exception {
                            // The opening screen receives RESULT_OK whether the request succeeds
                            // or fails.
                            setResult(RESULT_OK);
                            commonLock = true;
                            user = true;
                            switch (requestId) {
                                case DRUG_SHANG: {
                                    // DRUG_SHANG: on the putaway tab the tapped row is removed,
                                    // and the empty state is shown when removeItem returns true;
                                    // on the all tab the list is reloaded; on the sold-out tab
                                    // nothing changes.
                                    if (sold_method == SHANG_DRUG) {
                                        if (adapter.removeItem(position)) {
                                            setNoDrug();
                                        }
                                    } else if (sold_method == ALL_DRUG) {
                                        mSmart_refresh.autoRefresh();
                                    }
                                }
                                break;
                                case DRUG_XIA: {
                                    // DRUG_XIA: a confirmed duplicate overwrite reloads
                                    // everything; otherwise the sold-out tab drops the row and the
                                    // all tab updates that row's status in place.
                                    if (ifRefreshAll) {
                                        mSmart_refresh.autoRefresh();
                                    } else {
                                        if (sold_method == XIA_DRUG) {
                                            if (adapter.removeItem(position)) {
                                                setNoDrug();
                                            }
                                        } else if (sold_method == ALL_DRUG) {
                                            adapter.changeItemStatus(position);
                                        }
                                    }
                                }
                                break;
                                case ADD_COMMON: {
                                    //进行刷新操作
                                    mSmart_refresh.autoRefresh();
                                }
                                break;
                                case ALL_PUTAWAY: {
                                    // Batch results clear the adapter only on the tab the batch
                                    // came from, and the empty state is shown in either case.
                                    if (sold_method == XIA_DRUG) {
                                        adapter.removeAll();
                                    }
                                    setNoDrug();
                                }
                                break;
                                case ALL_SOLD_OUT: {
                                    if (sold_method == SHANG_DRUG) {
                                        adapter.removeAll();
                                    }
                                    setNoDrug();
                                }
                                break;
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkErr) throws Exception {
                            // Failure still reports RESULT_OK and toasts the server message.
                            setResult(RESULT_OK);
                            LogUtil.e(tag, e.getLocalizedMessage());
                            toast(e.getLocalizedMessage());
                        }
                    });
        } else {
            toast(getString(R.string.wait_for_request));
        }
    }

    /**
     * 点击优选
     *
     * @param position
     * @param durg
     */
    @Override
    public void addYouxuan(int position, DrugList durg) {
        // Ignored while commonLock is false; a row without a stock id gets a data-error toast.
        // Otherwise it records an analytics event and starts the policy flow with opr 4 and the
        // label for the choice dialog's right button.
        if (commonLock) {
            this.position = position;
            if (durg.getDrugstock_id() == null) {
                toast(getString(R.string.data_error));
                return;
            }
            MobclickAgent.onEvent(this, "doctor027");
            getDrugPolicyList(durg, "4", "加入优选");
        }
    }

    /**
     * 点击加入常用药
     *
     * @param position
     * @param durg
     * @param type
     */
    @Override
    public void common(int position, DrugList durg, boolean type) {
        // type true runs the policy flow with opr 7; type false sends opr 2 directly with the
        // row's policy id as ADD_COMMON, whose success reloads the list.
        if (commonLock) {
            this.position = position;
            String id = durg.getDrugstock_id();
            if (id == null) {
                toast(getString(R.string.data_error));
                return;
            }
            if (type) {
                getDrugPolicyList(durg, "7", "加入常用药");
            } else {
                requestManager(id, "2", ADD_COMMON, false, durg.getPolicyId());
            }
        }
    }

    /**
     * 点击上架
     *
     * @param position
     * @param durg
     * @param type
     */
    @Override
    public void jia(int position, DrugList durg, boolean type) {
        // type true sends opr 0 as DRUG_SHANG. type false first asks GET_REPET_DRUG for
        // duplicates: a normal reply sends opr 1 as DRUG_XIA, a gateway error is only toasted, and
        // a 1014 error with entries opens the single-duplicate popup for the first entry; a 1014
        // error without entries goes on as if no duplicate were found.
        if (commonLock) {
            this.position = position;
            String id = durg.getDrugstock_id();
            String policyId = durg.getPolicyId();
            if (id == null) {
                toast(getString(R.string.data_error));
                return;
            }
            if (type) {
                requestManager(id, "0", DRUG_SHANG, false, policyId);
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("task", "GET_REPET_DRUG");
                params.put("drugId", id + "");
                params.put("type", "2");

                mDataManager.getRepetDrUug(params).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<List<GroundingDrugBean>>() {
                            @Override
                            protected void onSuccees(List<GroundingDrugBean> groundingDrugBeans) throws Exception {
                                // A success reply means no duplicate was reported, so the drug is
                                // shelved with opr 1 as DRUG_XIA.
                                setResult(RESULT_OK);
                                requestManager(id, "1", DRUG_XIA, false, policyId);
                            }

                            @Override
                            protected void onFailure(Throwable e, boolean isNetWorkErr) throws Exception {
                                setResult(RESULT_OK);
                                LogUtil.e(tag, e.getLocalizedMessage());
                                if (e instanceof GateWayErrorException){
                                    toast(e.getLocalizedMessage());
                                } else if ("1014".equals(e.getLocalizedMessage())
                                        && e instanceof GroundingDrug1014ResultException) {
                                    GroundingDrug1014Bean data = ((GroundingDrug1014ResultException) e).getData();
                                    if (data!= null){
                                        GroundingDrug1014Bean.DataBean policy=data.getData();
                                        if (policy!= null){
                                            List<GroundingDrug1014Bean.RepetArrayBean> list=policy.getRepetArray();
                                            if (list != null && list.size()>0){
                                                // Single-drug path: isIDs false makes
                                                // repeatPopAction send one request, and currentId
                                                // stands in when the popup has no drug id.
                                                isIDs = false;
                                                currentId = id;
                                                GroundingDrug1014Bean.RepetArrayBean tip1=list.get(0);
                                                showPop(tip1, id, policyId, "1");
                                            }else {
                                                requestManager(id, "1", DRUG_XIA, false, policyId);
                                            }
                                        }
                                        else {
                                            requestManager(id, "1", DRUG_XIA, false, policyId);
                                        }
                                    }else {
                                        requestManager(id, "1", DRUG_XIA, false, policyId);
                                    }
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void details(int position, DrugList durg) {
        // Skipped while a policy flow is running. Species 1 and 2 open the details page through
        // the eight-argument call with the same trailing arguments, and species 1 first sets
        // attentionStatus to 1. Other species use the five-argument call with the intent's mIsAdd
        // extra and isShowBackToMyPharmacy. In every branch the second argument is true only when
        // stock_num is not 0.
        if (!doingGuanzhu) {
            String species = durg.getDrugSpecies();
            if (species.equals("1")) {
                durg.attentionStatus = "1";
                if (durg.stock_num == 0) {
                    CommonTools.getInstance().getDrugDetailsUrl(this, durg, false, false, 2, true, false, 10086);
                } else {
                    CommonTools.getInstance().getDrugDetailsUrl(this, durg, true, false, 2, true, false, 10086);
                }
            } else if (species.equals("2")) {
                if (durg.stock_num == 0) {
                    CommonTools.getInstance().getDrugDetailsUrl(this, durg, false, false, 2, true, false, 10086);
                } else {
                    CommonTools.getInstance().getDrugDetailsUrl(this, durg, true, false, 2, true, false, 10086);
                }
            } else {
                if (durg.stock_num == 0) {
                    CommonTools.getInstance().getDrugDetailsUrl(this, durg, false, getIntent().getBooleanExtra("mIsAdd", false), isShowBackToMyPharmacy);
                } else {
                    CommonTools.getInstance().getDrugDetailsUrl(this, durg, true, getIntent().getBooleanExtra("mIsAdd", false), isShowBackToMyPharmacy);
                }
            }
        }
    }


    /**
     * 一键处方
     *
     * @param position
     * @param durg
     */
    @Override
    public void addCompose(int position, DrugList durg) {
        // Zero stock always stops with a toast. A drug with has_useage 1 is also rejected when it
        // is already in the recommended combination, and its check runs with hasUseage true so a
        // dosage screen follows; other drugs go straight to the check and are saved on success.
        if (durg.has_useage.equals("1")) {
            if (durg.getStock_num() != 0) {
                if (RecommendDrugManager.getInstance().isRecommendDrugExist(durg)) {
                    toast("该药品已存在药品组合");
                } else {
                    drugPrescriptionCheckjoin(true, durg);
                }
            } else {
                toast("该药品库存为0");
            }
        } else {
            if (durg.getStock_num() != 0) {
                drugPrescriptionCheckjoin(false, durg);
            } else {
                toast("该药品库存为0");
            }
        }
    }

    /**
     * 通过排序方式请求药品
     *
     * @param method
     */
    private void drugListSortRequest(int method) {
        // Closes the dropdown first, whose dismiss listener restores the arrow, then stores the
        // code and refreshes, so page 1 is fetched with the new sort_method and the current tab.
        if (darkPopupWindow != null && darkPopupWindow.isShowing()) {
            darkPopupWindow.dismiss();
        }
        sort_method = method;
        mSmart_refresh.autoRefresh();
    }

    /**
     * 排序弹框关闭时还原图标
     */
    PopupWindow.OnDismissListener sortDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_right_convert_bottom);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            tv_drug_list_sort.setCompoundDrawables(null, null, rightDrawable, null);
        }
    };

    /**
     * 请求执行失败时的错误回调
     *
     * @param requestCode
     * @param httpStatus
     * @param e
     */
    @Override
    protected void onRequestFail(int requestCode, int httpStatus, String e) {
        // Reopens commonLock, unmutes the watcher and ends any refresh before checking the status.
        // 601 shows the empty state. 301 shows the overstep popup with the msg parsed from the
        // body e, or with its default content if parsing throws.
        commonLock = true;
        user = true;
        mSmart_refresh.finishRefresh(true);
        if (httpStatus == 601) {
            setNoDrug();
            return;
        }
        if (httpStatus == 301) {
            try {
                BaseResponse baseResponse = JsonMananger.jsonToBean(e, BaseResponse.class);
                overstep.setTextAndShow(baseResponse.getMsg());
            } catch (Exception exc) {
                exc.printStackTrace();
                overstep.showPopInScreenMiddle();
            }
        }

    }

    @Override
    protected void recycle() {
        // Destroys the two popups held in popwindow and overstep, clears the references and hides
        // the keyboard.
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

    /**
     * 保存搜索历史
     *
     * @param outState
     * @param outPersistentState
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // History is written on state save as well as on pause.
        super.onSaveInstanceState(outState, outPersistentState);
        saveHistoryData();
    }

    @Override
    protected void onPause() {
        // Writing on every pause keeps history stored even if the activity is later killed without
        // another callback.
        super.onPause();
        saveHistoryData();
    }

    /**
     * 删除搜索纪录
     */
    private void deleteHistory() {
        // Clears the stored value and the in-memory list together, then empties the chips and
        // hides the trash icon, so the next saveHistoryData writes an empty string.
        PreferenceUtils.getInstance().setPreferences(SEARCH_HISTORY, "");
        historyList.clear();
        PreferenceUtils.getInstance().getPreferences(SEARCH_HISTORY, "");
        search_history.initViews(historyList, true);
        tv_delete_history.setVisibility(View.GONE);
        toast(getString(R.string.delete_history));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hint taps search with the tapped hint's text.
        onText(position, ta_hint.getItem(position));
    }

    public void onText(int position, String text) {
        // Commits a search for hint or history text. HTML entities are decoded, so a hint holding
        // &amp; searches for &. The box is filled with the watcher muted and the caret moved to
        // the end, history is updated unless the text came from a chip, then page 1 is requested
        // with no sort or tab values.
        LogUtil.d(tag, "text=>" + text);
        String content;
        if (TextUtils.isEmpty(text)) {
            content = "";
        } else {
            content = StringEscapeUtils.unescapeHtml4(text);
        }
        keyName = content;
        // Muting before setText stops the watcher from sending a suggestion request for text set
        // here.
        user = false;
        et_search.setText(content);
        et_search.setSelection(et_search.getText().length());
        showSearchResult();
        if (isHistory) {
            saveHistoryItem(keyName);
            saveHistoryData();
        } else {
            isHistory = true;
        }
        // Cleared so a suggestion reply still in flight cannot cover the results.
        isSecahHiht = false;
        pageNo = 1;
        mSmart_refresh.setNoMoreData(false);
        searchDrug(content, "1", null, null, DRUG_COMMON, true);
        // The watcher is unmuted right after the request is sent; the reply callbacks set the same
        // flag again.
        user = true;
        CommonTools.getInstance().hideKeyboard(et_search);
        mIv_delete.setVisibility(View.VISIBLE);
    }

    private void searchContent() {
        // Keyboard search: trimmed non-empty text is added to history and stored at once, then
        // page 1 is requested with no sort or tab values and the keyboard is hidden; empty text
        // only shows a toast.
        String name = et_search.getText().toString().trim();
        if (name.length() > 0) {
            keyName = name;
            saveHistoryItem(name);
            saveHistoryData();
            isSecahHiht = false;
            pageNo = 1;
            mSmart_refresh.setNoMoreData(false);
            searchDrug(name, "1", null, null, DRUG_COMMON, true);
            CommonTools.getInstance().hideKeyboard(et_search);
        } else {
            toast(getString(R.string.empty_content));
        }
    }


    /**
     * 将添加的药品保存进数据缓存之中
     *
     * @param drug
     */
    private void saveDoctorPrescripTion(DrugList drug) {
        // Copies the fields a prescription entry needs into a new DrugList, setting the quantity
        // to 1 when the row has none and blanking the dosage texts, then adds it to the
        // recommended-drug manager. With isSignRecommend the entry goes to the patient list as the
        // parcel "value"; otherwise the rows are redrawn.
        DrugList item = new DrugList();
        if (drug.getNum() == null) {
            item.setNum("1");
        } else {
            item.setNum(drug.getNum());
        }
        item.setRemark("");
        item.setUseage("");
        item.setTakingMethod("");
        item.setRegularUse("");
        item.setPacking(drug.getSpecification());
        item.setDrug_url(drug.getDrug_url());
        item.setCommonSpec("");
        item.setCommonName(drug.getCommon_name());
        item.setDrugId(drug.getDrugstock_id());
        item.setProductName(drug.getProduct_name());
        item.setPreDrugId(drug.getPreDrugId());
        item.setHas_useage(drug.isHas_useage());
        item.setStock_num(drug.stock_num);
        item.setSoldstatus(drug.soldstatus);
        item.setPolicyId(drug.getPolicyId());
        //用药天数
        item.setDayNum(drug.getDayNum());
        item.setDrug_price(drug.getDrug_price());
        RecommendDrugManager.getInstance().addRecommendDrug(item, true);
        if (getIntent().getBooleanExtra("isSignRecommend", false)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("value", item);
            CommonTools.getInstance().startActivity(this, PatientListActivity.class, bundle);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 一键处方前校验药品
     * drugIDs 格式为[{"drugId":1,"policyId":1},{"drugId":1,"policyId":2}]
     *
     * @param hasUseage
     * @param thisDrug
     */
    private void drugPrescriptionCheckjoin(boolean hasUseage, DrugList thisDrug) {
        // Asks the server whether this drug can join the recommended drugs already chosen. drugIDs
        // is a JSON array with this drug first and then each non-null recommended item; for
        // example, one stored item gives [{drugId:new,policyId:p},{drugId:old,policyId:q}].
        LogUtil.d(tag, "drugPrescriptionCheckjoin()===================>");
        Map<String, Object> params = new HashMap<>();
        params.put("task", "PRESCRIPTION_CHECK_JOIN");
        List<DrugList> list = RecommendDrugManager.getInstance().getRecommendList();
        JsonArray jsonArray = new JsonArray();
        JsonObject check = new JsonObject();
        check.addProperty("drugId", thisDrug.getDrugstock_id());
        check.addProperty("policyId", thisDrug.getPolicyId());
        jsonArray.add(check);
        for (int i = 0; i < list.size(); ++i) {
            DrugList item = list.get(i);
            if (item == null) {
                continue;
            }
            check = new JsonObject();
            check.addProperty("drugId", item.getDrugId());
            check.addProperty("policyId", item.getPolicyId());
            jsonArray.add(check);
        }
        params.put("drugIDs", jsonArray.toString());
        mDataManager.drugPrescriptionCheckjoin(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object regist) throws Exception {
                        LogUtil.e("onSuccees(点击“加入处方”校验)====>");
                        if (hasUseage) {
                            // With hasUseage, success opens a dosage screen using the intent's
                            // extras plus stock id, stock, policy and price: the full activity
                            // when isRecommend is set, otherwise the dialog activity. Without
                            // usage data the drug is saved directly.
                            Bundle bundle = getIntent().getExtras();
                            bundle.putString("drugstockId", thisDrug.drugstock_id);
                            bundle.putInt("stock_num", thisDrug.stock_num);
                            bundle.putString("policyId", thisDrug.getPolicyId());
                            bundle.putString("drugPrice", thisDrug.getDrug_price());
                            if (getIntent().getBooleanExtra("isRecommend", false)) {
                                CommonTools.getInstance().startActivity(SearchActivity.this, UsageOrDosageActivity.class, bundle);
                            } else {
                                CommonTools.getInstance().startActivity(SearchActivity.this, UsageOrDosageDialogActivity.class, bundle);
                            }
                        } else {
                            saveDoctorPrescripTion(thisDrug);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkErr) throws Exception {
                        LogUtil.d(tag, "点击“加入处方”校验失败");
                        LogUtil.e(tag, e.getLocalizedMessage());
                        // Result101Exception messages go to the tip dialog; any other failure is
                        // toasted.
                        if (e instanceof Result101Exception){
                            Result101Exception ee =(Result101Exception)e;
                            showTipDialog(ee.getMessage());
                        }else
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "请求患者数据");
    }

    @Override
    public Resources getResources() {
        // Every Resources lookup first resets the configuration to defaults, so this screen uses
        // the default font scale of 1 whatever the system setting is.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * 弹窗提示
     *
     * @param text
     */
    private void showTipDialog(String text) {
        // Builds the dialog once with a single dismiss button and reuses it; an empty message
        // falls back to a fixed default text.
        if (iosDialog == null) {
            iosDialog = new IosDialog(this);
            iosDialog.hideLeft();
            iosDialog.setTv_sureback_popwindow_countermand("知道了");
            iosDialog.setOnDialogClickListener(v -> iosDialog.dismiss());
        }
        if (TextUtils.isEmpty(text)) {
            text = "境外商品与非境外商品不能同时加入处方！";
        }
        iosDialog.setTv_alert_message(text);
        iosDialog.show();
    }

    /**
     * True from the start of getDrugPolicyList until the policy flow ends in one of its branches;
     * details is ignored meanwhile.
     */
    private boolean doingGuanzhu = false;

    /**
     * Created on first use by setDrugPolicyData and kept for later calls.
     */
    SpecsChoiceDialog specsChoiceDialog;

    private void getDrugPolicyList(DrugList data, String opr, String rightStr) {
        // Loads the drug's policies, sending -1 when the row has no policy id. Several policies
        // open the choice dialog, exactly one goes straight to the duplicate check, and none shows
        // a toast and releases doingGuanzhu.
        doingGuanzhu = true;
        Map<String, Object> params = new HashMap<>();
        params.put("task", "GET_DRUG_POLICYLIST");
        params.put("drugId", data.getDrugstock_id());
        params.put("policyType", "1");
        params.put("policyId", TextUtils.isEmpty(data.getPolicyId()) ? "-1" : data.getPolicyId());
        mDataManager.getDrugPolicyList(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugPolicyBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<DrugPolicyBean> result) throws Exception {
                        if (result != null && result.size() > 0) {
                            if (result.size() > 1) {
                                setDrugPolicyData(result, opr, rightStr);
                            } else {
                                followDrug(result.get(0), opr);
                            }
                        } else {
                            toast("药品政策数据为空！");
                            doingGuanzhu = false;
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkErr) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        doingGuanzhu = false;
                    }
                });
    }

    /**
     * 设置多个药品政策时弹框提醒
     *
     * @param list
     * @param opr
     * @param drugSpecId
     */
    private void setDrugPolicyData(List<DrugPolicyBean> list, String opr, String drugSpecId) {
        // The dialog and its listener are created once, and the right button reads mPor at click
        // time, so mPor is set to the current opr on every call. The third argument is used only
        // as the right button's text.
        if (specsChoiceDialog == null) {
            specsChoiceDialog = new SpecsChoiceDialog(this,
                    SpecsChoiceDialog.ShowType.TYPE_LIANG_YOU
                    , "取消", "加入优选");
            specsChoiceDialog.setOnKeyClickListener(new SpecsChoiceDialog.OnKeyClickListener() {
                @Override
                public void onLeftClick() {
                    //取消
                    doingGuanzhu = false;
                }

                @Override
                public void onRightClick() {
                    DrugPolicyBean mDrugPolicyBean = specsChoiceDialog.getSelectFollowDrug();
                    // Goes on with the selected policy; no selection ends the flow and releases
                    // doingGuanzhu.
                    if (mDrugPolicyBean != null) {
                        followDrug(mDrugPolicyBean, mPor);
                    } else {
                        doingGuanzhu = false;
                    }
                }
            });
        }
        this.mPor = opr;
        specsChoiceDialog.setRightText(drugSpecId);
        specsChoiceDialog.showAndSetDataForYou(list);
    }

    /**
     * 查重处理
     *
     * @param policyBean
     * @param opr
     */
    private void followDrug(DrugPolicyBean policyBean, String opr) {
        //检测统计通用事件
        MobclickAgent.onEvent(this, "doctor033");

        // Checks the chosen policy's drug for duplicates. A normal reply goes on to followDrug2; a
        // 1014 error with several entries opens the batch popup, with one opens the single popup,
        // and with none goes on anyway. doingGuanzhu is released on every failure before any popup
        // opens.
        Map<String, Object> params = new HashMap<>();
        params.put("task", "GET_REPET_DRUG");
        params.put("type", "2");
        params.put("drugId", policyBean.getDrugId() + "");
        //是否有规格
        params.put("specification", "y");
        mDataManager.getRepetDrUug(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<GroundingDrugBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<GroundingDrugBean> groundingDrugBeans) throws Exception {
                        setResult(RESULT_OK);
                        followDrug2(policyBean, opr);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkErr) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.e(tag, e.getLocalizedMessage());
                        doingGuanzhu = false;
                        if (e instanceof GateWayErrorException){
                            toast(e.getLocalizedMessage());
                        } else if ("1014".equals(e.getLocalizedMessage()) && e instanceof GroundingDrug1014ResultException) {
                            GroundingDrug1014Bean data = ((GroundingDrug1014ResultException) e).getData();
                            if (data != null) {
                                GroundingDrug1014Bean.DataBean policy = data.getData();
                                if (policy != null) {
                                    List<GroundingDrug1014Bean.RepetArrayBean> list = policy.getRepetArray();
                                    if (list != null && list.size() > 0) {
                                        if (list.size() > 1) {
                                            // 现上架的药品和当前在售的药品多个重复
                                            showPopMore(opr);
                                        } else {
                                            GroundingDrug1014Bean.RepetArrayBean tip1 = list.get(0);
                                            showPop(tip1, policyBean.getDrugId(), policyBean.getPolicyId(), opr);
                                        }
                                    } else {
                                        followDrug2(policyBean, opr);
                                    }
                                } else {
                                    followDrug2(policyBean, opr);
                                }
                            } else {
                                followDrug2(policyBean, opr);
                            }
                        }
                    }
                });
    }

    private void followDrug2(DrugPolicyBean policyBean, String opr) {
        // Sends the DRUG_MANAGE request for the chosen policy without the commonLock guard;
        // success reloads the list, and both outcomes set RESULT_OK and release doingGuanzhu.
        Map<String, Object> params = new HashMap<>();
        params.put("task", "DRUG_MANAGE");
        params.put("drugStockId", policyBean.getDrugId());
        params.put("opr", opr);
        params.put("policyId", policyBean.getPolicyId());
        mDataManager.getDrugManager(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object result) throws Exception {
                        mSmart_refresh.autoRefresh();
                        setResult(RESULT_OK);
                        doingGuanzhu = false;
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkErr) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        doingGuanzhu = false;
                    }
                });
    }
}
