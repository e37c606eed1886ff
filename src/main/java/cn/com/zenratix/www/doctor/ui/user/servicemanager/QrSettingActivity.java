/*
 * Lets the doctor switch the recommended-prescription QR code on or off, mirroring the server's
 * setting. initData reads the current qrCodeStatus and sets the switch from it. Each user toggle
 * posts the new value as "1" or "0". When the reply has no status or the call fails, the switch is
 * set back to the opposite of what was requested. Unlike the message-folding screen, no activity
 * result is returned.
 */
package cn.com.zenratix.www.doctor.ui.user.servicemanager;

import android.text.TextUtils;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.user.servicemanager.bean.RespondSharePrescriptionStatus;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.SwitchButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 推荐二维码关闭/开启
 */
public class QrSettingActivity extends BaseActivity {
    private SwitchButton switch_to_qr;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_qr_setting;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("推荐处方设置");
        switch_to_qr = findViewById(R.id.switch_to_qr);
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
     * Sends PRESCRIPTION_QRCODE_SETTING with the requested state. Success is judged only by the
     * reply having a non-empty qrCodeStatus, not by that value matching what was sent.
     */
    private void resetStatus(boolean check) {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("task", "PRESCRIPTION_QRCODE_SETTING");
        objectMap.put("qrCodeStatus", check ? "1" : "0");
        mDataManager.prescriptionQRCodeSetting(objectMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespondSharePrescriptionStatus>(this, true) {
                    @Override
                    protected void onSuccees(RespondSharePrescriptionStatus rspSharePrescriptionStatus) throws Exception {
                        if (rspSharePrescriptionStatus != null && !TextUtils.isEmpty(rspSharePrescriptionStatus.getQrCodeStatus())) {
                            toast("设置成功！");
                        } else {
                            toast("设置失败！");
                            // For example, if the doctor turns the switch on (check true) and the
                            // reply has no status, the switch is set back to off.
                            switch_to_qr.setChecked(!check,false);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        // A network or server error reverts the switch the same way an empty reply
                        // does.
                        switch_to_qr.setChecked(!check,false);
                    }
                });
    }

    /**
     * Only the exact string "1" turns the switch on; "0" or any other non-empty value turns it
     * off. An empty or missing status leaves the switch untouched and shows a toast.
     */
    private void getStatus() {
        mDataManager.getPrescriptionQRCodeStatus("GET_PRESCRIPTION_QRCODE_STATUS")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespondSharePrescriptionStatus>(this, true) {
                    @Override
                    protected void onSuccees(RespondSharePrescriptionStatus rspSharePrescriptionStatus) throws Exception {
                        if (rspSharePrescriptionStatus != null && !TextUtils.isEmpty(rspSharePrescriptionStatus.getQrCodeStatus())) {
                            switch_to_qr.setChecked(rspSharePrescriptionStatus.getQrCodeStatus().equals("1"),false);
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
