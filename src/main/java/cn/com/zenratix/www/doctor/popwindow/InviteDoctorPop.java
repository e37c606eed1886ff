/*
 * Shows a centered dialog where the user types a phone number to invite a doctor or a patient by
 * SMS. The caller picks the mode with setDoctor before showing. showPopInScreenMiddle then clears
 * the field and picks the prompt text. The invite button runs sendSMS, which checks the number and
 * sends a message for that mode through CommonTools.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.view.PhoneEditText;

/**
 * description：邀请医生或病人的弹框
 */

public class InviteDoctorPop extends BasePopwindow {
    private PhoneEditText phoneEditText;

    private TextView tvRemind;

    /**
     * Picks both the prompt string and the SMS body. It is read at show time and at send time, so
     * changing it while the dialog is open changes the message sent but not the prompt shown.
     */
    private boolean isDoctor;

    public InviteDoctorPop(Activity activity) {
        super(activity);
    }

    @Override
    protected void initPopwindowView() {
        tvRemind = (TextView) findViewById(R.id.tv_remind);
        phoneEditText = (PhoneEditText) findViewById(R.id.pet_input_phone_num);

        View ivClose = findViewById(R.id.iv_close);
        View tvInvite = findViewById(R.id.tv_invite_right_now);
        addClickListener(ivClose);
        addClickListener(tvInvite);
    }

    @Override
    public void showPopInScreenMiddle() {
        // Clearing the field here means a number typed in an earlier showing never carries over.
        phoneEditText.setText("");
        tvRemind.setText(isDoctor ? context.getString(R.string.invite_doctor) : context.getString(R.string.invite_patinet));
        super.showPopInScreenMiddle();
    }

    @Override
    protected void click(int id) {
        switch (id) {
            case R.id.iv_close:
                dismissPop();
                break;
            case R.id.tv_invite_right_now:
                sendSMS();
                break;
        }
    }

    //发短信
    private void sendSMS() {
        String phoneNum = phoneEditText.getNum();

        CommonTools commonTools = CommonTools.getInstance();

        // On empty or invalid input the dialog stays open with a toast so the user can correct the
        // number; it closes only after a send.
        if (TextUtils.isEmpty(phoneNum)) {
            commonTools.mToast(R.string.phone_empty);
            return;
        }

        if (!commonTools.isMobileNO(phoneNum)) {
            commonTools.mToast(R.string.phone_num_error);
            return;
        }

        LogUtil.d(tag, "phoneNum : " + phoneNum);
        String smsMessage = commonTools.getSMSMessage(isDoctor);
        commonTools.sendSMS(context, phoneNum, smsMessage);
        dismissPop();
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.invite_doctor_pop;
    }

    public void setDoctor(boolean doctor) {
        isDoctor = doctor;
    }
}
