/*
 * Shows a prescription's patient record and drug list, lets the doctor edit the case fields, and
 * submits a confirmation that returns a signing page. initView builds a PatientInfoBean from
 * Intent extras, and initData then replaces it with the server's copy from
 * loadFromPrescriptionNotesDetail and hands the drugs to SuredComposeDrugAdapter. Text fields are
 * edited in other activities and written back in onActivityResult by request code. The three
 * status fields are picked from option lists cached in RecommendDrugManager and fetched on demand
 * by loadDefaultData. requestRecommend serialises mPatientInfo to JSON, mapping status names to
 * codes when no code is held, and an OK result from the signing page closes this screen.
 */
package cn.com.zenratix.www.doctor.ui.user.prescription;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.ChoiceListPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.NewDiagnoseActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.CodeValueBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.patient.recommend.RecordEditActivity;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.PrescriptionNoteInfoBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.UseDiseasesBean;
import cn.com.zenratix.www.doctor.ui.user.prescription.adapter.SuredComposeDrugAdapter;
import cn.com.zenratix.www.doctor.ui.user.prescription.bean.SureComposeDrugForHainan;
import cn.com.zenratix.www.doctor.ui.web.WebJSActivity;
import cn.com.zenratix.www.doctor.utils.ActivityQueue;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles every clickable row itself through onClick, so each row id from initListener needs a
 * matching case there.
 */
public class SureComposeDrugActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the editor screens; they differ from each other and from 10086 so
     * onActivityResult can tell which field a result belongs to.
     */
    private final int ZHUSU = 851;
    private final int ZHENDUAN = 852;
    private final int NOWBING = 853;
    private final int OLDBING = 854;
    /**
     * Read once in initView. When it equals "1", the three record rows stay visible all the time;
     * otherwise they appear only while the extra-details section is expanded.
     */
    private String mInternetAuitStatus;
    private TextView tv_already_sign,tv_more_msg;
    private ImageView img_more_arrow;
    /**
     * Created on first use and reused for all three option lists; its callback reads mChoiceType
     * when an item is picked, not when the popup is built.
     */
    private ChoiceListPopwindow choicePop;
    private TextView mTv_medical_sign_office,tv_patient_name,tv_patient_sex,tv_patient_age,tv_zhenduan;
    private TextView tv_zhusu, tv_now_bing, tv_old_bing, tv_fenlei_bing, tv_move_biaozhi, tv_hold_bing;
    private View ll_zhusu, ll_now_bing, ll_old_bing, rl_fenlei_bing, rl_move_biaozhi, rl_hold_bing;
    private View line_zhusu, line_now_bing, line_old_bing, line_fenlei_bing, line_move_biaozhi, line_hold_bing;
    private EditText mEt_remark;
    private RecyclerView mRecycler_medical_sign_drug;
    private SuredComposeDrugAdapter mSuredComposeDrugAdapter;
    /**
     * Which option list the shared popup is showing: 1, 2 or 3, set by showChoiceDialog before
     * each show; 0 until the first one.
     */
    private int mChoiceType = 0;
    /**
     * Taken from the "noteId" extra; used both to load the detail and as "doctorCaseId" in the
     * confirmation request.
     */
    private String doctorCaseId = "";
    private String userId = "";
    /**
     * Holds the case data the screen edits and submits; starts from Intent extras, is replaced by
     * the server's object when the detail load returns one, and is then changed by edits and
     * picks.
     */
    private PrescriptionNoteInfoBean.PatientInfoBean mPatientInfo;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_sure_compose_drug;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("处方详情");

        tv_already_sign = findViewById(R.id.tv_already_sign);
        mTv_medical_sign_office = findViewById(R.id.tv_medical_sign_office);
        tv_patient_name = findViewById(R.id.tv_patient_name);
        tv_patient_sex = findViewById(R.id.tv_patient_sex);
        tv_patient_age = findViewById(R.id.tv_patient_age);

        tv_zhenduan = findViewById(R.id.tv_zhenduan);
        tv_zhusu = findViewById(R.id.tv_zhusu);
        tv_now_bing = findViewById(R.id.tv_now_bing);
        tv_old_bing = findViewById(R.id.tv_old_bing);
        tv_fenlei_bing = findViewById(R.id.tv_fenlei_bing);
        tv_move_biaozhi = findViewById(R.id.tv_move_biaozhi);
        tv_hold_bing = findViewById(R.id.tv_hold_bing);

        ll_zhusu = findViewById(R.id.ll_zhusu);
        ll_now_bing = findViewById(R.id.ll_now_bing);
        ll_old_bing = findViewById(R.id.ll_old_bing);
        rl_fenlei_bing = findViewById(R.id.rl_fenlei_bing);
        rl_move_biaozhi = findViewById(R.id.rl_move_biaozhi);
        rl_hold_bing = findViewById(R.id.rl_hold_bing);

        line_zhusu = findViewById(R.id.line_zhusu);
        line_now_bing = findViewById(R.id.line_now_bing);
        line_old_bing = findViewById(R.id.line_old_bing);
        line_fenlei_bing = findViewById(R.id.line_fenlei_bing);
        line_move_biaozhi = findViewById(R.id.line_move_biaozhi);
        line_hold_bing = findViewById(R.id.line_hold_bing);
        tv_more_msg = findViewById(R.id.tv_more_msg);
        img_more_arrow = findViewById(R.id.img_more_arrow);
        mRecycler_medical_sign_drug = findViewById(R.id.recycler_medical_sign_drug);
        mEt_remark = findViewById(R.id.et_remark);
        //   信息审核状态："1" 为审核通过
        mInternetAuitStatus = DoctorInfoManager.getInstance().getInternetAuitStatus();
        // Approved doctors see the three record rows from the start; for everyone else they stay
        // hidden until the more-info toggle opens them.
        if (mInternetAuitStatus.equals("1")) {
            //已审核通过
            line_zhusu.setVisibility(View.VISIBLE);
            ll_zhusu.setVisibility(View.VISIBLE);
            line_now_bing.setVisibility(View.VISIBLE);
            ll_now_bing.setVisibility(View.VISIBLE);
            line_old_bing.setVisibility(View.VISIBLE);
            ll_old_bing.setVisibility(View.VISIBLE);
        } else {
            //未审核通过
            line_zhusu.setVisibility(View.GONE);
            ll_zhusu.setVisibility(View.GONE);
            line_now_bing.setVisibility(View.GONE);
            ll_now_bing.setVisibility(View.GONE);
            line_old_bing.setVisibility(View.GONE);
            ll_old_bing.setVisibility(View.GONE);
        }
        // getStringExtra gives null for any extra the caller did not put, and the display code
        // below allows for empty sex, age and diagnosis.
        doctorCaseId = getIntent().getStringExtra("noteId");
        userId = getIntent().getStringExtra("userId");
        String patientName = getIntent().getStringExtra("patientName");
        String patientSex = getIntent().getStringExtra("patientSex");
        String patientAge = getIntent().getStringExtra("patientAge");
        String patientDiagnosis = getIntent().getStringExtra("diagnosis");
        // A local bean is built at once so the diagnosis check in onClick and the header texts
        // work before the network detail arrives.
        mPatientInfo = new PrescriptionNoteInfoBean.PatientInfoBean();
        mPatientInfo.setPatientName(patientName);
        mPatientInfo.setSexName(patientSex);
        mPatientInfo.setAge(patientAge);
        mPatientInfo.setDiagnosis(patientDiagnosis);
            findViewById(R.id.line_patient).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_patient).setVisibility(View.VISIBLE);

            // Each value is wrapped in a font tag after its label; sex and age fall back to blank,
            // and age gets a suffix, e.g. "35" shows as 年龄：35岁.
            tv_patient_name.setText(Html.fromHtml("姓名：<font color='#333333'>" + patientName + "</font>"));
            tv_patient_sex.setText(Html.fromHtml("性别：<font color='#333333'>" + (TextUtils.isEmpty(patientSex) ? "" : patientSex) + "</font>"));
            tv_patient_age.setText(Html.fromHtml("年龄：<font color='#333333'>" + (TextUtils.isEmpty(patientAge) ? "" : (patientAge + "岁")) + "</font>"));
            // Like every summary field on this screen, the text passes through
            // CommonTools.maxLength with a limit of 12 before display.
            if (!TextUtils.isEmpty(patientDiagnosis)) tv_zhenduan.setText(CommonTools.getInstance().maxLength(patientDiagnosis, 12));
            // The department comes from DoctorInfoManager, not from the Intent, so it shows the
            // signed-in doctor's department.
            mTv_medical_sign_office.setText(Html.fromHtml("科室：<font color='#333333'>" + DoctorInfoManager.getInstance().getDepartmentName() + "</font>"));


        // The adapter starts empty; loadFromPrescriptionNotesDetail fills it with setmData once
        // the drugs arrive.
        mSuredComposeDrugAdapter = new SuredComposeDrugAdapter(this);
        mRecycler_medical_sign_drug.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecycler_medical_sign_drug.setAdapter(mSuredComposeDrugAdapter);
        initListener();
    }

    /**
     * ll_zhenduan has no field and is looked up here only to attach the listener; tv_more_msg and
     * img_more_arrow share one toggle case.
     */
    private void initListener() {
        findViewById(R.id.ll_zhusu).setOnClickListener(this);
        findViewById(R.id.ll_zhenduan).setOnClickListener(this);
        findViewById(R.id.ll_now_bing).setOnClickListener(this);
        findViewById(R.id.ll_old_bing).setOnClickListener(this);
        findViewById(R.id.rl_fenlei_bing).setOnClickListener(this);
        findViewById(R.id.rl_move_biaozhi).setOnClickListener(this);
        findViewById(R.id.rl_hold_bing).setOnClickListener(this);
        tv_more_msg.setOnClickListener(this);
        img_more_arrow.setOnClickListener(this);
        tv_already_sign.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Starts the detail load, then prefetches the option lists only if nothing is cached. Type
        // 0 with isShow false fills the cache silently: no popup opens, because 0 fails the 1–3
        // check, and no toast shows, because the null branch has no case for 0.
        loadFromPrescriptionNotesDetail(doctorCaseId);
        //-----------------加载数据选项
        if (RecommendDrugManager.getInstance().getDefaultData() == null)
            loadDefaultData(false, 0);
    }


    @Override
    protected void leftImageListening() {
        // Closes the activities named in this list through ActivityQueue before closing this one,
        // so back does not return into that flow.
        List<String> aboutNames = new ArrayList<>();
        aboutNames.add("PatientListActivity");
        aboutNames.add("UsageOrDosageActivity");
        ActivityQueue.getInstance().finishAboutName(aboutNames);
        finish();
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.tv_more_msg:
            case R.id.img_more_arrow:
                // The visibility of rl_hold_bing serves as the expanded/collapsed state.
                // Collapsing hides the three status rows and, for unapproved doctors, also the
                // three record rows; approved doctors' record rows are never touched here.
                if (rl_hold_bing.getVisibility() == View.VISIBLE) {
                    tv_more_msg.setText("点击可填写更详细的病情信息");
                    img_more_arrow.setImageResource(R.drawable.icon_right_convert_bottom);
                    //   信息审核状态："1" 为审核通过
                    if (!mInternetAuitStatus.equals("1")) {
                        line_zhusu.setVisibility(View.GONE);
                        ll_zhusu.setVisibility(View.GONE);
                        line_now_bing.setVisibility(View.GONE);
                        ll_now_bing.setVisibility(View.GONE);
                        line_old_bing.setVisibility(View.GONE);
                        ll_old_bing.setVisibility(View.GONE);
                    }
                    line_fenlei_bing.setVisibility(View.GONE);
                    rl_fenlei_bing.setVisibility(View.GONE);
                    line_move_biaozhi.setVisibility(View.GONE);
                    rl_move_biaozhi.setVisibility(View.GONE);
                    line_hold_bing.setVisibility(View.GONE);
                    rl_hold_bing.setVisibility(View.GONE);
                } else {
                    tv_more_msg.setText("收起");
                    img_more_arrow.setImageResource(R.drawable.icon_right_convert_top);
                    //   信息审核状态："1" 为审核通过
                    if (!mInternetAuitStatus.equals("1")) {
                        line_zhusu.setVisibility(View.VISIBLE);
                        ll_zhusu.setVisibility(View.VISIBLE);
                        line_now_bing.setVisibility(View.VISIBLE);
                        ll_now_bing.setVisibility(View.VISIBLE);
                        line_old_bing.setVisibility(View.VISIBLE);
                        ll_old_bing.setVisibility(View.VISIBLE);
                    }
                    line_fenlei_bing.setVisibility(View.VISIBLE);
                    rl_fenlei_bing.setVisibility(View.VISIBLE);
                    line_move_biaozhi.setVisibility(View.VISIBLE);
                    rl_move_biaozhi.setVisibility(View.VISIBLE);
                    line_hold_bing.setVisibility(View.VISIBLE);
                    rl_hold_bing.setVisibility(View.VISIBLE);
                }
                break;
            // Opens the shared text editor with the current text and a title, and returns through
            // ZHUSU to the chief-complaint field.
            case R.id.ll_zhusu:
                bundle = new Bundle();
                bundle.putString("msg", mPatientInfo.getChiefComplaint());
                bundle.putString("title", "主诉");
                CommonTools.getInstance().startActivityForResult(this, RecordEditActivity.class, bundle, ZHUSU);
                break;
            // The diagnosis goes out under the key "mDiagnoseName", but onActivityResult reads the
            // answer back under "msg".
            case R.id.ll_zhenduan:
                bundle = new Bundle();
                bundle.putString("mDiagnoseName", mPatientInfo.getDiagnosis());
                CommonTools.getInstance().startActivityForResult(this, NewDiagnoseActivity.class, bundle, ZHENDUAN);
                break;
            case R.id.ll_now_bing:
                bundle = new Bundle();
                bundle.putString("title", "现病史");
                bundle.putString("msg", mPatientInfo.getNowDisease());
                CommonTools.getInstance().startActivityForResult(this, RecordEditActivity.class, bundle, NOWBING);
                break;
            case R.id.ll_old_bing:
                bundle = new Bundle();
                bundle.putString("title", "既往史");
                bundle.putString("msg", mPatientInfo.getHistoryDisease());
                CommonTools.getInstance().startActivityForResult(this, RecordEditActivity.class, bundle, OLDBING);
                break;
            // Rows 1–3 share one pattern: with no cached options, fetch them with isShow true so
            // the popup opens when they arrive; otherwise show the popup now.
            case R.id.rl_fenlei_bing:
                if (RecommendDrugManager.getInstance().getDefaultData() == null)
                    loadDefaultData(true, 1);
                else showChoiceDialog(1);
                break;
            case R.id.rl_move_biaozhi:
                if (RecommendDrugManager.getInstance().getDefaultData() == null)
                    loadDefaultData(true, 2);
                else showChoiceDialog(2);
                break;
            case R.id.rl_hold_bing:
                if (RecommendDrugManager.getInstance().getDefaultData() == null)
                    loadDefaultData(true, 3);
                else showChoiceDialog(3);
                break;
            // Submitting needs a diagnosis, which may come from the Intent extra, the server
            // detail or the diagnosis editor. Without one, a toast shows and no request is sent.
            case R.id.tv_already_sign:
                if (TextUtils.isEmpty(mPatientInfo.getDiagnosis())) {
                    toast("请先添加相关的诊断名称");
                    return;
                }
                requestRecommend();
                break;
        }
    }


    /**
     * Callers open this only after the option data is cached, so mChoiceBean is expected to be
     * set. The type picks the list and the field: 1 is the disease-status list, 2 the action
     * types, 3 the disease types.
     */
    private void showChoiceDialog(int type) {
        UseDiseasesBean mChoiceBean = RecommendDrugManager.getInstance().getDefaultData();    //可选项数据
        mChoiceType = type;
        //     设置弹出框选项的选择内容
        if (choicePop == null)
            choicePop = new ChoiceListPopwindow(this, bean -> {
                switch (mChoiceType) {
                    case 1:
                        // A pick stores both name and code, and requestRecommend then sends the
                        // code directly instead of looking the name up.
                        mPatientInfo.setDiseaseStatusName(bean.getValue());
                        mPatientInfo.setDiseaseStatusCode(bean.getCode());
                        tv_fenlei_bing.setText(bean.getValue());
                        break;
                    case 2:
                        mPatientInfo.setActionStatusName(bean.getValue());
                        mPatientInfo.setActionStatusCode(bean.getCode());
                        tv_move_biaozhi.setText(bean.getValue());
                        break;
                    case 3:
                        mPatientInfo.setDiseaseStableStatusName(bean.getValue());
                        mPatientInfo.setDiseaseStableStatusCode(bean.getCode());
                        tv_hold_bing.setText(bean.getValue());
                        break;
                }
            });
        // All three lists anchor the popup to tv_already_sign, and they use the same type-to-list
        // mapping as setPatientInfoJsonData.
        switch (type) {
            case 1:
                choicePop.setDataAndShow(tv_already_sign, mChoiceBean.getUseDiseases());
                break;
            case 2:
                choicePop.setDataAndShow(tv_already_sign, mChoiceBean.getActionTypes());
                break;
            case 3:
                choicePop.setDataAndShow(tv_already_sign, mChoiceBean.getDiseaseTypes());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed editors leave the bean and labels unchanged.
        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "onActivityResult   resultCode != RESULT_OK");
            return;
        }
        String msg;
        switch (requestCode) {
            case ZHUSU:
                msg = data.getStringExtra("msg");
                // An empty chief complaint, present illness or past history is stored as "无".
                // Diagnosis has no such fallback, so clearing it in the editor blocks the submit
                // check in onClick.
                msg = TextUtils.isEmpty(msg) ? "无" : msg;
                mPatientInfo.setChiefComplaint(msg);
                tv_zhusu.setText(CommonTools.getInstance().maxLength(msg, 12));
                break;
            case ZHENDUAN:
                msg = data.getStringExtra("msg");
                mPatientInfo.setDiagnosis(msg);
                tv_zhenduan.setText(CommonTools.getInstance().maxLength(msg, 12));
                break;
            case NOWBING:
                msg = data.getStringExtra("msg");
                msg = TextUtils.isEmpty(msg) ? "无" : msg;
                mPatientInfo.setNowDisease(msg);
                tv_now_bing.setText(CommonTools.getInstance().maxLength(msg, 12));
                break;
            case OLDBING:
                msg = data.getStringExtra("msg");
                msg = TextUtils.isEmpty(msg) ? "无" : msg;
                mPatientInfo.setHistoryDisease(msg);
                tv_old_bing.setText(CommonTools.getInstance().maxLength(msg, 12));
                break;
            // Request code 10086 belongs to the signing page that requestRecommend opens; its OK
            // result is passed up to this screen's caller and the screen closes.
            case 10086: //返回出去
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    //获取详情
    private void loadFromPrescriptionNotesDetail(String noteId) {
        // Builds the PRESCRIPTION_DETAIL request keyed by the note id taken from the Intent.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("task", "PRESCRIPTION_DETAIL");
        paramsMap.put("noteId", noteId);
        mDataManager.getPrescriptionDetail(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PrescriptionNoteInfoBean>(this,true) {
                    @Override
                    protected void onSuccees(PrescriptionNoteInfoBean bean) throws Exception {
                        if (bean != null) {
                            List<DrugList> drugList = bean.getDrugs();
                            // Copies each drug's stock string into the integer stock_num, e.g.
                            // "12" becomes 12; an empty or null drugStock leaves stock_num as it
                            // was.
                            for (DrugList dd : drugList) {
                                if (dd != null) {
                                    LogUtil.e("drugList==11111111111=====>" + dd.getDayNum());
                                    if (dd.drugStock != null && !TextUtils.isEmpty(dd.drugStock)) {
                                        dd.stock_num = Integer.parseInt(dd.drugStock);
                                    }
                                }
                            }
                            // A remark from the server prefills the note box, and requestRecommend
                            // reads it back from there.
                            if (!TextUtils.isEmpty(bean.getRemark()))
                                mEt_remark.setText(bean.getRemark());
                            // When the server sends patient info, it replaces the Intent-built
                            // bean entirely; the name, sex, age and department header texts set in
                            // initView are not refreshed here.
                            if (bean.getPatientInfo() != null)
                                mPatientInfo = bean.getPatientInfo();
                            tv_zhenduan.setText(TextUtils.isEmpty(mPatientInfo.getDiagnosis()) ? "" : CommonTools.getInstance().maxLength(mPatientInfo.getDiagnosis(), 12));
                            // Blank record fields are written back into the bean as "无", not only
                            // shown, so a later submit sends "无" rather than an empty value.
                            if (!TextUtils.isEmpty(mPatientInfo.getChiefComplaint()))
                                tv_zhusu.setText(CommonTools.getInstance().maxLength(mPatientInfo.getChiefComplaint(), 12));
                            else {
                                mPatientInfo.setChiefComplaint("无");
                                tv_zhusu.setText("无");
                            }
                            if (!TextUtils.isEmpty(mPatientInfo.getNowDisease()))
                                tv_now_bing.setText(CommonTools.getInstance().maxLength(mPatientInfo.getNowDisease(), 12));
                            else {
                                mPatientInfo.setNowDisease("无");
                                tv_now_bing.setText("无");
                            }
                            if (!TextUtils.isEmpty(mPatientInfo.getHistoryDisease()))
                                tv_old_bing.setText(CommonTools.getInstance().maxLength(mPatientInfo.getHistoryDisease(), 12));
                            else {
                                mPatientInfo.setHistoryDisease("无");
                                tv_old_bing.setText("无");
                            }

                            // Missing status names become "未知" while their codes stay empty. At
                            // submit, setPatientInfoJsonData therefore looks up "未知" in the cached
                            // list and sends "2" if no entry has that value.
                            if (TextUtils.isEmpty(mPatientInfo.getDiseaseStatusName()))
                                mPatientInfo.setDiseaseStatusName("未知");
                            tv_fenlei_bing.setText(mPatientInfo.getDiseaseStatusName());
                            if (TextUtils.isEmpty(mPatientInfo.getDiseaseStableStatusName()))
                                mPatientInfo.setDiseaseStableStatusName("未知");
                            tv_hold_bing.setText(mPatientInfo.getDiseaseStableStatusName());
                            if (TextUtils.isEmpty(mPatientInfo.getActionStatusName()))
                                mPatientInfo.setActionStatusName("未知");
                            tv_move_biaozhi.setText(mPatientInfo.getActionStatusName());

                            // The parsed drug list, with stock_num filled, becomes the adapter's
                            // data.
                            if (mSuredComposeDrugAdapter != null) {
                                mSuredComposeDrugAdapter.setmData(drugList);
                            }
                        } else {
                            toast("处方笺数据错误！");
                            finish();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean netWork) throws Exception {
                        LogUtil.d(tag, "toSetMention()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        finish();
                    }
                });
    }

    /**
     * Fetches the three option lists in one call. isShow both goes to BaseObserver and decides
     * whether a popup follows; type says which list to open.
     */
    private void loadDefaultData(boolean isShow, int type) {
        mDataManager.getUserDiseaseTypes("USE_DISEASE_TYPES")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UseDiseasesBean>(this, isShow) {
                    @Override
                    protected void onSuccees(UseDiseasesBean bean) throws Exception {
                        LogUtil.d(tag, "loadDefaultData()==onSuccees>" + bean);
                        if (bean != null) {
                            // Caches the options in the RecommendDrugManager singleton, so later
                            // clicks and the name-to-code lookup skip the network.
                            RecommendDrugManager.getInstance().setDefaultData(bean);
                            if (isShow) {
                                if (type == 1 || type == 2 || type == 3)
                                    showChoiceDialog(type);
                            }
                        } else {
                            // A null body caches nothing, so the next click on an option row tries
                            // the fetch again.
                            switch (type) {
                                case 1:
                                    toast("没有疾病分类数据");
                                    break;
                                case 2:
                                    toast("没有行动不便标志数据");
                                    break;
                                case 3:
                                    toast("没有病情稳定数据");
                                    break;
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean netWork) throws Exception {
                        LogUtil.d(tag, "toSetMention()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Sends CONFIRMATION_PRESCRIPTION with the case id, the remark and the diagnosis as "name",
     * plus the patient data nested as a JSON string.
     */
    private void requestRecommend() {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "CONFIRMATION_PRESCRIPTION");
        params.put("userid", userId);
        // An empty note box is sent as an empty remark.
        String remark = TextUtils.isEmpty(mEt_remark.getText()) ? "" : mEt_remark.getText().toString();
        params.put("remark", remark);
        params.put("doctorCaseId", doctorCaseId);
        params.put("name", mPatientInfo.getDiagnosis());
        //疾病分类和行动不便标志传code
        JsonObject info = new JsonObject();
        // Sex is sent as sexCode. The Intent-built bean sets only the sex name, so this value
        // depends on the server detail having replaced the bean.
        info.addProperty("patientId", mPatientInfo.getPatientId());
        info.addProperty("patientName", mPatientInfo.getPatientName());
        info.addProperty("age", mPatientInfo.getAge());
        info.addProperty("sex", mPatientInfo.getSexCode());
        info.addProperty("patientCaseId", mPatientInfo.getPatientCaseId());
        info.addProperty("chiefComplaint", mPatientInfo.getChiefComplaint());
        info.addProperty("diagnosis", mPatientInfo.getDiagnosis());
        info.addProperty("nowDisease", mPatientInfo.getNowDisease());
        info.addProperty("historyDisease", mPatientInfo.getHistoryDisease());
        // For each status, a stored code is sent as it is; otherwise the displayed name is mapped
        // to a code through the cached option list.
        if (TextUtils.isEmpty(mPatientInfo.getDiseaseStatusCode()))
            setPatientInfoJsonData(mPatientInfo.getDiseaseStatusName(), "diseaseStatus", info);
        else
            info.addProperty("diseaseStatus", mPatientInfo.getDiseaseStatusCode());
        if (TextUtils.isEmpty(mPatientInfo.getActionStatusCode()))
            setPatientInfoJsonData(mPatientInfo.getActionStatusName(), "actionStatus", info);
        else
            info.addProperty("actionStatus", mPatientInfo.getActionStatusCode());
        if (TextUtils.isEmpty(mPatientInfo.getDiseaseStableStatusCode()))
            setPatientInfoJsonData(mPatientInfo.getDiseaseStableStatusName(), "diseaseStableStatus", info);
        else
            info.addProperty("diseaseStableStatus", mPatientInfo.getDiseaseStableStatusCode());
        // patientInfo goes into the form map as a serialised string, not as a nested object.
        params.put("patientInfo", info.toString());
        mDataManager.confirmationPrescription(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SureComposeDrugForHainan>(this, true) {
                    @Override
                    protected void onSuccees(SureComposeDrugForHainan bean) throws Exception {
                        LogUtil.d(tag, "loadNoteUrl()==>");
                        // A non-empty sign URL opens WebJSActivity with sharing off; its result
                        // returns under 10086, which closes this screen.
                        if (bean != null && !TextUtils.isEmpty(bean.getSignUrl())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", bean.getSignUrl());
                            bundle.putString("title", "文件签署");
                            bundle.putBoolean("share", false);
                            CommonTools.getInstance().startActivityForResult(SureComposeDrugActivity.this, WebJSActivity.class, bundle, 10086);
                        } else {
                            toast("签署链接错误！");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean netWork) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    // 按用户选择的名称查找对应的code，找不到时传默认值 "2"
    private void setPatientInfoJsonData(String userChoose, String obj, JsonObject info) {
        // Every path adds the property exactly once. Each of these sends "2": an empty name, no
        // cached options, an empty list, an unrecognised key, or a name with no match. For a
        // match, the first entry whose value equals the name supplies the code.
        if (!TextUtils.isEmpty(userChoose)) {
            if (RecommendDrugManager.getInstance().getDefaultData() != null) {
                List<CodeValueBean> values = null;
                // The obj key both picks the option list and names the JSON property, so the three
                // keys must match the strings in requestRecommend.
                switch (obj) {
                    case "diseaseStatus":
                        values = RecommendDrugManager.getInstance().getDefaultData().getUseDiseases();
                        break;
                    case "actionStatus":
                        values = RecommendDrugManager.getInstance().getDefaultData().getActionTypes();
                        break;
                    case "diseaseStableStatus":
                        values = RecommendDrugManager.getInstance().getDefaultData().getDiseaseTypes();
                        break;
                }
                if (values != null && values.size() > 0) {
                    for (CodeValueBean bean : values) {
                        if (userChoose.equals(bean.getValue())) {
                            info.addProperty(obj, bean.getCode());
                            return;
                        }
                    }
                    info.addProperty(obj, "2");
                } else {
                    info.addProperty(obj, "2");
                }
            } else {
                info.addProperty(obj, "2");
            }
        } else {
            info.addProperty(obj, "2");
        }
    }

    /**
     * Closes the drug-related activities that ActivityQueue tracks, then this screen.
     */
    private void toFinishActivity() {
        ActivityQueue.getInstance().finishAboutDurgs();
        finish();
    }
}
