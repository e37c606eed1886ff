/*
 * Lists a doctor's medical records for one patient picked from that doctor's patients, ten per
 * page, with pull-to-refresh and load-more. initView reads the required userId extra, wires the
 * refresh listener, and sets up the adapter; tapping a row opens MedicalRecordDetailActivity.
 * loadPatients fills the patient lists and selects the first patient, then getPatientData requests
 * one page for the selected patient, and setData shows it. pageNo is shared across these paths:
 * refresh resets it to 1, load-more increments it, and a failed later page steps it back.
 */
package cn.com.zenratix.www.doctor.ui.patient.medicalrecord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.medicalrecord.adapter.MedicalRecordAdapter;
import cn.com.zenratix.www.doctor.ui.patient.medicalrecord.bean.MedicalRecordListBean;
import cn.com.zenratix.www.doctor.ui.patient.medicalrecord.bean.PatientListBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @class: 病历管理
 */
public class MedicalRecordActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_check_name;

    private MedicalRecordAdapter notifyAdapter;
    /**
     * One-based page of the last request; a value above 1 marks a load-more, which decides between
     * finishLoadMore and finishRefresh and between appending and replacing rows.
     */
    private int pageNo = 1;
    private final int pageSize = 10;

    /**
     * patientList and choiceList are index-aligned: choiceList holds the name of the patient at
     * the same index, and the picker callback relies on this to map a chosen index back to a bean.
     */
    private List<PatientListBean> patientList;
    private List<String> choiceList;
    /**
     * Patient whose records are requested; initData seeds it with a placeholder of id "0" until
     * the patient list arrives.
     */
    private PatientListBean chociePatientBean;
    /**
     * Must be non-empty; every request sends it.
     */
    private String userId = "";

    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private View ll_no_drug;

    @Override
    protected void recycle() {
        super.recycle();
        // Drops the adapter reference when the base class recycles the activity.
        if (notifyAdapter != null){
            notifyAdapter = null;
        }
    }

    @Override
    protected void initView() {

        setPublicTitleText(getString(R.string.medical_records));
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        // Both branches show the same toast and close the screen when the userId extra is missing.
        if (getIntent() != null){
            userId = getIntent().getStringExtra("userId");
            if (TextUtils.isEmpty(userId)){
                toast("患者数据错误");
                finish();
            }
        }else{
            toast("患者数据错误");
            finish();
        }

        tv_check_name = (TextView) findViewById(R.id.tv_check_name);
        findViewById(R.id.ll_check_name).setOnClickListener(this);

        mRefresh = findViewById(R.id.my_refresh);
        mRefresh.setRefreshHeader(new ClassicsHeader(this));
        mRefresh.setHeaderHeight(60);
        mRecycler = findViewById(R.id.my_recycler);

        ll_no_drug = findViewById(R.id.ll_no_drug);

        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is incremented before the request, and getPatientData's failure handler
                // undoes it.
                pageNo++;
                getPatientData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 is requested again and load-more is re-enabled. If patients are already
                // known, only the current patient's records reload; otherwise the patient list
                // reloads, and that in turn requests records for the first patient.
                pageNo = 1;
                mRefresh.setNoMoreData(false);
                if (patientList != null && !patientList.isEmpty()) {
                    getPatientData();
                } else {
                    loadPatients(false);
                }
            }
        });


        notifyAdapter = new MedicalRecordAdapter(this);
        // Without a survey id, the detail screen would have no medicalRecordId and would close
        // itself, so the click stops here.
        notifyAdapter.setOnRecordClickListener((position, msg) -> {
            Bundle bundle = new Bundle();
            if (TextUtils.isEmpty(msg.getDiseaseSurveyId())){
                toast("数据出错了");
                return;
            }
            bundle.putString("medicalRecordId", msg.getDiseaseSurveyId() );
            bundle.putString("chatMsgRecordId", msg.getChatMsgRecordId() );
            CommonTools.getInstance().startActivity(MedicalRecordActivity.this,MedicalRecordDetailActivity.class,bundle);
        });

        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecycler.setAdapter(notifyAdapter);
    }

    @Override
    protected void initData() {
        chociePatientBean = new PatientListBean("0", "所有");

        patientList = new ArrayList<>();
        choiceList = new ArrayList<>();
        loadPatients(false);

    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_medical_record;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_check_name:// 选择患者
                showCheckPatients(true);
                break;
        }

    }

    private void showCheckPatients(boolean bShow) {
        // The picker opens only once names are loaded. Otherwise a user tap (bShow true) fetches
        // the patients, and an empty result then shows a toast.
        if (choiceList != null && choiceList.size() > 0) {
            CommonTools.getInstance().showPopSelectMarriage(this, choiceList, (options1, option2, options3, v) -> {
                // options1 is the picked index, valid for patientList because both lists are built
                // in the same loop.
                PatientListBean mbean = patientList.get(options1);
                chociePatientBean = mbean;
                tv_check_name.setText(chociePatientBean.getPatientName());
                // autoRefresh fires onRefresh, which resets pageNo to 1 and loads the newly chosen
                // patient's records.
                mRefresh.autoRefresh();
            });
        } else {
            if (bShow) {
                loadPatients(true);
            } else {
                toast("数据为空！");
            }
        }

    }

    private void setData(List<MedicalRecordListBean> mData) {
        // For a non-empty result, page 1 replaces the list and later pages append. Fewer than ten
        // rows means the server has nothing more: for example, 7 rows on page 3 disables load-more
        // until a refresh calls setNoMoreData(false).
        if (mData != null && !mData.isEmpty() && mData.size() != 0) {
            if (pageNo > 1) {
                mRefresh.finishLoadMore(true);
                notifyAdapter.addList(mData);
            } else {
                mRefresh.finishRefresh(true);
                notifyAdapter.setmData(mData);
            }
            if (mData.size() < 10) {
                mRefresh.setNoMoreData(true);
            }
            showNotify();
        } else {
            // An empty later page keeps the rows already shown. An empty first page switches to
            // the empty view.
            if (pageNo > 1) {
                mRefresh.finishLoadMore(true);
            } else {
                mRefresh.finishRefresh(true);
                noDataPage();
            }
        }
    }

    private void showNotify() {
        LogUtil.e("showNotify()====>");
        mRecycler.setVisibility(View.VISIBLE);
        ll_no_drug.setVisibility(View.GONE);
    }

    private void noDataPage() {
        LogUtil.e("noDataPage()====>");
        mRecycler.setVisibility(View.GONE);
        ll_no_drug.setVisibility(View.VISIBLE);
    }

    /**
     * bShow only controls whether an empty patient list shows a toast. Success selects the first
     * patient and fetches their records.
     */
    private void loadPatients(boolean bShow) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "MEDICAL_RECORD_PATIENT_LIST");
        map.put("userId", userId);
        mDataManager.getMedicalRecordPatientList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<PatientListBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<PatientListBean> t) throws Exception {
                        // Cleared before refilling so a repeated load does not duplicate patients.
                        patientList.clear();
                        if (t != null && t.size() > 0) {
                            patientList.addAll(t);
                            PatientListBean mbean;
                            // The names list is rebuilt from scratch to stay aligned with
                            // patientList.
                            choiceList = new ArrayList<>();
                            for (int i = 0; i < patientList.size(); i++) {
                                mbean = patientList.get(i);
                                choiceList.add(mbean.getPatientName());
                                // Each successful load resets the selection to the first patient,
                                // and only that one triggers a record request.
                                if (i == 0) {
                                    chociePatientBean = mbean;
                                    tv_check_name.setText(chociePatientBean.getPatientName());
                                    getPatientData();
                                }
                            }

                        } else {
                            if (bShow) {
                                toast("数据为空！");
                            }

                            // No patients: close whichever indicator is active and show the empty
                            // view.
                            if (pageNo > 1) {
                                mRefresh.finishLoadMore(true);
                            } else {
                                mRefresh.finishRefresh(true);
                            }
                            noDataPage();
                        }

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean elseError) throws Exception {
                        toast(e.getLocalizedMessage());
                        // Only the refresh indicator is closed on failure.
                        mRefresh.finishRefresh(false);
                        noDataPage();
                    }
                });
        LogUtil.d(tag, "请求患者数据");
    }

    /**
     * Requests page pageNo of pageSize rows for chociePatientBean's id. The loading flag passed to
     * BaseObserver is false here, unlike loadPatients.
     */
    private void getPatientData() {
        Map<String, Object> p = new HashMap<>();
        p.put("task", "MEDICAL_RECORD_LIST");
        p.put("userId", userId);
        p.put("patientId", chociePatientBean.getPatientId());
        p.put("pageNo", pageNo);
        p.put("pageSize", pageSize);
        mDataManager.getMedicalRecordList(p)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<MedicalRecordListBean>>(this, false) {
                    @Override
                    protected void onSuccees(List<MedicalRecordListBean> t) throws Exception {
                        setData(t);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean elseError) throws Exception {
                        // Only gateway errors are toasted; other failures are silent.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                        // A failed later page steps pageNo back so the next load-more retries it:
                        // page 3 failing leaves pageNo at 2, and the next load-more asks for 3
                        // again. A failed first page shows the empty view.
                        if (pageNo > 1) {
                            pageNo--;
                            mRefresh.finishLoadMore(true);
                        } else {
                            mRefresh.finishRefresh(true);
                            noDataPage();
                        }
                    }
                });
        LogUtil.d(tag, "请求病历管理列表数据");
    }


}
