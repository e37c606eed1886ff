/*
 * Lets a doctor search a drug catalogue, follow drugs into a preferred list and add them to a
 * prescription that RecommendDrugManager holds for the whole flow. Typing sends suggestion
 * requests. Choosing a history tag, a suggestion or the keyboard search button runs a paged drug
 * search whose results fill RecommendLySelectAdapter, and that adapter's callbacks start the
 * follow and add actions. Following runs getDrugPolicyList, then followDrug's repeat check with an
 * optional overwrite popup, then followDrug2. Adding goes through drugPrescriptionCheckjoin, which
 * either opens a usage screen or saves the drug and runs removeSameDrug before the total bar is
 * redrawn. The search key, page number, sort code and the doingGuanzhu busy flag are fields shared
 * by these asynchronous callbacks.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import cn.com.zenratix.www.doctor.popwindow.SpecsChoiceDialog;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrug1014Bean;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrugBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.UsageOrDosageActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.UsageOrDosageDialogActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.TextAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugPolicyBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LySelectBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.RemoveSameDrugBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.adapter.RecommendLySelectAdapter;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.SaveSearchHistory;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.SearchTextBean;
import cn.com.zenratix.www.doctor.utils.ActivityQueue;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.MoveRelativeLayout;
import cn.com.zenratix.www.doctor.view.SearchTipsGroupView;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * One onClick switch serves the search clear icon, the history clear icon, the prescription bar,
 * the sort button and every option inside the sort popup, because each of these views is given
 * this activity as its listener.
 */
public class RecommendLySelectSearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_recommend_num, tv_show_recommend_price;
    private RecyclerView lv_list;
    private SmartRefreshLayout mSmart_refresh;
    private View noDrug;
    /**
     * Read once from the launching intent. It changes what counts as an empty prescription when
     * the bottom bar is tapped, where the list size is compared with 0 in chat and with 1
     * otherwise.
     */
    private boolean isChat;
    private EditText et_search;
    private ImageView mIv_delete;
    private View searchHistory;
    private ImageView tv_delete_history;
    private SearchTipsGroupView search_history;
    private View textHint;
    private ListView lv_text_hint;
    private TextAdapter ta_hint;
    private View searchResult;
    private TextView tv_drug_list_sort;
    protected BaseAlertPopwindow clearpopwindow;
    /**
     * Preference key under which the history list is stored as JSON. An empty string under this
     * key means there is no history, and setHistoryData then skips parsing.
     */
    private final String SEARCH_HISTORY = "search_ly_history";
    /**
     * Newest entry first. saveHistoryItem prepends new words and skips words already present. The
     * same list instance is handed to search_history.initViews each time it changes.
     */
    private List<String> historyList = new ArrayList<>();
    /**
     * Last confirmed search word. Refresh, load more and the return from the detail page repeat
     * the search with this value, so it must be set before the first searchDrug call of a new
     * search.
     */
    private String keyName;
    private PopupWindow darkPopupWindow;//排序弹窗
    /**
     * Sent as the attentionStatus parameter of both search requests. Nothing in this class changes
     * it from -1. followDrug2 also reads it when deciding whether to reload the list.
     */
    private int sold_method = -1;//筛选上架下架

    /**
     * Sort code for the search requests. It is changed only by drugListSortRequest, which sets one
     * of 0, 4, 5, 6 or 7 from the popup and then reloads page 1.
     */
    private int sort_method = 0;//排序类型
    private MoveRelativeLayout move_layout_for_compose;

    /**
     * One-based page of the result list. It is reset to 1 for each new search or refresh, raised
     * by load more, and lowered again when a later page fails, so a retry asks for the same page.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private RecommendLySelectAdapter mSelectAdapter;
    private LySelectBean showDrug;
    /**
     * Row index of the last follow or add tap. followDrug2 uses it to mark that single row as
     * followed without reloading the list.
     */
    private int mPosition;
    /**
     * Set while a follow flow is running and cleared on every success, failure or cancel path.
     * While it is set, taps on a row's details are ignored.
     */
    private boolean doingGuanzhu = false;
    SpecsChoiceDialog specsChoiceDialog;
    private AlertPopwindowForRepeat popwindowForRepeat;
    /**
     * Kept for the repeat popup's confirm action, which has no other way to know which policy to
     * follow and which old policy it replaces.
     */
    private String currentReplacePolicyId;
    private DrugPolicyBean currentPolicyBean;
    private boolean resultIsShowing = false;//搜索结果是否正在显示，显示时不再切换到搜索历史或文字联想
    private boolean popIsAddCompose;//重复提示弹窗确认后是否加入处方
    private ClickType clickType = ClickType.historyClick;//点击类型 0:历史点击 1:hint item点击 2:搜索键盘点击
    IosDialog iosDialog;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        isChat = getIntent().getBooleanExtra("isChat", false);
        et_search = (EditText) findViewById(R.id.ed_patientand_fragment_found);
        // The text watcher and the editor action listener are attached before requestFocus. As a
        // result, focus on open does not run a search; it only leads to the history check below.
        et_search.addTextChangedListener(mTextWatcher);
        et_search.setOnEditorActionListener(mTextEditorActionListener);
        et_search.requestFocus();
        et_search.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                LogUtil.e("click=====>ed_patientand_fragment_found");
                resultIsShowing = false;
                // Only switches when history is hidden, so refocusing while history is already
                // visible does not redraw it.
                if (searchHistory.getVisibility() == View.GONE) {
                    showHistoryList();
                }
            }
        });
        mIv_delete = (ImageView) findViewById(R.id.iv_search_delete);
        mIv_delete.setOnClickListener(this);

        searchHistory = findViewById(R.id.ll_search_history);
        tv_delete_history = (ImageView) findViewById(R.id.tv_delete_history);
        tv_delete_history.setOnClickListener(this);
        search_history = findViewById(R.id.search_history);
        search_history.setOnSearchItemClick(onSearchItemClick);

        textHint = findViewById(R.id.ll_text_hint);
        lv_text_hint = (ListView) findViewById(R.id.lv_text_hint);
        lv_text_hint.setOnItemClickListener(hintItemClick);
        ta_hint = new TextAdapter(this);
        lv_text_hint.setAdapter(ta_hint);

        searchResult = findViewById(R.id.ll_search_result);
        tv_drug_list_sort = (TextView) findViewById(R.id.tv_drug_list_sort);
        tv_drug_list_sort.setOnClickListener(this);

        move_layout_for_compose = (MoveRelativeLayout) findViewById(R.id.move_layout_for_compose);
        move_layout_for_compose.setOnClickListener(this);
        tv_recommend_num = (TextView) findViewById(R.id.tv_show_recommend_num);
        tv_show_recommend_price = (TextView) findViewById(R.id.tv_show_recommend_price);

        mSmart_refresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);

        mSmart_refresh.setOnRefreshLoadMoreListener(onLoadMoreListener);

        lv_list = (RecyclerView) findViewById(R.id.lv_drug_list_show);
        lv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mSelectAdapter = new RecommendLySelectAdapter(this, R.layout.item_recommend_lyselect_drug);
        lv_list.setAdapter(mSelectAdapter);
        // The adapter reports taps through this callback. follow and addCompose record the row in
        // mPosition before any request, because later callbacks patch or refresh that row.
        mSelectAdapter.setClick(new RecommendLySelectAdapter.SelectLyCallBack() {
            @Override
            public void follow(int position, LySelectBean bean) {
                mPosition = position;
                // isTrue false means the flow ends after the drug is followed and does not
                // continue into the prescription.
                getDrugPolicyList(bean, false);
            }

            @Override
            public void details(int position, LySelectBean bean) {
                // Ignored while a follow flow is running, so a detail page cannot open on top of
                // the policy dialog or a repeat popup.
                if (!doingGuanzhu) {
                    DrugList list = new DrugList();
                    list.drugstock_id = bean.getDrugStockId();
                    // Stock arrives as a string and is converted for DrugList.stock_num, so a
                    // value that is not an integer string would throw here.
                    list.stock_num = Integer.parseInt(bean.getStockNum());
                    list.specification = bean.getSpecification();
                    list.commonName = bean.getCommonName();
                    list.drug_url = bean.getDrugUrl();
                    list.productName = bean.getProductName();
                    list.soldstatus = bean.getSoldStatus();
                    list.hot_level = bean.getHotLevel();
                    list.attentionStatus = bean.getAttentionStatus();
                    list.setHas_useage(bean.getHas_useage());
                    // A missing policy id is sent as "-1". getDrugPolicyList uses the same
                    // default.
                    list.policyId = TextUtils.isEmpty(bean.getPolicyId()) ? "-1" : bean.getPolicyId();
                    list.setLabels(bean.getLabels());

                    // Out-of-stock rows pass false as the third argument to getDrugDetailsUrl, and
                    // rows with stock pass true. Request code 10086 is matched in
                    // onActivityResult, which repeats the search when the detail page returns
                    // RESULT_OK.
                    if (bean.getStockNum().equals("0")) {
                        CommonTools.getInstance().getDrugDetailsUrl(RecommendLySelectSearchActivity.this, list, false, true, 2, false, 10086);
                    } else {
                        CommonTools.getInstance().getDrugDetailsUrl(RecommendLySelectSearchActivity.this, list, true, true, 2, false, 10086);
                    }
                }
            }

            @Override
            public void addCompose(int position, LySelectBean bean) {
                mPosition = position;
                // Already followed drugs go straight to the prescription check. Drugs not yet
                // followed must be followed first through getDrugPolicyList with isTrue set, and
                // followDrug2 then runs the same stock branch.
                if (bean.getAttentionStatus().equals("1")) {//已关注
                    Integer integer = Integer.parseInt(bean.getStockNum());
                    // A non-empty has-useage value other than "1" sends isHasUseage false, so the
                    // drug is saved directly without opening a usage screen. An empty value or "1"
                    // sends true and opens the usage screen. For example, "0" with stock 5 saves
                    // directly, while "1" with stock 5 opens the usage screen.
                    if (!TextUtils.isEmpty(bean.getHasUseage()) && !bean.getHasUseage().equals("1")) {
                        if (integer > 0) {
                            // This branch reloads the list before the check request. The usage
                            // branch below reloads only when stock is zero.
                            mSmart_refresh.autoRefresh();
                            drugPrescriptionCheckjoin(false, 0, bean, null, integer);
                        } else {
                            mSmart_refresh.autoRefresh();
                            toast("该药品库存为0");
                        }
                    } else {
                        if (integer > 0) {
                            drugPrescriptionCheckjoin(true, 0, bean, null, integer);
                        } else {
                            mSmart_refresh.autoRefresh();
                            toast("该药品库存为0");
                        }
                    }
                } else {
                    getDrugPolicyList(bean, true);
                }
            }
        });

        noDrug = findViewById(R.id.rl_no_drug);
        // History must be loaded before showHistoryList, so the panel opens with the stored tags
        // already bound.
        setHistoryData();
        showHistoryList();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_recommend_ly_optimization;
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        //排序弹窗
        View view = LayoutInflater.from(this).inflate(R.layout.view_lydrug_pop, null);
        darkPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup that is touchable outside closes on an outside tap, and that fires
        // sortDismissListener, which resets the arrow icon.
        darkPopupWindow.setFocusable(true);
        darkPopupWindow.setOutsideTouchable(true);
        darkPopupWindow.setAnimationStyle(R.style.popwindow_anim_style_top);
        TextView tv_drug_sort_default = (TextView) view.findViewById(R.id.tv_drug_sort_default);
        TextView tv_drug_sort_select_up = (TextView) view.findViewById(R.id.tv_drug_sort_select_up);
        TextView tv_drug_sort_select_down = (TextView) view.findViewById(R.id.tv_drug_sort_select_down);
        TextView tv_drug_sort_price_up = (TextView) view.findViewById(R.id.tv_drug_sort_price_up);
        TextView tv_drug_sort_price_down = (TextView) view.findViewById(R.id.tv_drug_sort_price_down);
        View scope_drug_sort_shangjia = view.findViewById(R.id.line_shangjia);
        // The listing-status filter row and its divider are hidden, so sold_method cannot be
        // changed from this screen.
        scope_drug_sort_shangjia.setVisibility(View.GONE);
        View tv_drug_sort_shangjia = view.findViewById(R.id.tv_shangjia);
        tv_drug_sort_shangjia.setVisibility(View.GONE);

        tv_drug_sort_default.setOnClickListener(this);
        tv_drug_sort_price_up.setOnClickListener(this);
        tv_drug_sort_price_down.setOnClickListener(this);
        tv_drug_sort_select_up.setOnClickListener(this);
        tv_drug_sort_select_down.setOnClickListener(this);

        darkPopupWindow.setOnDismissListener(sortDismissListener);
        //清空弹窗
        clearpopwindow = new BaseAlertPopwindow(this);
        clearpopwindow.setAction(clearPopAction);
        initReplacePop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSelectAdapter.notifyDataSetChanged();
        setDrugs();
    }

    /**
     * Fills the bottom bar from RecommendDrugManager. With zero drugs the count is hidden and the
     * price is made invisible, so it still keeps its space. For example, 3 drugs with price value
     * "25.00" show "3" and a grey "总计" followed by ￥25.00.
     */
    private void setDrugs() {
        int recNum = RecommendDrugManager.getInstance().getRecNum();
        if (recNum == 0) {
            tv_recommend_num.setVisibility(View.GONE);
            tv_show_recommend_price.setVisibility(View.INVISIBLE);
        } else {
            tv_recommend_num.setVisibility(View.VISIBLE);
            tv_recommend_num.setText(recNum + "");
            tv_show_recommend_price.setVisibility(View.VISIBLE);
            String priceValue = RecommendDrugManager.getInstance().getPriceValue();
            tv_show_recommend_price.setText(Html.fromHtml("<font color='#999999'>总计</font>￥".concat(priceValue)));
        }
    }

    //监听器
    OnRefreshLoadMoreListener onLoadMoreListener = new OnRefreshLoadMoreListener() {
        // Load more and pull-to-refresh both repeat the search for keyName with method "1", the
        // current sort and no loading dialog. They differ only in the page number and in clearing
        // the no-more-data state on refresh.
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            pageNo++;
            searchDrug(keyName, "1", sort_method, sold_method, false);
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            pageNo = 1;
            mSmart_refresh.setNoMoreData(false);
            searchDrug(keyName, "1", sort_method, sold_method, false);
        }
    };

    /**
     * The three panels are mutually exclusive, and every panel switch in this class goes through
     * this helper.
     */
    private void showOrHideView(int visibilitySearchResult, int visibilitySearchHistory, int visibilityTextHint) {
        searchResult.setVisibility(visibilitySearchResult);
        searchHistory.setVisibility(visibilitySearchHistory);
        textHint.setVisibility(visibilityTextHint);
    }

    private void showHistoryList() {
        // While search results are shown, history is not allowed to cover them. Callers that need
        // to leave results, such as the clear icon and the focus listener, reset resultIsShowing
        // first.
        if (!resultIsShowing) {
            showOrHideView(View.GONE, View.VISIBLE, View.GONE);
        }
    }

    private void showTextHint() {
        // The same guard keeps a late suggestion response from hiding results that are already
        // shown.
        if (!resultIsShowing) {
            showOrHideView(View.GONE, View.GONE, View.VISIBLE);
        }
    }

    private void showSearchResult() {
        // Setting the flag here, and only here, is what makes showHistoryList and showTextHint do
        // nothing until the user clears the box or refocuses it.
        resultIsShowing = true;
        showOrHideView(View.VISIBLE, View.GONE, View.GONE);
    }

    /**
     * 设置搜索无数据
     */
    private void setNoDrug() {
        lv_list.setVisibility(View.GONE);
        noDrug.setVisibility(View.VISIBLE);
    }

    /**
     * 设置搜索有数据
     */
    private void setHaveDrug() {
        lv_list.setVisibility(View.VISIBLE);
        noDrug.setVisibility(View.GONE);
    }

    /**
     * 获取搜索历史记录
     */
    private void setHistoryData() {
        String history = PreferenceUtils.getInstance().getPreferences(SEARCH_HISTORY, "");
        if (!TextUtils.isEmpty(history)) {
            LogUtil.d(tag, SEARCH_HISTORY + history);
            SaveSearchHistory save;
            try {
                save = JsonMananger.jsonToBean(history, SaveSearchHistory.class);
            } catch (Exception e) {
                LogUtil.d(tag, "history = null");
                toast(getString(R.string.history_data_error));
                return;
            }
            if (save == null) {
                toast(getString(R.string.history_data_error));
            } else {
                historyList = save.getList();
                if (historyList != null) {
                    if (historyList.size() != 0) {
                        searchHistory.setVisibility(View.VISIBLE);
                        tv_delete_history.setVisibility(View.VISIBLE);
                    } else {
                        tv_delete_history.setVisibility(View.GONE);
                    }
                    //绑定数据
                    search_history.initViews(historyList, true);
                }
            }
        }
    }

    /**
     * 搜索药品列表
     *
     * @param keyName         搜索关键字
     * @param method          搜索方式
     * @param sort_method     排序方式
     * @param attentionStatus 是否显示下架
     * @param showLoading     是否显示loading效果
     */
    private void searchDrug(String keyName, String method, int sort_method, int attentionStatus, boolean showLoading) {
        Map<String, Object> map = new HashMap<>();
        map.put("keyName", keyName);
        map.put("method", method);
        map.put("sort_method", sort_method);
        map.put("attentionStatus", attentionStatus);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("task", "LIANGYI_OPTIMIZATION_LIST");
        mDataManager.drugSearchLyV3(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<LySelectBean>>(RecommendLySelectSearchActivity.this, showLoading) {
                    @Override
                    protected void onSuccees(List<LySelectBean> list) throws Exception {
                        setDrugData(list);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                        // A failed later page rolls pageNo back, so the next load more asks for
                        // the same page again. For example, if page 3 fails, pageNo returns to 2
                        // and the existing rows stay. A failed first page shows the no-drug view
                        // inside the result panel.
                        if (pageNo > 1) {
                            pageNo--;
                            mSmart_refresh.finishLoadMore(true);
                        } else {
                            setNoDrug();
                            showSearchResult();
                            mSmart_refresh.finishRefresh(true);
                        }
                    }
                });
        LogUtil.d(tag, "搜索药品列表");
    }

    /**
     * Suggestion request, sent with method "0" and without page fields. The afterTextChanged
     * watcher calls it for each non-empty edit, so several responses may be in flight at once.
     */
    private void searchTextHint(String keyName, String method, int sort_method, int attentionStatus) {
        Map<String, Object> map = new HashMap<>();
        map.put("keyName", keyName);
        map.put("task", "LIANGYI_OPTIMIZATION_SEARCH");
        map.put("method", method);
        map.put("sort_method", sort_method);
        map.put("attentionStatus", attentionStatus);
        mDataManager.drugSearchV3(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SearchTextBean>() {
                    @Override
                    protected void onSuccees(SearchTextBean bean) throws Exception {
                        LogUtil.e("searchTextHint()==>onSuccees()==>" + bean.getTitleSearchDrug());
                        setTextHint(bean, keyName);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        mSmart_refresh.finishRefresh(false);
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "文字联想");
    }

    /**
     * Prefers the drug text list for the suggestion adapter. When that list is empty, it uses the
     * keys of the title key-value map instead, and the map itself is passed along in both cases.
     * With neither list nor map, the history panel comes back, still subject to resultIsShowing.
     */
    private void setTextHint(SearchTextBean bean, String keyName) {
        if (bean == null) {
            toastErrorMessage();
            return;
        }

        List<String> drug_text_list = bean.getDrugTextList();
        Map<String, String> map = bean.getTitleSearchKeyValue();

        if (drug_text_list != null && drug_text_list.size() > 0) {
            ta_hint.setList(drug_text_list, bean.getTitleSearchKeyValue(), keyName);

            showTextHint();
        } else if (map != null && map.size() > 0) {
            List<String> hintList = new ArrayList<>();
            for (String key : map.keySet()) {
                hintList.add(key);
            }
            ta_hint.setList(hintList, map, keyName);

            showTextHint();
        } else {
            showHistoryList();
        }
    }

    /**
     * 保存搜索内容
     */
    private void saveHistoryItem(String keyName) {
        // Trims a non-empty word, then adds it at the front only if it is not already present. For
        // example, ["b","a"] plus "c" gives ["c","b","a"], while "a" again leaves the order
        // unchanged. The list has no size limit here, and this method does not persist anything;
        // saveHistoryData must follow it.
        if (keyName != null && !TextUtils.isEmpty(keyName)) {
            keyName = keyName.trim();
        }
        if (keyName != null && keyName.length() > 0) {
            if (!historyList.contains(keyName)) {
                historyList.add(0, keyName);
                search_history.initViews(historyList, true);
            }
            tv_delete_history.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存历史记录
     */
    private void saveHistoryData() {
        // Writes the whole list as JSON, or an empty string when the list is empty, so
        // setHistoryData reads an empty list as no history at all.
        SaveSearchHistory save = new SaveSearchHistory(historyList);
        String json = JsonMananger.beanToJson(save);
        if (historyList.size() != 0) {
            PreferenceUtils.getInstance().setPreferences(SEARCH_HISTORY, json);//保存最近信息到SharePreference
        } else {
            PreferenceUtils.getInstance().setPreferences(SEARCH_HISTORY, "");//保存最近信息到SharePreference
        }

    }

    /**
     * 删除历史记录
     */
    private void deleteHistory() {
        // Clears both the stored value and the in-memory list, then rebinds the tag view with the
        // now empty list and hides the clear icon.
        PreferenceUtils.getInstance().setPreferences(SEARCH_HISTORY, "");
        historyList.clear();
        PreferenceUtils.getInstance().getPreferences(SEARCH_HISTORY, "");
        search_history.initViews(historyList, true);
        tv_delete_history.setVisibility(View.GONE);
        toast(getString(R.string.delete_history));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_delete:
                LogUtil.e("click=====>iv_search_delete");
                // resultIsShowing must be cleared before showHistoryList, or its guard would keep
                // the result list on screen. setText("") also fires the text watcher, whose
                // empty-text branch shows history too.
                resultIsShowing = false;
                et_search.setText("");
                mIv_delete.setVisibility(View.GONE);
                showHistoryList();
                search_history.initViews(historyList, true);
                break;

            case R.id.tv_delete_history:
                String sure_title_delete_history = getString(R.string.clear_history);
                clearpopwindow.setContentAndShow(sure_title_delete_history);
                break;

            case R.id.move_layout_for_compose://进入选择处方信息界面
                // In the ghost-written prescription flow, a non-empty list closes this screen
                // together with the named search and selection screens, using ActivityQueue to go
                // back to whatever started them.
                if (getIntent().getBooleanExtra("isRecommend", false)) {//是否是代写处方
                    List<DrugList> recommendList = RecommendDrugManager.getInstance().getRecommendList();
                    // The comparison baseline is 0 in chat and 1 otherwise. Outside chat, a list
                    // of exactly one drug is therefore treated as an empty prescription.
                    if (recommendList.size() != (isChat ? 0 : 1)) {
                        List<String> names = new ArrayList<String>();
                        names.add("GeneralDrugsActivity");
                        names.add("RecommendLySelectActivity");
                        names.add("RecommendLySelectSearchActivity");
                        names.add("RecommendSearchDrugActivity");
                        ActivityQueue.getInstance().finishAboutName(names);
                        finish();
                    } else {
                        toast("处方单空空如也");
                    }
                } else {
                    List<DrugList> recommendList1 = RecommendDrugManager.getInstance().getRecommendList();
                    if (recommendList1.size() != 0) {
                        if (getIntent().getBooleanExtra("isSignRecommend", false)) {//是否是给签约患者开处方
                            List<String> names = new ArrayList<String>();
                            names.add("GeneralDrugsActivity");
                            names.add("RecommendLySelectActivity");
                            names.add("RecommendLySelectSearchActivity");
                            names.add("RecommendSearchDrugActivity");
                            ActivityQueue.getInstance().finishAboutName(names);
                            finish();
                        } else {
                            // In the plain flow, the shared list is passed to
                            // RecommendComposeDrugActivity as a Serializable together with the
                            // userName from the launching intent and an empty remark.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", (Serializable) recommendList1);
                            bundle.putString("userName", getIntent().getStringExtra("userName"));
                            bundle.putString("remark", "");
                            CommonTools.getInstance().startActivity(this, RecommendComposeDrugActivity.class, bundle);
                        }
                    } else {
                        toast("处方单空空如也");
                    }
                }
                break;

            case R.id.tv_my_pharmac://我的药房
                finish();
                break;
            case R.id.tv_drug_list_sort://药品列表排序
                //切换箭头图标并显示排序列表
                Drawable drawableTop = getResources().getDrawable(R.drawable.icon_right_convert_top);
                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                tv_drug_list_sort.setCompoundDrawables(null, null, drawableTop, null);
                // The popup opens below the sort label, shifted 50 pixels right and 50 pixels up.
                darkPopupWindow.showAsDropDown(tv_drug_list_sort, 50, -50);
                break;

            case R.id.tv_drug_sort_default://默认排序
                // Sort codes follow the inline comments: 0 default, 4 and 5 price up and down, 6
                // and 7 preferred up and down. The price options rely on drugListSortRequest to
                // close the popup.
                drugListSortRequest(0);
                break;
            case R.id.tv_drug_sort_price_up://价格由低至高
                drugListSortRequest(4);
                break;
            case R.id.tv_drug_sort_price_down://价格由高至低
                drugListSortRequest(5);
                break;
            case R.id.tv_drug_sort_select_up://优选升序
                drugListSortRequest(6);
                darkPopupWindow.dismiss();
                break;
            case R.id.tv_drug_sort_select_down://优选降序
                drugListSortRequest(7);
                darkPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /****************各种监听器********************/
    OnSearchItemClick onSearchItemClick = new OnSearchItemClick() {
        // A history tag runs the search but does not save history again, because onText saves only
        // for the searchKey type.
        @Override
        public void onClick(int position) {
            clickType = ClickType.historyClick;
            onText(position, historyList.get(position));
        }
    };

    //搜索键盘点击监听器
    TextView.OnEditorActionListener mTextEditorActionListener = (TextView v, int actionId, KeyEvent event) -> {
        // Only the IME search action triggers a search. Returning false lets the editor run its
        // default handling as well.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击软键盘搜索按钮
            searchContent();
        }
        return false;
    };

    //输入内容变化时请求文字联想
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each edit with non-empty trimmed text shows the clear icon and requests suggestions,
            // while whitespace-only text counts as empty. setText calls made in onText and in the
            // clear icon handler also pass through here.
            String content = editable.toString().trim();
            int realUntil = content.length();
            LogUtil.e("afterTextChanged===>" + content);
            if (realUntil > 0) {
                mIv_delete.setVisibility(View.VISIBLE);
                searchTextHint(content, "0", sort_method, sold_method);
            } else {
                mIv_delete.setVisibility(View.INVISIBLE);
                showHistoryList();
            }
        }
    };

    //列表按钮点击监听器
    AdapterView.OnItemClickListener hintItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The suggestion row's text goes through onText, which unescapes HTML entities before
            // putting it into the box.
            clickType = ClickType.hintItem;
            String text = ta_hint.getItem(position);
            onText(position, text);
        }
    };

    /**
     * Item点击选中后要进行的搜索操作
     *
     * @param position 点击位置序号
     * @param text     文本
     */
    public void onText(int position, String text) {
        LogUtil.d(tag, "text=>" + text);
        keyName = TextUtils.isEmpty(text) ? "" : StringEscapeUtils.unescapeHtml4(text);
        // This setText also fires the text watcher, which sends a suggestion request. Once the
        // results arrive, showTextHint's resultIsShowing guard keeps that suggestion response from
        // replacing them.
        et_search.setText(keyName);
        et_search.setSelection(et_search.getText().length());
        // Only the searchKey type saves history here. searchContent sets that type but saves on
        // its own, so only text chosen in other ways reaches this path without a save.
        if (clickType == ClickType.searchKey) {//搜索才保存记录
            saveHistoryItem(keyName);
            saveHistoryData();
        }

        et_search.clearFocus();
        CommonTools.getInstance().hideKeyboard(et_search);
        pageNo = 1;
        mSmart_refresh.setNoMoreData(false);
        searchDrug(text, "1", sort_method, sold_method, true);
        mIv_delete.setVisibility(View.VISIBLE);
    }

    private void searchContent() {//搜索框点击键盘搜索
        // Handles the keyboard search button. It records the type, saves the trimmed word to
        // history and preferences, and runs a page-1 search with the loading dialog. Empty or
        // whitespace-only input only shows a toast and changes nothing else.
        clickType = ClickType.searchKey;
        String mSearchContent = et_search.getText().toString().trim();
        if (mSearchContent.length() > 0) {
            keyName = mSearchContent;
            saveHistoryItem(mSearchContent);
            saveHistoryData();
            et_search.clearFocus();
            //关闭键盘
            CommonTools.getInstance().hideKeyboard(et_search);
            pageNo = 1;
            mSmart_refresh.setNoMoreData(false);
            searchDrug(mSearchContent, "1", sort_method, sold_method, true);
        } else {
            toast(getString(R.string.empty_content));
        }
    }

    /**
     * Shows the result panel first, then replaces the rows on page 1 or appends them on later
     * pages. A short page ends paging. For example, with pageSize 10, a page of 7 rows sets
     * no-more-data, while a page of exactly 10 leaves load more enabled. An empty first page shows
     * the no-drug view; an empty later page just stops the loading spinner.
     */
    private void setDrugData(List<LySelectBean> list) {
        showSearchResult();
        if (list == null || list.isEmpty() || list.size() == 0) {
            if (pageNo > 1) {
                mSmart_refresh.finishLoadMore(true);
            } else {
                mSmart_refresh.finishRefresh(true);
                setNoDrug();
            }
        } else {
            if (pageNo > 1) {
                mSmart_refresh.finishLoadMore(true);
                mSelectAdapter.addList(list);
            } else {
                setHaveDrug();
                mSmart_refresh.finishRefresh(true);
                mSelectAdapter.setmData(list);
            }

            if (list.size() < pageSize) {
                mSmart_refresh.setNoMoreData(true);
            }

        }
    }

    /**
     * Starts a follow flow by setting doingGuanzhu and asking for the drug's policies, with
     * policyType "1" and policyId defaulting to "-1". A single policy is followed at once, several
     * open the choice dialog, and an empty list or a failure ends the flow and clears the flag.
     * isTrue is carried through to followDrug2 to decide whether the drug also goes into the
     * prescription.
     */
    private void getDrugPolicyList(LySelectBean bean, boolean isTrue) {
        showDrug = bean;
        doingGuanzhu = true;
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_DRUG_POLICYLIST");
        map.put("drugId", bean.getDrugStockId());
        map.put("policyType", "1");
        map.put("policyId", TextUtils.isEmpty(bean.getPolicyId()) ? "-1" : bean.getPolicyId());
        mDataManager.getDrugPolicyList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugPolicyBean>>(RecommendLySelectSearchActivity.this, true) {
                    @Override
                    protected void onSuccees(List<DrugPolicyBean> list) throws Exception {
                        if (list != null && list.size() > 0) {
                            if (list.size() > 1) {
                                setDrugPolicyData(list, isTrue);
                            } else {
                                followDrug(list.get(0), "", isTrue);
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

    private void setDrugPolicyData(List<DrugPolicyBean> list, boolean isAddCompose) {
        // The dialog is created once and reused. Its key listener is replaced on every call so the
        // right button captures the current isAddCompose.
        if (specsChoiceDialog == null) {
            specsChoiceDialog = new SpecsChoiceDialog(RecommendLySelectSearchActivity.this, SpecsChoiceDialog.ShowType.TYPE_LIANG_YOU, "取消", "上架");
        }
        specsChoiceDialog.setOnKeyClickListener(new SpecsChoiceDialog.OnKeyClickListener() {
            @Override
            public void onLeftClick() {
                doingGuanzhu = false;
            }

            @Override
            public void onRightClick() {
                DrugPolicyBean bean = specsChoiceDialog.getSelectFollowDrug();
                // With no policy selected the right button does nothing, and doingGuanzhu is
                // cleared only through the left button.
                if (bean != null) {
                    followDrug(bean, "", isAddCompose);
                }
            }
        });
        specsChoiceDialog.showAndSetDataForYou(list);
    }

    /**
     * 加入优选前检查重复药品
     *
     * @param policyBean    药品政策
     * @param oldPolicyIDs  被替换的政策ID
     * @param isAddCompose  是否加入处方
     */
    private void followDrug(DrugPolicyBean policyBean, String oldPolicyIDs, boolean isAddCompose) {
        // Checks whether following this policy would repeat drugs already on sale. A success
        // response means no repeat, and the drug is followed right away. The repeat case arrives
        // as a failure: "1014" with a GroundingDrug1014ResultException carries the repeats, which
        // are shown in the overwrite popup. A gateway error or any other failure only shows a
        // toast and ends the flow.
        MobclickAgent.onEvent(RecommendLySelectSearchActivity.this, "doctor033");
        Map map = new HashMap();
        map.put("task", "GET_REPET_DRUG");
        map.put("type", "2");
        map.put("drugId", "" + policyBean.getDrugId());
        map.put("specification", "y");
        mDataManager.getRepetDrUug(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<GroundingDrugBean>>(RecommendLySelectSearchActivity.this, true) {
                    @Override
                    protected void onSuccees(List<GroundingDrugBean> list) throws Exception {
                        // setResult(RESULT_OK) is called on both outcomes, so the caller sees a
                        // change even if the follow later fails.
                        setResult(RESULT_OK);
                        followDrug2(policyBean, oldPolicyIDs, true, isAddCompose);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.e(tag, e.getLocalizedMessage());
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                            doingGuanzhu = false;
                        } else if ("1014".equals(e.getLocalizedMessage()) && e instanceof GroundingDrug1014ResultException) {
                            GroundingDrug1014Bean data = ((GroundingDrug1014ResultException) e).getData();
                            if (data != null) {
                                GroundingDrug1014Bean.DataBean data1 = data.getData();
                                if (data1 != null) {
                                    List<GroundingDrug1014Bean.RepetArrayBean> repetArray = data1.getRepetArray();
                                    if (repetArray != null && repetArray.size() > 0) {
                                        // Saved before showing either popup, because the popup's
                                        // confirm action reads these fields rather than taking
                                        // arguments.
                                        currentPolicyBean = policyBean;
                                        currentReplacePolicyId = oldPolicyIDs;
                                        // Several repeats get a single batch overwrite question.
                                        // Exactly one repeat gets a detailed question naming the
                                        // shop and drug info on both sides.
                                        if (repetArray.size() > 1) {
                                            showPopMore(isAddCompose);
                                        } else {
                                            GroundingDrug1014Bean.RepetArrayBean repetArrayBean = repetArray.get(0);
                                            showPop(repetArrayBean, "", "", isAddCompose);
                                        }
                                    } else {
                                        // A 1014 response without a repeat list, without inner
                                        // data or without outer data is treated as no repeat, and
                                        // the drug is followed directly.
                                        followDrug2(policyBean, oldPolicyIDs, true, isAddCompose);
                                    }
                                } else {
                                    followDrug2(policyBean, oldPolicyIDs, true, isAddCompose);
                                }
                            } else {
                                followDrug2(policyBean, oldPolicyIDs, true, isAddCompose);
                            }
                        } else {
                            toast(e.getLocalizedMessage());
                            doingGuanzhu = false;
                        }

                    }
                });
    }

    /**
     * Confirming the repeat popup follows the drug stored by followDrug, using the popIsAddCompose
     * value saved by whichever popup was shown. Cancel only ends the flow, leaving the list
     * unchanged.
     */
    private void initReplacePop() {
        popwindowForRepeat = new AlertPopwindowForRepeat(this);
        popwindowForRepeat.setAction(new AlertPopwindowForRepeat.OnChangeAction() {
            @Override
            public void onChangeAction() {
                followDrug2(currentPolicyBean, currentReplacePolicyId, true, popIsAddCompose);
            }

            @Override
            public void onCancelAction() {
                doingGuanzhu = false;
            }
        });
    }

    private void showPop(GroundingDrug1014Bean.RepetArrayBean bean, String type, String oldPolicyIDs, boolean isAddCompose) {
        // Saved in a field because the confirm action runs later, when this argument is no longer
        // in scope.
        popIsAddCompose = isAddCompose;
        // Builds two HTML lines from the repeat entry: the off-sale shop and target info in the
        // first, the on-sale shop and destination info in the second. The shop names are shown in
        // the highlight colour. followDrug passes empty strings for type and oldPolicyIDs.
        popwindowForRepeat.setTextMore(Html.fromHtml("是否将<font color='#37C2BC'>【" + bean.getOffSZName() + "】</font>提供的【" + bean.getTargetInfo() + "】"),
                Html.fromHtml("覆盖当前在售卖的<font color='#37C2BC'>【" + bean.getOnSZName() + "】</font>提供的【" + bean.getDestinationInfo() + "】"),
                type, oldPolicyIDs);
        popwindowForRepeat.showPopInScreenMiddle();
    }

    private void showPopMore(boolean isAddCompose) {
        popIsAddCompose = isAddCompose;
        popwindowForRepeat.setTextOnly("现加入优选的药品和当前在售的药品多个重复，是否要批量覆盖？");
        popwindowForRepeat.showPopInScreenMiddle();
    }

    /**
     * Performs the follow with task DRUG_MANAGE and opr "4" for this drug stock and policy, after
     * flagging RecommendDrugManager that drugs have changed. With isAddCompose set, the returned
     * bean goes through the same has-useage and stock branches as addCompose, using type 1 so the
     * policy bean's ids are sent. Otherwise the list is reloaded, or only the tapped row is marked
     * as followed.
     */
    private void followDrug2(DrugPolicyBean policyBean, String oldPolicyIDs, boolean isAllow, boolean isAddCompose) {
        RecommendDrugManager.getInstance().setChangeDrug(true);
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DRUG_MANAGE");
        map.put("drugStockId", policyBean.getDrugId());
        map.put("opr", "4");
        map.put("policyId", policyBean.getPolicyId());
        mDataManager.requestDrugManager(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LySelectBean>(RecommendLySelectSearchActivity.this, true) {
                    @Override
                    protected void onSuccees(LySelectBean bean) throws Exception {
                        // If the returned bean's stock is zero, the list is refreshed and a toast
                        // says the stock is 0, but the drug stays followed.
                        if (isAddCompose) {
                            Integer integer = Integer.parseInt(bean.getStockNum());
                            if (!TextUtils.isEmpty(bean.getHasUseage()) && !bean.getHasUseage().equals("1")) {
                                if (integer > 0) {
                                    drugPrescriptionCheckjoin(false, 1, bean, policyBean, integer);
                                } else {
                                    mSmart_refresh.autoRefresh();
                                    toast("该药品库存为0");
                                }
                            } else {
                                if (integer > 0) {
                                    drugPrescriptionCheckjoin(true, 1, bean, policyBean, integer);
                                } else {
                                    mSmart_refresh.autoRefresh();
                                    toast("该药品库存为0");
                                }
                            }
                        } else {
                            // When sold_method is 0 or isAllow is set, the whole list reloads.
                            // Otherwise only the row at mPosition is set to attention "1" and
                            // redrawn, which depends on mPosition still pointing at the tapped
                            // row.
                            if (sold_method == 0 || isAllow) {
                                mSmart_refresh.autoRefresh();
                            } else {
                                mSelectAdapter.getmList().get(mPosition).setAttentionStatus("1");
                                mSelectAdapter.notifyItemChanged(mPosition);
                            }
                            toast("加入优选成功");
                        }
                        // Both outcomes of the follow itself mark the activity result OK and
                        // release doingGuanzhu. In the add-to-prescription branch the flag is
                        // released even though the check request that follows is still running.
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
     * 保存处方
     *
     * @param data bean
     */
    private void saveDoctorPrescripTion(LySelectBean data, int stockNum) {
        // Builds a prescription entry with quantity "1", day count "1" and empty usage, remark and
        // spec fields. It adds the entry to the shared RecommendDrugManager list, then calls
        // removeSameDrug to reconcile the list with the server.
        DrugList drug = new DrugList();
        drug.setNum("1");
        drug.setRemark("");
        drug.setUseage("");
        drug.setTakingMethod("");
        drug.setRegularUse("");
        drug.setPacking(data.getSpecification());
        drug.setDrug_url(data.getDrugUrl());
        drug.setCommonSpec("");
        drug.setCommonName(data.getCommonName());
        drug.setDrugId(data.getDrugStockId());
        drug.setProductName(data.getProductName());
        drug.setPreDrugId(0);
        drug.setHas_useage(data.getHasUseage());
        drug.setStock_num(stockNum);
        drug.setSoldstatus(data.getSoldStatus());
        drug.setPolicyId(data.getPolicyId());
        drug.setDayNum("1");
        drug.setDrug_price(data.getDrugPrice());
        RecommendDrugManager.getInstance().addRecommendDrug(drug, true);

        removeSameDrug();
    }

    //--------------------------------------选方------------------------------------------
    private void removeSameDrug() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "REMOVE_SAME_DRUG");

        List<DrugList> list = RecommendDrugManager.getInstance().getRecommendList();
        JsonArray ary = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            DrugList bean = list.get(i);
            if (bean != null) {
                JsonObject object = new JsonObject();
                object.addProperty("drugId", bean.getDrugId());
                object.addProperty("policyId", bean.getPolicyId());
                object.addProperty("saveId", String.valueOf(i));
                ary.add(object);
            }
        }
        map.put("saveDrugs", ary.toString());
        mDataManager.removeSameDrug(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<RemoveSameDrugBean>>(RecommendLySelectSearchActivity.this, true) {
                    @Override
                    protected void onSuccees(List<RemoveSameDrugBean> list) throws Exception {
                        if (list != null && list.size() > 0) {
                            RecommendDrugManager.getInstance().setRemoveSameDrugBean(list);
                        } else {
                            RecommendDrugManager.getInstance().clearRecommend(false);
                        }
                        // Both the success and the failure path redraw the rows and the total bar,
                        // so the count and price follow whatever the manager now holds.
                        mSelectAdapter.notifyDataSetChanged();
                        setDrugs();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        mSelectAdapter.notifyDataSetChanged();
                        setDrugs();
                    }
                });
    }
    //----------------------------------------------------------------------------------------------------------

    /**
     * ==========================================排序=====================================================
     */
    private void drugListSortRequest(int mSort_method) {
        // Closing the popup here means every sort option, including the price ones that have no
        // dismiss call of their own, closes it before reloading.
        if (darkPopupWindow != null && darkPopupWindow.isShowing()) {
            darkPopupWindow.dismiss();
        }

        sort_method = mSort_method;
        // autoRefresh leads to onRefresh, which resets pageNo and the no-more-data state and
        // searches again with the new sort code.
        mSmart_refresh.autoRefresh();
    }

    /**
     * 清空历史记录弹窗
     */
    BasePopwindow.PopAction clearPopAction = (action, value1) -> {
        // 10022 is the confirm action and 10023 the cancel action, as the inline comments mark.
        // Any other action code leaves the popup open.
        if (action == 10022) {//确认清空
            deleteHistory();
            clearpopwindow.dismissPop();
        } else if (action == 10023) {//取消
            clearpopwindow.dismissPop();
        }
    };
    //筛选popupWindow关闭监听事件
    PopupWindow.OnDismissListener sortDismissListener = () -> {
        // Restores the down arrow on every dismiss, matching the up arrow set when the popup
        // opened.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_right_convert_bottom);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_drug_list_sort.setCompoundDrawables(null, null, drawable, null);
    };

    /**
     * Decides only whether onText saves history: historyClick and hintItem do not, searchKey does.
     */
    private enum ClickType {//点击类型 0:历史点击 1:hint item点击 2:搜索键盘点击
        historyClick, hintItem, searchKey
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(tag, "onActivityResult======>resultCode=" + resultCode + " requestCode=" + requestCode);
        if (requestCode == 10087) {
            LogUtil.d(tag, "onActivityResult======>mRefresh_ly.autoRefresh()");
            setResult(RESULT_OK);
            mSmart_refresh.autoRefresh();
        } else if (resultCode == RESULT_OK && requestCode == 10086) {
            setResult(RESULT_OK);
            pageNo = 1;
            mSmart_refresh.setNoMoreData(true);
            searchDrug(keyName, "1", sort_method, sold_method, true);
        }
    }

    /**
     * Asks the server whether the candidate drug may join the current prescription. The request
     * array starts with the candidate, followed by each non-null drug already in the list. type 0
     * takes the ids from the search row, and type 1 takes them from the followed policy bean. A
     * 101 error shows its message in a dialog, and other errors only show a toast.
     */
    private void drugPrescriptionCheckjoin(boolean isHasUseage, int type, LySelectBean getBean, DrugPolicyBean bean2, int stockNum) {
        LogUtil.d(tag, "drugPrescriptionCheckjoin()===================>");
        Map<String, Object> map = new HashMap<>();
        map.put("task", "PRESCRIPTION_CHECK_JOIN");
        List<DrugList> list = RecommendDrugManager.getInstance().getRecommendList();
        JsonArray ary = new JsonArray();

        JsonObject object = new JsonObject();
        if (type == 0) {
            object.addProperty("drugId", getBean.getDrugStockId());
            object.addProperty("policyId", getBean.getPolicyId());
        } else {
            object.addProperty("drugId", bean2.getDrugId());
            object.addProperty("policyId", bean2.getPolicyId());
        }

        ary.add(object);
        for (int i = 0; i < list.size(); i++) {
            DrugList bean = list.get(i);
            if (bean != null) {
                JsonObject object1 = new JsonObject();
                object1.addProperty("drugId", bean.getDrugId());
                object1.addProperty("policyId", bean.getPolicyId());
                ary.add(object1);
            }
        }
        map.put("drugIDs", ary.toString());
        mDataManager.drugPrescriptionCheckjoin(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(RecommendLySelectSearchActivity.this, true) {
                    @Override
                    protected void onSuccees(Object s) throws Exception {
                        LogUtil.e("onSuccees(点击“加入处方”校验)====>");
                        // When usage must be entered, the usage screen is opened:
                        // UsageOrDosageActivity if the launching intent has isRecommend set, and
                        // UsageOrDosageDialogActivity otherwise. The type 1 path also sets
                        // isNeedResult and waits for result code 10087, so the list reloads when
                        // the drug was followed in the same flow. Otherwise the drug is saved with
                        // default usage.
                        if (isHasUseage) {
                            if (type == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("drugstockId", getBean.getDrugStockId());
                                bundle.putBoolean("isRecommend", true);
                                bundle.putInt("stock_num", stockNum);
                                bundle.putString("policyId", getBean.getPolicyId());
                                bundle.putString("drugPrice", getBean.getDrugPrice());
                                if (getIntent().getBooleanExtra("isRecommend", false)) {
                                    CommonTools.getInstance().startActivity(RecommendLySelectSearchActivity.this, UsageOrDosageActivity.class, bundle);
                                } else {
                                    CommonTools.getInstance().startActivity(RecommendLySelectSearchActivity.this, UsageOrDosageDialogActivity.class, bundle);
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("drugstockId", bean2.getDrugId());
                                bundle.putBoolean("isRecommend", true);
                                bundle.putInt("stock_num", stockNum);
                                bundle.putString("policyId", bean2.getPolicyId());
                                bundle.putBoolean("isNeedResult", true);
                                bundle.putString("drugPrice", bean2.getPrice());
                                if (getIntent().getBooleanExtra("isRecommend", false)) {
                                    CommonTools.getInstance().startActivityForResult(RecommendLySelectSearchActivity.this, UsageOrDosageActivity.class, bundle, 10087);
                                } else {
                                    CommonTools.getInstance().startActivityForResult(RecommendLySelectSearchActivity.this, UsageOrDosageDialogActivity.class, bundle, 10087);
                                }
                            }
                        } else {
                            // Without a usage screen, the drug is saved straight into the
                            // prescription. Note that getBean is the row for type 0 and the
                            // followDrug2 response for type 1.
                            saveDoctorPrescripTion(getBean, stockNum);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "点击“加入处方”校验失败");
                        LogUtil.e(tag, e.getLocalizedMessage());
                        if (e instanceof Result101Exception) {
                            Result101Exception exception = (Result101Exception) e;
                            showTipDialog(exception.getMessage());
                        } else {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
        LogUtil.d(tag, "请求患者数据");
    }

    /**
     * Builds the dialog once, with only the right button, labelled "知道了", which closes it. Each
     * call then updates the message and shows it, using a fixed default text when the server
     * message is empty.
     */
    private void showTipDialog(String msg) {
        if (iosDialog == null) {
            iosDialog = new IosDialog(this);
            iosDialog.hideLeft();
            iosDialog.setTv_sureback_popwindow_countermand("知道了");
            iosDialog.setOnDialogClickListener(v -> iosDialog.dismiss());
        }
        iosDialog.setTv_alert_message(TextUtils.isEmpty(msg) ? "境外商品与非境外商品不能同时加入处方！" : msg);
        iosDialog.show();
    }
}
