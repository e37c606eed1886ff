/*
 * Uses userId to load a patient's health-record entries and medication plans as two independent
 * requests, and shows each plan as its own card list. Tapping an entry either opens a web page
 * with a freshly fetched token or fills an inline treatment-process panel. patientId starts as
 * userId and is replaced by the server's value once records load; the add-plan screen receives
 * whichever value is current. The add screen and the plan detail screen share one request code,
 * and a RESULT_OK from either reloads only the plan list. The process panel overlays the page and
 * is dismissed by its close button or by back.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.adapter.MedicationTypeDrugAdapter;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.adapter.HealthRecordAdapter;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.adapter.TreatmentPhotoAdapter;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.HealthRecordBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.HealthRecordTokenBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.HealthRecordsListBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationTypeItemBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationTypeListBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.TreatmentProcessBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 患者的健康档案（extra userId 为患者 id）：档案条目、诊疗过程和用药方案。
 * 条目带网址的用档案令牌打开网页，诊疗过程在本页展开；用药方案点开看详情，底部可新增方案（AddMedicationActivity）。
 */
public class HealthRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by the add and detail screens. onActivityResult cannot tell them apart and does not
     * need to, because both cases only reload plans.
     */
    private static final int REQUEST_MEDICATION = 10086;

    private String userId;
    /**
     * Holds userId until loadRecords returns a non-empty patientId. If add is tapped before that,
     * userId is sent as the patientId.
     */
    private String patientId;
    private HealthRecordAdapter recordAdapter;
    private LinearLayout ll_medication_plans;
    private View tv_no_medication;
    private View ll_process;
    private TextView tv_process_title, tv_process_time, tv_process_hospital, tv_process_content;
    /**
     * Feeds the three-column image grid inside the process panel; it is refilled on each
     * successful process load.
     */
    private TreatmentPhotoAdapter photoAdapter;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_health_record;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.health_record_title));
        userId = getIntent().getStringExtra("userId");
        patientId = userId;

        RecyclerView rv_health_record = findViewById(R.id.rv_health_record);
        rv_health_record.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recordAdapter = new HealthRecordAdapter(this);
        recordAdapter.setOnRecordClickListener((index, bean) -> openRecord(bean));
        rv_health_record.setAdapter(recordAdapter);

        ll_medication_plans = findViewById(R.id.ll_medication_plans);
        tv_no_medication = findViewById(R.id.tv_no_medication);
        findViewById(R.id.tv_add_medication).setOnClickListener(this);

        ll_process = findViewById(R.id.ll_process);
        tv_process_title = findViewById(R.id.tv_process_title);
        tv_process_time = findViewById(R.id.tv_process_time);
        tv_process_hospital = findViewById(R.id.tv_process_hospital);
        tv_process_content = findViewById(R.id.tv_process_content);
        findViewById(R.id.tv_process_close).setOnClickListener(this);
        RecyclerView rv_process_photo = findViewById(R.id.rv_process_photo);
        rv_process_photo.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new TreatmentPhotoAdapter(this);
        rv_process_photo.setAdapter(photoAdapter);
    }

    @Override
    protected void initData() {
        // Without a userId no request is made, so both lists stay empty and only the error toast
        // appears.
        if (TextUtils.isEmpty(userId)) {
            toast(getString(R.string.message_error));
            return;
        }
        // The two requests may finish in either order; only loadRecords changes patientId, and the
        // plan cards do not depend on it.
        loadRecords();
        loadMedicationPlans();
    }

    /**
     * Builds a new map for each request, holding only userId; loadProcess builds its own map keyed
     * by the entry id instead.
     */
    private Map<String, Object> userParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        return map;
    }

    private void loadRecords() {
        mDataManager.getHealthRecords(userParams()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HealthRecordBean>(this, true) {
                    @Override
                    protected void onSuccees(HealthRecordBean data) throws Exception {
                        if (data == null) {
                            return;
                        }
                        // Keeps the previous patientId when the server sends it empty or null, so
                        // the fallback to userId survives.
                        if (!TextUtils.isEmpty(data.getPatientId())) {
                            patientId = data.getPatientId();
                        }
                        recordAdapter.setmData(data.getList());
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    private void loadMedicationPlans() {
        mDataManager.medicationPlanList(userParams()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MedicationTypeListBean>() {
                    @Override
                    protected void onSuccees(MedicationTypeListBean data) throws Exception {
                        // A null response and a failed request both lead to the empty-state
                        // placeholder rather than an error toast.
                        showMedicationPlans(data == null ? null : data.getList());
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        showMedicationPlans(null);
                    }
                });
    }

    /**
     * 每个方案一张卡片（第一种药），点卡片看方案详情
     */
    private void showMedicationPlans(List<MedicationTypeItemBean> plans) {
        // Removes the old cards first, so a reload after adding or editing a plan does not
        // duplicate them.
        ll_medication_plans.removeAllViews();
        boolean empty = plans == null || plans.isEmpty();
        // For a null or empty list the placeholder appears and the method stops before building
        // any cards.
        tv_no_medication.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        for (MedicationTypeItemBean plan : plans) {
            // Plans without drugs are skipped, so a non-empty plan list can still produce no
            // cards.
            if (plan.getMedications() == null || plan.getMedications().isEmpty()) {
                continue;
            }
            RecyclerView card = new RecyclerView(this);
            card.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            // Each card gets its own adapter with the plan's start and end times, and a click
            // handler that captures this plan for openPlan.
            MedicationTypeDrugAdapter adapter = new MedicationTypeDrugAdapter(this, v -> openPlan(plan),
                    plan.getStartTime(), plan.getEndTime());
            adapter.setmData(plan.getMedications());
            card.setAdapter(adapter);
            ll_medication_plans.addView(card, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // Rechecked against the cards actually added. For example, two plans that both have empty
        // medications leave zero children, so the placeholder shows again.
        tv_no_medication.setVisibility(ll_medication_plans.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void openPlan(MedicationTypeItemBean plan) {
        Bundle bundle = new Bundle();
        // The whole plan is serialized into the extras; the detail screen shows it and then
        // reloads it by id when an id is present.
        bundle.putSerializable("medicationPlan", plan);
        CommonTools.getInstance().startActivityForResult(this, MedicationTypeDetailActivity.class, bundle, REQUEST_MEDICATION);
    }

    private void openRecord(HealthRecordsListBean bean) {
        // A URL takes precedence over an id; an entry with neither is ignored on tap.
        if (!TextUtils.isEmpty(bean.getUrl())) {
            openRecordWeb(bean);
        } else if (!TextUtils.isEmpty(bean.getId())) {
            loadProcess(bean.getId());
        }
    }

    /**
     * 档案网页需要令牌
     */
    private void openRecordWeb(HealthRecordsListBean bean) {
        // A token is requested on every tap, keyed by userId rather than by the entry.
        mDataManager.healthRecordToken(userParams()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HealthRecordTokenBean>(this, true) {
                    @Override
                    protected void onSuccees(HealthRecordTokenBean data) throws Exception {
                        String url = bean.getUrl();
                        if (data != null && !TextUtils.isEmpty(data.getToken())) {
                            // Picks the separator from whether a query already exists. For
                            // example, "page?a=1" becomes "page?a=1&token=T" and "page" becomes
                            // "page?token=T".
                            url += (url.contains("?") ? "&" : "?") + "token=" + data.getToken();
                        }
                        // Runs even when no token came back, so the bare URL is opened.
                        CommonTools.getInstance().skipNewWebView(HealthRecordActivity.this, bean.getTitle(), url);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    private void loadProcess(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        mDataManager.processDetail(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TreatmentProcessBean>(this, true) {
                    @Override
                    protected void onSuccees(TreatmentProcessBean data) throws Exception {
                        // A null response leaves the panel unchanged and hidden if it was hidden.
                        if (data == null) {
                            return;
                        }
                        tv_process_title.setText(data.getTitle());
                        tv_process_time.setText(data.getTime());
                        tv_process_hospital.setText(data.getHospital());
                        tv_process_content.setText(data.getContent());
                        photoAdapter.setmData(data.getImages());
                        // The panel is revealed only after every field and the image grid are
                        // refilled, so content from a previously opened entry is not shown.
                        ll_process.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_medication) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putString("patientId", patientId);
            // addType 1 is the mode used here for a new plan, next to modes 2 and 3 sent by the
            // detail screen.
            bundle.putInt("addType", 1);
            CommonTools.getInstance().startActivityForResult(this, AddMedicationActivity.class, bundle, REQUEST_MEDICATION);
        } else if (v.getId() == R.id.tv_process_close) {
            ll_process.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open process panel first, so a second back is needed to leave the screen.
        if (ll_process.getVisibility() == View.VISIBLE) {
            ll_process.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the plans are reloaded; the record list and the process panel are left as they are.
        if (requestCode == REQUEST_MEDICATION && resultCode == RESULT_OK) {
            loadMedicationPlans();
        }
    }

    @Override
    protected void recycle() {
        // Releases the record adapter and clears the field, so a repeated call skips it.
        super.recycle();
        if (recordAdapter != null) {
            recordAdapter.destroy();
            recordAdapter = null;
        }
    }
}
