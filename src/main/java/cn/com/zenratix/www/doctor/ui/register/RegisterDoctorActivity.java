/*
 * Runs a two-step doctor sign-up screen: first a phone number and SMS code, then a password, with
 * the isCode flag choosing which step's views are shown and what the submit button and back key
 * do. Watchers on the phone, code and password fields enable the buttons, and the check methods
 * validate again before any request is sent. A verified code switches the same layout to the
 * password step, and a successful registration chains into a password login that stores the token
 * and user data, starts the EaseUtiles sign-in and opens the home screen. The resend button counts
 * down through a handler that reposts itself once a second, sharing timeCount with the phone
 * watcher and the verify step. Policy links in the consent text open web pages whose URLs are
 * fetched once and then read from DoctorInfoManager.
 */
package cn.com.zenratix.www.doctor.ui.register;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.CustomHandler;
import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.EMBack;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.ResultException;
import cn.com.zenratix.www.doctor.popwindow.CommonDialog;
import cn.com.zenratix.www.doctor.popwindow.PhoneServerPopwindow;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.model.AppAllUrlBean;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DeviceIdFactory;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.utils.ErrorSend;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;
import cn.com.zenratix.www.doctor.view.PhoneEditText;

import com.hyphenate.easeui.database.GreenDaoManager;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：注册
 */
public class RegisterDoctorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the number only while it is 11 characters after space removal and passes checkPhone;
     * otherwise the watcher resets it to "", so every request method re-checks it before use.
     */
    private String mPhoneNum = "";
    private ImageView phone_del;
    private EditText et_auth_code;
    private ImageView dpsw_del;
    /**
     * True during the phone-and-code step and false during the password step; onClick,
     * onGrantReadPhone and backToView all branch on it.
     */
    private boolean isCode = true;
    private TextView tv_title;
    private View ll_phone_layout, line1, line2;
    private TextView tv_resend_code;
    private PhoneEditText et_input_phone;
    /**
     * Number passed in by the starting screen; doctorRegister compares it with mPhoneNum to decide
     * whether to send source "1".
     */
    private String phone;
    private String from;
    private TextView check_tv_content;
    private CheckBox check_box_ad;
    private EditText et_input_pwd;
    private TextView tv_submit;
    private ImageView iv_showorhide_pwd;
    /**
     * True while the password is masked, so the first tap on the eye icon reveals it.
     */
    private boolean showOrHide = true;
    /**
     * Seconds left on the resend countdown; 60 means no countdown has started and 0 means it has
     * ended, and only these two values let the phone watcher enable the resend button.
     */
    private int timeCount = 60;
    private View line_pwd;                              //密码Line
    private View llt_title, llt_psw;
    private PhoneEditText title_center;
    private ImageView psw_del;                          //密码删除按钮
    private PhoneServerPopwindow phoneServerPopwindow;
    private Dialog mShowReadDialog;
    private CommonDialog commonDialog;
    /**
     * Decrements timeCount once per message and reposts itself after 1000 ms until the count
     * reaches 0. Example: a sendSMS success sets 60 and posts one message, which shows
     * "重新发送(59s)"; after 59 more ticks the count is 0 and the following message restores the plain
     * label and enables the button.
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
    private boolean hasChoiceNotOpen = false;        //未授予读取手机状态权限时置为true
    /**
     * 隐私Policy常量
     */
    private final int PRIVACY_POLICY = 0X1A6;
    /**
     * 条款Policy
     */
    private final int USER_POLICY = 0X1A5;
    /**
     * 服务Policy
     */
    private final int SERVER_POLICY = 0X1A7;

    /**
     * Dismisses the dialog and popup built in initPopwindow and drops both references so they do
     * not outlive the screen.
     */
    @Override
    protected void recycle() {
        super.recycle();
        if (null != commonDialog && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        commonDialog = null;
        if (null != phoneServerPopwindow) {
            phoneServerPopwindow.dismissPop();
        }
        phoneServerPopwindow = null;
    }

    @Override
    protected void initView() {
        //改变状态栏背景颜色
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        tv_title = findViewById(R.id.tv_title);
        ll_phone_layout = findViewById(R.id.ll_phone_layout);
        et_input_phone = findViewById(R.id.et_input_phone);
        phone_del = findViewById(R.id.phone_del);
        line1 = findViewById(R.id.line1);

        et_auth_code = findViewById(R.id.et_auth_code);
        dpsw_del = findViewById(R.id.dpsw_del);
        tv_resend_code = findViewById(R.id.tv_resend_code);
        line2 = findViewById(R.id.line2);

        llt_title = findViewById(R.id.llt_title);
        title_center = findViewById(R.id.title_center);
        llt_psw = findViewById(R.id.llt_psw);
        et_input_pwd = findViewById(R.id.et_input_pwd);
        psw_del = findViewById(R.id.psw_del);
        iv_showorhide_pwd = findViewById(R.id.iv_showorhide_pwd);
        line_pwd = findViewById(R.id.line_pwd);


        tv_submit = findViewById(R.id.tv_submit);

        check_box_ad = findViewById(R.id.check_box_ad);
        check_tv_content = findViewById(R.id.check_tv_content);

        // Span ranges are character indexes into this fixed text and include the book-title marks,
        // end exclusive: 7 to 13 covers 《隐私政策》, 14 to 20 covers 《用户协议》 and 21 to 27 covers 《服务协议》.
        // Changing the wording means recalculating all three ranges.
        SpannableStringBuilder ssb = new SpannableStringBuilder("我已阅读并同意《隐私政策》，《用户协议》及《服务协议》");
        ssb.setSpan(new MyClickableSpan(PRIVACY_POLICY), 7, 7 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new MyClickableSpan(USER_POLICY), 14, 14 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new MyClickableSpan(SERVER_POLICY), 21, 21 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the ClickableSpan ranges would not reach
        // MyClickableSpan.onClick.
        check_tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        check_tv_content.setText(ssb);
        tv_title.setText("注册需填写您的手机号码");
        initListener();
    }

    @Override
    protected void initData() {
        // Prefills the phone field when a number is passed in; setText fires the phone watcher, so
        // the value is validated exactly as if it had been typed.
        if (null != getIntent()) {
            phone = getIntent().getStringExtra("phone");
            from = getIntent().getStringExtra("from");
            if (!TextUtils.isEmpty(phone)) {
                et_input_phone.setText(phone);
            }
        }

    }

    /**
     * 打开web页面
     */
    private void openWebView(int type) {
        // Only the privacy policy URL is tested to decide whether the cached URL set is present;
        // when it is empty the whole set is fetched and saved first, and the page for type opens
        // only after that request succeeds.
        String url = DoctorInfoManager.getInstance().getPrivatePolicy();
        if (TextUtils.isEmpty(url)) {
            LogUtil.d(tag, "获取全局URL发起请求");
            mDataManager.getAppAllUrl("PROJECT_URL_ALL")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<AppAllUrlBean>(this, true) {
                        @Override
                        protected void onSuccees(AppAllUrlBean demoTimeBean) throws Exception {
                            LogUtil.d(tag, "appUrls请求成功结果=");
                            DoctorInfoManager.getInstance().saveAppAllUrl(demoTimeBean);
                            // Types 0, 1 and 2 select the privacy policy, user protocol and
                            // service protocol pages; any other value opens nothing.
                            switch (type) {
                                case 0:
                                    CommonTools.getInstance().skipWebView(RegisterDoctorActivity.this, getString(R.string.secret_deal), DoctorInfoManager.getInstance().getPrivatePolicy(), false);
                                    break;
                                case 1:
                                    CommonTools.getInstance().skipWebView(RegisterDoctorActivity.this, getString(R.string.wenkang_user_protocal), DoctorInfoManager.getInstance().getUserProtocol(), false);
                                    break;
                                case 2:
                                    CommonTools.getInstance().skipWebView(RegisterDoctorActivity.this, getString(R.string.server_deal), DoctorInfoManager.getInstance().getServiceProtocol(), false);
                                    break;
                            }
                        }

                        @Override
                        protected void onFailure(Throwable throwable, boolean b) throws Exception {
                            LogUtil.d(tag, "appUrls请求失败结果=" + throwable);
                            toast(throwable.getLocalizedMessage());
                        }
                    });

        } else {
            switch (type) {
                case 0:
                    CommonTools.getInstance().skipWebView(RegisterDoctorActivity.this, getString(R.string.secret_deal), DoctorInfoManager.getInstance().getPrivatePolicy(), false);
                    break;
                case 1:
                    CommonTools.getInstance().skipWebView(RegisterDoctorActivity.this, getString(R.string.wenkang_user_protocal), DoctorInfoManager.getInstance().getUserProtocol(), false);
                    break;
                case 2:
                    CommonTools.getInstance().skipWebView(RegisterDoctorActivity.this, getString(R.string.server_deal), DoctorInfoManager.getInstance().getServiceProtocol(), false);
                    break;
            }

        }
    }

    /**
     * 打开web页面
     */
    private void openPrivacyPolicy() {
        openWebView(0);
    }

    /**
     * 用户协议
     */
    private void openUserPolicy() {
        openWebView(1);
    }

    /**
     * 获取服务协议的URL
     */
    private void getServerDealUrl() {
        openWebView(2);
    }

    private void initListener() {
        findViewById(R.id.img_back_left).setOnClickListener(this);
        findViewById(R.id.tv_service_tel).setOnClickListener(this);
        et_auth_code.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        et_input_phone.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are stripped before the length test, so spaced input counts only its
                // other characters toward the 11 required.
                String phoneNum = s.toString().replaceAll(" ", "");
                // Any length other than 11 clears mPhoneNum, disables both buttons and hides the
                // delete icon.
                if (phoneNum.length() == 0 || phoneNum.length() != 11) {
                    mPhoneNum = "";
                    tv_submit.setEnabled(false);
                    tv_resend_code.setEnabled(false);
                    phone_del.setVisibility(View.GONE);
                } else {
                    if (checkPhone(phoneNum)) {
                        // The resend button is enabled only when no countdown is running, so
                        // editing the number mid-countdown leaves it disabled until the handler
                        // finishes.
                        if (timeCount == 0 || timeCount == 60) {
                            tv_resend_code.setEnabled(true);
                        }
                        mPhoneNum = phoneNum;
                    } else {
                        toast("请输入正确的手机号");
                        tv_submit.setEnabled(false);
                        tv_resend_code.setEnabled(false);
                        mPhoneNum = "";
                    }
                    phone_del.setVisibility(View.VISIBLE);
                }
            }
        });

        // Submit is enabled at four or more characters, while checkVerifyCode accepts exactly
        // four; a five-character code reaches checkcode and is rejected there with a toast.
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

        // Submit is enabled only for 6 to 15 characters, the same range checkPwd enforces with its
        // greater-than-5 and less-than-16 test.
        et_input_pwd.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (s.toString().length() >= 6 && s.toString().length() <= 15) {
                        tv_submit.setEnabled(true);
                    } else {
                        tv_submit.setEnabled(false);
                    }
                    psw_del.setVisibility(View.VISIBLE);
                } else {
                    tv_submit.setEnabled(false);
                    psw_del.setVisibility(View.GONE);
                }
            }
        });

        phone_del.setOnClickListener(this);
        dpsw_del.setOnClickListener(this);
        psw_del.setOnClickListener(this);
        tv_resend_code.setOnClickListener(this);
        iv_showorhide_pwd.setOnClickListener(this);
        // Each field's underline switches to the highlight color while that field has focus and
        // back to grey when it loses it.
        et_input_phone.setOnFocusChangeListener((v, hasFocus)
                -> line1.setBackgroundResource(hasFocus ? R.color.color_CCB585 : R.color.color_ECECEC));

        et_auth_code.setOnFocusChangeListener((v, hasFocus)
                -> line2.setBackgroundResource(hasFocus ? R.color.color_CCB585 : R.color.color_ECECEC));

        et_input_pwd.setOnFocusChangeListener((v, hasFocus)
                -> line_pwd.setBackgroundResource(hasFocus ? R.color.color_CCB585 : R.color.color_ECECEC));

    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // Must have run before the service-phone click or an SMS failure, since both use these
        // objects without a null check.
        phoneServerPopwindow = new PhoneServerPopwindow(this);
        // Shown when sendSMS gets code 402; the positive button passes the entered number to
        // RegisterActivity and closes this screen, while the negative callback adds no action of
        // its own.
        commonDialog = CommonDialog.buildAlert(this, "该手机号已被注册，是否立即登录？", "不了", "好的", (dialog, which) -> {
        }, (dialog, which) -> {
            Bundle bundle = new Bundle();
            bundle.putString("phone", mPhoneNum);
            CommonTools.getInstance().startActivity(this, RegisterActivity.class, bundle);
            finish();
        });
        commonDialog.setTitleDialog2(R.string.kindly_reminder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dpsw_del:
                et_auth_code.setText("");
                break;
            case R.id.img_back_left:
                backToView();
                break;
            case R.id.iv_showorhide_pwd:
                showOrHidePwd();
                break;
            case R.id.phone_del:
                et_input_phone.setText("");
                break;
            case R.id.psw_del:
                et_input_pwd.setText("");
                break;
            case R.id.tv_resend_code:
                sendSMS();
                break;
            case R.id.tv_service_tel:
                phoneServerPopwindow.showPopInScreenMiddle();
                break;
            case R.id.tv_submit:
                // Both steps require the consent box; otherwise the reading dialog appears and no
                // request is made. The box is cleared when moving to the password step, so it has
                // to be ticked once per step.
                if (isCode) {
                    if (check_box_ad.isChecked()) {
                        checkcode();
                    } else {
                        showReadPopwindow();
                    }
                } else {
                    if (check_box_ad.isChecked()) {
                        doctorRegister();
                    } else {
                        showReadPopwindow();
                    }
                }
                break;
        }
    }

    @Override
    public void onGrantReadPhone(int grantReadPhone) {
        // Code 0 fills a missing device ID and system version and then continues the current
        // step's submit; codes 1 and 2 set hasChoiceNotOpen and fill the same values without
        // submitting. Any other code does nothing.
        switch (grantReadPhone) {
            case 0:
                if (TextUtils.isEmpty(UserCenterUtils.getInstance().getDeviceId())) {
                    String androidId = DeviceIdFactory.getAndroidDeviceId(LYZXApplication.getInstance().getApplicationContext());
                    UserCenterUtils.getInstance().setDeviceId(androidId);
                    LogUtil.d(tag, "=======> ID : " + androidId);
                }

                if (TextUtils.isEmpty(UserCenterUtils.getInstance().getSystemVersion())) {
                    String systemVersion = DeviceIdFactory.getSystemVersion();
                    UserCenterUtils.getInstance().setSystemVersion(systemVersion);
                    LogUtil.d(tag, "=======> systemVersion ：" + systemVersion);
                }

                if (isCode) {
                    checkcode();
                } else {
                    doctorRegister();
                }
                break;
            case 1:
            case 2:
                hasChoiceNotOpen = true;
                if (TextUtils.isEmpty(UserCenterUtils.getInstance().getDeviceId())) {
                    String androidId = DeviceIdFactory.getAndroidDeviceId(LYZXApplication.getInstance().getApplicationContext());
                    UserCenterUtils.getInstance().setDeviceId(androidId);
                    LogUtil.d(tag, "=======> ID : " + androidId);
                }

                if (TextUtils.isEmpty(UserCenterUtils.getInstance().getSystemVersion())) {
                    String systemVersion = DeviceIdFactory.getSystemVersion();
                    UserCenterUtils.getInstance().setSystemVersion(systemVersion);
                    LogUtil.d(tag, "=======> systemVersion ：" + systemVersion);
                }
                break;
        }
    }

    /**
     * Carries one of the three policy constants and dispatches to the matching opener when tapped;
     * updateDrawState colors the linked text and removes the default underline.
     */
    class MyClickableSpan extends ClickableSpan {
        private int clickType;

        public MyClickableSpan(int type) {
            this.clickType = type;
        }

        @Override
        public void onClick(View widget) {
            switch (clickType) {
                case PRIVACY_POLICY:
                    openPrivacyPolicy();
                    break;
                case USER_POLICY:
                    openUserPolicy();
                    break;
                case SERVER_POLICY:
                    getServerDealUrl();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#37C2BC"));
            ds.setUnderlineText(false);
        }
    }

    //弹出可读窗口
    protected void showReadPopwindow() {
        // The dialog is built once and reused on later calls. Its agree button only sets
        // setOverAccountSuccess to false and closes the dialog; it does not tick check_box_ad, so
        // the user still has to tick the box before submitting.
        if (mShowReadDialog == null) {
            mShowReadDialog = new Dialog(this, R.style.alert_dialog);
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_over_read, null);
            mShowReadDialog.setContentView(contentView);
            mShowReadDialog.setCancelable(false);

            contentView.findViewById(R.id.tv_i_agree).setOnClickListener((View v) -> {
                UserCenterUtils.getInstance().setOverAccountSuccess(false);
                if (null != mShowReadDialog && mShowReadDialog.isShowing()) {
                    mShowReadDialog.dismiss();
                }
            });
        }
        mShowReadDialog.show();
    }

    /*
     *是否显示密码 一个隐藏一个展示
     */
    private void showOrHidePwd() {
        // Switches between visible and masked input; the selection is moved back to the end
        // because changing the input type can move the cursor, and the icon's selected state
        // mirrors whether the text is visible.
        if (showOrHide) {
            et_input_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            et_input_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        et_input_pwd.setSelection(et_input_pwd.getText().length());
        iv_showorhide_pwd.setSelected(showOrHide);
        showOrHide = !showOrHide;
    }

    /**
     * 发送手机验证码方法
     */
    private void sendSMS() {
        LogUtil.d(tag, "phoneNum : " + mPhoneNum);
        // Nothing is sent when mPhoneNum is empty or invalid, since checkPhone toasts and returns
        // false; isRegister "1" marks the code request as a sign-up.
        if (checkPhone(mPhoneNum)) {
            Map<String, Object> funs = new HashMap<>();
            funs.put("task", "SMS_VERIF_CODE");
            funs.put("mobile", mPhoneNum);
            funs.put("isRegister", "1");
            mDataManager.getDynamicPwd(funs)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(this, true) {
                        @Override
                        protected void onSuccees(Object o) throws Exception {
                            // Resetting to 60 before posting restarts the display at 59 seconds
                            // even if an earlier countdown had ended.
                            timeCount = 60;
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        protected void onFailure(Throwable throwable, boolean b) throws Exception {
                            LogUtil.e(tag, throwable.getLocalizedMessage());
                            // Code 402 opens the already-registered prompt; it is matched as a
                            // ResultException code, or for exceptions other than gateway errors as
                            // the message text "402". Every other failure only toasts the message.
                            if (throwable instanceof GateWayErrorException) {
                                toast(throwable.getLocalizedMessage());
                            } else if (throwable instanceof ResultException) {
                                if (((ResultException) throwable).getCode() == 402) {
                                    commonDialog.show();
                                } else {
                                    toast(throwable.getLocalizedMessage());
                                }
                            } else {
                                if ("402".equals(throwable.getLocalizedMessage())) {
                                    commonDialog.show();
                                } else {
                                    toast(throwable.getLocalizedMessage());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 注册接口调用
     */
    private void doctorRegister() {
        String password = et_input_pwd.getText().toString();
        LogUtil.d(tag, "phoneNum : " + mPhoneNum);
        // Phone and password are validated again here because the watchers only gate the button;
        // either failure toasts and sends nothing.
        if (checkPhone(mPhoneNum) && checkPwd(password)) {
            // Only the MD5 of the password is sent; the raw text stays in password so doctorLogin
            // can hash it itself.
            String newPwd = CommonTools.getInstance().stringToMD5(password);
            Map<String, Object> funs = new HashMap<>();
            funs.put("task", "DOCTOR_REGISTER");
            funs.put("phone", mPhoneNum);
            funs.put("password", newPwd);

            // source "1" is added only when the number still equals the one passed in by the
            // starting screen.
            if (!TextUtils.isEmpty(phone) && mPhoneNum.equals(phone)) {
                funs.put("source", "1");//是登录过去注册的
            }

            mDataManager.getRegister(funs)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(this, true) {
                        @Override
                        protected void onSuccees(Object o) throws Exception {
                            // Registration success goes straight to login with the same password,
                            // so the user reaches the home screen without a separate login step.
                            doctorLogin(password);
                        }

                        @Override
                        protected void onFailure(Throwable throwable, boolean b) throws Exception {
                            LogUtil.e(tag, throwable.getLocalizedMessage());
                            toast(throwable.getLocalizedMessage());
                        }
                    });
            LogUtil.d(tag, "发出注册请求");
        }
    }

    /**
     * 检查手机号的方法
     *
     * @param phoneNum 手机号
     * @return isCorrect 是否符合
     */
    private boolean checkPhone(String phoneNum) {
        //手机号是否合法
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11
                && CommonTools.getInstance().isMobileNO(phoneNum)) {
            // Requires a non-empty value of exactly 11 characters that also passes isMobileNO; on
            // any failure it toasts phone_error before returning false, so callers do not report
            // it again.
            return true;
        } else {
            toast(getString(R.string.phone_error));
            return false;
        }
    }

    /**
     * 效验验证码
     */
    private boolean checkVerifyCode(String verifyCode) {
        if (!TextUtils.isEmpty(verifyCode)) {
            // Only a code of exactly four characters passes; a shorter or longer code toasts
            // verifycode_error, an empty one verifycode_empty.
            if (verifyCode.length() == 4) {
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
     * 检查密码方法
     *
     * @param password 密码
     * @return isCorrect 是否正确
     */
    private boolean checkPwd(String password) {
        //验证密码长度是否合法
        if (!TextUtils.isEmpty(password)) {
            // Accepts lengths 6 through 15: a 5-character password toasts password_error, a
            // 15-character one passes, and an empty one toasts password_empty.
            if (password.length() > 5 && password.length() < 16) {
                return true;
            } else {
                toast(getString(R.string.password_error));
            }
        } else {
            toast(getString(R.string.password_empty));
        }
        return false;
    }

    /**
     * 登录接口调用
     */
    private void doctorLogin(String ps) {
        // The password arrives in clear text and is hashed here with the same MD5 call as in
        // doctorRegister.
        String newPwd = CommonTools.getInstance().stringToMD5(ps);
        String deviceId = UserCenterUtils.getInstance().getDeviceId();
        StringBuilder phoneModel = new StringBuilder();
        phoneModel.append(Build.MANUFACTURER).append("--").append(Build.MODEL);
        Map<String, Object> funs = new HashMap<>();
        funs.put("task", "DOCTOR_LOGIN");
        funs.put("account", mPhoneNum);
        funs.put("password", newPwd);
        funs.put("loginType", "0");//0 账号密码登录
        funs.put("platform", "ANDROID");
        funs.put("phoneModel", phoneModel.toString());
        // deviceUUID is sent only when a device ID is stored; in the shown code, onGrantReadPhone
        // is where it gets filled.
        if (null != deviceId) {
            funs.put("deviceUUID", deviceId);
        }
        mDataManager.getPwdLogin(funs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DoctorIdInfo>(this, true) {
                    @Override
                    protected void onSuccees(DoctorIdInfo doctorIdInfo) throws Exception {
                        //保存账号（未登录成功也要保存）
                        UserCenterUtils.getInstance().saveAccountAndPwd(mPhoneNum);
                        // A null body keeps the account saved above but stops before any token or
                        // user data is stored.
                        if (null == doctorIdInfo) {
                            toast(getString(R.string.service_failed));
                            return;
                        }
                        UserCenterUtils.getInstance().saveTokenInfo(doctorIdInfo.token, "");
                        LogUtil.d(tag, "token请求成功结果=" + doctorIdInfo.token);//登录成功

                        //首页拉取新的患者列表
                        PreferenceUtils.getInstance().setPreferences("reload_patient_list", true);
                        //删除本地数据库患者信息
                        GreenDaoManager.getInstance(RegisterDoctorActivity.this).deleteAllPatient();
                        //保存用户信息
                        DoctorInfoManager.getInstance().setUserInfo(doctorIdInfo);
                        //保存Bugly账号
                        String doctorId = DoctorInfoManager.getInstance().getDoctorId();
                        // Integer.parseInt throws for a null or non-numeric doctor ID; the catch
                        // keeps login going without the crash-report tag.
                        try {
                            CrashReport.setUserSceneTag(LYZXApplication.getInstance(), Integer.parseInt(doctorId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //调用环信登录
                        String HXNumber = DoctorInfoManager.getInstance().getHXNumber();
                        String HXPwd = DoctorInfoManager.getInstance().getHXPwd();

                        // The sign-in runs asynchronously and its callbacks only report the
                        // outcome; the home screen below opens without waiting for either of them.
                        EaseUtiles.getInstance().signEaseIn(HXNumber, HXPwd, RegisterDoctorActivity.this, new EMBack() {
                            @Override
                            public void succeed() {
                                EaseUtiles.getInstance().sendHMSPushTokenToServer(RegisterDoctorActivity.this);
                                ErrorSend.getInstance().sendErrorMessage("环信用户调用signEaseIn()成功 : " + HXNumber);
                            }

                            @Override
                            public void error() {
                                ErrorSend.getInstance().sendErrorMessage("环信用户调用signEaseIn()失败 : " + HXNumber);
                            }
                        });
                        //登录成功（跳转 首页）
                        CommonTools.getInstance().startActivity(RegisterDoctorActivity.this, GeneralFrameActivity.class, null);
                    }

                    @Override
                    protected void onFailure(Throwable throwable, boolean b) throws Exception {
                        LogUtil.e(tag, throwable.getLocalizedMessage());
                        toast(throwable.getLocalizedMessage());
                    }
                });
    }

    /**
     * 效验验证码是否正确
     */
    private void checkcode() {
        // Sends the phone and code to the server only after the local four-character check passes;
        // a success switches this layout to the password step.
        String code = et_auth_code.getText().toString();
        if (checkVerifyCode(code)) {
            Map<String, Object> funs = new HashMap<>();
            funs.put("task", "DCOTOR_FORGET_PASSWD_STEPNEXT");
            funs.put("phone", mPhoneNum);
            funs.put("verify_code", code);

            mDataManager.doDcotorForgetPassWdStepnExt(funs)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(this, true) {
                        @Override
                        protected void onSuccees(Object o) throws Exception {
                            LogUtil.d(tag, "验证码验证成功！开始注册");
                            // With isCode false, submit, the back key and onGrantReadPhone all act
                            // on the password step.
                            isCode = false;
                            // Setting timeCount to 0 makes any countdown message still pending end
                            // the countdown on its next tick.
                            timeCount = 0;
                            tv_title.setVisibility(View.GONE);
                            ll_phone_layout.setVisibility(View.GONE);
                            llt_title.setVisibility(View.VISIBLE);
                            title_center.setText(mPhoneNum);
                            llt_psw.setVisibility(View.VISIBLE);
                            line_pwd.setVisibility(View.VISIBLE);
                            tv_submit.setText("确认");
                            // Submit stays disabled until the password watcher sees 6 to 15
                            // characters, and the consent box is cleared so it must be ticked
                            // again.
                            tv_submit.setEnabled(false);
                            check_box_ad.setChecked(false);
                        }

                        @Override
                        protected void onFailure(Throwable throwable, boolean b) throws Exception {
                            LogUtil.e(tag, throwable.getLocalizedMessage());
                            toast(throwable.getLocalizedMessage());
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through backToView instead of the default handling, so in the password
        // step it returns to the code step rather than closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToView();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backToView() {
        // In the password step this restores the phone-and-code views and clears the code and
        // password; the phone field keeps its text, so mPhoneNum stays set, and timeCount keeps
        // its current value.
        if (isCode) {
            finish();
        } else {
            isCode = true;
            tv_title.setVisibility(View.VISIBLE);
            ll_phone_layout.setVisibility(View.VISIBLE);
            llt_title.setVisibility(View.GONE);
            llt_psw.setVisibility(View.GONE);
            line_pwd.setVisibility(View.GONE);
            et_input_pwd.setText("");
            et_auth_code.setText("");
            tv_submit.setText("下一步");
            tv_submit.setEnabled(false);
        }
    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults before returning resources;
        // setToDefaults sets fontScale to 1, so text sizes ignore the system font-size setting.
        Resources metrics = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        metrics.updateConfiguration(configuration, metrics.getDisplayMetrics());
        return metrics;
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.register_doctor_activity;
    }
}
