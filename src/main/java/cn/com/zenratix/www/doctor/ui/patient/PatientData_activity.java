/*
 * Shows the profile and settings screen for one patient, which a doctor can use to edit the
 * remark, delete the patient, blacklist them, switch them between face-to-face and online, or open
 * the report-complaints page. The patient arrives as a parcelable extra and is kept in
 * patientInfo; every server request takes the patient id and user type from it. The local database
 * record gives the identity and source, and these control the conversion row. Each server call
 * runs on the io scheduler and returns to the main thread, where success updates the local
 * database, posts EventBus refresh events and finishes screens. When the remark is edited,
 * isChange is set so that back navigation returns a result to the caller.
 */
package cn.com.zenratix.www.doctor.ui.patient;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.PopDismissListener;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.ResultException;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.popwindow.BasePopwindow;
import cn.com.zenratix.www.doctor.popwindow.DeletePatientPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.DelectChatPatientEvent;
import cn.com.zenratix.www.doctor.ui.event.PatientsRefreshEvent;
import cn.com.zenratix.www.doctor.ui.patient.bean.ShowReportComplaintsBean;
import cn.com.zenratix.www.doctor.ui.patient.chat.ChatActivity;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.ui.user.mine.UserBack_activity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.SwitchButton;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;
import com.hyphenate.easeui.database.UserMsg;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements BasePopwindow.PopAction so that DeletePatientPopwindow can report the user's
 * confirmation back through onAction.
 */
public class PatientData_activity extends BaseActivity implements BasePopwindow.PopAction {
    private TextView tv_patientand_data_name;//名字
    private TextView bu_patientand_data_delete;
    private LinearLayout ll_patientand_data_setting;
    private DeletePatientPopwindow deletePatientPopwindow;
    /**
     * Holds the patient being edited. It is filled by getIntentData and replaced by the remark
     * screen's result.
     */
    private PatientInfo patientInfo = null;
    /**
     * Becomes true once the remark screen returns RESULT_OK; after that, both the title-bar back
     * and the hardware back key return through backForResult.
     */
    private boolean isChange = false;
    private TextView to_face_name;
    private SwitchButton switch_to_face;
    private LinearLayout ll_setting_to_face;
    /**
     * Comes from the local Patient record, where "0" is face-to-face and "1" is online. It stays
     * null when no local record exists, and selectIdentity flips it after a successful conversion.
     */
    private String identity;
    private SwitchButton switch_btn;
    private View ll_report_complaints;
    private View line_report_complaints;

    @Override
    protected void recycle() {
        // The popup is created only when the delete button is clicked, so it may still be null
        // here.
        super.recycle();
        patientInfo = null;
        if (deletePatientPopwindow != null) {
            deletePatientPopwindow.destroy();
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_patientand_data;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, PatientData_activity.this, R.color.white);
        bu_patientand_data_delete = (TextView) findViewById(R.id.bu_patientand_data_delete);
        ll_patientand_data_setting = (LinearLayout) findViewById(R.id.ll_patientand_data_setting);
        tv_patientand_data_name = (TextView) findViewById(R.id.tv_patientand_data_name);
        switch_to_face = (SwitchButton) findViewById(R.id.switch_to_face);
        switch_btn = findViewById(R.id.switch_btn);
        ll_setting_to_face = (LinearLayout) findViewById(R.id.ll_setting_to_face);
        to_face_name = (TextView) findViewById(R.id.to_face_name);
        ll_report_complaints = findViewById(R.id.ll_report_complaints);
        line_report_complaints = findViewById(R.id.line_report_complaints);
        // Must run after the views are found, because it writes the name and conversion label. It
        // must also run before any click can fire, because every listener reads the patientInfo it
        // sets.
        getIntentData();
        getPublicTitle();
        toPatientSetting();
        deletePatientButton();
        switchButton();

        // Visibility of the report entry is settled later by the async response;
        // toReportComplaints below only wires the click.
        loadShowJubao();
        toReportComplaints();

        requestReportComplaints();
    }

    /**
     * Wires both switches. They act as one-shot triggers rather than showing state, since every
     * dismissal path sets them back to unchecked.
     */
    private void switchButton() {
        switch_btn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Only turning the switch on opens the blacklist popup; turning it off does
                // nothing here.
                if (isChecked) {
                    showBottomPop();
                }
            }
        });
        switch_to_face.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Builds a new dialog on every toggle. With identity "0" it offers face-to-face to
                // online (FaceTostrange); any other value offers the reverse (strangeToFace).
                IosDialog iosDialog = new IosDialog(PatientData_activity.this);
                iosDialog.setTvSurebackPopwindowBack("取消", ContextCompat.getColor(PatientData_activity.this, R.color.color_007CFA));
                if (identity.equals("0")) {
                    iosDialog.setTv_alert_message("是否确定把面诊患者转为线上用户");
                } else {
                    iosDialog.setTv_alert_message("是否确定把线上用户转为面诊患者");
                }
                iosDialog.setOnDialogClickListener(new IosDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(View view) {
                        if (identity.equals("0")) {
                            FaceTostrange();
                        } else {
                            strangeToFace();
                        }
                    }
                });
                // Runs after confirm and after cancel alike, so the switch is back to unchecked
                // whatever the user chose.
                iosDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        switch_to_face.setChecked(false, false);
                    }
                });
                iosDialog.show();
            }
        });
    }

    /**
     * Asks the server to make the patient face-to-face (task DOCTOR_MAKE_PATIENT_MZ). Only on
     * success does selectIdentity update the local identity and label.
     */
    private void strangeToFace() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("task", "DOCTOR_MAKE_PATIENT_MZ");
        paramsMap.put("userId", patientInfo.patient_id);
        paramsMap.put("userType", patientInfo.userType);
        mDataManager.toDoctorMakePatientMz(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        selectIdentity();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // A gateway error shows its own message. A ResultException with code 1013
                        // gets the specific "cannot convert" text, and other codes get a generic
                        // failure. Any other error is matched by comparing its message text to
                        // "1013".
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        } else if (e instanceof ResultException) {
                            int code = ((ResultException) e).getCode();
                            if (code == 1013) {
                                toast("线上用户(来源)不可转变成面诊患者");
                            } else {
                                toast("转换失败");
                            }
                        } else {
                            if ("1013".equals(e.getLocalizedMessage())) {
                                toast("线上用户(来源)不可转变成面诊患者");
                            } else {
                                toast("转换失败");
                            }
                        }
                        // Every failure path resets the switch, so it never stays on after a
                        // failed conversion.
                        switch_to_face.setChecked(false, false);
                    }
                });
    }

    /**
     * Mirrors strangeToFace in the other direction (task DOCTOR_MAKE_PATIENT_MS), with the same
     * error mapping and the same switch reset.
     */
    private void FaceTostrange() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("task", "DOCTOR_MAKE_PATIENT_MS");
        paramsMap.put("userId", patientInfo.patient_id);
        paramsMap.put("userType", patientInfo.userType);
        mDataManager.toDoctorMakePatientMs(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        selectIdentity();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        } else if (e instanceof ResultException) {
                            int code = ((ResultException) e).getCode();
                            if (code == 1013) {
                                toast("面诊患者(来源)不可转变成线上用户");
                            } else {
                                toast("转换失败");
                            }
                        } else {
                            if ("1013".equals(e.getLocalizedMessage())) {
                                toast("面诊患者(来源)不可转变成线上用户");
                            } else {
                                toast("转换失败");
                            }
                        }
                        switch_to_face.setChecked(false, false);
                    }
                });
    }

    /**
     * Asks the server whether the report-complaints entry should show; the decision goes to
     * showJubao.
     */
    private void loadShowJubao() {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "SHOW_REPORT_COMPLAINTS");
        params.put("appVersion", "5.9.13");
        mDataManager.showReportComplaints(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShowReportComplaintsBean>(this, true) {
                    @Override
                    protected void onSuccees(ShowReportComplaintsBean showReportComplaintsBean) throws Exception {
                        if (showReportComplaintsBean != null) {
                            LogUtil.e(tag, "showJubao()onSuccees()====>" + showReportComplaintsBean.getIsShow());
                            // Only isShow "1" shows the entry. For example, "0" gives
                            // showJubao(false) and both views become GONE.
                            showJubao(showReportComplaintsBean.getIsShow().equals("1"));
                        } else {
                            // A null body and a failed request (below) both default to showing the
                            // entry.
                            showJubao(true);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, "showJubao()onFailure()====>" + e.getLocalizedMessage());
                        showJubao(true);
                    }
                });
    }

    private void showJubao(boolean show) {
        // The entry and its divider line are always shown or hidden together.
        ll_report_complaints.setVisibility(show ? View.VISIBLE : View.GONE);
        line_report_complaints.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the blacklist confirmation as a dimmed popup sliding up from the bottom; switch_btn
     * only serves as the anchor window.
     */
    private void showBottomPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_blacklist, null);
        BackgroundDarkPopupWindow popupWindow = new BackgroundDarkPopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv_blacklist_ok = contentView.findViewById(R.id.tv_blacklist_ok);
        TextView tv_blacklist_canale = contentView.findViewById(R.id.tv_blacklist_canale);

        popupWindow.setDarkStyle(1);
        popupWindow.setDarkColor(ContextCompat.getColor(this, R.color.color_66000000));
        popupWindow.resetDarkPosition();
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style_bottom);
        popupWindow.showAtLocation(switch_btn, Gravity.BOTTOM, 0, 0);

        tv_blacklist_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the blacklist request and dismisses at once; the request result is
                // handled on its own later.
                addBlackList();
                popupWindow.dismiss();
            }
        });
        tv_blacklist_canale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel unchecks the switch directly. The dismiss listener below also unchecks
                // it, which covers dismissals from outside the buttons.
                popupWindow.dismiss();
                switch_btn.setChecked(false, false);
            }
        });
        popupWindow.setPopDismissListener(new PopDismissListener() {
            @Override
            public void onDismiss() {
                switch_btn.setChecked(false, false);
            }
        });
    }

    private void addBlackList() {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "ADD_BLACKLIST");
        params.put("userId", patientInfo.patient_id);
        params.put("userTypes", patientInfo.getUserType());
        mDataManager.addBlackList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        // On success it removes the IM conversation keyed "user" plus the patient
                        // id and the local Patient row. It posts events so the chat and patient
                        // lists drop the patient, then closes this screen and the chat screen.
                        String deletePatientId = patientInfo.getPatient_id();
                        EMClient.getInstance().chatManager().deleteConversation("user" + deletePatientId, false);
                        GreenDaoManager.getInstance(PatientData_activity.this).deletePatient(deletePatientId, patientInfo.getUserType());
                        EventBus.getDefault().post(new DelectChatPatientEvent(deletePatientId, patientInfo.getUserType()));
                        //通知刷新患者列表
                        EventBus.getDefault().post(new PatientsRefreshEvent(true, true));
                        PatientData_activity.this.finish();
                        // Finishes the activity held in the static ChatActivity.activity field, so
                        // the user does not land back in this patient's chat.
                        ChatActivity.activity.finish();
                        toast("加入黑名单成功");
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    @Override
    protected void leftImageListening() {
        // With an edited remark, returns via backForResult with no bundle; otherwise uses the base
        // class's back handling.
        if (isChange) {
            CommonTools.getInstance().backForResult(this, null);
        } else {
            super.leftImageListening();
        }
    }

    private void toReportComplaints() {
        ll_report_complaints.setOnClickListener((View v) -> {
            // Opens UserBack_activity with no extras.
            CommonTools.getInstance().startActivity(this, UserBack_activity.class, null);
        });
    }

    private void toPatientSetting() {
        ll_patientand_data_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("patient_info", patientInfo);
                // Request code 58 is the one onActivityResult checks to pick up the edited
                // patient.
                CommonTools.getInstance().startActivityForResult(PatientData_activity.this, SettingRemark_activity.class, bundle, 58);
            }
        });
    }

    private void getPublicTitle() {
        setPublicTitleText("资料设置");
        setLeftShow(true);
    }

    //删除该患者
    private void deletePatientButton() {
        bu_patientand_data_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates a new popup on each click and keeps it in the field, so that onAction
                // can dismiss it after a successful delete.
                deletePatientPopwindow = new DeletePatientPopwindow(PatientData_activity.this);
                String delectName = patientInfo.getpatient_name();
                deletePatientPopwindow.setDeleteName(delectName);
                deletePatientPopwindow.setAction(PatientData_activity.this);
                deletePatientPopwindow.showBottom();
            }
        });
    }

    /**
     * intent中获取病人数据对象
     */
    private void getIntentData() {
        // The caller must supply a "patient_info" extra. The toString call and the database lookup
        // both use it without a null check.
        patientInfo = getIntent().getParcelableExtra("patient_info");
        LogUtil.d(tag, "patientInfo===>>" + patientInfo.toString());
        // Looks up the local record by id and user type. With no record, only the name is shown,
        // identity stays null and the conversion row keeps its layout visibility.
        Patient patient = GreenDaoManager.getInstance(this).selectPatient(patientInfo.patient_id, patientInfo.getUserType());
        if (patient == null) {
            tv_patientand_data_name.setText(CommonTools.getInstance().maxLength(patientInfo.patient_name, 10));
            return;
        }
        identity = patient.getIdentity();

        String source = patient.getSource();
        if (!TextUtils.isEmpty(source)) {
            // The conversion row shows only when the source is "1". Its label offers the opposite
            // of the current identity; for example, identity "0" reads as converting to an online
            // user.
            if (source.equals("1")) {
                ll_setting_to_face.setVisibility(View.VISIBLE);
                if (identity.equals("0")) {
                    to_face_name.setText("转为线上用户");
                } else {
                    to_face_name.setText("转为面诊患者");
                }
            } else {
                ll_setting_to_face.setVisibility(View.GONE);
            }
        } else {
            ll_setting_to_face.setVisibility(View.GONE);
        }

        if (patientInfo != null) {
            String name = patientInfo.patient_name;
            // The name goes through CommonTools.maxLength with 10 before display, the same as on
            // the no-record path and after an edit.
            String nameStr = CommonTools.getInstance().maxLength(name, 10);
            tv_patientand_data_name.setText(nameStr);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any started screen are ignored.
        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "resultCode != RESULT_OK");
            return;
        }
        if (requestCode == 58) {
            // Takes the edited patient from the remark screen, marks isChange, refreshes the
            // displayed name and hands the new patientInfo back through backForResult.
            patientInfo = data.getParcelableExtra("patient_info");
            isChange = true;
            String name = patientInfo.getPatient_name();
            String nameStr = CommonTools.getInstance().maxLength(name, 10);
            tv_patientand_data_name.setText(nameStr);
            LogUtil.d(tag, "修改了信息");
            LogUtil.d(tag, "name : " + nameStr);
            LogUtil.d(tag, "note : " + patientInfo.getNote());
            Bundle bundle = new Bundle();
            bundle.putParcelable("patient_info", patientInfo);
            CommonTools.getInstance().backForResult(PatientData_activity.this, bundle);
        }
    }

    /**
     * Called by DeletePatientPopwindow. Only action 1, the delete confirmation, is handled; other
     * actions are ignored.
     */
    @Override
    public void onAction(int action, Object data) {
        //删除联系人
        if (action == 1) {
            // Only the subscription waits for the server. The refresh event after this request
            // runs straight away, whether or not the deletion later succeeds.
            Map<String, Object> params = new HashMap<>();
            params.put("task", "DOCTOR_PATIENT_DELETE");
            params.put("userid", patientInfo.getPatient_id());   //病人id
            params.put("userType", patientInfo.getUserType());
            mDataManager.getDoctorPatientDelete(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(PatientData_activity.this, true) {
                        @Override
                        protected void onSuccees(Object object) throws Exception {
                            // Reads the id from patientInfo again when the response arrives, since
                            // cleanup uses it as the conversation and database key.
                            String deletePatientId = patientInfo.getPatient_id();
                            toast("删除成功");
                            LogUtil.d("删除=" + deletePatientId);
                            //删除和该联系人的消息
                            EMClient.getInstance().chatManager().getConversation("user" + deletePatientId, EaseCommonUtils.getConversationType(1), true).clearAllMessages();
                            EMClient.getInstance().chatManager().deleteConversation("user" + deletePatientId, false);
                            GreenDaoManager.getInstance(PatientData_activity.this).deletePatient(deletePatientId, patientInfo.getUserType());
                            // Closes the popup that triggered this deletion; it is the one stored
                            // in the field by the delete button's click.
                            deletePatientPopwindow.dismissPop();
                            EventBus.getDefault().post(new DelectChatPatientEvent(deletePatientId, patientInfo.getUserType()));
                            //通知刷新患者列表
                            EventBus.getDefault().post(new PatientsRefreshEvent(true, true));

                            Intent intent = new Intent();
                            // Result code 59 tells the caller that the patient was deleted rather
                            // than edited.
                            setResult(59, intent);

                            PatientData_activity.this.finish();
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            toast(e.getLocalizedMessage());
                        }
                    });
            EventBus.getDefault().post(new PatientsRefreshEvent(true, true));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With an edited remark, the result is handed back before the key event continues to the
        // base class's handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isChange) {
            CommonTools.getInstance().backForResult(PatientData_activity.this, null);
        }
        return super.onKeyDown(keyCode, event);
    }

    //转换身份(线上用户与面诊患者互转)
    private void selectIdentity() {
        // Saves the flipped identity locally. The Patient passed to updataPatient carries only the
        // id and the new identity.
        UserMsg manager = GreenDaoManager.getInstance(PatientData_activity.this);
        Patient patient = new Patient();
        // Requires patient_id to be a numeric string; Long.parseLong throws otherwise.
        patient.setPatientId(Long.parseLong(patientInfo.getPatient_id()));
        // Flips the identity: "1" becomes "0" and anything else becomes "1". For example, a
        // face-to-face patient ("0") converted by FaceTostrange ends with identity "1", and the
        // label then offers converting back to face-to-face.
        if (identity.equals("1")) {  //1线上
            identity = "0";
            to_face_name.setText("转为线上用户");
        } else {      //0面诊
            identity = "1";
            to_face_name.setText("转为面诊患者");
        }
        patient.setIdentity(identity);
        manager.updataPatient(patient);
        toast("转换成功");

        //通知刷新患者列表
        EventBus.getDefault().post(new PatientsRefreshEvent(true, true));
    }

    public void requestReportComplaints() {
    }
}
