/*
 * Keyword search screen whose every path opens SearchMyRecipelActivity with one shared Bundle:
 * typing a keyword, tapping a suggestion, tapping a saved history entry, or tapping a recently
 * ordered drug name. Each change to the typed text sends an ORDER_KEYWORD request, and a reply is
 * shown only if it still matches the current text. History is kept in SharedPreferences as a JSON
 * list, newest first, and is cut to 15 entries on save. Filter values returned by the results
 * screen are written back into the shared Bundle, so the next launch starts from them. initView
 * must have bound the views before initData uses them.
 */
package cn.com.zenratix.www.doctor.ui.user.recipel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.TextAdapter;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.SearchTextBean;
import cn.com.zenratix.www.doctor.ui.user.drugrecord.bean.SearchBean;
import cn.com.zenratix.www.doctor.ui.user.recipel.bean.BillingHistoryBean;
import cn.com.zenratix.www.doctor.ui.user.recipel.bean.BillingHistoryItemBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.SearchTipsGroupView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyWorldSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference file and key used by loadHistoryList, saveHistory and clearHistory; the stored
     * value is a JSON array of SearchBean objects.
     */
    private final String SP_NAME = "search_record_history";
    private final String HISTORY = "history";

    private EditText et_keyworld_found;
    private SearchTipsGroupView search_history;
    private SearchTipsGroupView open_order_list;    //成单的关键字
    private View iv_search_delete;
    /**
     * Panel holding the history and order keywords; showTextHint shows either this panel or the
     * suggestion container.
     */
    private View ns_search;
    /**
     * Container of the suggestion list, shown in place of ns_search once a matching reply with
     * results arrives.
     */
    private View textHint;
    private ListView lv_text_hint;
    private TextView tv_more;

    /**
     * Its items are the strings a suggestion tap uses as the new keyword.
     */
    private TextAdapter ta_hint;

    /**
     * Trimmed current input, updated by the text watcher and replaced by the chosen text on a
     * suggestion tap; the Enter handler and saveHistory both read it.
     */
    private String keyworld;
    /**
     * Newest first; saveHistory inserts new keywords at index 0 and trims to 15, and history taps
     * index it by view position.
     */
    private List<String> mHistoryList = new ArrayList<>();  //历史记录
    private List<String> mOpenOrderKeyworlds = new ArrayList<>();   //成单的关键字
    /**
     * Stays index-aligned with mOpenOrderKeyworlds because the success handler removes records
     * that have no name; it is null until the first non-empty reply.
     */
    private List<BillingHistoryItemBean> mThreeKeyData;

    private View clear_history;

    /**
     * Reused for every launch; each path overwrites the name keys and red-dot flags, while the
     * filter keys carry over from initData or the last returned result.
     */
    Bundle sendHoldDatabundle;


    @Override
    protected void recycle() {
        super.recycle();
    }

    @Override
    protected void initData() {
        sendHoldDatabundle = new Bundle();

        //筛选订单状态默认值
        String orderSource = getIntent().getStringExtra("orderSource");
        // Filter defaults: a missing or empty orderSource extra becomes "0", both times start
        // empty, and both type fields start at "1"; onActivityResult applies the same fallbacks.
        sendHoldDatabundle.putString("orderSource", TextUtils.isEmpty(orderSource) ? "0" : orderSource);
        sendHoldDatabundle.putString("startTime", "");
        sendHoldDatabundle.putString("endTime", "");
        sendHoldDatabundle.putString("orderTimeType", "1");
        sendHoldDatabundle.putString("orderTipType", "1");

        // The history and clear views used below must already be found by initView, or these calls
        // would hit null references.
        List<SearchBean> list = loadHistoryList();
        mHistoryList = new ArrayList<>();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SearchBean bean = list.get(i);
                // Each entry is appended, so the in-memory list keeps the stored newest-first
                // order.
                mHistoryList.add(bean.getSearchText());
            }

            //显示出来
            search_history.initViews(mHistoryList, true);
            clear_history.setVisibility(View.VISIBLE);
            search_history.setVisibility(View.VISIBLE);
        } else {
            // With no stored history, the list and its clear button stay hidden until
            // refreshSearchView shows them after a search.
            clear_history.setVisibility(View.GONE);
            search_history.setVisibility(View.GONE);
        }

        //搜索成单关键字
        getOpenOrderKeyworld();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        et_keyworld_found = findViewById(R.id.tv_keyworld_found);
        // Search IME action plus single-line mode; Enter key presses are handled by the key
        // listener set in initListener.
        et_keyworld_found.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_keyworld_found.setSingleLine();

        ns_search = findViewById(R.id.ns_search);
        iv_search_delete = findViewById(R.id.iv_search_delete);

        clear_history = findViewById(R.id.clear_history);

        search_history = findViewById(R.id.search_history);
        open_order_list = findViewById(R.id.open_order_list);
        tv_more = findViewById(R.id.tv_more);

        //搜索联想词
        textHint = findViewById(R.id.ll_text_hint);
        lv_text_hint = findViewById(R.id.lv_text_hint);
        ta_hint = new TextAdapter(this);
        // Suggestion tap: the picked text becomes the keyword and is saved to history, and the
        // history view is refreshed before the results screen opens; the suggestion list is left
        // visible.
        lv_text_hint.setOnItemClickListener((parent, view, position, id) -> {
            keyworld = ta_hint.getItem(position);
            saveHistory();
            refreshSearchView();
            hideInput();

            // A text search fills keyName and blanks drugName and commonName, so values from an
            // earlier order-keyword tap are not sent along.
            sendHoldDatabundle.putString("keyName", keyworld);
            sendHoldDatabundle.putString("drugName", "");
            sendHoldDatabundle.putString("commonName", "");

            // Red-dot flags are copied from this screen's own launch intent on each launch and
            // default to false.
            if (getIntent() != null) {
                //显示红点
                sendHoldDatabundle.putBoolean("showPingtaiRed",
                        getIntent().getBooleanExtra("showPingtaiRed", false));
                sendHoldDatabundle.putBoolean("showZhanwaiRed",
                        getIntent().getBooleanExtra("showZhanwaiRed", false));
                sendHoldDatabundle.putBoolean("showXianxiaRed",
                        getIntent().getBooleanExtra("showXianxiaRed", false));
            } else {
                sendHoldDatabundle.putBoolean("showPingtaiRed", false);
                sendHoldDatabundle.putBoolean("showZhanwaiRed", false);
                sendHoldDatabundle.putBoolean("showXianxiaRed", false);
            }
            // onActivityResult matches request code 10086 to read back the filter values.
            CommonTools.getInstance().startActivityForResult(
                    this, SearchMyRecipelActivity.class, sendHoldDatabundle, 10086);
        });
        lv_text_hint.setAdapter(ta_hint);

        initListener();

    }

    private void initListener() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        clear_history.setOnClickListener(this);
        iv_search_delete.setOnClickListener(this);
        tv_more.setOnClickListener(this);

        et_keyworld_found.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty change sends a request, and the history panel stays up until a
                // reply with results arrives; empty or null text returns to the history panel and
                // hides the clear-input button.
                if (s != null) {
                    keyworld = s.toString().trim();
                    if (!TextUtils.isEmpty(keyworld)) {
                        iv_search_delete.setVisibility(View.VISIBLE);
                        //根据关键字搜索
                        searchKeyworlds(keyworld);
                    } else {
                        showTextHint(true, false);
                        iv_search_delete.setVisibility(View.GONE);
                    }
                } else {
                    showTextHint(true, false);
                    iv_search_delete.setVisibility(View.GONE);
                }
            }
        });

        // Returns true for Enter so the field does not also act on it; other keys return false and
        // reach the EditText.
        et_keyworld_found.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // ACTION_DOWN is consumed without acting, so one Enter press runs the search once,
                // on key up.
                if (event.getAction() != KeyEvent.ACTION_UP) return true;
                // 点击搜索触发的动作
                if (!TextUtils.isEmpty(keyworld)) {
                    saveHistory();
                    refreshSearchView();
                    hideInput();

                    sendHoldDatabundle.putString("keyName", keyworld);
                    sendHoldDatabundle.putString("drugName", "");
                    sendHoldDatabundle.putString("commonName", "");
                    if (getIntent() != null) {
                        //显示红点
                        sendHoldDatabundle.putBoolean("showPingtaiRed",
                                getIntent().getBooleanExtra("showPingtaiRed", false));
                        sendHoldDatabundle.putBoolean("showZhanwaiRed",
                                getIntent().getBooleanExtra("showZhanwaiRed", false));
                        sendHoldDatabundle.putBoolean("showXianxiaRed",
                                getIntent().getBooleanExtra("showXianxiaRed", false));
                    } else {
                        sendHoldDatabundle.putBoolean("showPingtaiRed", false);
                        sendHoldDatabundle.putBoolean("showZhanwaiRed", false);
                        sendHoldDatabundle.putBoolean("showXianxiaRed", false);
                    }
                    CommonTools.getInstance().startActivityForResult(
                            this, SearchMyRecipelActivity.class, sendHoldDatabundle, 10086);
                    // After the launch the view falls back to the history panel, so on return it
                    // shows the refreshed history.
                    showTextHint(true, false);
                } else {
                    toast("请输入关键字");
                }
                return true;
            }
            return false;
        });

        //历史记录的item点击事件
        search_history.setOnSearchItemClick(position -> {
            // A history tap searches with the stored keyword but does not save it again or move it
            // to the front.
            String keyWord = mHistoryList.get(position);
            sendHoldDatabundle.putString("keyName", keyWord);
            sendHoldDatabundle.putString("drugName", "");
            sendHoldDatabundle.putString("commonName", "");
            if (getIntent() != null) {
                //显示红点
                sendHoldDatabundle.putBoolean("showPingtaiRed",
                        getIntent().getBooleanExtra("showPingtaiRed", false));
                sendHoldDatabundle.putBoolean("showZhanwaiRed",
                        getIntent().getBooleanExtra("showZhanwaiRed", false));
                sendHoldDatabundle.putBoolean("showXianxiaRed",
                        getIntent().getBooleanExtra("showXianxiaRed", false));
            } else {
                sendHoldDatabundle.putBoolean("showPingtaiRed", false);
                sendHoldDatabundle.putBoolean("showZhanwaiRed", false);
                sendHoldDatabundle.putBoolean("showXianxiaRed", false);
            }
            CommonTools.getInstance().startActivityForResult(
                    this, SearchMyRecipelActivity.class, sendHoldDatabundle, 10086);
        });

        //成单关键字的item点击事件
        open_order_list.setOnSearchItemClick(position -> {
            // Position indexes mThreeKeyData, which lines up with the shown keywords only because
            // records with no name were removed in step; keyName is blanked, so only the drug
            // fields reach the results screen.
            BillingHistoryItemBean itemBean = mThreeKeyData.get(position);
            sendHoldDatabundle.putString("keyName", "");
            sendHoldDatabundle.putString("drugName", itemBean.getDrugName());
            sendHoldDatabundle.putString("commonName", itemBean.getCommonName());

            if (getIntent() != null) {
                //显示红点
                sendHoldDatabundle.putBoolean("showPingtaiRed",
                        getIntent().getBooleanExtra("showPingtaiRed", false));
                sendHoldDatabundle.putBoolean("showZhanwaiRed",
                        getIntent().getBooleanExtra("showZhanwaiRed", false));
                sendHoldDatabundle.putBoolean("showXianxiaRed",
                        getIntent().getBooleanExtra("showXianxiaRed", false));
            } else {
                sendHoldDatabundle.putBoolean("showPingtaiRed", false);
                sendHoldDatabundle.putBoolean("showZhanwaiRed", false);
                sendHoldDatabundle.putBoolean("showXianxiaRed", false);
            }
            CommonTools.getInstance().startActivityForResult(
                    this, SearchMyRecipelActivity.class, sendHoldDatabundle, 10086);
        });
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // Clearing runs only after the user confirms in the popup opened by the clear_history
        // click.
        popwindow.setAction((action, obj) -> {
            if (action == 10022) {    //清空历史记录
                clearHistory();
                popwindow.dismissPop();
            } else if (action == 10023) { //关闭弹窗
                popwindow.dismissPop();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_history://清空历史记录
                popwindow.setContentAndShow(getString(R.string.clear_history));
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_search_delete: //清空输入内容
                et_keyworld_found.setText("");
                break;
            case R.id.tv_more:  //更多成单关键字
                tv_more.setVisibility(View.GONE);
                // Re-renders the full keyword list with false, the same mode used when there are
                // 15 or fewer keywords, and hides the more button for good.
                open_order_list.initViews(mOpenOrderKeyworlds, false);
                break;
        }
    }

    /**
     * 设置智搜
     *
     * @param searchTextBean
     *
     * @param seniorSearchKey
     */
    private void setTextHint(SearchTextBean searchTextBean, String seniorSearchKey) {
        //判断原有的字符串是否和最新的字符串一致，防止延迟影响效果
        if (searchTextBean != null && !TextUtils.isEmpty(keyworld) && seniorSearchKey.equals(keyworld)) {
            //设置搜索的结果
            List<String> searchResultsList = searchTextBean.getDrugTextList();
            // An empty or missing list leaves both panels as they are, so the history panel stays
            // visible.
            if (searchResultsList != null && searchResultsList.size() > 0) {

                ta_hint.setList(searchResultsList, searchTextBean.getTitleSearchKeyValue(), seniorSearchKey);
                showTextHint(false, true);
            }
        }
    }

    /**
     * The two flags are independent; callers pass (true, false) for history and (false, true) for
     * suggestions.
     */
    private void showTextHint(boolean searchHistory, boolean textHint) {
        ns_search.setVisibility(searchHistory ? View.VISIBLE : View.GONE);
        this.textHint.setVisibility(textHint ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_my_recipel_keyworld;
    }

    //刷新界面
    private void refreshSearchView() {
        search_history.initViews(mHistoryList, true);
        // Shows both views if they were hidden, as after a clear or on a first run with no stored
        // history.
        if (clear_history.getVisibility() != View.VISIBLE) {
            clear_history.setVisibility(View.VISIBLE);
            search_history.setVisibility(View.VISIBLE);
        }
    }

    //从 SharedPreferences 读取订单搜索历史记录
    private List<SearchBean> loadHistoryList() {
        SharedPreferences sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        String historys = sharedPreferences.getString(HISTORY, null);
        LogUtil.d(tag, "historys : " + historys);
        // A missing or empty value gives a new empty list, which is also what is read after
        // clearHistory.
        if (TextUtils.isEmpty(historys)) return new ArrayList<>();
        return JsonMananger.jsonToList(historys, SearchBean.class);
    }

    //保存搜索历史记录到 SharedPreferences
    private void saveHistory() {
        List<SearchBean> searchBeans = new ArrayList<>();
        // A keyword that is already present keeps its old position; only new keywords go to the
        // front.
        if (!mHistoryList.contains(keyworld))
            mHistoryList.add(0, keyworld);

        // Example: with 15 stored, a new keyword makes 16 and the last entry, the oldest, is
        // dropped; mHistoryList then becomes a subList view, which still accepts the later add and
        // clear calls.
        if (mHistoryList.size() > 15)
            mHistoryList = mHistoryList.subList(0, 15);

        for (int i = 0; i < mHistoryList.size(); i++) {
            String history = mHistoryList.get(i);
            SearchBean bean = new SearchBean();
            bean.setSearchText(history);
            searchBeans.add(bean);
        }
        String historyJson = JsonMananger.beanToJson(searchBeans);
        LogUtil.d(tag, "historyJson : " + historyJson);

        // If serialisation gives an empty string, nothing is written and the stored history stays
        // as it was, though the in-memory list has already changed.
        if (TextUtils.isEmpty(historyJson)) return;

        SharedPreferences sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(HISTORY, historyJson);
        // commit writes synchronously, so the history is stored before the results screen is
        // launched.
        edit.commit();
    }

    //清空搜索历史记录
    private void clearHistory() {
        SharedPreferences sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        // Putting null removes the key, so loadHistoryList then reads null and returns an empty
        // list.
        edit.putString(HISTORY, null);
        edit.commit();

        mHistoryList.clear();
        search_history.initViews(mHistoryList, true);
        clear_history.setVisibility(View.GONE);
        search_history.setVisibility(View.GONE);
    }

    /**
     * 获取最近的3个月成单关键字
     */
    private void getOpenOrderKeyworld() {
        // Requests the first page of 30 billing-history records with monthCount 3.
        Map<String, Object> params = new HashMap<>();
        params.put("task", "BILLING_HISTORY");
        params.put("current", "1");
        params.put("size", "30");
        params.put("monthCount", "3");

        mDataManager.billingHistory(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BillingHistoryBean>(this, true) {
                    @Override
                    protected void onSuccees(BillingHistoryBean bean) throws Exception {
                        // A null or empty reply changes nothing: earlier keywords, view states and
                        // mThreeKeyData stay as they were.
                        if (bean != null && bean.getRecords() != null && bean.getRecords().size() > 0) {
                            mThreeKeyData = bean.getRecords();
                            mOpenOrderKeyworlds.clear();
                            //提取关键字
                            for (int i = 0; i < mThreeKeyData.size(); i++) {
                                BillingHistoryItemBean itemBean = mThreeKeyData.get(i);
                                // A record with neither name is removed and i is decremented so
                                // the shifted next record is not skipped; example: records [no
                                // names, drug "X"] become [X] with keywords ["X"].
                                if (TextUtils.isEmpty(itemBean.getCommonName())) {
                                    if (TextUtils.isEmpty(itemBean.getDrugName())) {
                                        mThreeKeyData.remove(i);
                                        i--;
                                    } else {
                                        //只有商品名 --> 商品名
                                        mOpenOrderKeyworlds.add(itemBean.getDrugName());
                                    }
                                } else {
                                    // With both names the keyword is drug name, a space, then
                                    // common name, e.g. "A" and "B" give "A B".
                                    if (TextUtils.isEmpty(itemBean.getDrugName())) {
                                        //有通用名 无商品名 --> 通用名
                                        mOpenOrderKeyworlds.add(itemBean.getCommonName());
                                    } else {
                                        //有通用名 有商品名 --> 中间加个空格
                                        mOpenOrderKeyworlds.add(itemBean.getDrugName()
                                                .concat(" ").concat(itemBean.getCommonName()));
                                    }
                                }
                            }
                            // More than 15 keywords renders with true and shows tv_more, whose
                            // click re-renders the list with false.
                            if (mOpenOrderKeyworlds.size() > 0) {
                                open_order_list.setVisibility(View.VISIBLE);
                                if (mOpenOrderKeyworlds.size() > 15) {  //如果大于15条数据 显示更多
                                    open_order_list.initViews(mOpenOrderKeyworlds, true);
                                    tv_more.setVisibility(View.VISIBLE);
                                } else {
                                    open_order_list.initViews(mOpenOrderKeyworlds, false);
                                    tv_more.setVisibility(View.GONE);
                                }
                            } else {
                                open_order_list.setVisibility(View.GONE);
                                tv_more.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean b) throws Exception {
                        // Only gateway errors are shown to the user; other failures are ignored
                        // without a message.
                        if (e instanceof GateWayErrorException) {
                            KeyWorldSearchActivity.this.toast(e.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * 根据关键字搜索
     *
     * @param keyName
     */
    private void searchKeyworlds(String keyName) {
        // Called on every non-empty text change, so several requests can be in flight at once.
        Map<String, Object> params = new HashMap<>();
        params.put("task", "ORDER_KEYWORD");
        params.put("keyName", keyName);
        mDataManager.getOrderKeyworld(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SearchTextBean>() {

                    @Override
                    protected void onSuccees(SearchTextBean searchTextBean) throws Exception {
                        // keyName is the text this request was sent with; setTextHint drops the
                        // reply unless it still equals keyworld, so after typing "ab" then "abc",
                        // a late reply for "ab" is ignored.
                        setTextHint(searchTextBean, keyName);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(KeyWorldSearchActivity.this.tag, "requestTable()==>" + e.getLocalizedMessage());
                        // Any failure, network or otherwise, is logged and shown as a toast.
                        KeyWorldSearchActivity.this.toast(e.getLocalizedMessage());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(tag, "onActivityResult()==>requestCode=" + requestCode + " =resultCode=" + resultCode);
        // Only a successful return from request 10086 is read; other results leave the bundle
        // unchanged.
        if (resultCode == RESULT_OK) {
            // If the results screen reports isChange, this screen also returns RESULT_OK to its
            // own caller, and nothing here sets it back.
            if (requestCode == 10086) {
                //获取到值
                if (data.getBooleanExtra("isChange", false))
                    setResult(RESULT_OK);   //设置最终的返回标识

                //筛选订单状态的值
                String orderSource = data.getStringExtra("orderSource");
                // Returned filters are written back with the same fallbacks as initData, so the
                // next launch from any path starts with them.
                String startTime = data.getStringExtra("startTime");
                String endTime = data.getStringExtra("endTime");
                String orderTimeType = data.getStringExtra("orderTimeType");
                String orderTipType = data.getStringExtra("orderTipType");

                sendHoldDatabundle.putString("orderSource", TextUtils.isEmpty(orderSource) ? "0" : orderSource);
                sendHoldDatabundle.putString("startTime", TextUtils.isEmpty(startTime) ? "" : startTime);
                sendHoldDatabundle.putString("endTime", TextUtils.isEmpty(endTime) ? "" : endTime);
                sendHoldDatabundle.putString("orderTimeType", TextUtils.isEmpty(orderTimeType) ? "1" : orderTimeType);
                sendHoldDatabundle.putString("orderTipType", TextUtils.isEmpty(orderTipType) ? "1" : orderTipType);
            }
        }
    }
}
