/*
 * Lets the user type a diagnosis keyword, searches the backend for matching diagnosis names page
 * by page, and hands the chosen or typed diagnosis back through CommonTools backForResult under
 * the key "diagnose". Each real text change resets pageNo to 1 and calls getCommonDiagnose, while
 * pull-to-refresh and load-more move pageNo and call the same method. The fields pageNo and
 * mSearchKeyWorld are shared by the watcher, the refresh listener and the response callbacks. Each
 * request captures its keyword, so a reply that arrives after the text has changed again is
 * ignored.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.DiagnoseSearchAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDiagnoseActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView mSearchRecycler;
    private List<String> mSearchList;
    private DiagnoseSearchAdapter mSearchDiagnoseAdapter;
    private SmartRefreshLayout mRefreshDiagone;
    private EditText ed_zhenduan_found;
    private String mInternetAuitStatus;
    /**
     * Fixed page size sent with every request; pageNo is 1-based and holds the page most recently
     * requested.
     */
    private int pageSize = 10;
    private int pageNo = 1;
    /**
     * Starts empty so that the first non-empty text differs from it and starts a search; the
     * response callbacks also compare against it to detect stale replies.
     */
    private String mSearchKeyWorld = "";

    @Override
    protected void recycle() {
        super.recycle();
        hideInput();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_diagnose_for_search;
    }

    @Override
    protected void initView() {
        //修改状态栏字体颜色
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        ed_zhenduan_found = findViewById(R.id.ed_zhenduan_found);
        mInternetAuitStatus = DoctorInfoManager.getInstance().getInternetAuitStatus();
        // Only the exact value "1" takes this branch, where the keyboard shows a search action and
        // the right-hand button is hidden; null, empty or any other value wires that button to
        // return the raw typed text instead.
        if (!TextUtils.isEmpty(mInternetAuitStatus) && mInternetAuitStatus.equals("1")) {
            ed_zhenduan_found.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            //设置输入框里面字体不换行
            ed_zhenduan_found.setSingleLine();
            findViewById(R.id.tv_right_tv).setVisibility(View.GONE);
        } else {
            ed_zhenduan_found.setImeOptions(EditorInfo.IME_ACTION_DONE);
            //设置输入框里面字体不换行
            ed_zhenduan_found.setSingleLine();
            findViewById(R.id.tv_right_tv).setOnClickListener(this);
        }
        findViewById(R.id.tv_left_tv).setOnClickListener(this);
        mSearchRecycler = findViewById(R.id.recycler_diagnose);
        mRefreshDiagone = findViewById(R.id.refresh_diagone);
        //设置 Header 为经典风格
        mRefreshDiagone.setRefreshHeader(new ClassicsHeader(this));
        mRefreshDiagone.setHeaderHeight(60f);
        mSearchDiagnoseAdapter = new DiagnoseSearchAdapter(this);
        mSearchRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mSearchRecycler.setAdapter(mSearchDiagnoseAdapter);
        //获取焦点
        ed_zhenduan_found.requestFocus();
        // Together with requestFocus above, this opens the keyboard on the search field as soon as
        // the screen is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Installed before the text watcher, so typed spaces are dropped before afterTextChanged
        // ever sees them.
        setEditTextInhibitInputSpace(ed_zhenduan_found);
        ed_zhenduan_found.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String keyWorld = s.toString();
                    // Only a real change of text starts a new search; it resets to page 1,
                    // re-enables both refresh and load more, and clears the earlier no-more-data.
                    if (!mSearchKeyWorld.equals(keyWorld)) {
                        mRefreshDiagone.setEnableRefresh(true);
                        mRefreshDiagone.setEnableLoadMore(true);
                        mRefreshDiagone.setNoMoreData(false);
                        mSearchKeyWorld = keyWorld;
                        pageNo = 1;
                        mSearchDiagnoseAdapter.setKeyWorld(mSearchKeyWorld);
                        getCommonDiagnose();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

        mRefreshDiagone.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request; if the request fails, onFailure
                // lowers it again so the next load-more asks for the same page.
                pageNo++;
                getCommonDiagnose();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, and a successful reply then replaces the list rather
                // than appending to it.
                pageNo = 1;
                getCommonDiagnose();
            }
        });
        // Tapping a result returns that single name in the same way as the right-hand button
        // returns typed text.
        mSearchDiagnoseAdapter.setSelectDiagnoseListener(diagnose -> {
            //传递数据
            Bundle mBundle = new Bundle();
            mBundle.putString("diagnose", diagnose);
            CommonTools.getInstance().backForResult(this, mBundle);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_tv:
                finish();
                break;
            case R.id.tv_right_tv:
                Editable text = ed_zhenduan_found.getText();
                if (text != null) {
                    String zhenduanString = text.toString();
                    // A field that is empty after the space filter shows a toast and keeps the
                    // screen open.
                    if (!TextUtils.isEmpty(zhenduanString)) {
                        //传递数据
                        Bundle mBundle = new Bundle();
                        mBundle.putString("diagnose", zhenduanString);
                        CommonTools.getInstance().backForResult(this, mBundle);
                    } else
                        toast("请输入诊断内容！");
                } else
                    toast("请输入诊断内容！");

                break;
            default:
                break;

        }
    }

    private void getCommonDiagnose() {
        // An empty keyword sends no request and takes the else branch, which clears the list and
        // ends any refresh or load-more in progress.
        if (!TextUtils.isEmpty(mSearchKeyWorld)) {
            Map<String, Object> mParams = new HashMap<>();
            mParams.put("task", "SEARCH_DIAGNOSE");
            mParams.put("keyName", mSearchKeyWorld);
            mParams.put("pageNo", pageNo);
            mParams.put("pageSize", pageSize);
            // Captured so callbacks can tell whether the keyword is still current; for example, if
            // the user types "ab" and then "abc", a late reply for "ab" no longer matches "abc"
            // and is dropped.
            final String requestKeyWorld = mSearchKeyWorld;
            mDataManager.searchDiagnoseCase(mParams).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        protected void onSuccees(String nameList) throws Exception {
                            LogUtil.e(tag, "诊断关键字搜索结果onSuccees()====>" + nameList);
                            if (!requestKeyWorld.equals(mSearchKeyWorld)) {
                                return;
                            }
                            List<String> mSearchList;
                            if (!TextUtils.isEmpty(nameList)) {
                                // The reply is one comma-separated string, so "A,B,C" becomes
                                // three items, while text with no comma becomes a single item;
                                // String.split also drops trailing empty parts, so "A,B," gives
                                // two items.
                                if (nameList.contains(",")) {
                                    mSearchList = new ArrayList<>(Arrays.asList(nameList.split(",")));
                                } else {
                                    mSearchList = new ArrayList<>();
                                    mSearchList.add(nameList);
                                }
                                // Pages after the first are appended to the list; page 1 replaces
                                // whatever was shown before.
                                if (pageNo > 1) {
                                    mRefreshDiagone.finishLoadMore(true);
                                    mSearchDiagnoseAdapter.addList(mSearchList);
                                } else {
                                    mRefreshDiagone.finishRefresh(true);
                                    mSearchDiagnoseAdapter.setmData(mSearchList);
                                }
                            } else if (pageNo > 1) {
                                //后面的页无结果，结束底部加载并提示没有更多数据，保留列表
                                mRefreshDiagone.finishLoadMoreWithNoMoreData();
                            } else {
                                //搜索无结果，结束顶部刷新状态并清空列表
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
                            //请求数据失败结束刷新状态
                            if (pageNo > 1) {
                                mRefreshDiagone.finishLoadMore(true);
                                pageNo--;
                            } else {
                                mRefreshDiagone.finishRefresh(false);
                                mSearchDiagnoseAdapter.setmData(new ArrayList<>());
                            }
                            // Only gateway errors are shown to the user; other failures are logged
                            // above and otherwise only end the refresh or load-more state.
                            if (e instanceof GateWayErrorException) {
                                toast(e.getLocalizedMessage());
                            }
                        }
                    });
        } else {
            //关键字为空清除之前的搜索结果
            mSearchDiagnoseAdapter.setmData(new ArrayList<>());
            // Clearing the adapter's keyword as well keeps it in step with the emptied list.
            mSearchDiagnoseAdapter.setKeyWorld("");
            pageNo = 1;
            mRefreshDiagone.finishRefresh(false);
            mRefreshDiagone.finishLoadMore(true);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down outside the visible area of a focused EditText, focus is taken off
        // the field and the soft keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    // setFocusable(false) clears the current focus; setFocusableInTouchMode(true)
                    // then makes the field focusable again, so a later tap on it can bring back
                    // the cursor and keyboard.
                    v.setFocusable(false);
                    v.setFocusableInTouchMode(true);
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so a tap that hides the keyboard still reaches the view
        // under it, such as a list row.
        return super.dispatchTouchEvent(ev);
    }

    public void setEditTextInhibitInputSpace(EditText editText) {
        // Returning "" drops an inserted chunk that is exactly one space, and returning null keeps
        // the input unchanged; a pasted string that merely contains spaces, such as "a b", is not
        // exactly " " and passes through.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            if (source.equals(" ")) return "";
            return null;
        };
        // This replaces any input filters already set on the field with this single filter.
        editText.setFilters(new InputFilter[]{filter});
    }
}
