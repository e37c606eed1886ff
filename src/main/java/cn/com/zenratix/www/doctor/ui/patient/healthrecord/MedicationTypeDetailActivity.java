/*
 * Shows the plan from the serialized extra at once, then refreshes it from the server by its id;
 * showPlan renders each version and replaces mPlan with it. The adapter's delete and change
 * callbacks and the title-bar copy action all act on the current mPlan. Delete removes the plan on
 * the server and returns to the caller; change and copy open the edit screen in modes 2 and 3.
 * After a successful edit or copy, this screen sets its own result to OK and reloads, so its
 * caller also learns that something changed.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.adapter.MedicationDrugListAdapter;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationTypeItemBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 用药方案详情（extra medicationPlan）。打开时按方案 id 重新读取；医生自己的方案（source "1"）可修改或删除，
 * 任何方案都可复制为新方案。
 */
public class MedicationTypeDetailActivity extends BaseActivity {
    private static final int REQUEST_EDIT = 10087;

    private MedicationTypeItemBean mPlan;
    private MedicationDrugListAdapter adapter;
    private TextView tv_remark;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_medication_type_detail;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.medication_plan_detail));
        // The right title-bar text is the copy action, handled in rightTextListening.
        setPublicTitleRightText(getString(R.string.medication_plan_copy));
        setRightWhichShow(true);
        mPlan = (MedicationTypeItemBean) getIntent().getSerializableExtra("medicationPlan");
        // Without a plan the screen closes; the return skips the view setup so nothing reads the
        // null mPlan.
        if (mPlan == null) {
            LogUtil.d(tag, "medicationPlan = null");
            finish();
            return;
        }
        tv_remark = findViewById(R.id.tv_remark);
        RecyclerView rv_medication = findViewById(R.id.rv_medication);
        rv_medication.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new MedicationDrugListAdapter(this);
        adapter.setOnClicklistener(new MedicationDrugListAdapter.OnClickListener() {
            @Override
            public void deleteMode(int position) {
                deletePlan();
            }

            @Override
            public void changeMode(int position) {
                openAddMedication(2);
            }
        });
        rv_medication.setAdapter(adapter);
        showPlan(mPlan);
    }

    @Override
    protected void initData() {
        // The null check covers the early finish in initView; a plan without an id is shown only
        // from the extra and never refreshed.
        if (mPlan != null && !TextUtils.isEmpty(mPlan.getMedicationPlanId())) {
            loadDetail();
        }
    }

    private void showPlan(MedicationTypeItemBean plan) {
        mPlan = plan;
        // A null start time and a null source become empty strings, while the end time is passed
        // through as is.
        adapter.setHeaderViewData(plan.getStartTime() == null ? "" : plan.getStartTime(), plan.getEndTime(),
                plan.getSource() == null ? "" : plan.getSource());
        adapter.setmData(plan.getMedications());
        tv_remark.setText(TextUtils.isEmpty(plan.getRemark()) ? getString(R.string.medication_no_remark) : plan.getRemark());
    }

    private void loadDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("medicationPlanId", mPlan.getMedicationPlanId());
        mDataManager.medicationPlanDetail(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MedicationTypeItemBean>(this, true) {
                    @Override
                    protected void onSuccees(MedicationTypeItemBean data) throws Exception {
                        // The adapter check skips rendering when recycle has already run before
                        // the response arrived.
                        if (data != null && adapter != null) {
                            showPlan(data);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    private void deletePlan() {
        Map<String, Object> map = new HashMap<>();
        // Uses the id of the current mPlan, which after a refresh is the server's copy.
        map.put("medicationPlanId", mPlan.getMedicationPlanId());
        mDataManager.deleteMedication(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                        toast(getString(R.string.medication_plan_deleted));
                        // Leaves after a successful delete, passing no data back.
                        CommonTools.getInstance().backForResult(MedicationTypeDetailActivity.this, null);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * addType 2 修改，3 复制
     */
    private void openAddMedication(int addType) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", mPlan.getUserId());
        bundle.putString("patientId", mPlan.getPatientId());
        // Edit and copy send identical extras apart from addType: the ids and the full current
        // plan.
        bundle.putSerializable("data", mPlan);
        bundle.putInt("addType", addType);
        CommonTools.getInstance().startActivityForResult(this, AddMedicationActivity.class, bundle, REQUEST_EDIT);
    }

    @Override
    protected void rightTextListening() {
        openAddMedication(3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            // Sets this screen's result to OK so the caller reloads its plan list, even if the
            // user then just goes back.
            setResult(RESULT_OK);
            // Reloads by mPlan's id, so after a copy this screen still shows the source plan, not
            // the new one.
            loadDetail();
        }
    }

    @Override
    protected void recycle() {
        super.recycle();
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
    }
}
