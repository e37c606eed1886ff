/*
 * Shows the doctor's paged list of prescription notes with a keyword search, two filter tabs and a
 * red dot, and sends a tap on a note to viewing, signing or composing. Pull-to-refresh and
 * load-more both lead to getNotify, which reads pageNo, keyworld and the tab state and passes the
 * result to setData to fill the adapter or show the empty view. loadRedPoint runs a separate fixed
 * first-page query on resume, on each tab change and after each returning result. Sign taps branch
 * on the note's consultation and push flags. The two screens started with request code 10086
 * trigger a list refresh when they return RESULT_OK.
 */
package cn.com.zenratix.www.doctor.ui.user.prescription;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.event.PatientsRefreshEvent;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.patient.recommend.RecommendComposeDrugActivity;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.PushComposeDrugForHainan;
import cn.com.zenratix.www.doctor.ui.user.prescription.adapter.PrescriptionNotesAdapter;
import cn.com.zenratix.www.doctor.ui.user.prescription.bean.PrescriptionNoteBean;
import cn.com.zenratix.www.doctor.ui.web.WebJSActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;
import com.hyphenate.easeui.database.UserMsg;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PrescriptionNotesActivity extends BaseActivity {

    private SmartRefreshLayout my_refresh;
    private EditText et_keyworld_found;
    /**
     * The selected tab is the disabled one (see resetTagView), and getNotify reads
     * tag_all.isEnabled() to pick the request type.
     */
    private TextView tag_all, tag_hold_fa;
    /**
     * tv_red_point is the dot that loadRedPoint toggles; ll_no_drug is the empty view that is
     * swapped with my_recycler.
     */
    private View ll_no_drug, iv_search_delete, tv_red_point;
    private RecyclerView my_recycler;
    private PrescriptionNotesAdapter notifyAdapter;
    /**
     * Trimmed search text, kept in step with the EditText by the watcher in initView and sent as
     * keyContent on every list request.
     */
    private String keyworld = "";
    /**
     * mCanClick is false whenever the refresh layout is in any state other than None, so tab taps
     * during a refresh or load-more are ignored; fromHome chooses which tab starts selected.
     */
    private boolean fromHome, mCanClick = true;
    /**
     * 1-based page of the latest list request: onRefresh resets it to 1, onLoadMore adds 1, and a
     * failed load-more subtracts it back.
     */
    private int pageNo = 1;
    /**
     * Sent as the page size and also compared in setData, where a page shorter than this ends
     * paging.
     */
    private final int pageSize = 10;


    @Override
    protected void recycle() {
        super.recycle();
        if (notifyAdapter != null)
            notifyAdapter = null;
    }


    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        fromHome = getIntent().getBooleanExtra("fromHome", false);
        my_refresh = findViewById(R.id.my_refresh);
        my_refresh.setRefreshHeader(new ClassicsHeader(this));
        my_refresh.setHeaderHeight(60);
        my_recycler = findViewById(R.id.my_recycler);
        et_keyworld_found = findViewById(R.id.tv_keyworld_found);
        et_keyworld_found.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_keyworld_found.setSingleLine();
        iv_search_delete = findViewById(R.id.iv_search_delete);
        tv_red_point = findViewById(R.id.tv_red_point);
        tag_all = findViewById(R.id.tag_all);
        tag_hold_fa = findViewById(R.id.tag_hold_fa);
        // The tab is restyled before autoRefresh, so getNotify, reached through onRefresh, sees
        // the new enabled state; the red dot is requested again at the same time.
        tag_all.setOnClickListener(view -> {
            if (mCanClick) {
                resetTagView(tag_all, tag_hold_fa);
                my_refresh.autoRefresh();
                loadRedPoint();
            }

        });
        tag_hold_fa.setOnClickListener(view -> {
            if (mCanClick) {
                resetTagView(tag_hold_fa, tag_all);
                my_refresh.autoRefresh();
                loadRedPoint();
            }
        });

        // A caller passing fromHome=true starts on tag_hold_fa; any other caller starts on
        // tag_all.
        if (fromHome) {
            resetTagView(tag_hold_fa, tag_all);
        } else {
            resetTagView(tag_all, tag_hold_fa);
        }
        ll_no_drug = findViewById(R.id.ll_no_drug);
        // Any state but None (pulling, refreshing, loading) locks tab clicks until the layout
        // settles.
        my_refresh.setOnStatListener(state -> {
            if (state == RefreshState.None) {
                mCanClick = true;
            } else {
                mCanClick = false;
            }
        });
        // setText("") fires afterTextChanged first, so keyworld is already empty when the refresh
        // runs.
        iv_search_delete.setOnClickListener(view -> {
            et_keyworld_found.setText("");
            my_refresh.autoRefresh();
        });
        // Keeps keyworld and the clear button in step with the text; whitespace-only input trims
        // to empty and hides the button.
        et_keyworld_found.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    keyworld = s.toString().trim();
                    if (!TextUtils.isEmpty(keyworld)) {
                        iv_search_delete.setVisibility(View.VISIBLE);
                    } else {
                        iv_search_delete.setVisibility(View.GONE);
                    }
                } else {
                    keyworld = "";
                    iv_search_delete.setVisibility(View.GONE);
                }
            }
        });
        // Only the ACTION_DOWN of Enter acts, and the ACTION_UP is consumed with no effect, so one
        // key press triggers one search. An empty keyword shows a prompt toast instead of
        // searching; other keys return false and reach the EditText.
        et_keyworld_found.setOnKeyListener((view, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_ENTER) {
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (TextUtils.isEmpty(keyworld)) {
                    toast("请输入关键字");
                } else {
                    hideInput();
                    my_refresh.autoRefresh();
                }
                return true;
            }
            return false;
        });
        my_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The matching pageNo-- in getNotify's onFailure undoes this when the request
                // fails, so the next load-more asks for the same page again.
                pageNo += 1;
                getNotify();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts at page 1 and clears the no-more-data flag that setData may
                // have set at the end of the previous list.
                pageNo = 1;
                my_refresh.setNoMoreData(false);
                getNotify();
            }
        });
        notifyAdapter = new PrescriptionNotesAdapter(PrescriptionNotesActivity.this);
        notifyAdapter.setOnNoteClickListener(new PrescriptionNotesAdapter.OnNoteClickListener() {
            @Override
            public void openNoteClick(int position, PrescriptionNoteBean noteBean) {
                LogUtil.d("openNoteClick====>" + position);
                String prescriptionUrl = noteBean.getPrescriptionUrl();
                String caseUrl = noteBean.getCaseUrl();
                // Opens the web view only when isSign is not "-1" and at least one of the two URLs
                // is present; a missing URL is passed as an empty string, and otherwise the tap
                // does nothing.
                if (!noteBean.getIsSign().equals("-1") && (!TextUtils.isEmpty(prescriptionUrl) || !TextUtils.isEmpty(caseUrl))) {
                    CommonTools.getInstance().skipWebView(PrescriptionNotesActivity.this, "电子处方笺",
                            TextUtils.isEmpty(prescriptionUrl) ? "" : prescriptionUrl, false,
                            "电子病历", TextUtils.isEmpty(caseUrl) ? "" : caseUrl);
                }
            }

            @Override
            public void signClick(int position, PrescriptionNoteBean noteBean) {
                LogUtil.d("signClick==去签字==>" + position + "==userId=>>>>" + noteBean.getUserId());
                // Three routes: isConsultation "0" with pushStatus "0" goes to composing through
                // patient data, isConsultation "0" with any other pushStatus opens
                // SureComposeDrugActivity, and any other isConsultation fetches a sign URL.
                if (noteBean.getIsConsultation().equals("0")) {
                    if (noteBean.getPushStatus().equals("0")) {
                        // isSelect is true only while selectPatient runs and is reset as soon as
                        // it returns.
                        if (!isSelect) {
                            isSelect = true;
                            // Looks up the patient locally by userId, with "1" as the second
                            // argument, the same value loadPatientInfo sends as userType; a miss
                            // falls back to the server request.
                            Patient patient = GreenDaoManager.getInstance(PrescriptionNotesActivity.this).selectPatient(noteBean.getUserId(), "1");
                            isSelect = false;
                            if (patient == null) {
                                loadPatientInfo(noteBean);
                            } else {
                                //从数据库中查询
                                User user = new User();
                                user.setPatientId(patient.getPatientId());
                                user.setPatientName(patient.getPatientName());
                                user.setPatientIconUrl(patient.getPatientIconUrl());
                                user.setPatientSex(patient.getPatientSex());
                                user.setIdentity(patient.getIdentity());
                                user.setSource(patient.getSource());
                                user.setUserType(patient.getUserType());
                                user.setPatientType(patient.getPatientType());
                                user.setCgrowthName(patient.getCgrowthName());
                                // The patient is stored in CommonTools as the current User before
                                // RecommendComposeDrugActivity starts, and the bundle carries the
                                // note fields and both flags. loadPatientInfo builds the same User
                                // and bundle from server data.
                                CommonTools.getInstance().setUser(user);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isSignRecommend", true);
                                bundle.putString("userId", noteBean.getUserId());
                                bundle.putString("noteId", noteBean.getNoteId());
                                bundle.putString("patientName", noteBean.getPatientName());
                                bundle.putString("patientSex", noteBean.getPatientSex());
                                bundle.putString("patientAge", noteBean.getPatientAge());
                                bundle.putString("diagnosis", noteBean.getDiagnosis());
                                bundle.putBoolean("ifComeFromPrescriptionNotes", true);
                                CommonTools.getInstance().startActivity(PrescriptionNotesActivity.this, RecommendComposeDrugActivity.class, bundle);
                            }
                        }

                    } else {
                        loadNoteUrl(noteBean);
                    }
                } else {
                    loadNoteUrlToSign(noteBean.getNoteId());
                }
            }

            /**请求 patientInfo 数据*/
            private void loadPatientInfo(PrescriptionNoteBean noteBean) {
                LogUtil.e("getPatientInfo", "initListener===584==>>>>");
                // Requests the patient by the note's userId with userType "1"; a successful result
                // both opens the compose screen and is cached in the local database.
                Map<String, Object> map = new HashMap<>();
                map.put("task", "DOCTOR_PATIENT_INFO_V2");
                map.put("patientId", noteBean.getUserId());//个人userId
                map.put("userType", "1");
                mDataManager.getPatientMsg2(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<PatientInfo>(PrescriptionNotesActivity.this, true) {
                            @Override
                            protected void onSuccees(PatientInfo patientInfo) throws Exception {
                                try {
                                    // A null body, or any exception inside this block such as
                                    // Long.parseLong failing on a non-numeric patientId, ends with
                                    // a toast and no navigation.
                                    if (patientInfo == null) {
                                        toast("患者数据错误！");
                                    } else {
                                        User user = new User();
                                        user.setPatientId(Long.parseLong(patientInfo.getPatientId()));
                                        user.setPatientName(patientInfo.getPatientName());
                                        user.setPatientIconUrl(patientInfo.getPatientIconUrl());
                                        user.setPatientSex(patientInfo.getPatientSex());
                                        user.setIdentity(patientInfo.getIdentity());
                                        user.setSource(patientInfo.getSource());
                                        user.setUserType(patientInfo.getUserType());
                                        user.setPatientType(patientInfo.getPatientType());
                                        user.setCgrowthName(patientInfo.getCgrowthName());
                                        CommonTools.getInstance().setUser(user);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("isSignRecommend", true);
                                        bundle.putString("userId", noteBean.getUserId());
                                        bundle.putString("noteId", noteBean.getNoteId());
                                        bundle.putString("patientName", noteBean.getPatientName());
                                        bundle.putString("patientSex", noteBean.getPatientSex());
                                        bundle.putString("patientAge", noteBean.getPatientAge());
                                        bundle.putString("diagnosis", noteBean.getDiagnosis());
                                        bundle.putBoolean("ifComeFromPrescriptionNotes", true);
                                        CommonTools.getInstance().startActivity(PrescriptionNotesActivity.this, RecommendComposeDrugActivity.class, bundle);
                                        // Navigation starts before the cache write. The runnable
                                        // inserts the Patient on its own thread, so a later
                                        // signClick for this patient finds it locally only once
                                        // the insert has finished. The surrounding try/catch does
                                        // not cover code inside run().
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtil.d(tag, patientInfo.toString());
                                                //数据库
                                                UserMsg instance = GreenDaoManager.getInstance(PrescriptionNotesActivity.this);
                                                Patient patient = new Patient();
                                                patient.setPatientId(Long.parseLong("" + patientInfo.getPatientId()));
                                                patient.setPatientName(patientInfo.getPatientName());
                                                patient.setPatientSex(patientInfo.getPatientSex());
                                                patient.setPatientPhone(patientInfo.getPatientPhone());
                                                patient.setPatientIconUrl(patientInfo.getPatientIconUrl());
                                                patient.setSource(patientInfo.getSource());
                                                patient.setConsultPriceV2(patientInfo.getConsultPriceV2());
                                                patient.setFocus(patientInfo.getFocus());
                                                // A null or empty identity is stored as "0".
                                                patient.setIdentity((patientInfo.getIdentity() != null && !patientInfo.getIdentity().equals(""))  ? patientInfo.getIdentity() : "0");
                                                patient.setGroupId(patientInfo.getGroupId());
                                                patient.setGroupName(patientInfo.getGroupName());
                                                patient.setPinyin(patientInfo.getPinyin());
                                                patient.setAddTime(patientInfo.addTime);
                                                patient.setFirstFouceStatus(patientInfo.firstFouceStatus);
                                                patient.setUserType(patientInfo.getUserType());
                                                patient.setPatientType(patientInfo.getPatientType());
                                                patient.setHasGrowthReport(patientInfo.getHasGrowthReport());
                                                patient.setGrowthReportTimes(patientInfo.getGrowthReportTimes());
                                                patient.setCgrowthName(patientInfo.getCgrowthName());
                                                instance.insertPatient(patient);
                                                // Posted only after insertPatient returns, on the
                                                // same background thread.
                                                EventBus.getDefault().post(new PatientsRefreshEvent(true, true));
                                            }
                                        }).start();
                                    }
                                } catch (Exception e) {
                                    toast("患者数据异常！");
                                    LogUtil.e(e.getLocalizedMessage());
                                }
                            }

                            @Override
                            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                // A failed request shows the same toast as a null body.
                                toast("患者数据错误！");
                            }
                        });
            }
        });
        my_recycler.setLayoutManager(new LinearLayoutManager(PrescriptionNotesActivity.this, LinearLayoutManager.VERTICAL, false));
        my_recycler.setAdapter(notifyAdapter);
    }

    /**
     * The selected tab is disabled so it cannot be tapped again, and it is drawn at 16sp bold; the
     * other tab is enabled at 14sp normal. getNotify relies on this enabled state to choose the
     * list type.
     */
    private void resetTagView(TextView enableView, TextView canUseView) {
        enableView.setEnabled(false);
        enableView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        enableView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        canUseView.setEnabled(true);
        canUseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        canUseView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    protected void initData() {
        // The first load goes through autoRefresh, so onRefresh sets pageNo to 1 and calls
        // getNotify.
        my_refresh.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The red dot is queried again every time the screen returns to the foreground.
        loadRedPoint();
    }

    private boolean isSelect=false;

    private void setData(List<PrescriptionNoteBean> noteBeans) {
        // pageNo > 1 means this result is a load-more. An empty later page ends the load-more,
        // marks the end of the list and keeps the rows already shown. An empty first page replaces
        // the list with the empty view.
        if (noteBeans == null || noteBeans.isEmpty() || noteBeans.size() == 0) {
            if (pageNo > 1) {
                my_refresh.finishLoadMore(true);
                my_refresh.setNoMoreData(true);
            } else {
                my_refresh.finishRefresh(true);
                noDataPage();
            }
        } else {
            if (pageNo > 1) {
                my_refresh.finishLoadMore(true);
                notifyAdapter.addList(noteBeans);
            } else {
                my_refresh.finishRefresh(true);
                notifyAdapter.setmData(noteBeans);
            }
            // Example: page 1 returning 7 rows replaces the list, finishes the refresh and, since
            // 7 < 10, marks no more data. 10 rows leave load-more open, and if the next page is
            // empty the branch above ends it.
            if (noteBeans.size() < pageSize) {
                my_refresh.setNoMoreData(true);
            }
            // Runs for both refresh and load-more, bringing the list back if an earlier empty or
            // failed first page had hidden it.
            showNotify();
        }
    }

    private void showNotify() {
        my_recycler.setVisibility(View.VISIBLE);
        ll_no_drug.setVisibility(View.GONE);
    }

    private void noDataPage() {
        my_recycler.setVisibility(View.GONE);
        ll_no_drug.setVisibility(View.VISIBLE);
    }

    /**
     * 获取处方笺列表
     */
    private void getNotify() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "PRESCRIPTION_NOTE_LIST");
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("keyContent", keyworld);
        // type is "1" while tag_all is enabled, which by resetTagView means tag_hold_fa is the
        // selected tab, and "0" while tag_all is selected.
        map.put("type", tag_all.isEnabled() ? "1" : "0");//0：待发放 1：全部
        mDataManager.doctorPrescription(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<PrescriptionNoteBean>>() {
                    @Override
                    protected void onSuccees(List<PrescriptionNoteBean> data) throws Exception {
                        setData(data);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Only gateway errors reach the user as a toast; other failures just end
                        // the refresh or load-more.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                        // A failed load-more steps pageNo back and keeps the rows already shown,
                        // while a failed first page shows the empty view.
                        if (pageNo > 1) {
                            pageNo--;
                            my_refresh.finishLoadMore(true);
                        } else {
                            my_refresh.finishRefresh(true);
                            noDataPage();
                        }
                    }
                });
        LogUtil.d(tag, "请求常用药列表");
    }

    /**
     * 获取处方笺列表，判断是否显示红点
     */
    private void loadRedPoint() {
        // A fixed query that ignores the search box and tabs: first page, ten rows, empty keyword,
        // type "1". The dot shows when that page has at least one row, and any failure hides it.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "PRESCRIPTION_NOTE_LIST");
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("keyContent", "");
        map.put("type", "1");//0：待发放 1：全部
        mDataManager.doctorPrescription(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<PrescriptionNoteBean>>() {
                    @Override
                    protected void onSuccees(List<PrescriptionNoteBean> data) throws Exception {
                        if (data != null && data.size() > 0) {
                            tv_red_point.setVisibility(View.VISIBLE);
                        } else {
                            tv_red_point.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(e.getLocalizedMessage());
                        tv_red_point.setVisibility(View.GONE);
                    }
                });
        LogUtil.d(tag, "判断是否有红点");
    }

    private void loadNoteUrl(PrescriptionNoteBean noteBean) {
        // Opens SureComposeDrugActivity with request code 10086, so onActivityResult reloads the
        // list when it returns RESULT_OK.
        Bundle bundle = new Bundle();
        bundle.putString("noteId", noteBean.getNoteId());
        bundle.putString("userId", noteBean.getUserId());
        bundle.putString("patientName", noteBean.getPatientName());
        bundle.putString("patientSex", noteBean.getPatientSex());
        bundle.putString("patientAge", noteBean.getPatientAge());
        bundle.putString("diagnosis", noteBean.getDiagnosis());
        CommonTools.getInstance().startActivityForResult(this, SureComposeDrugActivity.class, bundle, 10086);
    }

    /**
     * 获取去签字的h5 链接
     */
    private void loadNoteUrlToSign(String noteId) {
        // An empty noteId stops with a toast and sends no request.
        if (!TextUtils.isEmpty(noteId)) {
            Map<String, Object> map = new HashMap<>();
            map.put("task", "PRESCRIPTION_SIGN_URL");
            map.put("noteId", noteId);
            mDataManager.getPrescriptionSignUrl(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<PushComposeDrugForHainan>(PrescriptionNotesActivity.this, true) {
                        @Override
                        protected void onSuccees(PushComposeDrugForHainan data) throws Exception {
                            LogUtil.d(tag, "loadNoteUrl()==>");
                            // A missing body or an empty signUrl shows an error toast. Otherwise
                            // the URL opens in WebJSActivity, started for a result with the same
                            // 10086 code that loadNoteUrl uses.
                            if (data != null && !TextUtils.isEmpty(data.getSignUrl())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", data.getSignUrl());
                                bundle.putString("title", "文件签署");
                                bundle.putBoolean("share", false);
                                CommonTools.getInstance().startActivityForResult(PrescriptionNotesActivity.this, WebJSActivity.class, bundle, 10086);
                            } else {
                                toast("签署链接错误！");
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            toast(e.getLocalizedMessage());
                        }
                    });
            LogUtil.d(tag, "请求常用药列表");
        } else {
            toast("签署noteId错误！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The red dot is refreshed for every returning result, whatever its codes.
        loadRedPoint();
        // Only RESULT_OK under 10086, the code both signing screens are started with, reloads the
        // list from page 1.
        if (resultCode == RESULT_OK && requestCode == 10086) {
            my_refresh.autoRefresh();
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_prescription_notes;
    }

}
