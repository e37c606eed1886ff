/*
 * Builds, edits and sends a drug prescription for one patient, with the shared
 * RecommendDrugManager singleton holding the drug list, medical record, default option lists,
 * remark and patient id across screens. initView reads the intent and picks one of three entry
 * modes: signed recommendation, a passed-in drug list, or a saved prescription note loaded by id.
 * initData, onResume and loadCheckReplaceDrugs then fill the record, load the option lists and
 * re-check the list against the server. Sending runs toCheckDrugAdvitisize, then requestRecommend,
 * then either sendUrl directly or a web signing page whose OK result calls sendUrl with the held
 * response.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.ChoiceListPopwindow;
import cn.com.zenratix.www.doctor.popwindow.RemarkPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.NewDiagnoseActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.CodeValueBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LySelectBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ReplaceSameDrugBean;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.recommend.adapter.RecommendComposeDrugAdapter;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.CheckDrugAdvitisizeBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.LastMedicalRecordBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.PrescriptionNoteInfoBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.PushComposeDrugForHainan;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.UseDiseasesBean;
import cn.com.zenratix.www.doctor.ui.web.WebJSActivity;
import cn.com.zenratix.www.doctor.utils.ActivityQueue;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.utils.ErrorSend;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.SendMessageToServer;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.RefreshChatListSelectEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendComposeDrugActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_already_sign, mTv_medical_sign_office, tv_patient_name, tv_patient_sex, tv_patient_age, tv_zhenduan, tv_zhenduan_xing, tv_zhusu,
            tv_now_bing, tv_old_bing, tv_fenlei_bing, tv_move_biaozhi, tv_hold_bing;
    private View ll_zhusu, ll_now_bing, ll_old_bing, rl_fenlei_bing, rl_move_biaozhi, rl_hold_bing, line_zhusu, line_now_bing, line_old_bing, line_fenlei_bing, line_move_biaozhi, line_hold_bing;
    private TextView tv_more_msg;
    private ImageView img_more_arrow;
    private RecyclerView mRecycler_medical_sign_drug;
    private RecommendComposeDrugAdapter mRecommendComposeDrugAdapter;
    private EditText mEt_remark;
    private TextView tv_druglist_total_price;
    private boolean mIsSignRecommend, ifComeFromPrescriptionNotes;
    private User mUser;
    private String mUserName;
    /**
     * Request codes for the three RecordEditActivity editors and the diagnosis picker;
     * onActivityResult routes results by these values.
     */
    private final int ZHUSU = 851, ZHENDUAN = 852, NOWBING = 853, OLDBING = 854;
    /**
     * Text of chief complaint, diagnosis, present illness and past history as sent in the push
     * request; setPatientView and the note loader write "无" when a field is empty.
     */
    private String mZhusu = "", mZhenduan = "", mNowBing = "", mOldBing = "";
    private String mRemark;
    /**
     * Id of the saved template returned by the save action; -1 means none, and any change to
     * diagnosis, remark or list size resets it so the next save omits componentId.
     */
    private int mComponentId = -1;
    /**
     * mChoiceType tells the shared choice popup's callback which of the three status fields a pick
     * belongs to; mSize is the list size captured at the end of initView and compared later to
     * detect added or removed drugs.
     */
    private int mChoiceType = 0, mSize;
    private String mInternetAuitStatus, doctorCaseId = null;
    private ChoiceListPopwindow choicePop;
    /**
     * mIsWriteDiagnose starts as "1", so a diagnosis is required before saving or sending until
     * the replace-drug check returns another value.
     */
    private String mEtRemark = "", mIsWriteDiagnose = "1";
    /**
     * Set while a push request is in flight so repeated taps don't submit the prescription twice;
     * both callbacks clear it.
     */
    private boolean sending = false;
    /**
     * Created on the main thread with the activity, so runnables posted from Hyphenate login
     * callbacks run on that thread.
     */
    protected Handler handler = new Handler();


    @Override
    protected void recycle() {
        // In signed-recommendation mode the shared drug list belongs to this screen, so it is
        // cleared fully when the activity is recycled.
        super.recycle();
        if (mIsSignRecommend) {
            RecommendDrugManager.getInstance().clearRecommend(true);
        }
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, RecommendComposeDrugActivity.this, R.color.white);
        setPublicTitleText("处方详情");
        setPublicTitleRightText("保存常用");
        tv_already_sign = findViewById(R.id.tv_already_sign);
        mTv_medical_sign_office = findViewById(R.id.tv_medical_sign_office);
        tv_patient_name = findViewById(R.id.tv_patient_name);
        tv_patient_sex = findViewById(R.id.tv_patient_sex);
        tv_patient_age = findViewById(R.id.tv_patient_age);
        tv_zhenduan = findViewById(R.id.tv_zhenduan);
        tv_zhenduan_xing = findViewById(R.id.tv_zhenduan_xing);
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
        tv_druglist_total_price = findViewById(R.id.tv_druglist_total_price);

        // Audit status "1" keeps the complaint and history rows always visible; any other value
        // hides them until the "more" toggle in onClick expands the panel.
        mIsSignRecommend = getIntent().getBooleanExtra("isSignRecommend", false);
        mInternetAuitStatus = DoctorInfoManager.getInstance().getInternetAuitStatus();
        if (mInternetAuitStatus.equals("1")) {
            line_zhusu.setVisibility(View.VISIBLE);
            ll_zhusu.setVisibility(View.VISIBLE);
            line_now_bing.setVisibility(View.VISIBLE);
            ll_now_bing.setVisibility(View.VISIBLE);
            line_old_bing.setVisibility(View.VISIBLE);
            ll_old_bing.setVisibility(View.VISIBLE);
        } else {
            line_zhusu.setVisibility(View.GONE);
            ll_zhusu.setVisibility(View.GONE);
            line_now_bing.setVisibility(View.GONE);
            ll_now_bing.setVisibility(View.GONE);
            line_old_bing.setVisibility(View.GONE);
            ll_old_bing.setVisibility(View.GONE);
        }

        ifComeFromPrescriptionNotes = getIntent().getBooleanExtra("ifComeFromPrescriptionNotes", false);
        // Three entry modes: signed recommendation takes the patient from the mUser parcelable;
        // otherwise a serialized drug list is loaded into the manager; the prescription-notes mode
        // fetches everything by note id.
        if (!ifComeFromPrescriptionNotes) {
            if (mIsSignRecommend) {
                mUser = getIntent().getParcelableExtra("mUser");
                RecommendDrugManager.getInstance().setUserId(mUser.getPatientId() + "");
                mUserName = mUser.getPatientName();
            } else {
                List<DrugList> data = (List<DrugList>) getIntent().getSerializableExtra("data");
                // Converts the string stock to stock_num so the stock checks in onResume can read
                // it; an empty or null drugStock leaves stock_num at its current value.
                for (DrugList drugList : data) {
                    if (drugList != null && drugList.drugStock != null && !TextUtils.isEmpty(drugList.drugStock)) {
                        drugList.stock_num = Integer.parseInt(drugList.drugStock);
                    }
                }
                // Marks the list as changed so the next onResume runs loadCheckReplaceDrugs
                // against the server.
                RecommendDrugManager.getInstance().setRecommendList(data, false);
                mUserName = RecommendDrugManager.getInstance().getUserName();
                RecommendDrugManager.getInstance().setChangeDrug(true);
            }
            String diagnoseName = getIntent().getStringExtra("mDiagnoseName");
            if (!TextUtils.isEmpty(diagnoseName)) {
                mZhenduan = diagnoseName;
            } else {
                mZhenduan = "";
            }
            String remark = getIntent().getStringExtra("remark");
            if (TextUtils.isEmpty(remark)) {
                mEtRemark = "";
            } else {
                mEtRemark = remark;
            }
            tv_patient_name.setText(Html.fromHtml("姓名：" + "<font color='#333333'>" + mUserName + "</font>"));
            // Shows at most 12 characters via maxLength while mZhenduan keeps the full text for
            // the request.
            tv_zhenduan.setText(CommonTools.getInstance().maxLength(mZhenduan, 12));
            mEt_remark.setText(mEtRemark);
        } else {
            doctorCaseId = getIntent().getStringExtra("noteId");
            String userId = getIntent().getStringExtra("userId");
            RecommendDrugManager.getInstance().setUserId(userId);
            String patientName = getIntent().getStringExtra("patientName");
            String patientSex = getIntent().getStringExtra("patientSex");
            String patientAge = getIntent().getStringExtra("patientAge");
            String diagnosis = getIntent().getStringExtra("diagnosis");
            findViewById(R.id.line_patient).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_patient).setVisibility(View.VISIBLE);
            tv_patient_name.setText(Html.fromHtml("姓名：" + "<font color='#333333'>" + patientName + "</font>"));
            tv_patient_sex.setText(Html.fromHtml("性别：" + "<font color='#333333'>" + (TextUtils.isEmpty(patientSex) ? "" : patientSex) + "</font>"));
            tv_patient_age.setText(Html.fromHtml("年龄：" + "<font color='#333333'>" + (TextUtils.isEmpty(patientAge) ? "" : (patientAge + "岁")) + "</font>"));
            if (!TextUtils.isEmpty(diagnosis)) {
                mZhenduan = diagnosis;
                tv_zhenduan.setText(CommonTools.getInstance().maxLength(mZhenduan, 12));
            } else {
                mZhenduan = "";
            }
            // The detail request fills the list, remark and record asynchronously; initData skips
            // loading the last medical record in this mode.
            loadFromPrescriptionNotesDetail(doctorCaseId);
        }
        // A template id passed in lets a later save reuse it; without the extra it stays -1.
        mComponentId = getIntent().getIntExtra("componentId", -1);

        mTv_medical_sign_office.setText(Html.fromHtml("科室：" + "<font color='#333333'>" + DoctorInfoManager.getInstance().getDepartmentName() + "</font>"));
        mRecommendComposeDrugAdapter = new RecommendComposeDrugAdapter(this);
        mRecycler_medical_sign_drug.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecycler_medical_sign_drug.setAdapter(mRecommendComposeDrugAdapter);
        initListener();
        // Snapshot of the list size used by onResume and the load callbacks to decide whether
        // mComponentId must be reset.
        mSize = RecommendDrugManager.getInstance().getRecommendList().size();
    }

    @Override
    protected void initData() {//请求网络数据
        // Only fetches the last medical record when none is cached and the screen wasn't opened
        // from a note; a cached record is rendered directly. Opened from a note with no cached
        // record, neither branch runs and the note request fills the view.
        if (!ifComeFromPrescriptionNotes && RecommendDrugManager.getInstance().getMedicalRecord() == null) {
            loadLastPatientMedicalRecord();
        } else if (RecommendDrugManager.getInstance().getMedicalRecord() != null) {
            setPatientView(RecommendDrugManager.getInstance().getMedicalRecord());
        }
        // Loads the three option lists once without showing them (choiceType 0 matches no toast
        // either); taps on the status rows load them on demand if this fails.
        if (RecommendDrugManager.getInstance().getDefaultData() == null) {
            loadDefaultData(false, 0);
        }
    }

    /**
     * Renders a medical record into the patient panel; a null record hides the patient row and
     * fills every field with placeholders, and those placeholder strings are then sent as the
     * field values in requestRecommend.
     */
    private void setPatientView(LastMedicalRecordBean data) {
        if (data == null) {
            findViewById(R.id.line_patient).setVisibility(View.GONE);
            findViewById(R.id.ll_patient).setVisibility(View.GONE);

            mZhusu = "无";
            tv_zhusu.setText("无");
            mNowBing = "无";
            tv_now_bing.setText("无");
            mOldBing = "无";
            tv_old_bing.setText("无");

            tv_fenlei_bing.setText("未知");
            tv_move_biaozhi.setText("未知");
            tv_hold_bing.setText("未知");

        } else {
            // The patient row is shown only when the record carries a name; a blank record from
            // loadLastPatientMedicalRecord hides it.
            if (data != null && !TextUtils.isEmpty(data.getPatientName())) {
                findViewById(R.id.line_patient).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_patient).setVisibility(View.VISIBLE);
                tv_patient_name.setText(Html.fromHtml("姓名：" + "<font color='#333333'>" + data.getPatientName() + "</font>"));
                tv_patient_sex.setText(Html.fromHtml("性别：" + "<font color='#333333'>" + (TextUtils.isEmpty(data.getSexName()) ? "" : data.getSexName()) + "</font>"));
                tv_patient_age.setText(Html.fromHtml("年龄：" + "<font color='#333333'>" + (TextUtils.isEmpty(data.getAge()) ? "" : (data.getAge() + "岁")) + "</font>"));
            } else {
                findViewById(R.id.line_patient).setVisibility(View.GONE);
                findViewById(R.id.ll_patient).setVisibility(View.GONE);
            }
            // An empty diagnosis in the record keeps the diagnosis already taken from the intent
            // rather than clearing it.
            if (!TextUtils.isEmpty(data.getDiagnosis())) {
                mZhenduan = data.getDiagnosis();
                tv_zhenduan.setText(CommonTools.getInstance().maxLength(mZhenduan, 12));
            }
            if (!TextUtils.isEmpty(data.getChiefComplaint())) {
                mZhusu = data.getChiefComplaint();
            } else {
                mZhusu = "无";
            }
            tv_zhusu.setText(CommonTools.getInstance().maxLength(mZhusu, 12));
            if (!TextUtils.isEmpty(data.getNowDisease())) {
                mNowBing = data.getNowDisease();
            } else {
                mNowBing = "无";
            }
            tv_now_bing.setText(CommonTools.getInstance().maxLength(mNowBing, 12));
            if (!TextUtils.isEmpty(data.getHistoryDisease())) {
                mOldBing = data.getHistoryDisease();
            } else {
                mOldBing = "无";
            }
            tv_old_bing.setText(CommonTools.getInstance().maxLength(mOldBing, 12));

            if (data.getDiseaseStatus() != null) {
                tv_fenlei_bing.setText(data.getDiseaseStatus().getValue());
            } else {
                tv_fenlei_bing.setText("未知");
            }
            if (data.getActionStatus() != null) {
                tv_move_biaozhi.setText(data.getActionStatus().getValue());
            } else {
                tv_move_biaozhi.setText("未知");
            }
            if (data.getDiseaseStableStatus() != null) {
                tv_hold_bing.setText(data.getDiseaseStableStatus().getValue());
            } else {
                tv_hold_bing.setText("未知");
            }
            // A remark kept in the manager, for example one saved by leftImageListening, overrides
            // the intent remark when the record is rendered.
            if (!TextUtils.isEmpty(RecommendDrugManager.getInstance().getRemark())) {
                mEtRemark = RecommendDrugManager.getInstance().getRemark();
                mEt_remark.setText(mEtRemark);
            }
        }
    }

    private void initListener() {
        findViewById(R.id.rlt_add_drug).setOnClickListener(this);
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
        // Adapter callbacks: deleting a drug re-runs the replace check; quantity changes only
        // refresh the total, read back from the manager's computed price.
        mRecommendComposeDrugAdapter.setOnDelNoStockNumListener(new RecommendComposeDrugAdapter.OnDelNoStockNumListener() {
            @Override
            public void delDrug() {
                loadCheckReplaceDrugs();
            }

            @Override
            public void addDrugNum(DrugList entity, int position) {
                String mDrugListTotalPrice = RecommendDrugManager.getInstance().getPriceValue();
                tv_druglist_total_price.setText(Html.fromHtml("<font color='#999999'>总计</font>￥" + mDrugListTotalPrice));
            }

            @Override
            public void reduceDrugNum(DrugList entity, int position) {
                String mDrugListTotalPrice = RecommendDrugManager.getInstance().getPriceValue();
                tv_druglist_total_price.setText(Html.fromHtml("<font color='#999999'>总计</font>￥" + mDrugListTotalPrice));
            }
        });
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_recommend_compose_drug;
    }

    @Override
    protected void leftImageListening() {
        // Closes the patient list and usage screens behind this one before leaving, and keeps a
        // non-empty remark in the manager so it survives returning here.
        List<String> className = new ArrayList<>();
        className.add("PatientListActivity");
        className.add("UsageOrDosageActivity");
        ActivityQueue.getInstance().finishAboutName(className);
        if (!TextUtils.isEmpty(mEt_remark.getText().toString().trim())) {
            RecommendDrugManager.getInstance().setRemark(mEt_remark.getText().toString().trim());
        }
        finish();
    }

    /**
     * Saves the current drug list as a reusable template named by the diagnosis; the remark field
     * in the request is always empty.
     */
    @Override
    protected void rightTextListening() {
        if (mIsWriteDiagnose.equals("1") && TextUtils.isEmpty(mZhenduan)) {
            toast("请先添加相关的诊断名称");
            return;
        }
        List<DrugList> recommendList = RecommendDrugManager.getInstance().getRecommendList();
        if (recommendList.size() > 0) {
            // A remark edited since the last save or load invalidates the saved template id, so
            // the next request creates a new one.
            if (!mEtRemark.equals(mEt_remark.getText().toString().trim())) {
                mComponentId = -1;
                mEtRemark = mEt_remark.getText().toString().trim();
            }
            JSONArray drugs = new JSONArray();
            for (int i = 0; i < recommendList.size(); i++) {
                DrugList drugList = recommendList.get(i);

                if (drugList != null) {
                    JSONObject drug = new JSONObject();
                    try {
                        drug.put("drugId", drugList.getDrugId());
                        drug.put("num", drugList.getNum());
                        drug.put("takingMethod", drugList.getTakingMethod());
                        drug.put("remark", drugList.getRemark());
                        drug.put("commonName", drugList.getCommonName());
                        drug.put("productName", drugList.getProductName());
                        drug.put("packing", drugList.getPacking());
                        drug.put("policyId", drugList.getPolicyId());
                        drug.put("useage", drugList.getUseage());
                        drug.put("has_useage", drugList.isHas_useage());
                        String dayNum = drugList.getDayNum();
                        // Any drug whose day count is empty or "0" aborts the whole save with a
                        // prompt; drugs added by loadCheckReplaceDrugs start at "0" and always
                        // stop here until edited.
                        if (TextUtils.isEmpty(dayNum) || dayNum.equals("0")) {
                            toast("请点击【修改用量】补充用药天数和用药频次");
                            return;
                        } else {
                            drug.put("dayNum", dayNum);
                        }
                        drug.put("drugPrice", drugList.getDrug_price());
                        drugs.put(drug);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Object> maps = new HashMap<>();
            maps.put("task", "ADD_DOCTORPRESCRIPTION");
            maps.put("name", mZhenduan);
            maps.put("drugs", drugs.toString());
            maps.put("remark", "");
            // Sending the previous id only when one exists; after the first successful save the
            // returned id is stored, so a second save with no changes carries it.
            if (mComponentId != -1) {
                maps.put("componentId", mComponentId);
            }
            mDataManager.addDoctorPrescripTion(maps)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>(RecommendComposeDrugActivity.this, true) {

                        @Override
                        protected void onSuccees(String componentId) throws Exception {
                            // The response body is the new template id as text and is parsed to
                            // int.
                            mComponentId = Integer.parseInt(componentId);
                            toast("保存成功");
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                            toast(e.getLocalizedMessage());
                        }
                    });
        } else {
            toast("请先添加相关的处方药品");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs from the manager after returning from other screens; a size different from the
        // initView snapshot drops the saved template id.
        if (mRecommendComposeDrugAdapter != null) {
            List<DrugList> data = RecommendDrugManager.getInstance().getRecommendList();
            if (mSize != data.size()) {
                mComponentId = -1;
            }
            mRecommendComposeDrugAdapter.setmData(data);
            // The send button is disabled by the first drug with stock 0 or sold status "0" and
            // the loop stops there; otherwise each item re-enables it. Example: stocks [5, 0, 3]
            // disable it at index 1. An empty list leaves the button as it was.
            for (DrugList drugList : data) {
                if (drugList.stock_num == 0 || (drugList.getSoldstatus() != null && drugList.getSoldstatus().equals("0"))) {
                    tv_already_sign.setText("请删除或替换库存不足的药品");
                    tv_already_sign.setEnabled(false);
                    break;
                } else {
                    tv_already_sign.setEnabled(true);
                    tv_already_sign.setText("发送处方单");
                }
            }
            String mDrugListTotalPrice = RecommendDrugManager.getInstance().getPriceValue();
            tv_druglist_total_price.setText(Html.fromHtml("<font color='#999999'>总计</font>￥" + mDrugListTotalPrice));
        }
        // The changed flag is set by initView's list mode or by other screens;
        // loadCheckReplaceDrugs clears it first, so the check runs once per change.
        if (RecommendDrugManager.getInstance().hasChangeDrug()) {
            loadCheckReplaceDrugs();
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.img_more_arrow:
            case R.id.tv_more_msg:
                // Hold-status row visibility stands for the expanded state: visible collapses the
                // panel, hidden expands it. Complaint and history rows are toggled only when the
                // audit status isn't "1", because then they are always shown.
                if (rl_hold_bing.getVisibility() == View.VISIBLE) {
                    tv_more_msg.setText("点击可填写更详细的病情信息");
                    img_more_arrow.setImageResource(R.drawable.icon_right_convert_bottom);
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
            case R.id.ll_zhusu:
                bundle = new Bundle();
                bundle.putString("msg", mZhusu);
                bundle.putString("title", "主诉");
                CommonTools.getInstance().startActivityForResult(this, RecordEditActivity.class, bundle, ZHUSU);
                break;
            case R.id.ll_zhenduan:
                bundle = new Bundle();
                bundle.putString("mDiagnoseName", mZhenduan);
                CommonTools.getInstance().startActivityForResult(this, NewDiagnoseActivity.class, bundle, ZHENDUAN);
                break;
            case R.id.ll_now_bing:
                bundle = new Bundle();
                bundle.putString("title", "现病史");
                bundle.putString("msg", mNowBing);
                CommonTools.getInstance().startActivityForResult(this, RecordEditActivity.class, bundle, NOWBING);
                break;
            case R.id.ll_old_bing:
                bundle = new Bundle();
                bundle.putString("title", "既往史");
                bundle.putString("msg", mOldBing);
                CommonTools.getInstance().startActivityForResult(this, RecordEditActivity.class, bundle, OLDBING);
                break;
            // Each status row shows its option popup, loading the shared option lists first if
            // they are missing; loadDefaultData then opens the popup for the same type.
            case R.id.rl_fenlei_bing:
                if (RecommendDrugManager.getInstance().getDefaultData() == null) {
                    loadDefaultData(true, 1);
                } else {
                    showChoiceDialog(1);
                }
                break;
            case R.id.rl_move_biaozhi:
                if (RecommendDrugManager.getInstance().getDefaultData() == null) {
                    loadDefaultData(true, 2);
                } else {
                    showChoiceDialog(2);
                }
                break;
            case R.id.rl_hold_bing:
                if (RecommendDrugManager.getInstance().getDefaultData() == null) {
                    loadDefaultData(true, 3);
                } else {
                    showChoiceDialog(3);
                }
                break;
            case R.id.rlt_add_drug:
                bundle = new Bundle();
                // Opening the pharmacy picker needs a patient id in the manager; clearDrugs false
                // asks it to keep the current list.
                String userId = RecommendDrugManager.getInstance().getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    bundle.putString("patientId", userId);
                    bundle.putBoolean("clearDrugs", false);
                    CommonTools.getInstance().startActivity(this, NewRecommendMyPharmacyActivity.class, bundle);
                } else {
                    toast("患者数据异常，操作失败！");
                }
                break;
            case R.id.tv_already_sign:
                // Same diagnosis rule as saving; the advisability check then leads into the send
                // flow.
                if (mIsWriteDiagnose.equals("1") && TextUtils.isEmpty(mZhenduan)) {
                    toast("请先添加相关的诊断名称");
                    return;
                }
                if (RecommendDrugManager.getInstance().getRecommendList().size() > 0) {
                    toCheckDrugAdvitisize();
                } else {
                    toast("请先添加相关的处方药品");
                }
                break;
        }
    }

    /**
     * Shows one of the three option lists (1 disease class, 2 mobility flag, 3 stability) in a
     * single popup. The popup is created once, and its callback reads mChoiceType at pick time, so
     * mChoiceType must be set before each show. A pick updates both the label and the cached
     * record if there is one.
     */
    private void showChoiceDialog(int type) {
        final UseDiseasesBean defaultData = RecommendDrugManager.getInstance().getDefaultData();
        mChoiceType = type;
        if (choicePop == null) {
            choicePop = new ChoiceListPopwindow(RecommendComposeDrugActivity.this, data -> {
                switch (mChoiceType) {
                    case 1:
                        if (RecommendDrugManager.getInstance().getMedicalRecord() != null) {
                            RecommendDrugManager.getInstance().getMedicalRecord().setDiseaseStatus(data);
                        }
                        tv_fenlei_bing.setText(data.getValue());
                        break;
                    case 2:
                        if (RecommendDrugManager.getInstance().getMedicalRecord() != null) {
                            RecommendDrugManager.getInstance().getMedicalRecord().setActionStatus(data);
                        }
                        tv_move_biaozhi.setText(data.getValue());
                        break;
                    case 3:
                        if (RecommendDrugManager.getInstance().getMedicalRecord() != null) {
                            RecommendDrugManager.getInstance().getMedicalRecord().setDiseaseStableStatus(data);
                        }
                        tv_hold_bing.setText(data.getValue());
                        break;
                }
            });
        }
        switch (type) {
            case 1:
                // All three lists are anchored to the send button; defaultData is read from the
                // manager and callers only reach here once it is non-null.
                choicePop.setDataAndShow(tv_already_sign, defaultData.getUseDiseases());
                break;
            case 2:
                choicePop.setDataAndShow(tv_already_sign, defaultData.getActionTypes());
                break;
            case 3:
                choicePop.setDataAndShow(tv_already_sign, defaultData.getDiseaseTypes());
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor or signing page changes nothing; for 10086 the held push data stays
        // and the prescription is not sent.
        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "onActivityResult   resultCode != RESULT_OK");
            return;
        }
        switch (requestCode) {
            case ZHUSU:
                mZhusu = data.getStringExtra("msg");
                if (TextUtils.isEmpty(mZhusu)) {
                    mZhusu = "";
                }
                if (RecommendDrugManager.getInstance().getMedicalRecord() != null) {
                    RecommendDrugManager.getInstance().getMedicalRecord().setChiefComplaint(mZhusu);
                }
                tv_zhusu.setText(CommonTools.getInstance().maxLength(mZhusu, 12));
                break;
            // Unlike the other editors, a null diagnosis result isn't replaced by an empty string;
            // the diagnosis is the template name, so the saved template id is dropped.
            case ZHENDUAN:
                mZhenduan = data.getStringExtra("msg");
                if (RecommendDrugManager.getInstance().getMedicalRecord() != null) {
                    RecommendDrugManager.getInstance().getMedicalRecord().setDiagnosis(mZhenduan);
                }
                tv_zhenduan.setText(CommonTools.getInstance().maxLength(mZhenduan, 12));
                mComponentId = -1;
                break;
            case NOWBING:
                mNowBing = data.getStringExtra("msg");
                if (TextUtils.isEmpty(mNowBing)) {
                    mNowBing = "";
                }
                if (RecommendDrugManager.getInstance().getMedicalRecord() != null) {
                    RecommendDrugManager.getInstance().getMedicalRecord().setNowDisease(mNowBing);
                }
                tv_now_bing.setText(CommonTools.getInstance().maxLength(mNowBing, 12));
                break;
            case OLDBING:
                mOldBing = data.getStringExtra("msg");
                if (TextUtils.isEmpty(mOldBing)) {
                    mOldBing = "";
                }
                if (RecommendDrugManager.getInstance().getMedicalRecord() != null) {
                    RecommendDrugManager.getInstance().getMedicalRecord().setHistoryDisease(mOldBing);
                }
                tv_old_bing.setText(CommonTools.getInstance().maxLength(mOldBing, 12));
                break;
            // Re-renders the list and total from the manager without re-checking stock.
            case 10087:

                mRecommendComposeDrugAdapter.notifyDataSetChanged();
                String mDrugListTotalPrice = RecommendDrugManager.getInstance().getPriceValue();
                tv_druglist_total_price.setText(Html.fromHtml("<font color='#999999'>总计</font>￥" + mDrugListTotalPrice));
                break;
            // The signing page returned OK, so the push response held by requestRecommend is sent
            // to the patient.
            case 10086:
                sendUrl(JSON.toJSONString(holdData), holdData.getPushRecordId());
                break;
        }
    }

    /**
     * Checks the selected drug ids with the server before sending. Ids are joined with commas and
     * the trailing comma is removed, so [12, 34] becomes "12,34". Any drug without a day count
     * stops the check with a prompt. Both outcomes go on to requestRecommend: success passes true
     * for the consultation-fee confirmation flag, failure shows the error and passes false.
     */
    private void toCheckDrugAdvitisize() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("task", "CHECK_DRUG_ADVITISIZE");
        StringBuilder drugIds = new StringBuilder();
        List<DrugList> recommendList = RecommendDrugManager.getInstance().getRecommendList();
        for (int i = 0; i < recommendList.size(); i++) {
            DrugList drugList = recommendList.get(i);
            if (drugList != null) {
                drugIds.append(drugList.drugId + ",");
                String dayNum = drugList.getDayNum();
                if (TextUtils.isEmpty(dayNum) || dayNum.equals("0")) {
                    toast("请点击【修改用量】补充用药天数和用药频次");
                    return;
                }
            }
        }
        drugIds.deleteCharAt(drugIds.length() - 1);
        maps.put("drugId", drugIds.toString());
        maps.put("userId", RecommendDrugManager.getInstance().getUserId());
        mDataManager.checkDrugAdvitisize(maps)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CheckDrugAdvitisizeBean>(RecommendComposeDrugActivity.this, true) {

                    @Override
                    protected void onSuccees(CheckDrugAdvitisizeBean data) throws Exception {

                        String prescriptionPushUrl = RecommendDrugManager.getInstance().getPrescriptionPushUrl();
                        String userId = RecommendDrugManager.getInstance().getUserId();
                        mRemark = mEt_remark.getText().toString().trim();
                        if (mIsSignRecommend) {
                            requestRecommend(prescriptionPushUrl, userId, true);
                        } else {
                            requestRecommend(prescriptionPushUrl, userId, true);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());

                        toast(e.getLocalizedMessage());

                        String prescriptionPushUrl = RecommendDrugManager.getInstance().getPrescriptionPushUrl();
                        String userId = RecommendDrugManager.getInstance().getUserId();
                        mRemark = mEt_remark.getText().toString().trim();

                        if (mIsSignRecommend) {
                            requestRecommend(prescriptionPushUrl, userId, false);
                        } else {
                            requestRecommend(prescriptionPushUrl, userId, false);
                        }

                    }
                });
    }

    /**
     * Loads a saved prescription note: parses drug stock, replaces the manager's list and remark,
     * builds a LastMedicalRecordBean from the note's patient info, stores it in the manager,
     * refreshes the list and send button, then re-runs the replace check.
     */
    private void loadFromPrescriptionNotesDetail(String noteId) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("task", "PRESCRIPTION_DETAIL");
        maps.put("noteId", noteId);
        mDataManager.getPrescriptionDetail(maps)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PrescriptionNoteInfoBean>(RecommendComposeDrugActivity.this, true) {

                    @Override
                    protected void onSuccees(PrescriptionNoteInfoBean data) throws Exception {
                        List<DrugList> drugList = data.getDrugs();
                        for (DrugList drug : drugList) {
                            if (drug != null) {
                                LogUtil.e("drugList==11111111111=====>" + drug.getDayNum());
                                if (drug.drugStock != null && !TextUtils.isEmpty(drug.drugStock)) {
                                    drug.stock_num = Integer.parseInt(drug.drugStock);
                                }
                            }
                        }
                        RecommendDrugManager.getInstance().setRecommendList(drugList, false);

                        if (!TextUtils.isEmpty(data.getRemark())) {
                            mEtRemark = data.getRemark();
                            RecommendDrugManager.getInstance().setRemark(data.getRemark());
                            mEt_remark.setText(mEtRemark);

                        }
                        PrescriptionNoteInfoBean.PatientInfoBean patientInfo = data.getPatientInfo();
                        // The record is built here rather than fetched, so requestRecommend and
                        // setPatientInfoJsonData later read these values from the manager.
                        LastMedicalRecordBean patient = new LastMedicalRecordBean();
                        patient.setAge(patientInfo.getAge());
                        if (!TextUtils.isEmpty(patientInfo.getChiefComplaint())) {
                            mZhusu = patientInfo.getChiefComplaint();
                        } else {
                            patient.setChiefComplaint(patientInfo.getChiefComplaint());
                            mZhusu = "无";
                        }
                        tv_zhusu.setText(CommonTools.getInstance().maxLength(mZhusu, 12));
                        patient.setChiefComplaint(mZhusu);
                        patient.setPatientCaseId(patientInfo.getPatientCaseId());
                        patient.setPatientId(patientInfo.getPatientId());
                        patient.setPatientName(patientInfo.getPatientName());
                        patient.setSexCode(patientInfo.getSexCode());
                        patient.setSexName(patientInfo.getSexName());
                        // Diagnosis comes from the intent extra read in initView, not from the
                        // note's patient info.
                        patient.setDiagnosis(mZhenduan);


                        if (!TextUtils.isEmpty(patientInfo.getNowDisease())) {
                            mNowBing = patientInfo.getNowDisease();
                        } else {
                            mNowBing = "无";
                        }
                        tv_now_bing.setText(CommonTools.getInstance().maxLength(mNowBing, 12));
                        patient.setNowDisease(mNowBing);

                        if (!TextUtils.isEmpty(patientInfo.getHistoryDisease())) {
                            mOldBing = patientInfo.getHistoryDisease();
                        } else {
                            mOldBing = "无";
                        }
                        tv_old_bing.setText(CommonTools.getInstance().maxLength(mOldBing, 12));
                        patient.setHistoryDisease(mOldBing);

                        // Each status is stored as a code/name pair even when both are empty, so
                        // setPatientInfoJsonData sends the stored code rather than matching the
                        // label text.
                        patient.setDiseaseStatus(new CodeValueBean(patientInfo.getDiseaseStatusCode(), patientInfo.getDiseaseStatusName()));

                        tv_fenlei_bing.setText(TextUtils.isEmpty(patientInfo.getDiseaseStatusName()) ? "未知" : patientInfo.getDiseaseStatusName());

                        patient.setDiseaseStableStatus(new CodeValueBean(patientInfo.getDiseaseStableStatusCode(), patientInfo.getDiseaseStableStatusName()));
                        tv_hold_bing.setText(TextUtils.isEmpty(patientInfo.getDiseaseStableStatusName()) ? "未知" : patientInfo.getDiseaseStableStatusName());

                        patient.setActionStatus(new CodeValueBean(patientInfo.getActionStatusCode(), patientInfo.getActionStatusName()));
                        tv_move_biaozhi.setText(!TextUtils.isEmpty(patientInfo.getActionStatusName()) ? patientInfo.getActionStatusName() : "未知");


                        RecommendDrugManager.getInstance().setMedicalRecord(patient);

                        if (mRecommendComposeDrugAdapter != null) {
                            List<DrugList> mData = RecommendDrugManager.getInstance().getRecommendList();
                            // Same size comparison and stock scan as onResume, applied to the
                            // freshly loaded list.
                            if (mSize != mData.size()) {
                                mComponentId = -1;
                            }
                            mRecommendComposeDrugAdapter.setmData(mData);
                            for (DrugList drugList1 : mData) {
                                if (drugList1.stock_num == 0 || (drugList1.getSoldstatus() != null && drugList1.getSoldstatus().equals("0"))) {
                                    tv_already_sign.setText("请删除或替换库存不足的药品");
                                    tv_already_sign.setEnabled(false);
                                    break;
                                } else {
                                    tv_already_sign.setEnabled(true);
                                    tv_already_sign.setText("发送处方单");
                                }
                            }
                            String mDrugListTotalPrice = RecommendDrugManager.getInstance().getPriceValue();
                            tv_druglist_total_price.setText(Html.fromHtml("<font color='#999999'>总计</font>￥" + mDrugListTotalPrice));
                        }
                        loadCheckReplaceDrugs();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "toSetMention()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Called when Hyphenate is logged out at send time: reports the event, then logs in again with
     * the stored account when the network is up. The prescription isn't retried; the doctor has to
     * send again after reconnecting.
     */
    private void HuanxinLogin() {//推送消息的时候环信掉线了，重新连接环信
        String doctorId = DoctorInfoManager.getInstance().getDoctorId();
        ErrorSend.getInstance().sendErrorMessage("环信用户掉线了 doctorId : " + doctorId);
        final String huanXinNumber = DoctorInfoManager.getInstance().getHXNumber();
        final String huanXinPwd = DoctorInfoManager.getInstance().getHXPwd();
        LogUtil.d("huanXinNumber : " + huanXinNumber);
        if (isNetConnect()) {
            CommonTools.getInstance().mToast(getString(R.string.error_hx_connect));
            EMClient.getInstance().login(huanXinNumber, huanXinPwd, new EMCallBack() {
                @Override
                public void onSuccess() {
                    LogUtil.d("重连成功 发送消息");
                    ErrorSend.getInstance().sendErrorMessage("环信用户重连成功 doctorId : " + doctorId);
                    // Toasts from the login callback are posted through the handler created with
                    // the activity so they run on that thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonTools.getInstance().mToast(getString(R.string.error_hx_connect_success));
                        }
                    });
                }

                @Override
                public void onError(int code, String error) {
                    LogUtil.d("974重连失败");
                    LogUtil.d(error);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonTools.getInstance().mToast(getString(R.string.huan_xin_login_failed));
                        }
                    });
                    ErrorSend.getInstance().sendErrorMessage("环信用户重连失败 doctorId : " + doctorId + " errorCode: " + code + "##log:" + error);

                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        } else {
            noNetConnect();
        }

    }

    /**
     * Fetches the patient's most recent record; a response without a patient name is cached as an
     * empty bean so initData doesn't fetch again, and setPatientView still receives the raw
     * response and hides the patient row.
     */
    private void loadLastPatientMedicalRecord() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("task", "LAST_MEDICAL_RECORD");
        maps.put("userId", RecommendDrugManager.getInstance().getUserId());
        mDataManager.getLastMedicalRecordPatient(maps)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LastMedicalRecordBean>(RecommendComposeDrugActivity.this, true) {

                    @Override
                    protected void onSuccees(LastMedicalRecordBean data) throws Exception {
                        if (data != null && !TextUtils.isEmpty(data.getPatientName())) {
                            RecommendDrugManager.getInstance().setMedicalRecord(data);
                        } else {
                            RecommendDrugManager.getInstance().setMedicalRecord(new LastMedicalRecordBean());
                        }
                        setPatientView(data);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "toSetMention()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Loads the three option lists; isSetData also controls the BaseObserver flag and whether the
     * popup for choiceType opens after loading. A null response shows a per-type message only for
     * choice types 1 to 3.
     */
    private void loadDefaultData(final boolean isSetData, final int choiceType) {
        mDataManager.getUserDiseaseTypes("USE_DISEASE_TYPES")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UseDiseasesBean>(RecommendComposeDrugActivity.this, isSetData) {

                    @Override
                    protected void onSuccees(UseDiseasesBean data) throws Exception {
                        LogUtil.d(tag, "loadDefaultData()==onSuccees>" + data);
                        if (data != null) {
                            RecommendDrugManager.getInstance().setDefaultData(data);
                            if (isSetData) {
                                if (choiceType == 1 || choiceType == 2 || choiceType == 3) {
                                    showChoiceDialog(choiceType);
                                }
                            }
                        } else {
                            switch (choiceType) {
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
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "toSetMention()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * 检测是否有可替换的药品
     */
    private void loadCheckReplaceDrugs() {
        // Cleared before the request so onResume doesn't start a second check while this one runs,
        // even if the request fails.
        RecommendDrugManager.getInstance().setChangeDrug(false);
        LogUtil.d(tag, "loadCheckReplaceDrugs()===================>");
        Map<String, Object> maps = new HashMap<>();
        maps.put("task", "REPLACE_SAME_DRUG");
        List<DrugList> data = RecommendDrugManager.getInstance().getRecommendList();
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < data.size(); i++) {
            DrugList drugList = data.get(i);
            if (drugList != null) {
                JsonObject drugObject = new JsonObject();
                drugObject.addProperty("drugId", drugList.getDrugId());
                drugObject.addProperty("policyId", drugList.getPolicyId());
                // saveId is the item's index in the current list, for example the third drug gets
                // "2", which lets the response refer back to list positions.
                drugObject.addProperty("saveId", String.valueOf(i));
                jsonArray.add(drugObject);
            }
        }
        maps.put("saveDrugs", jsonArray.toString());
        mDataManager.replaceSameDrug(maps)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReplaceSameDrugBean>(RecommendComposeDrugActivity.this, true) {

                    @Override
                    protected void onSuccees(ReplaceSameDrugBean data) throws Exception {
                        LogUtil.d(tag, "loadCheckReplaceDrugs()==onSuccees>");
                        if (data != null) {
                            // The server decides whether a diagnosis is mandatory; "1" shows the
                            // required marker and keeps the checks in rightTextListening and
                            // onClick active.
                            mIsWriteDiagnose = data.getIsWriteDiagnose();
                            if (mIsWriteDiagnose.equals("1")) {
                                tv_zhenduan_xing.setVisibility(View.VISIBLE);
                            } else {
                                tv_zhenduan_xing.setVisibility(View.GONE);
                            }
                            String msg = data.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                showRemarkText(msg);
                            }
                            List result = data.getRecords();
                            if (result != null && result.size() > 0) {
                                LogUtil.d("result====>" + result.size());
                                // Records are handed to the manager as replacement data; an empty
                                // result calls clearRecommend(false), which the signed-mode
                                // cleanup calls with true instead.
                                RecommendDrugManager.getInstance().setRemoveSameDrugBean(result);
                            } else {
                                LogUtil.d("result====>null");
                                RecommendDrugManager.getInstance().clearRecommend(false);
                            }
                            //新增已选成员
                            List<LySelectBean> result2 = data.getDrugs();
                            // Each returned drug is appended as a new entry with quantity "1",
                            // empty usage fields and day count "0", so it must get a day count
                            // before saving or sending passes.
                            if (result2 != null && result2.size() > 0) {
                                for (int i = 0; i < result2.size(); i++) {
                                    LySelectBean lyBean = result2.get(i);
                                    DrugList drugList = new DrugList();
                                    drugList.setNum(1 + "");
                                    drugList.setRemark("");
                                    drugList.setUseage("");
                                    drugList.setTakingMethod("");
                                    drugList.setRegularUse("");
                                    drugList.setPacking(lyBean.getSpecification());
                                    drugList.setDrug_url(lyBean.getDrugUrl());

                                    drugList.setCommonSpec("");
                                    drugList.setCommonName(lyBean.getCommonName());
                                    drugList.setDrugId(lyBean.getDrugStockId());
                                    drugList.setProductName(lyBean.getProductName());
                                    drugList.setPreDrugId(0);
                                    drugList.setHas_useage(lyBean.getHasUseage());
                                    // Stock arrives as a string and is parsed here; the stock scan
                                    // below reads this value.
                                    drugList.setStock_num(Integer.parseInt(lyBean.getStockNum()));
                                    drugList.setSoldstatus(lyBean.getSoldStatus());
                                    drugList.setPolicyId(lyBean.getPolicyId());
                                    drugList.setDayNum("0");
                                    drugList.setDrug_price(lyBean.getDrugPrice());
                                    drugList.setLeastPurchaseNum(lyBean.getLeastPurchaseNum());
                                    RecommendDrugManager.getInstance().addRecommendDrug(drugList, false);
                                }
                            }
                            if (mRecommendComposeDrugAdapter != null) {
                                List<DrugList> mData = RecommendDrugManager.getInstance().getRecommendList();
                                if (mSize != mData.size()) {
                                    mComponentId = -1;
                                }
                                mRecommendComposeDrugAdapter.setmData(mData);
                                for (DrugList drugList1 : mData) {
                                    if (drugList1.stock_num == 0 || (drugList1.getSoldstatus() != null && drugList1.getSoldstatus().equals("0"))) {
                                        tv_already_sign.setText("请删除或替换库存不足的药品");
                                        tv_already_sign.setEnabled(false);
                                        break;
                                    } else {
                                        tv_already_sign.setEnabled(true);
                                        tv_already_sign.setText("发送处方单");
                                    }
                                }
                                String mDrugListTotalPrice = RecommendDrugManager.getInstance().getPriceValue();
                                tv_druglist_total_price.setText(Html.fromHtml("<font color='#999999'>总计</font>￥" + mDrugListTotalPrice));
                            }
                        }

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "loadCheckReplaceDrugs()==>" + e.getLocalizedMessage());
                        // Only gateway errors are shown; other failures are just logged so the
                        // background check stays quiet.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * Created on first use and reused for each server message.
     */
    RemarkPopwindow mRemarkPop;

    private void showRemarkText(String data) {
        if (mRemarkPop == null) {
            mRemarkPop = new RemarkPopwindow(this);
        }
        mRemarkPop.setOneContentAndShow(data, 100, 16);

    }

    /**
     * Push response kept while the signing page is open; onActivityResult with request code 10086
     * sends it.
     */
    private PushComposeDrugForHainan holdData;

    /**
     * Submits the prescription: drugs as the manager's push URL, patient and diagnosis fields, the
     * remark captured in toCheckDrugAdvitisize, and the fee confirmation flag as "1" or "0".
     * Hyphenate must be logged in first; otherwise a reconnect starts and nothing is sent.
     */
    private void requestRecommend(String url, final String userId, boolean confirmChargeConsultationFee) { //传递用户id
        if (!EMClient.getInstance().isLoggedIn()) {
            LogUtil.d("用户掉线了");
            toast("账户正在重连，请稍后！");
            HuanxinLogin();
            return;
        }

        if (!sending) {
            sending = true;
            Map<String, Object> maps = new HashMap<>();
            maps.put("task", "DOCTOR_PUSH_PRE_V2");
            maps.put("name", mZhenduan);
            maps.put("drugs", url);
            maps.put("userid", userId);
            maps.put("drugstoreId", DoctorInfoManager.getInstance().getDrugstoreId());
            maps.put("cardType", "medicine");
            maps.put("remark", mRemark == null ? "" : mRemark);
            maps.put("isConfirmChargeConsultationFee", confirmChargeConsultationFee ? "1" : "0");
            // The note id is set only in prescription-notes mode; other modes send an empty
            // doctorCaseId.
            if (!TextUtils.isEmpty(doctorCaseId)) {
                maps.put("doctorCaseId", doctorCaseId);
            } else {
                maps.put("doctorCaseId", "");
            }
            //病患autoID、姓名、年龄、性别、本次疾病ID
            JsonObject patientInfo = new JsonObject();
            // A null cached record sends empty patient fields, and setPatientInfoJsonData then
            // falls back to the labels shown on screen.
            LastMedicalRecordBean lastMedicalRecordBean = RecommendDrugManager.getInstance().getMedicalRecord();
            patientInfo.addProperty("patientId", lastMedicalRecordBean == null ? "" : (lastMedicalRecordBean.getPatientId()));
            patientInfo.addProperty("patientName", lastMedicalRecordBean == null ? "" : lastMedicalRecordBean.getPatientName());
            patientInfo.addProperty("age", lastMedicalRecordBean == null ? "" : lastMedicalRecordBean.getAge());
            patientInfo.addProperty("sex", lastMedicalRecordBean == null ? "" : lastMedicalRecordBean.getSexCode());
            patientInfo.addProperty("patientCaseId", lastMedicalRecordBean == null ? "" : lastMedicalRecordBean.getPatientCaseId());

            if (!TextUtils.isEmpty(mZhusu)) {
                patientInfo.addProperty("chiefComplaint", mZhusu);
            } else {
                patientInfo.addProperty("chiefComplaint", "");
            }

            patientInfo.addProperty("diagnosis", mZhenduan);

            if (!TextUtils.isEmpty(mNowBing)) {
                patientInfo.addProperty("nowDisease", mNowBing);
            } else {
                patientInfo.addProperty("nowDisease", "");
            }

            if (!TextUtils.isEmpty(mOldBing)) {
                patientInfo.addProperty("historyDisease", mOldBing);
            } else {
                patientInfo.addProperty("historyDisease", "");
            }

            setPatientInfoJsonData(lastMedicalRecordBean == null ? null : lastMedicalRecordBean.getDiseaseStatus(), "diseaseStatus", patientInfo);
            setPatientInfoJsonData(lastMedicalRecordBean == null ? null : lastMedicalRecordBean.getActionStatus(), "actionStatus", patientInfo);
            setPatientInfoJsonData(lastMedicalRecordBean == null ? null : lastMedicalRecordBean.getDiseaseStableStatus(), "diseaseStableStatus", patientInfo);
            maps.put("patientInfo", patientInfo.toString());

            
            mDataManager.doctorPushPreV2(maps)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<PushComposeDrugForHainan>(RecommendComposeDrugActivity.this, true) {

                        @Override
                        protected void onSuccees(PushComposeDrugForHainan data) throws Exception {
                            LogUtil.e(tag, "onSuccees======>" + JSON.toJSONString(data));
                            if (data != null) {
                                LogUtil.e(tag, "onSuccees====pushType==>" + data.getPushType());
                                LogUtil.e(tag, "onSuccees====getSignUrl==>" + data.getSignUrl());
                                // Sent straight away when pushType is "0" or there is no sign URL;
                                // otherwise the doctor must sign in a web page first.
                                if ((TextUtils.isEmpty(data.getPushType()) ? false : data.getPushType().equals("0")) || TextUtils.isEmpty(data.getSignUrl())) {
                                    sendUrl(JSON.toJSONString(data), data.getPushRecordId());
                                } else {
                                    String signUrl = data.getSignUrl();
                                    // Adds the doctor id once, choosing the separator by whether a
                                    // query already exists: "page?a=1" becomes
                                    // "page?a=1&doctorId=…", and "page" becomes "page?doctorId=…".
                                    if (!signUrl.contains("doctorId=")) {
                                        if (signUrl.contains("?")) {
                                            signUrl += ("&doctorId=" + DoctorInfoManager.getInstance().getDoctorId());
                                        } else {
                                            signUrl += ("?doctorId=" + DoctorInfoManager.getInstance().getDoctorId());
                                        }
                                    }
                                    holdData = data;
                                    LogUtil.d(tag, "submitCertifica()==>" + signUrl);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", signUrl);
                                    bundle.putString("title", "文件签署");
                                    bundle.putBoolean("share", false);
                                    CommonTools.getInstance().startActivityForResult(RecommendComposeDrugActivity.this, WebJSActivity.class, bundle, 10086);
                                }
                            } else {
                                toast("服务器繁忙！");
                            }
                            // Reset after either branch, so sending can start again while the
                            // signing page is open; a second push would replace holdData.
                            sending = false;
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                            toast(e.getLocalizedMessage());
                            sending = false;
                        }
                    });
        }

    }

    /**
     * Writes a status code into patientInfo under key. A stored CodeValueBean gives its code
     * directly; otherwise the text shown in the matching label is looked up among the option
     * values for that key, and a match gives that option's code. No options, no match or a blank
     * label write an empty string.
     */
    private void setPatientInfoJsonData(CodeValueBean data, String key, JsonObject patientInfo) {
        if (data == null) {
            if (RecommendDrugManager.getInstance().getDefaultData() != null) {
                List<CodeValueBean> dataList = null;
                // Starts as the stability label; each known key replaces both the list and the
                // label, and an unknown key leaves dataList null, which writes an empty value.
                TextView selectedView = tv_hold_bing;
                switch (key) {
                    case "diseaseStatus":
                        dataList = RecommendDrugManager.getInstance().getDefaultData().getUseDiseases();
                        selectedView = tv_fenlei_bing;
                        break;
                    case "actionStatus":
                        dataList = RecommendDrugManager.getInstance().getDefaultData().getActionTypes();
                        selectedView = tv_move_biaozhi;
                        break;
                    case "diseaseStableStatus":
                        dataList = RecommendDrugManager.getInstance().getDefaultData().getDiseaseTypes();
                        selectedView = tv_hold_bing;
                        break;
                }
                if (dataList != null && dataList.size() > 0) {
                    String diseaseStatusName = selectedView.getText().toString();
                    if (!TextUtils.isEmpty(diseaseStatusName)) {  //有选中项
                        for (CodeValueBean codeValueBean : dataList) {
                            if (diseaseStatusName.equals(codeValueBean.getValue())) {
                                patientInfo.addProperty(key, codeValueBean.getCode());
                                return;
                            }
                        }
                    }
                    patientInfo.addProperty(key, "");
                } else {
                    patientInfo.addProperty(key, "");
                }
            } else {
                patientInfo.addProperty(key, "");
            }
        } else {
            patientInfo.addProperty(key, data.getCode());
        }
    }

    /**
     * Delivers a finished push: preDetailUrl is the JSON text of the push response, which is sent
     * to the patient's chat with the current drug list. The shared list is then cleared fully, the
     * chat opens with the push record id flagged when one exists, the chat list is told to
     * refresh, and the drug screens close.
     */
    private void sendUrl(String preDetailUrl, String pushRecordId) {

        if (TextUtils.isEmpty(preDetailUrl)) {
            toast(getString(R.string.recommend_failed));
            return;
        }
        LogUtil.d("preDetailUrl", preDetailUrl);
        if (mIsSignRecommend) {
            SendMessageToServer.getInstance().sendDrugs(RecommendDrugManager.getInstance().getUserId(), preDetailUrl,
                    RecommendDrugManager.getInstance().getRecommendList());  //向患者发送信息
            RecommendDrugManager.getInstance().clearRecommend(true);
            // Signed mode uses the patient passed in the intent when present and otherwise falls
            // back to the user from CommonTools; the other mode always uses that user.
            EaseUtiles.getInstance().toChatActivity(mUser == null ? CommonTools.getInstance().getUser() : mUser, RecommendComposeDrugActivity.this, !TextUtils.isEmpty(pushRecordId), pushRecordId);
            EventBus.getDefault().post(new RefreshChatListSelectEvent(true));
            toFinishActivity();

        } else {
            SendMessageToServer.getInstance().sendDrugs(RecommendDrugManager.getInstance().getUserId(), preDetailUrl,
                    RecommendDrugManager.getInstance().getRecommendList());  //向患者发送信息
            RecommendDrugManager.getInstance().clearRecommend(true);
            EaseUtiles.getInstance().toChatActivity(CommonTools.getInstance().getUser(), RecommendComposeDrugActivity.this, !TextUtils.isEmpty(pushRecordId), pushRecordId);
            EventBus.getDefault().post(new RefreshChatListSelectEvent(true));
            toFinishActivity();
        }
    }

    /**
     * Closes the activities that finishAboutDurgs targets in the queue before finishing this one,
     * so returning from the chat does not land back in prescription editing.
     */
    private void toFinishActivity() {
        ActivityQueue.getInstance().finishAboutDurgs();
        finish();
    }
}
