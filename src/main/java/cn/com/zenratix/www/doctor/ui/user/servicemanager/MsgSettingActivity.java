/*
 * Lets the doctor turn folding of patients' latest messages on or off with a single switch backed
 * by the server. initData fetches the current status and sets the switch from it. Each user toggle
 * then posts the new status, and on an empty reply or an error the switch is set back to the
 * opposite of what was requested. A successful change is reported to the caller as an activity
 * result carrying expandStatus.
 */
package cn.com.zenratix.www.doctor.ui.user.servicemanager;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.bean.NewMsgSettingStatus;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.SwitchButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 患者最新消息折叠设置
 */
public class MsgSettingActivity extends BaseActivity {
    private SwitchButton switch_to_qr;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_msg_setting;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("患者最新消息折叠设置");
        switch_to_qr = findViewById(R.id.switch_to_qr);
        // Every change reported here sends one save request carrying the new state.
        switch_to_qr.setOnCheckedChangeListener((view, isChecked) -> {
            LogUtil.d("switch_to_qr===>" + isChecked);
            resetStatus(isChecked);
        });

    }

    @Override
    protected void initData() {
        super.initData();
        getStatus();
    }

    /**
     * Sends "1" for on and "0" for off. A reply counts as accepted only if it has a non-empty
     * status; its value is not compared with what was sent.
     */
    private void resetStatus(boolean check) {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("task", "DOCTOR_PATIENT_NEWSSTATUS_SETTING");
        objectMap.put("status", check ? "1" : "0");
        mDataManager.postNewMsgSettingStatus(objectMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NewMsgSettingStatus>(this, true) {
                    @Override
                    protected void onSuccees(NewMsgSettingStatus rspMsgSettingStatus) throws Exception {
                        if (rspMsgSettingStatus != null && !TextUtils.isEmpty(rspMsgSettingStatus.getStatus())) {
                            toast("设置成功！");
                            Intent intent = new Intent();
                            // expandStatus is the inverse of the switch. Turning folding on (check
                            // true) returns expandStatus false, and turning it off returns true.
                            intent.putExtra("expandStatus", !check);
                            setResult(RESULT_OK, intent);
                        } else {
                            toast("设置失败！");
                            // Puts the switch back to its state before the toggle, so the screen
                            // again matches the server's last known value.
                            switch_to_qr.setChecked(!check, false);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // On failure the caller still receives RESULT_OK, but with no expandStatus
                        // extra.
                        setResult(RESULT_OK);
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        switch_to_qr.setChecked(!check, false);
                    }
                });
    }

    /**
     * Only the exact string "1" checks the switch; any other non-empty value unchecks it. An empty
     * or missing status leaves the switch as laid out and shows a toast.
     */
    private void getStatus() {
        mDataManager.getNewMsgSettingStatus("DOCTOR_PATIENT_NEWSSTATUS")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NewMsgSettingStatus>(this, true) {
                    @Override
                    protected void onSuccees(NewMsgSettingStatus rspMsgSettingStatus) throws Exception {
                        if (rspMsgSettingStatus != null && !TextUtils.isEmpty(rspMsgSettingStatus.getStatus())) {
                            switch_to_qr.setChecked(rspMsgSettingStatus.getStatus().equals("1"), false);
                        } else {
                            toast("状态为空！");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }
}
