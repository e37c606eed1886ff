/*
 * Shows and edits a patient's basic disease and allergy history. initView reads the PatientInfo
 * extra and finishes at once if it is missing; otherwise initData starts two independent requests,
 * one filling the fields and one deciding whether editing is allowed. Editing starts off and is
 * turned on only when the permission reply says "1"; the save action in the title bar then sends
 * both texts with the stored case id and redisplays what the server returns.
 */
package cn.com.zenratix.www.doctor.ui.patient.basicillness;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.basicillness.bean.DoctorEditPatient;
import cn.com.zenratix.www.doctor.ui.patient.basicillness.bean.PatientIsEdit;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 患者的基础疾病与过敏史（extra value 为 PatientInfo）。医生有修改权限时可编辑并保存。
 */
public class BasicIllness extends BaseActivity {

    private EditText et_basic_disease;
    private EditText et_allergy_history;
    private TextView tv_update_time;
    private PatientInfo info;
    /**
     * Taken from the last loaded or saved record and sent back on save; sent as an empty string
     * when none has been loaded.
     */
    private String mPatientCaseId;
    /**
     * Mirrors the last setEditable call and guards the save action.
     */
    private boolean canEdit;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_basic_illness;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.basic_illness_title));
        info = getIntent().getParcelableExtra("value");
        if (info == null) {
            LogUtil.d(tag, "info = null");
            // initData checks info again as well, since patientParams reads it.
            finish();
            return;
        }
        et_basic_disease = findViewById(R.id.et_basic_disease);
        et_allergy_history = findViewById(R.id.et_allergy_history);
        tv_update_time = findViewById(R.id.tv_update_time);
        // Editing stays off until the permission request succeeds with "1".
        setEditable(false);
    }

    @Override
    protected void initData() {
        if (info == null) {
            return;
        }
        loadDisease();
        // The two requests are not ordered; either reply may arrive first, and each touches
        // different state.
        loadIsEdit();
    }

    /**
     * Shared request body: every call to this screen's endpoints identifies the patient the same
     * way and differs only in task.
     */
    private Map<String, Object> patientParams(String task) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", task);
        map.put("userId", info.patient_id);
        map.put("userType", info.getUserType());
        return map;
    }

    private void loadDisease() {
        mDataManager.getPatientDisease(patientParams("GET_PATIENT_DISEASE"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DoctorEditPatient>(this, true) {
                    @Override
                    protected void onSuccees(DoctorEditPatient data) throws Exception {
                        showDisease(data);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    private void loadIsEdit() {
        mDataManager.getPatientIsedit(patientParams("GET_PATIENT_ISEDIT"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PatientIsEdit>() {
                    @Override
                    protected void onSuccees(PatientIsEdit data) throws Exception {
                        // A null reply or any value other than "1" disables editing.
                        setEditable(data != null && "1".equals(data.getIsEdit()));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // A failed permission check keeps the screen read-only.
                        setEditable(false);
                    }
                });
    }

    private void showDisease(DoctorEditPatient data) {
        // A null reply leaves the fields and case id as they were.
        if (data == null) {
            return;
        }
        mPatientCaseId = data.getPatientCaseId();
        et_basic_disease.setText(data.getBasicDisease());
        et_allergy_history.setText(data.getAllergyHistory());
        // An empty update time clears the label rather than showing the template with a blank
        // value.
        tv_update_time.setText(TextUtils.isEmpty(data.getUpdateTime()) ? ""
                : getString(R.string.basic_illness_update_time, data.getUpdateTime()));
    }

    private void setEditable(boolean editable) {
        canEdit = editable;
        et_basic_disease.setEnabled(editable);
        et_allergy_history.setEnabled(editable);
        // The right title text is set only when enabling; disabling just hides it.
        if (editable) {
            setPublicTitleRightText(getString(R.string.group_save));
        }
        setRightWhichShow(editable);
    }

    @Override
    protected void rightTextListening() {
        // Blocks saving unless editing was granted.
        if (!canEdit) {
            return;
        }
        Map<String, Object> map = patientParams("EDIT_PATIENT_DISEASE");
        map.put("patientCaseId", TextUtils.isEmpty(mPatientCaseId) ? "" : mPatientCaseId);
        // Texts are trimmed, so leading and trailing whitespace is never saved.
        map.put("basicDisease", et_basic_disease.getText().toString().trim());
        map.put("allergyHistory", et_allergy_history.getText().toString().trim());
        mDataManager.getEditDisease(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DoctorEditPatient>(this, true) {
                    @Override
                    protected void onSuccees(DoctorEditPatient data) throws Exception {
                        // Redisplaying the saved record also refreshes mPatientCaseId and the
                        // update time.
                        showDisease(data);
                        toast(getString(R.string.basic_illness_saved));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }
}
