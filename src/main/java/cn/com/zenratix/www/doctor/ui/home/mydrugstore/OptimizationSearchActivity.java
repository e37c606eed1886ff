/*
 * Runs a drug search screen that keeps the last submitted keyword in keyName and shares pageNo,
 * sort_method and sold_method between every list request. Typing asks the server for keyword
 * suggestions, while submitting, tapping a suggestion or tapping a history tag runs a paged search
 * into a refreshable list. Three panels (history, suggestions, results) take turns on screen, and
 * the resultIsShowing flag stops late suggestion or history updates from covering results that are
 * already shown. Tapping a row's follow action starts a chain: fetch the drug's policies, let the
 * user pick one if there are several, run a repeat check that may ask for confirmation, then send
 * the add request. doingGuanzhu stays true through that chain and blocks opening detail pages.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
import cn.com.zenratix.www.doctor.popwindow.AlertPopwindowForRepeat;
import cn.com.zenratix.www.doctor.popwindow.BaseAlertPopwindow;
import cn.com.zenratix.www.doctor.popwindow.BasePopwindow;
import cn.com.zenratix.www.doctor.popwindow.SpecsChoiceDialog;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrug1014Bean;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrugBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.LySelectAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.TextAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugPolicyBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LySelectBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.SaveSearchHistory;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.SearchTextBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.SearchTipsGroupView;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Acts as the single click listener for the screen's own views and for the items inside the sort
 * popup, so onClick branches on view id for all of them.
 */
public class OptimizationSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Confirmation popup for clearing history; clearPopAction receives its result as type 10022
     * (confirm) or 10023 (cancel).
     */
    protected BaseAlertPopwindow clearpopwindow;
    /**
     * Keyword reused by pull-to-refresh, load-more, sort changes and onActivityResult, so it must
     * hold the last submitted search.
     */
    private String keyName;

    private EditText et_search;
    private ImageView mIv_delete;
    private CheckBox cb_add_commond;    //加入优选时加入常用药清单
    private View searchHistory;
    private ListView lv_text_hint;
    private ImageView tv_delete_history;
    private SearchTipsGroupView search_history;
    /**
     * Preference key whose value is the JSON of SaveSearchHistory, or an empty string when there
     * is no history.
     */
    private final String SEARCH_HISTORY = "search_ly_history";
    /**
     * Newest entries come first because saveHistoryItem inserts at index 0; setHistoryData may
     * replace this object with the stored list.
     */
    private List<String> historyList = new ArrayList<>();
    private View textHint;
    private View searchResult;
    private View noDrug;

    private TextView tv_drug_list_sort;  //排序
    private RecyclerView lv_list;
    private SmartRefreshLayout mSmart_refresh;

    private TextAdapter ta_hint;
    private LySelectAdapter mSelectAdapter;
    private PopupWindow darkPopupWindow;
    SpecsChoiceDialog specsChoiceDialog;
    private AlertPopwindowForRepeat popwindowForRepeat;

    /**
     * Sent as attentionStatus in both search requests; followDrug2 also checks it against 0 to
     * choose between refreshing the whole list and updating one row.
     */
    private int sold_method = -1;    //是否只要库存药
    /**
     * Codes used by onClick: 0 default, 6 and 7 shelf order up and down, 4 and 5 price up and
     * down.
     */
    private int sort_method = 0;     //排序方式：默认，上架升，上架降，价格升，价格降
    /**
     * Pages start at 1; load-more increments pageNo before requesting, and a failed load-more
     * decrements it again.
     */
    private int pageNo = 1, pageSize = 10;
    /**
     * Set when the add chain starts and cleared on every end of that chain; while true, row taps
     * do not open the detail page.
     */
    private boolean doingGuanzhu = false;
    /**
     * Adapter position of the row whose follow action was tapped, read back in followDrug2 to
     * update only that row.
     */
    private int mPosition;
    private LySelectBean showDrug;

    /**
     * While true, showHistoryList and showTextHint do nothing; it is set by showSearchResult and
     * cleared when the search box regains focus or the delete icon is tapped.
     */
    private boolean resultIsShowing = false;  //是否已经显示了结果列表

    /**
     * Records how a keyword reached onText; onText writes the keyword to history only when the
     * value is searchKey.
     */
    private enum ClickType {
        historyClick, hintItem, searchKey
    }

    private ClickType clickType = ClickType.historyClick;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        et_search = (EditText) findViewById(R.id.ed_patientand_fragment_found);
        et_search.addTextChangedListener(mTextWatcher);
        et_search.setOnEditorActionListener(mTextEditorActionListener);
        // Focus is requested before the focus listener is attached, so this first focus gain does
        // not run the listener.
        et_search.requestFocus();  //获取焦点
        // When the user taps back into the box after a search, clearing the flag lets the history
        // panel and suggestions replace the result list again.
        et_search.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                LogUtil.e("click=====>ed_patientand_fragment_found");
                //获取焦点时调出的窗口
                resultIsShowing = false;
                if (searchHistory.getVisibility() == View.GONE) {
                    showHistoryList();
                }
            }
        });
        mIv_delete = (ImageView) findViewById(R.id.iv_search_delete);  //删除搜索框
        mIv_delete.setOnClickListener(this);

        cb_add_commond=(CheckBox)findViewById(R.id.cb_add_commond);

        searchHistory = findViewById(R.id.ll_search_history);   //历史搜索view
        tv_delete_history = (ImageView) findViewById(R.id.tv_delete_history);
        tv_delete_history.setOnClickListener(this);
        search_history = (SearchTipsGroupView) findViewById(R.id.search_history);   //历史搜索List
        search_history.setOnSearchItemClick(onSearchItemClick);
        textHint = findViewById(R.id.ll_text_hint); //文字联想view
        lv_text_hint = (ListView) findViewById(R.id.lv_text_hint);
        lv_text_hint.setOnItemClickListener(hintItemClick);
        ta_hint = new TextAdapter(this);
        lv_text_hint.setAdapter(ta_hint);

        searchResult = findViewById(R.id.ll_search_result);  //搜索结果view
        tv_drug_list_sort = findViewById(R.id.tv_drug_list_sort);
        tv_drug_list_sort.setOnClickListener(this);
        mSmart_refresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mSmart_refresh.setOnRefreshLoadMoreListener(onLoadMoreListener);
        lv_list = findViewById(R.id.lv_drug_list_show);
        lv_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mSelectAdapter = new LySelectAdapter(this, R.layout.item_lyselect_drug, true);
        lv_list.setAdapter(mSelectAdapter);
        // Row callbacks: follow starts the add chain, and details opens the detail page unless
        // that chain is running.
        mSelectAdapter.setClick(new LySelectAdapter.SelectLyCallBack() {

            @Override
            public void follow(int pos, LySelectBean mBean) {
                // The position is stored before the async request because followDrug2 uses it only
                // after several responses arrive.
                mPosition = pos;
                getDrugPolicyList(mBean);
            }

            @Override
            public void details(int pos, LySelectBean mBean, boolean isShowCommond) {
                if (!doingGuanzhu) {
                    //跳转到详情
                    DrugList mDrugList = new DrugList();
                    mDrugList.drugstock_id = mBean.getDrugStockId();
                    mDrugList.stock_num = Integer.parseInt(mBean.getStockNum());
                    mDrugList.specification = mBean.getSpecification();
                    mDrugList.commonName = mBean.getCommonName();
                    mDrugList.drug_url = mBean.getDrugUrl();
                    mDrugList.productName = mBean.getProductName();
                    mDrugList.soldstatus = mBean.getSoldStatus();
                    mDrugList.hot_level = mBean.getHotLevel();
                    mDrugList.attentionStatus = mBean.getAttentionStatus();//开方状态
                    mDrugList.setHas_useage(mBean.getHas_useage());
                    String policyId = mBean.getPolicyId();
                    // An empty policy id is passed on as "-1", the same rule getDrugPolicyList
                    // uses.
                    mDrugList.policyId = TextUtils.isEmpty(policyId) ? "-1" : policyId;
                    mDrugList.setLabels(mBean.getLabels());
                    mDrugList.setDrug_price(mBean.getDrugPrice());
                    // Stock "0" passes false as the third argument and any other stock passes
                    // true; request code 10086 is the one onActivityResult listens for.
                    if (mBean.getStockNum().equals("0")) {
                        CommonTools.getInstance().getDrugDetailsUrl(OptimizationSearchActivity.this, mDrugList, false,
                                false, 2, true, isShowCommond, 10086);
                    } else {
                        CommonTools.getInstance().getDrugDetailsUrl(OptimizationSearchActivity.this, mDrugList, true,
                                false, 2, true, isShowCommond, 10086);
                    }
                }
            }
        });
        noDrug = findViewById(R.id.rl_no_drug);

        // History is loaded first so showHistoryList reveals a filled panel; resultIsShowing is
        // still false at this point, so the panel does show.
        setHistoryData();
        showHistoryList();
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // Builds the sort dropdown from view_lydrug_pop; the sizes -2 and -2 are WRAP_CONTENT for
        // width and height.
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.view_lydrug_pop, null);
        darkPopupWindow = new PopupWindow(popupWindowView, -2, -2);
        //设置PopupWindow可获得焦点,setFocusable的属性必须为true，
        // 否则弹出窗口后按返回按键直接销毁当前activity,满足不了拦截Back按键
        darkPopupWindow.setFocusable(true);
        //设置PopupWindow外部可触摸
        darkPopupWindow.setOutsideTouchable(true);
        //设置PopupWindow动画
        darkPopupWindow.setAnimationStyle(R.style.popwindow_anim_style_top);
        TextView tv_drug_sort_default = (TextView) popupWindowView.findViewById(R.id.tv_drug_sort_default);    //默认排序
        TextView tv_drug_sort_select_up = (TextView) popupWindowView.findViewById(R.id.tv_drug_sort_select_up);//筛选上架升序
        TextView tv_drug_sort_select_down = (TextView) popupWindowView.findViewById(R.id.tv_drug_sort_select_down);//筛选上架降序
        TextView tv_drug_sort_price_up = (TextView) popupWindowView.findViewById(R.id.tv_drug_sort_price_up);//价格升序
        TextView tv_drug_sort_price_down = (TextView) popupWindowView.findViewById(R.id.tv_drug_sort_price_down);//价格降序

        // The shared popup layout holds a separator and a label that this screen hides.
        popupWindowView.findViewById(R.id.line_shangjia).setVisibility(View.GONE);
        popupWindowView.findViewById(R.id.tv_shangjia).setVisibility(View.GONE);

        tv_drug_sort_default.setOnClickListener(this);
        tv_drug_sort_price_up.setOnClickListener(this);
        tv_drug_sort_price_down.setOnClickListener(this);
        tv_drug_sort_select_up.setOnClickListener(this);
        tv_drug_sort_select_down.setOnClickListener(this);
        // The dismiss listener turns the sort arrow back down however the popup closes, including
        // outside taps.
        darkPopupWindow.setOnDismissListener(sortDismissListener);
        clearpopwindow = new BaseAlertPopwindow(this);
        clearpopwindow.setAction(clearPopAction);
        // The repeat-confirmation popup is created here once and reused by showPop and
        // showPopMore.
        initReplacePop();
    }

    /**
     * Callers pass exactly one VISIBLE value, so only one of the result, history and suggestion
     * panels shows at a time.
     */
    private void showOrHideView(int resultV, int historyV, int textV) {
        searchResult.setVisibility(resultV);
        searchHistory.setVisibility(historyV);
        textHint.setVisibility(textV);
    }

    private void showHistoryList() {
        if (!resultIsShowing) {
            showOrHideView(View.GONE, View.VISIBLE, View.GONE);
        }
    }

    private void showTextHint() {
        if (!resultIsShowing) {
            showOrHideView(View.GONE, View.GONE, View.VISIBLE);
        }
    }

    private void showSearchResult() {
        // Setting the flag first makes later suggestion responses unable to swap the results away,
        // for example when onText's setText fires the text watcher.
        resultIsShowing = true;
        showOrHideView(View.VISIBLE, View.GONE, View.GONE);
    }

    /**
     * Switches only inside the result panel between the list and the empty-state view.
     */
    private void setNoDrug() {
        lv_list.setVisibility(View.GONE);
        noDrug.setVisibility(View.VISIBLE);
    }

    private void setHaveDrug() {
        lv_list.setVisibility(View.VISIBLE);
        noDrug.setVisibility(View.GONE);
    }

    /**
     * 从本地SP中读取之前保存的搜索历史
     */
    private void setHistoryData() {
        String history_data = PreferenceUtils.getInstance().getPreferences(SEARCH_HISTORY, "");
        if (TextUtils.isEmpty(history_data)) {
            return;
        }
        LogUtil.d(tag, "search_ly_history" + history_data);
        SaveSearchHistory history = null;
        try {
            history = JsonMananger.jsonToBean(history_data, SaveSearchHistory.class);
        } catch (Exception e) {
            LogUtil.d(tag, "history = null");
            toast(getString(R.string.history_data_error));
            return;
        }
        if (null == history) {
            toast(getString(R.string.history_data_error));
            return;
        }

        // Replaces the in-memory list with the stored one, so later inserts go into the parsed
        // list.
        historyList = history.getList();
        if (null == historyList) {
            return;
        }
        // A non-empty history shows the panel and the clear icon; an empty one hides only the
        // clear icon.
        if (historyList.size() != 0) {
            searchHistory.setVisibility(View.VISIBLE);
            tv_delete_history.setVisibility(View.VISIBLE);
        } else {
            tv_delete_history.setVisibility(View.GONE);
        }
        search_history.initViews(historyList, true);
    }

    /**
     * Both paths search keyName with method "1" and no loading dialog, since the refresh header or
     * footer already shows progress.
     */
    OnRefreshLoadMoreListener onLoadMoreListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // pageNo moves forward before the request; searchDrug's failure branch moves it back
            // so the same page is asked for again.
            pageNo++;
            searchDrug(keyName, "1", sort_method, sold_method, false);
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // A refresh always restarts from page 1 with the current sort_method and sold_method.
            pageNo = 1;
            mSmart_refresh.setNoMoreData(true);
            searchDrug(keyName, "1", sort_method, sold_method, false);
        }
    };


    /**
     * The clicked index points into historyList, the list last passed to search_history.initViews.
     */
    OnSearchItemClick onSearchItemClick = new OnSearchItemClick() {
        @Override
        public void onClick(int position) {
            clickType = ClickType.historyClick;
            onText(position, historyList.get(position));
        }
    };

    /**
     * 按下搜索按钮
     */
    TextView.OnEditorActionListener mTextEditorActionListener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchContent();
        }
        return false;
    };

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed text decides the state: "  " counts as empty, so it hides the delete icon
            // and shows history instead of requesting suggestions.
            String content = s.toString().trim();
            LogUtil.e("afterTextChanged===>" + content);
            if (content.length() > 0) {
                mIv_delete.setVisibility(View.VISIBLE);
                // Suggestions use method "0", while list searches use "1".
                searchTextHint(content, "0", sort_method, sold_method);
            } else {
                mIv_delete.setVisibility(View.INVISIBLE);
                showHistoryList();
            }
        }
    };

    AdapterView.OnItemClickListener hintItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clickType = ClickType.hintItem;
            // The item text comes from the suggestion adapter at the same position that was
            // clicked.
            String text = ta_hint.getItem(position);
            onText(position, text);
        }
    };

    /**
     * Trims the key, ignores null or empty keys, and prepends only keys not already present; with
     * [b, a], saving "c" gives [c, b, a], while saving "a " leaves the order unchanged.
     */
    private void saveHistoryItem(String key) {
        if (null != key && !TextUtils.isEmpty(key)) {
            key = key.trim();
        }
        if (null == key || key.length() <= 0) {
            return;
        }
        if (!historyList.contains(key)) {  //添加历史记录
            historyList.add(0, key);
            search_history.initViews(historyList, true);
        }
        // Only memory changes here; saveHistoryData must follow for the change to survive
        // restarts.
        tv_delete_history.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the whole list as JSON, or an empty string when the list is empty, which
     * setHistoryData treats as no history.
     */
    private void saveHistoryData() {
        SaveSearchHistory save_list = new SaveSearchHistory(historyList);
        String saveValue = JsonMananger.beanToJson(save_list);  //将list转化为字符串
        if (historyList.size() != 0) {
            PreferenceUtils.getInstance().setPreferences(SEARCH_HISTORY, saveValue);
        } else {
            PreferenceUtils.getInstance().setPreferences(SEARCH_HISTORY, "");
        }
    }

    /**
     * Only type 10022 clears history; both 10022 and 10023 close the popup.
     */
    BasePopwindow.PopAction clearPopAction = (type, data) -> {
        if (type == 10022) {
            deleteHistory();
            clearpopwindow.dismissPop();
        } else if (type == 10023) {
            clearpopwindow.dismissPop();
        }
    };
    /**
     * Saved when a repeat is found so the popup's confirm callback can finish the add with the
     * same policy.
     */
    private DrugPolicyBean currentPolicyBean;  //用于首次选择的后，再进行的操作
    private String currentReplacePolicyId;  //用于首次选择的后，再进行的操作

    /**
     * 删除历史搜索内容
     */
    private void deleteHistory() {
        PreferenceUtils.getInstance().setPreferences(SEARCH_HISTORY, "");
        historyList.clear();
        PreferenceUtils.getInstance().getPreferences(SEARCH_HISTORY, "");
        search_history.initViews(historyList, true);
        tv_delete_history.setVisibility(View.GONE);
        toast(getString(R.string.delete_history));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_delete:
                LogUtil.e("click=====>iv_search_delete");
                //删除当前输入
                resultIsShowing = false;
                et_search.setText("");
                mIv_delete.setVisibility(View.GONE);
                showHistoryList();
                search_history.initViews(historyList, true);
                break;
            case R.id.tv_delete_history:
                //弹窗提示清空历史药品
                String title = getString(R.string.clear_history);
                clearpopwindow.setContentAndShow(title);
                break;
            case R.id.tv_drug_list_sort:
                // setCompoundDrawables draws with the drawable's bounds, so they are set first;
                // the up arrow marks the dropdown as open.
                Drawable drawable = getResources().getDrawable(R.drawable.icon_right_convert_top);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_drug_list_sort.setCompoundDrawables(null, null, drawable, null);
                // The dropdown is shifted 50 pixels right and 50 pixels up from the sort label.
                darkPopupWindow.showAsDropDown(tv_drug_list_sort, 50, -50);
                break;
            case R.id.tv_drug_sort_default:
                //默认排序
                drugListSortRequest(0);
                break;
            case R.id.tv_drug_sort_select_up:
                //筛选上架升序
                drugListSortRequest(6);
                darkPopupWindow.dismiss();
                break;
            case R.id.tv_drug_sort_select_down:
                //筛选上架降序
                drugListSortRequest(7);
                darkPopupWindow.dismiss();
                break;
            case R.id.tv_drug_sort_price_up:
                //价格升序
                drugListSortRequest(4);
                break;
            case R.id.tv_drug_sort_price_down:
                //价格降序
                drugListSortRequest(5);
                break;
        }
    }

    PopupWindow.OnDismissListener sortDismissListener = () -> {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_right_convert_bottom);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_drug_list_sort.setCompoundDrawables(null, null, drawable, null);
    };

    /**
     * 调用药品排序接口
     */
    private void drugListSortRequest(int method) {
        if (darkPopupWindow != null && darkPopupWindow.isShowing()) {
            darkPopupWindow.dismiss();
        }
        sort_method = method;
        mSmart_refresh.autoRefresh();
    }

    /**
     * 联想后点击关键字
     *
     * @param x    文本在列表中的位置
     * @param text 选中的关键字
     */
    public void onText(int x, String text) {
        LogUtil.d(tag, "text=>" + text);
        // HTML entities in the chosen text are decoded for display and for keyName: "A&amp;B"
        // becomes "A&B". searchDrug below still receives the undecoded text.
        keyName = TextUtils.isEmpty(text) ? "" : StringEscapeUtils.unescapeHtml4(text);
        et_search.setText(keyName);
        // Moves the caret to the end of the text that was just set.
        et_search.setSelection(et_search.getText().length());
        if (clickType == ClickType.searchKey) {
            saveHistoryItem(keyName);
            saveHistoryData();
        }
        // Clearing focus lets the next tap into the box fire the focus listener, which returns the
        // screen from results to history.
        et_search.clearFocus();
        CommonTools.getInstance().hideKeyboard(et_search);
        // Every new keyword restarts paging from page 1.
        pageNo = 1;
        mSmart_refresh.setNoMoreData(true);
        searchDrug(text, "1", sort_method, sold_method, true);
        mIv_delete.setVisibility(View.VISIBLE);
    }

    /**
     * 根据输入框的内容匹配药品名
     */
    private void searchContent() {
        // The click type is set even when the text turns out to be empty and no search runs.
        clickType = ClickType.searchKey;
        String text = et_search.getText().toString().trim();
        // Typed searches are saved to history before the request, whatever the response turns out
        // to be.
        if (text.length() > 0) {
            keyName = text;
            saveHistoryItem(text);
            saveHistoryData();
            et_search.clearFocus();
            CommonTools.getInstance().hideKeyboard(et_search);
            pageNo = 1;
            mSmart_refresh.setNoMoreData(true);
            searchDrug(text, "1", sort_method, sold_method, true);
        } else {
            toast(getString(R.string.empty_content));
        }
    }

    /**
     * 搜索药品
     *
     * @param keyName
     * @param method      表示链接来源0-默认 1-搜索关键字
     * @param sort_method 排序方式
     */
    private void searchDrug(String keyName, String method, int sort_method, int attentionStatus, boolean hasDialog) {
        Map<String, Object> map = new HashMap<>();
        map.put("keyName", keyName);
        map.put("method", method);// 表示链接来源0-默认 1-搜索关键字
        map.put("sort_method", sort_method);
        map.put("attentionStatus", attentionStatus);//是否上架状态 1-上架 2-下架
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("task", "LIANGYI_OPTIMIZATION_LIST");
        mDataManager.drugSearchLyV3(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<LySelectBean>>(this, hasDialog) {
                    @Override
                    protected void onSuccees(List<LySelectBean> list) throws Exception {
                        setDrugData(list);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                        // A failed later page rolls pageNo back: if page 3 fails, pageNo goes to 2
                        // and the next load-more asks for page 3 again. A failed first page shows
                        // the empty state.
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
     * 根据输入内容联想关键字
     * Task	LIANGYI_OPTIMIZATION_SEARCH	任务码
     * keyName		检索参数详见搜索相关说明
     * method		表示链接来源0-默认 1-搜索关键字
     * sort_method		排序方式
     * attentionstatus		表示药品的上下架状态，1表示上架，2表示下架
     */
    private void searchTextHint(String keyName, String method, int sort_method, int attentionStatus) {
        Map<String, Object> map = new HashMap<>();
        map.put("keyName", keyName);
        map.put("task", "LIANGYI_OPTIMIZATION_SEARCH");
        map.put("method", method);// 表示链接来源0-默认 1-搜索关键字
        map.put("sort_method", sort_method);
        map.put("attentionStatus", attentionStatus);//是否上架状态 1-上架 2-下架
        mDataManager.drugSearchV3(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SearchTextBean>() {
                    @Override
                    protected void onSuccees(SearchTextBean data) throws Exception {
                        LogUtil.e("searchTextHint()==>onSuccees()==>" + data.getTitleSearchDrug());
                        setTextHint(data, keyName);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // On failure the refresh header is closed with false, so any
                        // pull-to-refresh still showing stops.
                        mSmart_refresh.finishRefresh(false);
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
        LogUtil.d(tag, "文字联想");
    }

    /**
     * The drug text list wins when it is non-empty; otherwise the keys of the title map become the
     * items in the map's own iteration order; with neither, history shows again.
     */
    private void setTextHint(SearchTextBean mBean, String keyName) {
        if (mBean == null) {
            toastErrorMessage();
            return;
        }
        List<String> list = mBean.getDrugTextList();
        Map<String, String> map = mBean.getTitleSearchKeyValue();
        if (list != null && list.size() > 0) {
            // The adapter also receives the title map and the typed keyword along with the list.
            ta_hint.setList(list, mBean.getTitleSearchKeyValue(), keyName);
            showTextHint();
        } else if (map != null && map.size() > 0) {
            List<String> mList = new ArrayList<>();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                mList.add((String) key);
            }
            ta_hint.setList(mList, map, keyName);
            showTextHint();
        } else {
            showHistoryList();
        }
    }


    /**
     * 展示药品列表数据
     */
    private void setDrugData(List<LySelectBean> mList) {
        // The result panel is shown before any check, so the list or the empty state is visible
        // even for an empty response.
        showSearchResult();
        if (mList != null && !mList.isEmpty() && mList.size() != 0) {
            // Later pages are appended and the first page replaces the adapter data; only the
            // first page calls setHaveDrug.
            if (pageNo > 1) {
                mSmart_refresh.finishLoadMore(true);
                mSelectAdapter.addList(mList);
            } else {
                setHaveDrug();
                mSmart_refresh.finishRefresh(true);
                mSelectAdapter.setmData(mList);
            }
            // A short page marks the end: with pageSize 10, a page of 7 items stops further
            // load-more.
            if (mList.size() < pageSize) {
                mSmart_refresh.setNoMoreData(true);
            }
        } else {
            // An empty later page only closes the footer and keeps the rows already shown, while
            // an empty first page shows the empty state.
            if (pageNo > 1) {
                mSmart_refresh.finishLoadMore(true);
            } else {
                mSmart_refresh.finishRefresh(true);
                setNoDrug();
            }
        }
    }

    /**
     * Starts the add chain: with no policies it ends with a toast, with one it goes straight to
     * followDrug, and with several it opens the choice dialog.
     */
    private void getDrugPolicyList(LySelectBean showDrug) {
        this.showDrug = showDrug;
        doingGuanzhu = true;
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_DRUG_POLICYLIST");
        map.put("drugId", showDrug.getDrugStockId());
        // Asks for policy type "1"; an empty policy id is again sent as "-1".
        map.put("policyType", "1");
        String policyId = showDrug.getPolicyId();
        map.put("policyId", TextUtils.isEmpty(policyId) ? "-1" : policyId);
        mDataManager.getDrugPolicyList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugPolicyBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<DrugPolicyBean> list) throws Exception {
                        if (list == null || list.size() <= 0) {
                            toast("药品政策数据为空！");
                            doingGuanzhu = false;
                            return;
                        }
                        if (list.size() > 1) {
                            setDrugPolicyData(list);
                        } else {
                            DrugPolicyBean policyBean = list.get(0);
                            followDrug(policyBean, "");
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

    /**
     * 药品政策列表
     */
    private void setDrugPolicyData(List<DrugPolicyBean> policyList) {
        if (specsChoiceDialog == null) {
            specsChoiceDialog = new SpecsChoiceDialog(this, SpecsChoiceDialog.ShowType.TYPE_LIANG_YOU, "取消", "上架");
            specsChoiceDialog.setOnKeyClickListener(new SpecsChoiceDialog.OnKeyClickListener() {
                @Override
                public void onLeftClick() {
                    // Cancel ends the chain so detail pages open again.
                    doingGuanzhu = false;
                }

                @Override
                public void onRightClick() {
                    // Confirming with no selection does nothing and leaves the chain marked as
                    // running.
                    DrugPolicyBean policyBean = specsChoiceDialog.getSelectFollowDrug();
                    if (policyBean != null) {
                        followDrug(policyBean, "");
                    }
                }
            });
        }
        specsChoiceDialog.showAndSetDataForYou(policyList);
    }

    /**
     * 加入优选
     */
    private void followDrug(DrugPolicyBean policyBean, final String replacePolicyId) {
        MobclickAgent.onEvent(this, "doctor033");
        Map map = new HashMap();
        map.put("task", "GET_REPET_DRUG");
        map.put("type", "2");
        map.put("drugId", policyBean.getDrugId() + "");
        map.put("specification", "y");
        mDataManager.getRepetDrUug(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<GroundingDrugBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<GroundingDrugBean> data) throws Exception {
                        setResult(RESULT_OK);
                        followDrug2(policyBean, replacePolicyId, true);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.e(tag, e.getLocalizedMessage());
                        // A gateway error ends the chain without adding the drug.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                            doingGuanzhu = false;
                        } else {
                            // Any failure whose message is not "1014" ends the chain; a "1014"
                            // failure keeps it running because a confirmation popup may follow.
                            if (!"1014".equals(e.getLocalizedMessage())) {
                                doingGuanzhu = false;
                            }
                            if ("1014".equals(e.getLocalizedMessage())) {
                                // Only this exception type carries the conflict data; missing data
                                // or an empty repeat list is treated as no conflict and the add
                                // goes ahead.
                                if (e instanceof GroundingDrug1014ResultException) {
                                    GroundingDrug1014Bean data = ((GroundingDrug1014ResultException) e).getData();
                                    if (data == null) {
                                        //无重复药了，加入在售
                                        followDrug2(policyBean, replacePolicyId, true);
                                        return;
                                    } else {
                                        GroundingDrug1014Bean.DataBean dataBean = data.getData();
                                        if (dataBean == null) {
                                            //无重复药了，加入在售
                                            followDrug2(policyBean, replacePolicyId, true);
                                            return;
                                        } else {
                                            List<GroundingDrug1014Bean.RepetArrayBean> repetArray = dataBean.getRepetArray();
                                            if (repetArray == null || repetArray.size() <= 0) {
                                                followDrug2(policyBean, replacePolicyId, true);
                                                return;
                                            } else {
                                                // Both values are kept for the popup's confirm
                                                // callback, which calls followDrug2 with them.
                                                currentPolicyBean = policyBean;
                                                currentReplacePolicyId = replacePolicyId;
                                                //有重复药，提示
                                                if (repetArray.size() > 1) {
                                                    showPopMore();
                                                } else {
                                                    GroundingDrug1014Bean.RepetArrayBean bean = repetArray.get(0);
                                                    showPop(bean, "", "");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 重复提示
     */
    private void initReplacePop() {
        popwindowForRepeat = new AlertPopwindowForRepeat(this);
        popwindowForRepeat.setAction(new AlertPopwindowForRepeat.OnChangeAction() {
            @Override
            public void onChangeAction() {
                followDrug2(currentPolicyBean, currentReplacePolicyId, true);
            }

            @Override
            public void onCancelAction() {
                doingGuanzhu = false;
            }
        });
    }

    private void showPop(GroundingDrug1014Bean.RepetArrayBean data, String oldid, String drugid) {
        // The two source names are wrapped in colored font tags and rendered through
        // Html.fromHtml; the one caller passes empty strings for oldid and drugid.
        popwindowForRepeat.setTextMore(Html.fromHtml("是否将<font color='#37C2BC'>【" + data.getOffSZName() + "】</font>提供的【" + data.getTargetInfo() + "】"),
                Html.fromHtml("覆盖当前在售卖的<font color='#37C2BC'>【" + data.getOnSZName() + "】</font>提供的【" + data.getDestinationInfo() + "】"), oldid, drugid);
        popwindowForRepeat.showPopInScreenMiddle();
    }

    private void showPopMore() {
        // Generic text used when more than one repeat is reported.
        popwindowForRepeat.setTextOnly("现加入优选的药品和当前在售的药品多个重复，是否要批量覆盖？");
        popwindowForRepeat.showPopInScreenMiddle();
    }

    /**
     * 重复的加入优选
     *
     * @param isUpdateUI 为true时刷新整个列表
     */
    private void followDrug2(DrugPolicyBean policyBean, String replacePolicyId, boolean isUpdateUI) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DRUG_MANAGE");
        map.put("drugStockId", policyBean.getDrugId());
        map.put("opr", cb_add_commond.isChecked()?"7":"4"); //4加入优选     7加入优选同时加入常用药
        map.put("policyId", policyBean.getPolicyId());
        mDataManager.getDrugManager(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        // With isUpdateUI true the list reloads through autoRefresh; the other
                        // branch would set the row at mPosition to attention status "1" and redraw
                        // only that row.
                        if (sold_method == 0 || isUpdateUI) {
                            //刷新列表
                            mSmart_refresh.autoRefresh();
                        } else {
                            LySelectBean mBean = mSelectAdapter.getmList().get(mPosition);
                            mBean.setAttentionStatus("1");
                            mSelectAdapter.notifyItemChanged(mPosition);
                        }

                        // The success message reads the checkbox when the response arrives, not
                        // when the request was sent.
                        toast(cb_add_commond.isChecked()?"加入优选并加入常用药成功":"加入优选成功");
                        setResult(RESULT_OK);
                        doingGuanzhu = false;

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        // Any failure ends the chain so the user can try again.
                        doingGuanzhu = false;
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the detail page opened with request code 10086 counts; it is
        // passed on to this screen's caller and page 1 of keyName is searched again.
        if (resultCode == RESULT_OK && requestCode == 10086) {
            setResult(RESULT_OK);
            //刷新搜索数据
            pageNo = 1;
            mSmart_refresh.setNoMoreData(true);
            searchDrug(keyName, "1", sort_method, sold_method, true);
        }
    }

    @Override
    protected int getMainViewResourceId() {
        // Layout holding all the views looked up in initView.
        return R.layout.activity_ly_optimization;
    }
}
