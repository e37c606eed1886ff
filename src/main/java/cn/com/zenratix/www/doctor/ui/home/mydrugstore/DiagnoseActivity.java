/*
 * Screen for building a list of diagnosis names. Chosen names appear as wrapping chips. A search
 * box either queries the server page by page for a keyword or, when it is empty, shows the names
 * saved from earlier use. Names come in through the "mDiagnoseName" intent extra as a
 * comma-separated string. They grow through picks from the lower list or, outside audit status
 * "1", through the keyboard's done key. The right button joins them with commas, merges them into
 * the stored history and returns them under "msg". The fields mSearchKeyWorld, pageNo and mFlag
 * are shared by the text watcher, the paging listener, the search callbacks and the submit logic.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已废弃
 */
@Deprecated
public class DiagnoseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Besides the base cleanup, hides the soft keyboard and resets the static instance handle so
     * it no longer refers to this finished screen.
     */
    @Override
    protected void recycle() {
        super.recycle();
        //隐藏软键盘
        hideInput();
        diagnoseActivity = null;
    }

    /**
     * Static handle to the live instance: assigned at the start of initView and set back to null
     * in recycle.
     */
    public static DiagnoseActivity diagnoseActivity;
    private TextView mTvLeftTv, mTvRightTv, tv_public_title_back, tv_remark_zhenduan;
    private List<String> mDiagnoseList;
    private EditText ed_zhenduan_found;
    private SmartRefreshLayout mRefreshDiagone;
    private MaxHeightRecyclerView mRecycler;
    private DiagnoseAdapter mDiagnoseAdapter;
    private RecyclerView mSearchRecycler;
    private DiagnoseSearchAdapter mSearchDiagnoseAdapter;
    /**
     * Preference key prefix for the stored history; the doctor id is appended on every read and
     * write. initView adds "_must_keyvalue" when audit status is "1", so the two modes keep
     * separate histories.
     */
    private String SEARCH_HISTORY = "zhenduan_search_history";
    private List<String> historyList;
    /**
     * Paging state for keyword search: pageNo starts at 1, returns to 1 on a new keyword or
     * pull-to-refresh, rises on load-more and is stepped back when a later page fails.
     */
    private int pageSize = 10;
    private int pageNo = 1;
    /**
     * Last keyword sent to search. It starts empty, which matches an empty box, so no request
     * fires until the text really changes.
     */
    private String mSearchKeyWorld = "";
    /**
     * Whether the typed keyword counts as a diagnosis of its own when submitting and saving
     * history. It starts true and is cleared once a name is picked from the lower list, and in the
     * audit "1" submit branch.
     */
    private boolean mFlag = true;
    private String mInternetAuitStatus;
    private LastMedicalRecordBean mMedicalRecord;

    @Override
    protected void initView() {
        diagnoseActivity = this;
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        mTvLeftTv = findViewById(R.id.tv_left_tv);
        mTvRightTv = findViewById(R.id.tv_right_tv);
        tv_public_title_back = findViewById(R.id.tv_public_title_back);
        ed_zhenduan_found = findViewById(R.id.ed_zhenduan_found);

        mInternetAuitStatus = DoctorInfoManager.getInstance().getInternetAuitStatus();
        mMedicalRecord = RecommendDrugManager.getInstance().getMedicalRecord();

        // Status "1" gives the keyboard a search key instead of done and switches to the separate
        // history key. The editor listener below reacts only to IME_ACTION_DONE, so in this mode
        // typed text is never added as a chip.
        if (!TextUtils.isEmpty(mInternetAuitStatus) && mInternetAuitStatus.equals("1")) {
            ed_zhenduan_found.setImeOptions(EditorInfo.IME_ACTION_SEARCH);// 设置软键盘的搜索按钮
            ed_zhenduan_found.setSingleLine();// 必须设置否则imeOptions属性无效
            SEARCH_HISTORY += "_must_keyvalue";
        } else {
            ed_zhenduan_found.setImeOptions(EditorInfo.IME_ACTION_DONE);
            ed_zhenduan_found.setSingleLine();
        }

        mRecycler = findViewById(R.id.recycler);
        tv_remark_zhenduan = findViewById(R.id.tv_remark_zhenduan);
        historyList = new ArrayList<>();

        mSearchRecycler = findViewById(R.id.recycler_diagnose);
        mRefreshDiagone = findViewById(R.id.refresh_diagone);
        mRefreshDiagone.setRefreshHeader(new ClassicsHeader(this));
        mRefreshDiagone.setHeaderHeight(60);


        //设置标题
        tv_public_title_back.setText("诊断");

        mDiagnoseList = new ArrayList<>();

        mDiagnoseAdapter = new DiagnoseAdapter(this);

        // Flexbox with row direction and wrapping places chips left to right and starts a new row
        // when one is full; the override keeps vertical scrolling enabled.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;//允许纵向滑动
            }
        };

        layoutManager.setFlexDirection(FlexDirection.ROW);//主轴为水平方向，起点在左端。
        layoutManager.setFlexWrap(FlexWrap.WRAP);//按正常方向换行
        layoutManager.setJustifyContent(FlexDirection.ROW);//设置主轴排列方式
        layoutManager.setAutoMeasureEnabled(true);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(mDiagnoseAdapter);

        // The extra is split on commas, for example "A,B" gives [A, B], and a name without a comma
        // becomes a one-item list. The split result is copied into an ArrayList so later add and
        // remove calls are allowed.
        String mDiagnoseName = getIntent().getStringExtra("mDiagnoseName");
        if (!TextUtils.isEmpty(mDiagnoseName)) {
            if (mDiagnoseName.contains(",")) {
                mDiagnoseList = new ArrayList<>(Arrays.asList(mDiagnoseName.split(",")));
            } else {
                mDiagnoseList.add(mDiagnoseName);
            }

            mDiagnoseAdapter.setmData(mDiagnoseList);
        }

        //设置搜索记录
        mSearchDiagnoseAdapter = new DiagnoseSearchAdapter(this);
        mSearchRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mSearchRecycler.setAdapter(mSearchDiagnoseAdapter);

        // Focuses the box and asks for the keyboard as soon as the screen opens; the filter then
        // blocks typed spaces.
        ed_zhenduan_found.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setEditTextInhibitInputSpace(ed_zhenduan_found);
        ed_zhenduan_found.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String keyWorld = editable.toString();
                    // Acts only when the text differs from the last keyword, so repeated events
                    // with the same text send no duplicate request. setHistoryData turns refresh
                    // and load-more off, so they are turned back on here. Example: typing "a" and
                    // then "ab" starts two page-1 searches, and clearing the box goes back to the
                    // history list through getCommonDiagnose.
                    if (!mSearchKeyWorld.equals(keyWorld)) {
                        mRefreshDiagone.setEnableRefresh(true);
                        mRefreshDiagone.setEnableLoadMore(true);
                        mSearchKeyWorld = keyWorld;
                        pageNo = 1;
                        mSearchDiagnoseAdapter.setKeyWorld(mSearchKeyWorld);
                        getCommonDiagnose();
                    }
                }
            }
        });
        //搜索监听点击软键盘的确认按钮
        ed_zhenduan_found.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // Only the done key is handled, and returning true consumes it. Text is trimmed first,
            // and a name already in the list is not added twice. Because the list and the adapter
            // each get the name, both keep the same order.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String s = ed_zhenduan_found.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    toast("请输入您想要搜索的诊断名称");
                } else {
                    if ((TextUtils.isEmpty(mInternetAuitStatus) || !mInternetAuitStatus.equals("1")) && !mDiagnoseList.contains(s)) {
                        mDiagnoseList.add(s);
                        mDiagnoseAdapter.add(s);
                        //滚动到新添加的那一项
                        mRecycler.getLayoutManager().scrollToPosition(mDiagnoseAdapter.getmList().size() - 1);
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

        setHistoryData();

        // The position reported by the adapter indexes mDiagnoseList, which relies on both holding
        // the same entries in the same order.
        mDiagnoseAdapter.setOnDiagnoseDelectListener(position -> {
            mDiagnoseList.remove(position);
            mDiagnoseAdapter.notifyItemRemoved(position);

        });

        mRefreshDiagone.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // pageNo is raised before the request; onFailure lowers it again if this page
                // fails, so a retry asks for the same page.
                pageNo++;
                getCommonDiagnose();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = 1;
                getCommonDiagnose();
            }
        });

        //选择历史记录或者搜索结果
        mSearchDiagnoseAdapter.setSelectDiagnoseListener((String selectString) -> {
            // Picking a name already chosen does nothing. A new pick clears mFlag, so on submit
            // the typed keyword is neither added to the result nor saved.
            if (!mDiagnoseList.contains(selectString)) {
                mFlag = false;
                mDiagnoseList.add(selectString);
                mDiagnoseAdapter.add(selectString);
                //滚动到新添加的那一项
                mRecycler.getLayoutManager().scrollToPosition(mDiagnoseAdapter.getmList().size() - 1);
            }
        });
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_diagnose;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_tv:
                finish();
                break;
            case R.id.tv_right_tv:
                // Builds "A,B," and drops the final comma with substring. Example: list [A, B],
                // keyword "c", mFlag true and status not "1" give "A,B,c". The string is built
                // before saveHistoryData, so it keeps the original order. In status "1" only the
                // chosen names are returned, and mFlag is cleared so the keyword is not saved.
                if (mDiagnoseList.size() > 0) {
                    StringBuilder sb = new StringBuilder();

                    for (String str : mDiagnoseList) {
                        sb.append(str);
                        sb.append(",");
                    }
                    //有诊断名称时，保存搜索内容
                    if (TextUtils.isEmpty(mInternetAuitStatus) || !mInternetAuitStatus.equals("1")) {
                        if (mFlag && !TextUtils.isEmpty(mSearchKeyWorld)) {
                            if (!mDiagnoseList.contains(mSearchKeyWorld)) {
                                sb.append(mSearchKeyWorld);
                                sb.append(",");
                            }
                        }
                        saveHistoryData();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", sb.substring(0, sb.length() - 1));
                        CommonTools.getInstance().backForResult(this, bundle);
                    } else {
                        mFlag = false;
                        saveHistoryData();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", sb.substring(0, sb.length() - 1));
                        CommonTools.getInstance().backForResult(this, bundle);
                    }
                } else {
                    // With no chips, status other than "1" accepts the raw keyword as the whole
                    // result and saves it with mFlag set. Status "1" demands a pick.
                    if (!TextUtils.isEmpty(mSearchKeyWorld)) {
                        if (TextUtils.isEmpty(mInternetAuitStatus) || !mInternetAuitStatus.equals("1")) {
                            mFlag = true;
                            saveHistoryData();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", mSearchKeyWorld);
                            CommonTools.getInstance().backForResult(this, bundle);
                        } else {
                            toast("请选择相关诊断");
                        }
                    } else {
                        toast("请选择相关诊断");
                    }
                }
                break;
        }
    }

    /**
     * Shows stored history instead of search results, so paging is turned off. A missing value, an
     * empty list or JSON that fails to parse all give an empty list. historyList keeps the parsed
     * list for saveHistoryData to merge.
     */
    private void setHistoryData() {
        mRefreshDiagone.setEnableRefresh(false);
        mRefreshDiagone.setEnableLoadMore(false);
        tv_remark_zhenduan.setText("常用诊断");
        //绑定搜索历史记录
        String history = PreferenceUtils.getInstance().getPreferences(SEARCH_HISTORY + DoctorInfoManager.getInstance().getDoctorId(), "");
        if (!TextUtils.isEmpty(history)) {
            LogUtil.d(tag, "HISTORY====>" + history);
            try {
                SaveSearchHistory saveSearchHistory = JsonMananger.jsonToBean(history, SaveSearchHistory.class);
                historyList = saveSearchHistory.getList();
                if (historyList != null && historyList.size() > 0) {
                    mSearchDiagnoseAdapter.setmData(historyList);
                } else {
                    mSearchDiagnoseAdapter.setmData(new ArrayList<>());
                }
            } catch (Exception e) {
                LogUtil.d(tag, "history = null");
                mSearchDiagnoseAdapter.setmData(new ArrayList<>());
            }

        } else {
            mSearchDiagnoseAdapter.setmData(new ArrayList<>());
        }
    }

    /**
     * 保存历史记录
     */
    private void saveHistoryData() {
        List<String> saveList = new ArrayList<>();
        if (mFlag && !TextUtils.isEmpty(mSearchKeyWorld)) {
            saveList.add(mSearchKeyWorld);
        }

        if (mDiagnoseList != null && mDiagnoseList.size() > 0) {
            // Reverses mDiagnoseList itself rather than a copy, so after this call the list is
            // newest first.
            Collections.reverse(mDiagnoseList);
            if (mDiagnoseList.size() > 15) {
                saveList.addAll(mDiagnoseList.subList(0, 15));
            } else {
                saveList.addAll(mDiagnoseList);
            }
        }

        int indexOutSize = 0;
        if (saveList.size() < 15) {
            // indexOutSize always equals i when the entry is read, so history is scanned from its
            // start. Example: 3 entries already saved and 20 in history lets i run from 0 to 11
            // and stops at 12, since 3 + 12 is not below 15.
            for (int i = 0; i < historyList.size(); i++) {
                if (saveList.size() + i < 15) {
                    indexOutSize = i;
                } else {
                    break;
                }
                String s = historyList.get(indexOutSize);
                if (!saveList.contains(s)) {
                    saveList.add(s);
                }
            }
        }

        //把list变成了json字符串；
        String Json = JsonMananger.beanToJson(new SaveSearchHistory(saveList));
        // An empty list is stored as an empty string, which setHistoryData later reads as having
        // no history.
        if (saveList.size() > 0) {
            PreferenceUtils.getInstance().setPreferences(SEARCH_HISTORY + DoctorInfoManager.getInstance().getDoctorId(), Json);
        } else {
            PreferenceUtils.getInstance().setPreferences(SEARCH_HISTORY + DoctorInfoManager.getInstance().getDoctorId(), "");
        }
    }

    /**
     * 按关键字搜索诊断，关键字为空时显示历史记录
     */
    private void getCommonDiagnose() {
        // A non-empty keyword asks the server for one page of SEARCH_DIAGNOSE results. The request
        // runs on the io scheduler and its callbacks run on the main thread. An empty keyword
        // clears the adapter's keyword and shows history again.
        if (!TextUtils.isEmpty(mSearchKeyWorld)) {
            Map<String, Object> map = new HashMap<>();
            map.put("task", "SEARCH_DIAGNOSE");
            map.put("keyName", mSearchKeyWorld);
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            // Captures the keyword of this request so that late replies can be told apart from the
            // current search.
            final String requestKeyWorld = mSearchKeyWorld;
            mDataManager.searchDiagnoseCase(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {

                        @Override
                        protected void onSuccees(String data) throws Exception {
                            LogUtil.e(tag, "诊断关键字搜索结果onSuccees()====>" + data);
                            // Drops replies for an outdated keyword. Example: the reply for "a"
                            // that arrives after the user typed "ab" is ignored.
                            if (!requestKeyWorld.equals(mSearchKeyWorld)) {
                                return;
                            }
                            tv_remark_zhenduan.setText("搜索结果");
                            if (!TextUtils.isEmpty(data)) {
                                List<String> mList;
                                // The reply is a plain comma-separated string, not a list object.
                                // "x,y" becomes [x, y], and a single name becomes a one-item list.
                                if (data.contains(",")) {
                                    mList = new ArrayList<String>(Arrays.asList(data.split(",")));
                                } else {
                                    mList = new ArrayList<>();
                                    mList.add(data);
                                }
                                // Later pages are appended and end load-more. Page 1 replaces the
                                // list and ends refresh.
                                if (pageNo > 1) {
                                    mRefreshDiagone.finishLoadMore(true);
                                    mSearchDiagnoseAdapter.addList(mList);
                                } else {
                                    mRefreshDiagone.finishRefresh(true);
                                    mSearchDiagnoseAdapter.setmData(mList);
                                }
                            } else if (pageNo > 1) {
                                mRefreshDiagone.finishLoadMore(true);
                            } else {
                                mRefreshDiagone.finishRefresh(false);
                                mSearchDiagnoseAdapter.setmData(new ArrayList<>());
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.e(tag, "诊断关键字搜索结果onFailure()====>" + e.getLocalizedMessage());
                            if (!requestKeyWorld.equals(mSearchKeyWorld)) {
                                return;
                            }
                            // A failed later page keeps the current rows and lowers pageNo. A
                            // failed first page clears the list. Only GateWayErrorException
                            // messages are shown to the user.
                            if (pageNo > 1) {
                                mRefreshDiagone.finishLoadMore(true);
                                pageNo--;
                            } else {
                                tv_remark_zhenduan.setText("搜索结果");
                                mRefreshDiagone.finishRefresh(false);
                                mSearchDiagnoseAdapter.setmData(new ArrayList<>());
                            }
                            if (e instanceof GateWayErrorException) {
                                toast(e.getLocalizedMessage());
                            }
                        }
                    });
        } else {
            mSearchDiagnoseAdapter.setKeyWorld("");
            setHistoryData();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When a press lands outside the focused EditText's on-screen bounds, it clears focus and
        // hides the keyboard. Setting focusableInTouchMode back to true lets a later tap focus the
        // box again. The event is always passed on to the base dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.setFocusable(false);
                    v.setFocusableInTouchMode(true);
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void setEditTextInhibitInputSpace(EditText editText) {
        // Rejects input only when the inserted text is exactly one space; returning null keeps any
        // other text as typed. Pasted text such as "a b" is not equal to " ", so it passes.
        // setFilters replaces the whole filter array on the view.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            if (" ".equals(source.toString())) {
                return "";
            }
            return null;
        };
        InputFilter[] filters = {filter};
        editText.setFilters(filters);
    }
}
