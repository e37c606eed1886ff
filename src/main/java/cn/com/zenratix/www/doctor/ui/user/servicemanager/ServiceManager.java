/*
 * Lists the doctor's service settings and opens a settings screen for whichever row is tapped.
 * Four rows start an activity straight away. The work-schedule row first fetches the doctor's
 * schedule from the server, stores schedule values in DoctorInfoManager and picks the next screen
 * from that reply. The message-push row is started for a result with request code 18, and
 * onActivityResult passes an OK reply and its data on as this activity's own result.
 */
package cn.com.zenratix.www.doctor.ui.user.servicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.DataManager;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.NewAppointmentMessage;
import cn.com.zenratix.www.doctor.ui.home.doctorappointment.NewDoctorAppointmentActivity;
import cn.com.zenratix.www.doctor.ui.model.DoctorScheduledBean;
import cn.com.zenratix.www.doctor.ui.patient.customservice.CustomServiceSetting;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ServiceManager extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getMainViewResourceId() {
        return R.layout.service_manager;
    }

    @Override
    protected void initView() {
        setPublicTitleText(getString(R.string.service_manager));
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        // All five rows share this activity as their click listener, and onClick tells them apart
        // by view id.
        findViewById(R.id.ll_custom_service_setting).setOnClickListener(this);
        findViewById(R.id.ll_pay_consult_default_setting).setOnClickListener(this);
        findViewById(R.id.ll_custom_work_setting).setOnClickListener(this);
        findViewById(R.id.ll_recommend_qr_setting).setOnClickListener(this);
        findViewById(R.id.ll_msg_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Bundle is built per click. Only the default-consult row fills it ("type" = 1); the
        // QR and message rows pass it empty, and the custom reply row passes null instead.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_custom_service_setting: //自定义回复语
                CommonTools.getInstance().startActivity(this, CustomServiceSetting.class, null);
                break;
            case R.id.ll_pay_consult_default_setting: //选择/修改默认问诊方式
                bundle.putInt("type", 1);
                CommonTools.getInstance().startActivity(this, NewPayConsultSetActivity.class, bundle);
                break;
            case R.id.ll_custom_work_setting:  // 设置工作档期
                // The analytics event is recorded before the schedule request is sent, so the tap
                // is counted whatever the request returns.
                MobclickAgent.onEvent(this,"doctor034");
                requestTable();
                break;
            case R.id.ll_recommend_qr_setting:  //推荐二维码
                CommonTools.getInstance().startActivity(this,QrSettingActivity.class, bundle);
                break;
            case R.id.ll_msg_setting: //医生短信推送设置
                // Request code 18 must match the check in onActivityResult, or the message
                // settings result is not passed on.
                CommonTools.getInstance().startActivityForResult(this, MsgSettingActivity.class, bundle, 18);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply to request 18 is forwarded. setResult does not close this screen, so
        // the caller receives the data when this activity finishes.
        if (resultCode == Activity.RESULT_OK && requestCode == 18) {
            setResult(Activity.RESULT_OK, data);
        }
    }


    private void requestTable() {
        // The request runs on an IO thread, and its reply is handled on the main thread because
        // the callbacks start activities and show toasts.
        new DataManager(this).doctorScheduled("DOCTOR_SCHEDULED").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<DoctorScheduledBean>(this, true) {
            @Override
            protected void onSuccees(DoctorScheduledBean bean) throws Exception {
                // The schedule kind is stored first, whatever screen follows. Schedule status 0
                // with appointment status 0 clears the flag and opens
                // NewDoctorAppointmentActivity. Status 0 with any other appointment status also
                // clears the flag but opens NewAppointmentMessage. Any non-zero schedule status
                // sets the flag and opens NewAppointmentMessage.
                DoctorInfoManager.getInstance().setDoctorTableType(bean.getScheduleKind());
                if (bean.getSchedeuledStatus() == 0) {
                    if (bean.getAppointmentStatus() == 0) {
                        DoctorInfoManager.getInstance().setDoctorTableT(false);
                        CommonTools.getInstance().startActivity(ServiceManager.this,NewDoctorAppointmentActivity.class,null);
                    } else {
                        DoctorInfoManager.getInstance().setDoctorTableT(false);
                        CommonTools.getInstance().startActivity(ServiceManager.this,NewAppointmentMessage.class,null);
                    }
                } else {
                        DoctorInfoManager.getInstance().setDoctorTableT(true);
                        CommonTools.getInstance().startActivity(ServiceManager.this,NewAppointmentMessage.class,null);
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                // On failure the error is logged and shown as a toast, and no screen is opened.
                LogUtil.d(tag, e.getMessage());
                toast(e.getLocalizedMessage());
            }
        });
        // This runs right after subscribing. The reply is posted to the main thread later, so this
        // log line comes before onSuccees or onFailure.
        LogUtil.d(tag, "开始请求医生排期设置");
    }
}
