/*
 * Runs a two-step password reset: first a phone number and a 4-digit SMS code, then a new password
 * typed twice. Text watchers on the four fields turn the submit and resend controls on and off,
 * and isCode picks which step a submit runs. In step one, submit first queries registration; only
 * a failure of that query that is not a GateWayErrorException moves on to checkcode. A successful
 * checkcode swaps the layouts to step two. changePwd then sends the MD5 of the new password with
 * the same code, and afterwards either logs out or hands the phone number back to the caller,
 * depending on changePsw.
 */
package cn.com.zenratix.www.doctor.ui.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.CustomHandler;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.PhoneServerPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.PhoneEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the space-free phone number while the field contains a valid 11-digit number, and is
     * empty otherwise. It is set by the phone watcher or by the "phone" extra, and every request
     * in this screen reads it.
     */
    private String mPhoneNum = "";
    /**
     * True while on step one (phone and code) and false on step two (new password). Only a
     * successful checkcode clears it, and backToView sets it again.
     */
    private boolean isCode = true;
    //参数如果是true,就需要重新登录来修改密码
    private boolean changePsw = false;

    private TextView tv_title, tv_resend_code;
    private PhoneEditText et_input_phone;
    private EditText et_auth_code;
    private EditText et_new_psw;
    private EditText et_again_psw;
    private ImageView phone_del, dpsw_del, new_psw_del, new_rpsw_del;
    private TextView tv_submit;
    private View line1, line2, line3, line4;
    private View ll_phone_layout;
    private View llt_psw_layout;

    private PhoneServerPopwindow phoneServerPopwindow;

    /**
     * Seconds left in the resend countdown. A value of 60 means a countdown was just reset or
     * never started, and 0 means it has finished. The phone watcher re-enables resend only at
     * these two values, so editing the number mid-countdown does not unlock the button.
     */
    private int timeCount = 60;
    /**
     * Each message lowers timeCount by one, shows it, and schedules the next message 1000 ms
     * later. Starting from 60, the first message shows "(59s)" and the sixtieth shows "(0s)". The
     * next message finds 0, restores the plain label and enables the button, which ends the loop.
     */
    private CustomHandler handler = new CustomHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (timeCount > 0) {
                timeCount--;
                tv_resend_code.setEnabled(false);
                tv_resend_code.setText("重新发送".concat("(" + timeCount + "s)"));
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                tv_resend_code.setText("重新发送");
                tv_resend_code.setEnabled(true);
            }
            return true;
        }
    }, this);


    @Override
    protected int getMainViewResourceId() {
        return R.layout.forget_pwd;
    }

    @Override
    protected void recycle() {
        super.recycle();
        if (phoneServerPopwindow != null) {
            phoneServerPopwindow.dismissPop();
        }
        phoneServerPopwindow = null;
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        phoneServerPopwindow = new PhoneServerPopwindow(this);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true,this, R.color.white);

        tv_title = (TextView) this.findViewById(R.id.tv_title);

        ll_phone_layout = this.findViewById(R.id.ll_phone_layout);
        et_input_phone = (PhoneEditText) this.findViewById(R.id.et_input_phone);
        phone_del = (ImageView) this.findViewById(R.id.phone_del);
        phone_del.setOnClickListener(this);
        line1 = this.findViewById(R.id.line1);

        et_auth_code = (EditText) this.findViewById(R.id.et_auth_code);
        dpsw_del = (ImageView) this.findViewById(R.id.dpsw_del);
        dpsw_del.setOnClickListener(this);
        tv_resend_code = (TextView) this.findViewById(R.id.tv_resend_code);
        tv_resend_code.setOnClickListener(this);
        line2 = this.findViewById(R.id.line2);

        llt_psw_layout = this.findViewById(R.id.llt_psw_layout);
        et_new_psw = (EditText) this.findViewById(R.id.et_new_psw);
        new_psw_del = (ImageView) this.findViewById(R.id.new_psw_del);
        new_psw_del.setOnClickListener(this);
        line3 = this.findViewById(R.id.line3);
        et_again_psw = (EditText) this.findViewById(R.id.et_again_psw);
        new_rpsw_del = (ImageView) this.findViewById(R.id.new_rpsw_del);
        new_rpsw_del.setOnClickListener(this);
        line4 = this.findViewById(R.id.line4);

        tv_submit = (TextView) this.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        findViewById(R.id.img_back_left).setOnClickListener(this);
        findViewById(R.id.tv_service_tel).setOnClickListener(this);

        // Acts only once the space-stripped text is exactly 11 characters long. An invalid number
        // disables both buttons and clears mPhoneNum. A valid one enables resend only if no
        // countdown is running, and leaves submit to the code watcher. Any other length clears the
        // number and hides the delete icon.
        et_input_phone.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = s.toString().replaceAll(" ", "");
                if (phone.length() != 0 && phone.length() == 11) {
                    if (!checkPhone(phone)) {
                        toast("请输入正确的手机号");
                        tv_submit.setEnabled(false);
                        tv_resend_code.setEnabled(false);
                        mPhoneNum = "";
                    } else {
                        if (timeCount == 0 || timeCount == 60) {
                            tv_resend_code.setEnabled(true);
                        }
                        mPhoneNum = phone;
                    }
                    phone_del.setVisibility(View.VISIBLE);
                } else {
                    mPhoneNum = "";
                    tv_submit.setEnabled(false);
                    tv_resend_code.setEnabled(false);
                    phone_del.setVisibility(View.GONE);
                }
            }
        });

        // Enables submit once the code has 4 or more characters. checkVerifyCode later accepts
        // exactly 4, so a 5-character code enables the button but is rejected on click.
        et_auth_code.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (s.length() >= 4) {
                        tv_submit.setEnabled(true);
                    } else {
                        tv_submit.setEnabled(false);
                    }
                    dpsw_del.setVisibility(View.VISIBLE);
                } else {
                    tv_submit.setEnabled(false);
                    dpsw_del.setVisibility(View.GONE);
                }

            }
        });

        // Enables submit only when both this field and the repeat field are 6 to 15 characters
        // long, the same range checkPwd accepts. Whether the two passwords match is checked only
        // when submit is clicked.
        et_new_psw.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    Editable editable = et_again_psw.getText();
                    if (editable != null &&
                            (editable.toString().length() >= 6 && editable.toString().length() <= 15
                                    && s.length() >= 6 && s.length() <= 15)) {
                        tv_submit.setEnabled(true);
                    } else {
                        tv_submit.setEnabled(false);
                    }
                    new_psw_del.setVisibility(View.VISIBLE);
                } else {
                    tv_submit.setEnabled(false);
                    new_psw_del.setVisibility(View.GONE);
                }
            }
        });

        // Mirror of the new-password watcher: same 6 to 15 length rule, checked against the other
        // field.
        et_again_psw.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    Editable editable = et_new_psw.getText();
                    if (editable != null &&
                            (editable.toString().length() >= 6 && editable.toString().length() <= 15
                                    && s.length() >= 6 && s.length() <= 15)) {
                        tv_submit.setEnabled(true);
                    } else {
                        tv_submit.setEnabled(false);
                    }
                    new_rpsw_del.setVisibility(View.VISIBLE);
                } else {
                    tv_submit.setEnabled(false);
                    new_rpsw_del.setVisibility(View.GONE);
                }
            }
        });

        // Colours each field's underline while it has focus and reverts it when focus leaves.
        et_input_phone.setOnFocusChangeListener((view, b) -> {
            line1.setBackgroundResource(b ? R.color.color_CCB585 : R.color.color_ECECEC);
        });
        et_auth_code.setOnFocusChangeListener((view, b) -> {
            line2.setBackgroundResource(b ? R.color.color_CCB585 : R.color.color_ECECEC);
        });
        et_new_psw.setOnFocusChangeListener((view, b) -> {
            line3.setBackgroundResource(b ? R.color.color_CCB585 : R.color.color_ECECEC);
        });
        et_again_psw.setOnFocusChangeListener((view, b) -> {
            line4.setBackgroundResource(b ? R.color.color_CCB585 : R.color.color_ECECEC);
        });

        // Decides what changePwd does after success: log out if true, or return the phone number
        // to the caller if false.
        changePsw = this.getIntent().getBooleanExtra("changePsw", false);

        String titleName = this.getIntent().getStringExtra("titleName");
        if (!TextUtils.isEmpty(titleName)) {
            tv_title.setText(titleName);
        }

        // setText here also runs the phone watcher. The lines after it then set mPhoneNum and
        // enable resend directly, and sendSMS still checks mPhoneNum with checkPhone before
        // sending.
        String phone = this.getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            et_input_phone.setText(phone);
            phone_del.setVisibility(View.VISIBLE);
            tv_resend_code.setEnabled(true);
            mPhoneNum = phone;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dpsw_del:
                et_auth_code.setText("");
                break;
            case R.id.img_back_left:
                backToView();
                break;
            case R.id.new_psw_del:
                et_new_psw.setText("");
                break;
            case R.id.new_rpsw_del:
                et_again_psw.setText("");
                break;
            case R.id.phone_del:
                et_input_phone.setText("");
                break;
            case R.id.tv_resend_code:
                sendSMS();
                break;
            case R.id.tv_service_tel:
                phoneServerPopwindow.showPopInScreenMiddle();
                break;
            // On step one, submit runs the registration query and then the code check. On step
            // two, the passwords must be equal by String.equals, which is case-sensitive, before
            // changePwd runs.
            case R.id.tv_submit:
                if (isCode) {
                    getDynamicPwd();
                } else {
                    String pwd1 = et_new_psw.getText().toString();
                    String pwd2 = et_again_psw.getText().toString();
                    if (pwd1.equals(pwd2)) {
                        changePwd(pwd1);
                    } else {
                        toast("输入两次密码不一致");
                    }
                }
                break;
        }
    }

    /**
     * Back on step two returns to step one instead of closing. It clears the code and both
     * passwords so the watchers disable submit, and the user has to enter the code again.
     */
    private void backToView() {
        if (isCode) {
            finish();
        } else {
            isCode = true;
            ll_phone_layout.setVisibility(View.VISIBLE);
            llt_psw_layout.setVisibility(View.GONE);

            et_auth_code.setText("");
            et_new_psw.setText("");
            et_again_psw.setText("");

            tv_submit.setText("下一步");
            tv_submit.setEnabled(false);
        }
    }

    /**
     * 重新发送短信验证码
     */
    private void sendSMS() {
        // checkPhone shows its own toast on failure, so an early return needs no further message
        // here.
        LogUtil.d(tag, "phoneNum : " + mPhoneNum);
        if (!checkPhone(mPhoneNum)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("phone", mPhoneNum);
        params.put("task", "SMS_VERIF_CODE_V2");
        mDataManager.getDynamicPwd2(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        // Resetting to 60 and sending the first message with no delay makes the
                        // label show "(59s)" right away and locks the button.
                        timeCount = 60;
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    // =============================================================================================
    // 网络请求 开始
    // =============================================================================================

    /**
     * 查询手机号是否已注册，已注册则继续验证验证码
     */
    private void getDynamicPwd() {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "QUERY_REGISTER");
        params.put("phone", mPhoneNum);
        mDataManager.queryRegister(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    // A successful query means the number is not registered, so the flow stops
                    // here with a toast.
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        toast("该手机号未注册");
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // A gateway error is only shown. Any other failure of the query is taken
                        // to mean the number is registered, and the flow goes on to check the
                        // code.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        } else {
                            checkcode();
                        }
                    }
                });
    }

    /**
     * 修改密码第一步  验证验证码
     */
    private void checkcode() {
        // checkVerifyCode requires exactly 4 characters and shows a toast otherwise. Nothing is
        // sent in that case.
        final String verifyCode = et_auth_code.getText().toString();
        if (!checkVerifyCode(verifyCode)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("task", "DCOTOR_FORGET_PASSWD_STEPNEXT");
        params.put("phone", mPhoneNum);
        params.put("verify_code", verifyCode);
        mDataManager.doDcotorForgetPassWdStepnExt(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        LogUtil.d(tag, "验证码验证成功！开始修改密码");
                        isCode = false;
                        //这里修改状态为不计时
                        timeCount = 0;
                        // The step-one layout is only hidden, so et_auth_code keeps the code that
                        // changePwd sends again. Submit stays disabled until both password
                        // watchers see valid lengths.
                        ll_phone_layout.setVisibility(View.GONE);
                        llt_psw_layout.setVisibility(View.VISIBLE);
                        tv_submit.setText("确认");
                        tv_submit.setEnabled(false);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * 修改密码第二步  变更密码
     */
    private void changePwd(String pwd1) {
        // The code comes from the hidden step-one field, which checkcode already accepted. The
        // password must pass checkPwd (6 to 15 characters) before anything is sent.
        final String verifyCode = et_auth_code.getText().toString();
        if (!checkVerifyCode(verifyCode) || !checkPwd(pwd1)) {
            return;
        }
        // Only the MD5 string from CommonTools goes into the request, so the typed password never
        // appears in params.
        String md5Pwd = CommonTools.getInstance().stringToMD5(pwd1);
        Map<String, Object> params = new HashMap<>();
        params.put("task", "DCOTOR_FORGET_PASSWD");
        params.put("verify_code", verifyCode);
        // This request keys the number as "doctorMobile", while the other requests here use
        // "phone".
        params.put("doctorMobile", mPhoneNum);
        params.put("new_password", md5Pwd);
        mDataManager.getPwdChanged(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        LogUtil.d(tag, "userName : " + mPhoneNum);
                        // With changePsw true the user is logged out and must sign in with the new
                        // password. Otherwise a bundle with "user_name" is returned to the calling
                        // screen through backForResult.
                        if (changePsw) {
                            //如果密码改变了需要重新登录
                            toast("密码修改成功，请重新登录");
                            CommonTools.getInstance().logout(ForgetPwdActivity.this, false, 0);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("user_name", mPhoneNum);
                            CommonTools.getInstance().backForResult(ForgetPwdActivity.this, bundle);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    // =============================================================================================
    // 网络请求 结束
    // =============================================================================================

    private boolean checkPhone(String phone) {
        // Rejects an empty value, any length other than 11, or a number that isMobileNO refuses,
        // and shows one toast for all three. For example, a 10-digit string fails on length before
        // isMobileNO is reached.
        if (TextUtils.isEmpty(phone) || phone.length() != 11 || !CommonTools.getInstance().isMobileNO(phone)) {
            toast(getString(R.string.phone_error));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Accepts exactly 4 characters. An empty code and a code of the wrong length get different
     * toasts.
     */
    private boolean checkVerifyCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            if (code.length() == 4) {
                return true;
            } else {
                toast(getString(R.string.verifycode_error));
            }
        } else {
            toast(getString(R.string.verifycode_empty));
        }
        return false;
    }

    /**
     * Accepts lengths 6 to 15 (more than 5 and fewer than 16). For example, 5 fails, 15 passes and
     * 16 fails, and empty input gets its own toast.
     */
    private boolean checkPwd(String pwd) {
        if (!TextUtils.isEmpty(pwd)) {
            if (pwd.length() > 5 && pwd.length() < 16) {
                return true;
            } else {
                toast(getString(R.string.password_error));
            }
        } else {
            toast(getString(R.string.password_empty));
        }
        return false;
    }
}
