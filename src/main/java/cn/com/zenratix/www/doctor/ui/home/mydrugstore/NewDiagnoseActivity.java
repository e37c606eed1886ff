/*
 * Drives a screen where a doctor builds a list of diagnoses and returns it to the caller as one
 * comma-joined string. Selections come from three places: the frequently-used list, paged keyword
 * search results, or, outside the restricted mode, the typed text itself. All three paths add to
 * mDiagnoseList and the chips adapter together, skipping duplicates. The frequently-used list is
 * loaded from a per-doctor preference entry when one exists and is then pushed to the server;
 * otherwise it is fetched from the server. mInternetAuitStatus "1" restricts choices to provided
 * diagnoses, and mFlag decides whether leftover typed text joins the result on confirm.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.DiagnoseAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.DiagnoseSearchAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.HistoryDiagnoseAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DiagnoseListBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.LastMedicalRecordBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.SaveSearchHistory;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.MaxHeightRecyclerView;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.JsonArray;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 诊断选择页面
 */
public class NewDiagnoseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page size sent with every keyword search; 10 results per page.
     */
    private int pageSize = 10;
    /**
     * 1-based search page; reset to 1 for each new keyword or refresh, incremented on load-more
     * and decremented again if that load fails.
     */
    private int pageNo = 1;
    /**
     * Doctor status read once in initView; the value "1" switches every branch in this class to
     * the restricted mode where free text cannot be submitted.
     */
    private String mInternetAuitStatus;
    private TextView mTvLeftTv;
    private TextView mTvRightTv;
    private EditText ed_zhenduan_found;
    private TextView tv_yixuan_zhenduan;
    private MaxHeightRecyclerView mRecycler;
    private TextView tv_remark_zhenduan;
    private View tv_remark_zhenduan_edit;
    private MaxHeightRecyclerView history_recycler;
    private DiagnoseAdapter mDiagnoseAdapter;
    private HistoryDiagnoseAdapter mHistoryDiagnoseAdapter;
    /**
     * Frequently-used diagnoses shown in history_recycler; replaced from preferences, from the
     * server, or from the edit screen's result.
     */
    private List<String> historyList;
    private LastMedicalRecordBean mMedicalRecord;
    /**
     * Preference key prefix; the doctor id is appended when reading or clearing, and restricted
     * mode adds a suffix so the two modes keep separate stored lists.
     */
    private String SEARCH_HISTORY = "zhenduan_search_history";
    /**
     * Selected diagnoses in order; this list, not the adapter, is what onClick joins into the
     * returned result.
     */
    private List<String> mDiagnoseList;
    private SmartRefreshLayout mRefreshDiagone;
    private RecyclerView mSearchRecycler;
    private DiagnoseSearchAdapter mSearchDiagnoseAdapter;
    /**
     * Last keyword searched; responses carrying a different keyword are ignored, and confirm may
     * append it as a free-text diagnosis.
     */
    private String mSearchKeyWorld = "";
    private boolean mFlag = true;//文字变化前需要验证是否是选择输入的名称

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_diagnose530;
    }

    /**
     * Static handle to the live instance, set in initView and cleared in recycle so it does not
     * outlive the screen.
     */
    public static NewDiagnoseActivity diagnoseActivity;

    @Override
    protected void recycle() {
        super.recycle();
        // Hides the soft keyboard before teardown, since initView forces it visible.
        hideInput();
        diagnoseActivity = null;
    }

    @Override
    protected void initView() {
        diagnoseActivity = this;
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        mTvLeftTv = findViewById(R.id.tv_left_tv);
        mTvRightTv = findViewById(R.id.tv_right_tv);
        tv_remark_zhenduan_edit = findViewById(R.id.tv_remark_zhenduan_edit);
        ed_zhenduan_found = findViewById(R.id.ed_zhenduan_found);
        mInternetAuitStatus = DoctorInfoManager.getInstance().getInternetAuitStatus();
        mMedicalRecord = RecommendDrugManager.getInstance().getMedicalRecord();
        if (!TextUtils.isEmpty(mInternetAuitStatus) && mInternetAuitStatus.equals("1")) {//替方舒方  --- 只允许选择提供的诊断
            ed_zhenduan_found.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            ed_zhenduan_found.setSingleLine();
            // Restricted mode reads and writes its frequently-used list under a separate key from
            // free-selection mode.
            SEARCH_HISTORY = "zhenduan_search_history".concat("_must_keyvalue");
        } else {//自主选方  -- 提供诊断错误纠正
            ed_zhenduan_found.setImeOptions(EditorInfo.IME_ACTION_DONE);
            ed_zhenduan_found.setSingleLine();
        }
        tv_yixuan_zhenduan = findViewById(R.id.tv_yixuan_zhenduan);
        mRecycler = findViewById(R.id.recycler);
        tv_remark_zhenduan = findViewById(R.id.tv_remark_zhenduan);
        history_recycler = findViewById(R.id.history_recycler);
        mRefreshDiagone = findViewById(R.id.refresh_diagone);

        mRefreshDiagone.setRefreshHeader(new ClassicsHeader(this));
        mRefreshDiagone.setHeaderHeight(60);
        mSearchRecycler = findViewById(R.id.recycler_diagnose);
        // Overrides canScrollVertically to always return true so the chip list scrolls inside the
        // MaxHeightRecyclerView once it reaches its height cap.
        FlexboxLayoutManager flexboxManager = new FlexboxLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        flexboxManager.setFlexDirection(FlexDirection.ROW);
        flexboxManager.setFlexWrap(FlexWrap.WRAP);
        flexboxManager.setJustifyContent(JustifyContent.FLEX_START);
        flexboxManager.setAutoMeasureEnabled(true);
        mRecycler.setLayoutManager(flexboxManager);
        mDiagnoseList = new ArrayList<>();
        mDiagnoseAdapter = new DiagnoseAdapter(this);
        mRecycler.setAdapter(mDiagnoseAdapter);
        // Diagnoses already chosen arrive as one comma-joined string, e.g. "A,B" becomes ["A","B"]
        // and "A" becomes ["A"].
        String mDiagnoseName = getIntent().getStringExtra("mDiagnoseName");
        if (!TextUtils.isEmpty(mDiagnoseName)) {
            if (mDiagnoseName.contains(",")) {
                String[] split = mDiagnoseName.split(",");
                mDiagnoseList = new ArrayList<>(Arrays.asList(split));
            } else {
                mDiagnoseList.add(mDiagnoseName);
            }
            // Only runs when a non-empty name was passed; otherwise the chips stay empty and the
            // selected-diagnoses label keeps its layout visibility.
            mDiagnoseAdapter.setmData(mDiagnoseList);
            tv_yixuan_zhenduan.setVisibility(mDiagnoseAdapter.getmList().size() > 0 ? View.VISIBLE : View.GONE);
        }
        FlexboxLayoutManager flexboxHistoryManager = new FlexboxLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        flexboxHistoryManager.setFlexDirection(FlexDirection.ROW);
        flexboxHistoryManager.setFlexWrap(FlexWrap.WRAP);
        flexboxHistoryManager.setJustifyContent(JustifyContent.FLEX_START);
        flexboxHistoryManager.setAutoMeasureEnabled(true);
        history_recycler.setLayoutManager(flexboxHistoryManager);
        historyList = new ArrayList<>();
        mHistoryDiagnoseAdapter = new HistoryDiagnoseAdapter(this);
        history_recycler.setAdapter(mHistoryDiagnoseAdapter);

        // Tapping a frequently-used diagnosis adds it once; a value already in mDiagnoseList is
        // ignored.
        mHistoryDiagnoseAdapter.setOnDiagnoseSelectListener(result -> {
            if (!mDiagnoseList.contains(result)) {
                // Any pick from a list marks the typed text as not to be submitted on confirm;
                // nothing later in this class sets it back before finishing.
                mFlag = false;
                mDiagnoseList.add(result);
                mDiagnoseAdapter.add(result);
                // Scrolls to the newest chip so the addition is visible when the list has reached
                // its height cap.
                mRecycler.getLayoutManager().scrollToPosition(mDiagnoseAdapter.getmList().size() - 1);
                tv_yixuan_zhenduan.setVisibility(mDiagnoseAdapter.getmList().size() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        mSearchDiagnoseAdapter = new DiagnoseSearchAdapter(this);
        mSearchRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mSearchRecycler.setAdapter(mSearchDiagnoseAdapter);
        ed_zhenduan_found.requestFocus();//获取焦点
        // Keeps the keyboard shown on entry so the doctor can type at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Blocks typed single spaces before the text watcher sees them.
        setEditTextInhibitInputSpace(ed_zhenduan_found);
        ed_zhenduan_found.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String mKeyWorld = editable.toString();//输入的
                    // Only a real change of text starts a search. Re-delivering the same text
                    // falls back to the frequently-used view.
                    if (!mSearchKeyWorld.equals(mKeyWorld)) {
                        mSearchKeyWorld = mKeyWorld;
                        // A new keyword restarts paging and re-enables load-more, which an earlier
                        // keyword may have ended with "no more data".
                        pageNo = 1;
                        mRefreshDiagone.setNoMoreData(false);
                        mSearchDiagnoseAdapter.setKeyWorld(mSearchKeyWorld);
                        // With empty text getCommonDiagnose sends no request and shows the
                        // frequently-used list instead, so clearing the field returns to it.
                        getCommonDiagnose();
                    } else {
                        mSearchDiagnoseAdapter.setKeyWorld("");
                        showHistoryData(true);
                    }
                }
            }
        });
        // Only IME_ACTION_DONE is handled. Restricted mode sets the search action, which returns
        // false here and leaves the default handling.
        ed_zhenduan_found.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String result = ed_zhenduan_found.getText().toString().trim();
                if (TextUtils.isEmpty(result)) {
                    toast("请输入您想要搜索的诊断名称");
                } else {
                    //自主选方
                    if (TextUtils.isEmpty(mInternetAuitStatus) || !mInternetAuitStatus.equals("1")) {
                        // In free-selection mode the trimmed typed text becomes a diagnosis
                        // directly, e.g. typing " 感冒 " adds "感冒" once; restricted mode ignores the
                        // action.
                        if (!mDiagnoseList.contains(result)) {
                            mDiagnoseList.add(result);
                            mDiagnoseAdapter.add(result);
                            mRecycler.getLayoutManager().scrollToPosition(mDiagnoseAdapter.getmList().size() - 1);
                            tv_yixuan_zhenduan.setVisibility(mDiagnoseAdapter.getmList().size() > 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                }
                return true;
            }
            return false;
        });
    }

    @Override
    protected void initData() {
        mTvLeftTv.setOnClickListener(this);
        mTvRightTv.setOnClickListener(this);
        tv_remark_zhenduan_edit.setOnClickListener(this);
        //----历史记录------
        setHistoryData();
        //-------删除确诊 ---------
        mDiagnoseAdapter.setOnDiagnoseDelectListener(position -> {
            // Removes by the adapter's position, which assumes the chips and mDiagnoseList are in
            // the same order; the shared add paths keep them that way.
            mDiagnoseList.remove(position);
            mDiagnoseAdapter.notifyItemRemoved(position);
            tv_yixuan_zhenduan.setVisibility(mDiagnoseAdapter.getmList().size() > 0 ? View.VISIBLE : View.GONE);
        });
        mRefreshDiagone.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the next page for the current keyword; a failed load undoes this
                // increment in getCommonDiagnose.
                pageNo++;
                getCommonDiagnose();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts the current keyword at page 1, replacing the results.
                pageNo = 1;
                getCommonDiagnose();
            }
        });
        //搜索模糊匹配 选择
        mSearchDiagnoseAdapter.setSelectDiagnoseListener(s -> {
            // Picking a search result follows the same rules as the frequently-used list: add once
            // and stop the typed text from being appended.
            if (!mDiagnoseList.contains(s)) {
                mFlag = false;
                mDiagnoseList.add(s);
                mDiagnoseAdapter.add(s);
                mRecycler.getLayoutManager().scrollToPosition(mDiagnoseAdapter.getmList().size() - 1);
                tv_yixuan_zhenduan.setVisibility(mDiagnoseAdapter.getmList().size() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_tv:
                finish();
                break;
            case R.id.tv_right_tv:
                // Builds "A,B," from the selections; each branch below strips the final comma
                // before returning.
                if (mDiagnoseList.size() > 0) {
                    StringBuilder result = new StringBuilder();
                    for (String diagnose : mDiagnoseList) {
                        result.append(diagnose).append(",");
                    }
                    //替方
                    if (!TextUtils.isEmpty(mInternetAuitStatus) && mInternetAuitStatus.equals("1")) {
                        // Restricted mode returns only the picked diagnoses; typed text is never
                        // appended here.
                        mFlag = false;
                        Bundle bundle = new Bundle();
                        // Drops the trailing separator, e.g. "A,B," becomes "A,B".
                        bundle.putString("msg", result.substring(0, result.length() - 1));
                        CommonTools.getInstance().backForResult(this, bundle);
                    } else {//自主选方
                        // In free-selection mode leftover typed text is kept as an extra
                        // diagnosis, unless a list pick cleared mFlag or it is already selected.
                        // E.g. selections ["A"], keyword "B" and mFlag true give "A,B".
                        if (mFlag && !TextUtils.isEmpty(mSearchKeyWorld) && !mDiagnoseList.contains(mSearchKeyWorld)) {
                            result.append(mSearchKeyWorld).append(",");
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", result.substring(0, result.length() - 1));
                        CommonTools.getInstance().backForResult(this, bundle);
                    }
                } else {
                    // With nothing selected, free-selection mode returns the typed keyword on its
                    // own; restricted mode and empty input both show a prompt and stay open.
                    if (!TextUtils.isEmpty(mSearchKeyWorld)) {
                        //替方
                        if (!TextUtils.isEmpty(mInternetAuitStatus) && mInternetAuitStatus.equals("1")) {
                            toast("请选择相关诊断");
                        } else {//自主选方
                            mFlag = true;
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", mSearchKeyWorld);
                            CommonTools.getInstance().backForResult(this, bundle);
                        }
                    } else {
                        toast("请选择相关诊断");
                    }
                }
                break;
            case R.id.tv_remark_zhenduan_edit:
                // Opens the edit screen with a copy of the frequently-used list; request code 2 is
                // matched in onActivityResult to take the edited list back.
                Bundle bundle = new Bundle();
                ArrayList<String> diagoseList = new ArrayList<>();
                diagoseList.addAll(historyList);
                bundle.putStringArrayList("data", diagoseList);
                CommonTools.getInstance().startActivityForResult(this, EditCommonUseDiagnoseActivity.class, bundle, 2);
                break;
        }
    }

    //----------------历史诊断数据
    private void setHistoryData() {
        // Shows the frequently-used panel at once; the calls below only fill its data.
        showHistoryData(true);//显示历史记录
        // Stored per doctor: key prefix plus doctor id. An empty value means nothing is stored
        // locally.
        String history = PreferenceUtils.getInstance().getPreferences(SEARCH_HISTORY + DoctorInfoManager.getInstance().getDoctorId(), "");
        if (!TextUtils.isEmpty(history)) {
            LogUtil.d(tag, "HISTORY====>" + history);
            try {//优先使用本地数据
                SaveSearchHistory jsonSearchHistory = JsonMananger.jsonToBean(history, SaveSearchHistory.class);
                // A stored object without a list counts as empty and falls through to the network
                // load.
                historyList = jsonSearchHistory.getList() != null ? jsonSearchHistory.getList() : new ArrayList<String>();
                if (historyList != null && historyList.size() > 0) {
                    // Local data takes precedence and is uploaded; a successful upload clears the
                    // stored value, so later visits load from the server.
                    mHistoryDiagnoseAdapter.setmData(historyList);
                    //----- 上传本地数据
                    uploadCommonDisagonsToNet(historyList);
                } else {
                    // Stored data with an empty list triggers a network load.
                    mHistoryDiagnoseAdapter.setmData(new ArrayList<String>());
                    //---从网络获取数据
                    loadCommonDisagonsFormNet();
                }
            } catch (Exception e) {
                // Unparseable stored JSON is treated like no local data: the adapter is emptied
                // and the list is loaded from the server.
                LogUtil.d(tag, "history = null");
                mHistoryDiagnoseAdapter.setmData(new ArrayList<String>());
                //---从网络获取数据
                loadCommonDisagonsFormNet();
            }

        } else {
            mHistoryDiagnoseAdapter.setmData(new ArrayList<String>());
            //---从网络获取数据
            loadCommonDisagonsFormNet();
        }
    }

    private void showHistoryData(boolean show) {
        // One panel area switches between the frequently-used list with its edit button and the
        // refreshable search results.
        tv_remark_zhenduan.setText(show ? "常用诊断" : "搜索结果");
        mRefreshDiagone.setVisibility(show ? View.GONE : View.VISIBLE);
        history_recycler.setVisibility(show ? View.VISIBLE : View.GONE);
        tv_remark_zhenduan_edit.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    //----查询网络历史诊断数据
    private void loadCommonDisagonsFormNet() {
        // Runs the request on the io scheduler and delivers the result on the main thread, so the
        // callbacks can update views.
        mDataManager.getCommonDiagnose("GET_COMMON_DIAGOSE")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DiagnoseListBean>(this, true) {
                    @Override
                    protected void onSuccees(DiagnoseListBean diagnoseListBean) throws Exception {
                        LogUtil.e(tag, "loadCommonDisagonsFormNet()onSuccees()====>" + diagnoseListBean);
                        // Cleared before the null check, so a null response leaves the
                        // frequently-used list empty.
                        historyList.clear();
                        if (diagnoseListBean != null) {
                            List<String> diagoseList = diagnoseListBean.getDiagoseList();
                            if (diagoseList != null) {//去除空值
                                // Removes blank entries in place; index-- re-checks the slot that
                                // just shifted down. E.g. ["a","","","b"] becomes ["a","b"]
                                // without skipping the second blank.
                                for (int index = 0; index < diagoseList.size(); index++) {
                                    if (TextUtils.isEmpty(diagoseList.get(index))) {
                                        diagoseList.remove(index);
                                        index--;
                                    }
                                }
                                historyList.addAll(diagoseList);
                            } else {
                                historyList.addAll(new ArrayList<String>());
                            }
                        }
                        mHistoryDiagnoseAdapter.setmData(historyList);
                        showHistoryData(true);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, "loadCommonDisagonsFormNet()onFailure()====>" + e.getLocalizedMessage());
                        // On failure the panel still appears, just empty.
                        historyList.clear();
                        mHistoryDiagnoseAdapter.setmData(historyList);
                        showHistoryData(true);
                    }
                });
    }

    //-- 把本地处理了历史记录诊断数据 回传到云端
    private void uploadCommonDisagonsToNet(List<String> historyList) {
        // Uploads the list as a JSON array string under "diagoseList" with task
        // "SAVE_COMMON_DIAGOSE".
        Map<String, Object> parms = new HashMap<>();
        parms.put("task", "SAVE_COMMON_DIAGOSE");
        JsonArray jsonArray = new JsonArray();
        for (int index = 0; index < historyList.size(); index++) {
            jsonArray.add(historyList.get(index));
        }
        parms.put("diagoseList", jsonArray.toString());
        mDataManager.saveCommonDiagnose(parms).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>(this, true) {
            @Override
            protected void onSuccees(Object o) throws Exception {
                LogUtil.e(tag, "uploadCommonDisagonsToNet()onSuccees()====>" + o);
                // Clears the local copy only after the server accepts it; a failed upload keeps it
                // for the next visit to retry.
                PreferenceUtils.getInstance().setPreferences(SEARCH_HISTORY + DoctorInfoManager.getInstance().getDoctorId(), "");
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                LogUtil.e(tag, "uploadCommonDisagonsToNet()onFailure()====>" + e.getLocalizedMessage());
            }
        });
    }

    //搜索诊断关键字
    private void getCommonDiagnose() {
        // Empty keyword sends no request and returns to the frequently-used view.
        if (!TextUtils.isEmpty(mSearchKeyWorld)) {
            Map<String, Object> parms = new HashMap<>();
            parms.put("task", "SEARCH_DIAGNOSE");
            parms.put("keyName", mSearchKeyWorld);
            // Keyword captured for this request so the callbacks can tell whether the user has
            // typed something else since.
            final String requestKeyWorld = mSearchKeyWorld;
            parms.put("pageNo", pageNo);
            parms.put("pageSize", pageSize);
            mDataManager.searchDiagnoseCase(parms).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
                @Override
                protected void onSuccees(String diagone) throws Exception {
                    LogUtil.e(tag, "诊断关键字搜索结果onSuccees()====>" + diagone);
                    // Drops a response for an outdated keyword so it cannot overwrite newer
                    // results.
                    if (!requestKeyWorld.equals(mSearchKeyWorld)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(mSearchKeyWorld)) {
                        showHistoryData(false);//显示搜索结果
                        if (!TextUtils.isEmpty(diagone)) {
                            List<String> mList = null;
                            // The server answers with one comma-joined string, e.g. "A,B" gives
                            // ["A","B"].
                            if (diagone.contains(",")) {
                                mList = new ArrayList<>(Arrays.asList(diagone.split(",")));
                            } else {
                                mList = new ArrayList<>();
                                mList.add(diagone);
                            }
                            // Later pages append to the results; page 1 replaces them.
                            if (pageNo > 1) {
                                mRefreshDiagone.finishLoadMore(true);
                                mSearchDiagnoseAdapter.addList(mList);
                            } else {
                                mRefreshDiagone.finishRefresh(true);
                                mSearchDiagnoseAdapter.setmData(mList);
                            }
                        } else if (pageNo > 1) {
                            // An empty later page ends paging; load-more stays off until a new
                            // keyword calls setNoMoreData(false).
                            mRefreshDiagone.finishLoadMoreWithNoMoreData();
                        } else {
                            // An empty first page clears old results and reports the refresh as
                            // unsuccessful.
                            mRefreshDiagone.finishRefresh(false);
                            mSearchDiagnoseAdapter.setmData(new ArrayList<String>());
                        }
                    } else {
                        mSearchDiagnoseAdapter.setKeyWorld("");
                        showHistoryData(true);
                    }
                }

                @Override
                protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                    LogUtil.e(tag, "诊断关键字搜索结果onFailure()====>" + e.getLocalizedMessage());
                    if (!requestKeyWorld.equals(mSearchKeyWorld)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(mSearchKeyWorld)) {
                        // A failed load-more decrements pageNo so the next attempt asks for the
                        // same page again.
                        if (pageNo > 1) {
                            mRefreshDiagone.finishLoadMore(true);
                            pageNo--;
                        } else {
                            showHistoryData(false);
                            mRefreshDiagone.finishRefresh(false);
                            mSearchDiagnoseAdapter.setmData(new ArrayList<String>());
                        }
                        // Only gateway errors show their message; other failures just log.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    } else {
                        mSearchDiagnoseAdapter.setKeyWorld("");
                        showHistoryData(true);
                    }
                }
            });
        } else {
            mSearchDiagnoseAdapter.setKeyWorld("");
            showHistoryData(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 2 is the edit screen started from onClick; its result replaces the
            // frequently-used list, empty when none is returned.
            if (requestCode == 2) {
                List<String> list = data.getStringArrayListExtra("data");
                historyList.clear();
                if (list != null && list.size() > 0) {
                    historyList.addAll(list);
                }
                mHistoryDiagnoseAdapter.setmData(historyList);
                showHistoryData(true);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tapping outside the focused text field hides the keyboard; the event is then dispatched
        // as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                // Compares raw screen coordinates with the field's global visible rectangle, both
                // in screen space.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    // Turning focusability off drops focus; turning touch-mode focusability back
                    // on lets the next tap on the field focus it again.
                    view.setFocusable(false);
                    view.setFocusableInTouchMode(true);
                    InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setEditTextInhibitInputSpace(EditText editText) {
        // Rejects only input that is exactly one space; returning "" discards it and null keeps
        // the input unchanged.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            if (source.equals(" ")) //不想输入空格
                return "";
            return null;
        };
        // Replaces every existing filter on the field with this one.
        editText.setFilters(new InputFilter[]{filter});
    }

}
