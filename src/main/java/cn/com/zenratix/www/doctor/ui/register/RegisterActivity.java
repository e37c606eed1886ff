/*
 * Runs the doctor login screen, which offers two modes: an account password, or a four-digit code
 * sent by SMS. Edits to the phone and secret fields drive the enabled state of the send-code and
 * login buttons through text watchers. The `flag` and `timeCount` fields are shared between the
 * watchers, the click handler and the countdown handler. A login runs only after the agreement
 * checkbox is ticked and the local checks pass. It posts to the server, stores the returned token
 * and doctor data, signs in to the chat SDK, then opens `GeneralFrameActivity` and closes both
 * login screens.
 */
package cn.com.zenratix.www.doctor.ui.register;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import cn.com.zenratix.www.doctor.popwindow.BasePopwindow;
import cn.com.zenratix.www.doctor.popwindow.CommonDialog;
import cn.com.zenratix.www.doctor.popwindow.PhoneServerPopwindow;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.model.AppAllUrlBean;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
import cn.com.zenratix.www.doctor.ui.user.bean.FristPrivacyBean;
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
 * Handles clicks for every view on the screen in `onClick`; `onAction` from the popup interface is
 * left empty.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, BasePopwindow.PopAction {

    private PhoneServerPopwindow phoneServerPopwindow;//客服电话
    private PhoneEditText et_phone_num;
    private EditText et_input_pwd;
    private EditText et_input_dpwd;
    private ImageView phone_del;
    private ImageView psw_del;
    private TextView check_tv_content;

    /**
     * tv_password_login 密码登录
     * tv_dynamic_login 动态登录
     * tv_get_dynamic_pwd 发送动态密码
     * tv_login 登录
     */
    private TextView tv_password_login;
    private TextView tv_dynamic_login;
    private TextView tv_get_dynamic_pwd;
    private TextView tv_login;

    private View line_phone;
    private View line_psw;

    /**
     * Cleared when a code is sent successfully and set again when the countdown in `handler`
     * reaches zero, so `sendSMS()` refuses repeat requests meanwhile.
     */
    private boolean sendSMS = true;//短信验证码，true为可以发送验证码
    /**
     * Holds exactly 60 only while no countdown is running; the text watcher and `getDynamicPwd`
     * both test `timeCount == 60` to tell whether a countdown is in progress.
     */
    private int timeCount = 60;//秒数
    /**
     * true为密码登录，false为动态登录
     */
    private boolean flag = false;

    /**
     * Read and flipped by `showOrHidePwd`, so its value always describes what the next tap will
     * do, not the current state.
     */
    private boolean showOrHide = true;//true为显示密码，false为隐藏密码
    /**
     * Taken from the `logout` intent extra; when set, `initView` shows a non-cancelable notice and
     * the back button opens `LoginActivity` instead of finishing.
     */
    private boolean logout;//true为正在注销账号
    private CheckBox check_box_ad;
    private View view1;
    private View view2;
    private ImageView iv_show_pwd;
    private TextView tv_forget_pwd;
    /**
     * 引导阅读弹屏
     */
    private Dialog mShowReadDialog;

    /**
     * true=已选择跳转到设置页面未开启权限
     */
    private boolean hasChoiceNotOpen = false;

    /**
     * The phone number passed in the intent; besides prefilling the field, it is forwarded to the
     * forget-password screen.
     */
    private String phone;
    private String from;
    private Dialog mPrivacyDialog;
    private WebView mPrivacy_web;
    private FristPrivacyBean mFristPrivacyBean;

    /**
     * Drives the resend countdown one message per second: each message lowers `timeCount` and
     * reposts itself after 1000 ms. Example: a send sets the label to "(59s)", then "(58s)" and so
     * on down to "(0s)". The next message finds `timeCount` at 0, resets it to 60, restores the
     * plain label and re-enables the button and `sendSMS`.
     */
    private CustomHandler handler = new CustomHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (timeCount > 0) {
                timeCount--;
                tv_get_dynamic_pwd.setText("重新发送".concat("(" + timeCount + "s)"));
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                timeCount = 60;
                tv_get_dynamic_pwd.setText("重新发送");
                tv_get_dynamic_pwd.setEnabled(true);
                sendSMS = true;
            }
            return true;
        }
    }, this);
    private boolean mIsFirstInstall = false;

    /**
     * Removes pending countdown messages before dropping the handler, so no delayed message
     * touches the views after they are nulled here.
     */
    @Override
    protected void recycle() {
        if (handler != null) {
            handler.removeAllMessage();
            handler = null;
        }
        tv_password_login = null;
        tv_dynamic_login = null;
        tv_get_dynamic_pwd = null;
        tv_login = null;
        iv_show_pwd = null;
        view1 = null;
        view2 = null;
        et_input_pwd = null;
        et_phone_num = null;
        et_input_dpwd = null;
        // Dismisses the privacy dialog if it is still showing as the screen is torn down.
        if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
            mPrivacyDialog.dismiss();
        }
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        phoneServerPopwindow = new PhoneServerPopwindow(this);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this,R.color.white);
        color = Color.BLUE;
        // Shows a non-cancelable alert about another device's login only when the caller sets the
        // `logout` extra; its single button just dismisses it.
        logout = getIntent().getBooleanExtra("logout", false);
        if(logout){
            CommonDialog alert = CommonDialog.buildAlert(this, getString(R.string.multi_device_login_notice),
                    getString(R.string.app_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.setCancelable(false);
            alert.setCanceledOnTouchOutside(false);
            alert.show();

        }
        tv_password_login = (TextView) findViewById(R.id.tv_register_activity_password_login);
        // The dynamic-code tab is selected at start, which matches `flag == false`; `switchover`
        // keeps these selections in sync afterwards.
        tv_password_login.setSelected(false);
        tv_password_login.setOnClickListener(this);
        tv_dynamic_login = (TextView) findViewById(R.id.tv_register_activity_dynamic_login);
        tv_dynamic_login.setSelected(true);
        tv_dynamic_login.setOnClickListener(this);
        tv_get_dynamic_pwd = (TextView) findViewById(R.id.tv_register_activity_get_dynamic_pwd);
        // Both action buttons start disabled; the text watchers in `initListener` enable them once
        // the input is valid.
        tv_get_dynamic_pwd.setEnabled(false);
        tv_get_dynamic_pwd.setOnClickListener(this);
        tv_login = (TextView) findViewById(R.id.tv_register_activity_login);
        tv_login.setEnabled(false);
        tv_login.setOnClickListener(this);
        tv_forget_pwd = findViewById(R.id.tv_register_activity_forget_pwd);
        tv_forget_pwd.setOnClickListener(this);
        view1 = findViewById(R.id.view_register_activity_one);
        view1.setSelected(true);
        view2 = findViewById(R.id.view_register_activity_two);
        iv_show_pwd = (ImageView) findViewById(R.id.iv_register_activity_showorhide_pwd);
        iv_show_pwd.setOnClickListener(this);

        et_phone_num = (PhoneEditText) findViewById(R.id.et_rgister_activity_input_phone_num);
        et_input_pwd = (EditText) findViewById(R.id.et_register_activity_input_pwd);
        // Caps password input at 15 characters, one more than the `checkPwd` range of 6 to 15
        // needs; `setEditTextInhibitInputSpace` at the end of this method sets the same filter
        // again.
        et_input_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        et_input_dpwd = (EditText) findViewById(R.id.et_register_activity_input_dpwd);
        // The SMS code is capped at 4 characters, the exact length `checkIdentifyingCode` and the
        // code watcher require.
        et_input_dpwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        phone_del = findViewById(R.id.phone_del);
        psw_del = findViewById(R.id.psw_del);
        ImageView iv_back = findViewById(R.id.img_back_left);
        phone_del.setOnClickListener(this);
        psw_del.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        line_phone = findViewById(R.id.line_phone);
        line_psw = findViewById(R.id.line_psw);
        phone = getIntent().getStringExtra("phone");
        from = getIntent().getStringExtra("from");
        // Prefills the phone field from the intent extra first, then from the saved account.
        // Either source enables only the send-code button, since no secret has been typed yet.
        if (phone != null && !TextUtils.isEmpty(phone)) {
            et_phone_num.setText(phone);
            tv_get_dynamic_pwd.setEnabled(true);
            phone_del.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(UserCenterUtils.getInstance().getDoctorAccount())) {
            et_phone_num.setText(UserCenterUtils.getInstance().getDoctorAccount());
            phone_del.setVisibility(View.VISIBLE);
            tv_get_dynamic_pwd.setEnabled(true);
        }

        check_box_ad = findViewById(R.id.check_box_ad);
        check_tv_content = findViewById(R.id.check_tv_content);


        // The spans cover the three bracketed titles by character index. In this 27-character
        // string, 7–13 covers 《隐私政策》, 14–20 covers 《用户协议》 and 21–27 covers 《服务协议》, so changing the
        // wording means recomputing these offsets.
        SpannableStringBuilder ssb = new SpannableStringBuilder("我已阅读并同意《隐私政策》，《用户协议》及《服务协议》");
        MyClickableSpan myClickableSpan1 = new MyClickableSpan(PRIVACY_POLICY);
        ssb.setSpan(myClickableSpan1, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        MyClickableSpan myClickableSpan2 = new MyClickableSpan(USER_POLICY);
        ssb.setSpan(myClickableSpan2, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        MyClickableSpan myClickableSpan3 = new MyClickableSpan(SERVER_POLICY);
        ssb.setSpan(myClickableSpan3, 21, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without `LinkMovementMethod` the `TextView` would draw the spans but never deliver
        // clicks to `MyClickableSpan.onClick`.
        check_tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        check_tv_content.setText(ssb);

        initListener();
        setEditTextInhibitInputSpace(et_input_pwd);
    }
    /**
     * Distinct tags that tell `MyClickableSpan` which agreement to open; the values only need to
     * differ from each other.
     */
    private final int USER_POLICY = 421;
    private final int PRIVACY_POLICY = 422;
    private final int SERVER_POLICY = 423;

    /**
     * Routes a click on one agreement title to `openWebView` with the matching type, and draws the
     * title in a fixed colour without an underline.
     */
    class MyClickableSpan extends ClickableSpan{
        private  int clickType;
        public MyClickableSpan(int clickType) {
            this.clickType=clickType;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#37C2BC"));
            ds.setUnderlineText(false);//去掉下划线
        }

        @Override
        public void onClick(View widget) {
            switch (clickType){
                case USER_POLICY:
                    openUserPolicy();
                    break;
                case PRIVACY_POLICY:
                    openPrivacyPolicy();
                    break;
                case SERVER_POLICY:
                    getServerDealUrl();
                    break;
            }
        }
    }

    /**
     * 打开隐私保护
     */
    private void openPrivacyPolicy() {
        openWebView(0);
    }

    /**
     * 打开用户协议
     */
    private void openUserPolicy() {
       openWebView(1);
    }

    /**
     * 获取服务协议
     */
    private void getServerDealUrl() {
        openWebView(2);
    }

    /**
     * 打开协议页面：0隐私政策，1用户协议，2服务协议
     */
    private void openWebView(int type){
        if(TextUtils.isEmpty(DoctorInfoManager.getInstance().getPrivatePolicy())){//如果没有获取到数据就去获取数据
            LogUtil.d(tag,"获取全局URL发起请求");
            mDataManager.getAppAllUrl("PROJECT_URL_ALL")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<AppAllUrlBean>(this, true) {
                        @Override
                        protected void onSuccees(AppAllUrlBean appAllUrlBean) throws Exception {
                            LogUtil.d(tag,"appUrls请求成功结果=" );
                            // Saves the fetched URL set before reading from it, so the
                            // `DoctorInfoManager` getters below return the new URLs.
                            DoctorInfoManager.getInstance().saveAppAllUrl(appAllUrlBean);
                            switch (type){
                                case 0:
                                    CommonTools.getInstance()
                                            .skipWebView(RegisterActivity.this,getString(R.string.secret_deal),
                                                    DoctorInfoManager.getInstance().getPrivatePolicy(),false);
                                    break;
                                case 1:
                                    CommonTools.getInstance()
                                            .skipWebView(RegisterActivity.this,getString(R.string.wenkang_user_protocal),
                                                    DoctorInfoManager.getInstance().getUserProtocol(),false);
                                    break;
                                case 2:
                                    CommonTools.getInstance()
                                            .skipWebView(RegisterActivity.this,getString(R.string.server_deal),
                                                    DoctorInfoManager.getInstance().getServiceProtocol(),false);
                                    break;
                            }

                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.d(tag,"appUrls请求失败结果=" + e);
                            // Gateway errors carry a displayable message; any other failure gets a
                            // generic data-error toast.
                            if (e instanceof GateWayErrorException) {
                                toast(e.getLocalizedMessage());
                            } else {
                                toast("数据错误！");
                            }
                        }
                    });
        }else {
            switch (type) {
                case 0:
                    CommonTools.getInstance()
                            .skipWebView(this, getString(R.string.secret_deal),
                                    DoctorInfoManager.getInstance().getPrivatePolicy(), false);
                    break;
                case 1:
                    CommonTools.getInstance()
                            .skipWebView(this, getString(R.string.wenkang_user_protocal),
                                    DoctorInfoManager.getInstance().getUserProtocol(), false);
                    break;
                case 2:
                    CommonTools.getInstance()
                            .skipWebView(this, getString(R.string.server_deal),
                                    DoctorInfoManager.getInstance().getServiceProtocol(), false);
                    break;
            }
        }
    }




    /**
     * Wires the customer-service popup, three text watchers that keep the button states
     * consistent, and focus listeners that recolour the underline under the focused field.
     */
    private void initListener() {
        findViewById(R.id.tv_to_call).setOnClickListener(view -> phoneServerPopwindow.showPopInScreenMiddle());
        et_phone_num.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    phone_del.setVisibility(View.VISIBLE);
                    // Spaces are stripped before validation, so a number entered with spaces still
                    // validates.
                    if (CommonTools.getInstance().isMobileNO(s.toString().replace(" ", ""))) {
                        // Re-enables send-code only when no countdown is running, so typing during
                        // a countdown never re-arms the button early.
                        if (timeCount == 60)
                            tv_get_dynamic_pwd.setEnabled(true);
                        // Checks whichever secret field belongs to the current mode (`flag`), so
                        // login enables only when that field is non-empty too.
                        if (!TextUtils.isEmpty((flag ? et_input_pwd : et_input_dpwd).getText().toString().trim()))
                            tv_login.setEnabled(true);
                    } else {
                        tv_login.setEnabled(false);
                        tv_get_dynamic_pwd.setEnabled(false);
                    }
                } else {
                    phone_del.setVisibility(View.GONE);
                    tv_login.setEnabled(false);
                }
            }


        });

        et_input_pwd.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    psw_del.setVisibility(View.GONE);
                } else {
                    psw_del.setVisibility(View.VISIBLE);
                }
                // Login is enabled only for a password of 6 to 15 characters plus a valid mobile
                // number, the same range `checkPwd` enforces.
                if (s.length() > 5 && s.length() < 16) {
                    if (!TextUtils.isEmpty(et_phone_num.getText().toString().trim()) && CommonTools.getInstance().isMobileNO(et_phone_num.getText().toString().trim().replace(" ", "")))
                        tv_login.setEnabled(true);
                    else
                        tv_login.setEnabled(false);
                } else {
                    tv_login.setEnabled(false);
                }
            }
        });

        et_input_dpwd.addTextChangedListener(new TextWatchAdapter() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    psw_del.setVisibility(View.GONE);
                } else {
                    psw_del.setVisibility(View.VISIBLE);
                }
                // Login is enabled only when the code has exactly 4 characters and the phone field
                // holds a valid mobile number.
                if (s.length() == 4) {
                    if (!TextUtils.isEmpty(et_phone_num.getText().toString().trim()) && CommonTools.getInstance().isMobileNO(et_phone_num.getText().toString().trim().replace(" ", "")))
                        tv_login.setEnabled(true);
                    else
                        tv_login.setEnabled(false);
                } else {
                    tv_login.setEnabled(false);
                }
            }
        });

        et_phone_num.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                line_phone.setBackgroundResource(R.color.color_CCB585);
            } else {
                line_phone.setBackgroundResource(R.color.color_ECECEC);
            }
        });

        // Both secret fields share one underline, `line_psw`, so the password and code fields each
        // recolour the same line.
        et_input_dpwd.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                line_psw.setBackgroundResource(R.color.color_CCB585);
            } else {
                line_psw.setBackgroundResource(R.color.color_ECECEC);
            }
        });

        et_input_pwd.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                line_psw.setBackgroundResource(R.color.color_CCB585);
            } else {
                line_psw.setBackgroundResource(R.color.color_ECECEC);
            }
        });
    }

    @Override
    protected void initData() {
        setPublicTitleText(getString(R.string.login));
        setPublicTitleRightText(getString(R.string.register));
        setLeftShow(false);

        appAppDefaultUrlRequest();
    }


    /**
     * 获取验证码时判断发送短信验证码
     */
    private void sendSMS() {
        String phoneNum = et_phone_num.getText().toString().trim().replace(" ", "");
        LogUtil.d("phoneNum : " + phoneNum);
        // Guards against a second send while a countdown is running, even if the button was
        // re-enabled some other way.
        if (!sendSMS) {
            toast(getString(R.string.no_often_send));
            return;
        }
        if (checkPhone(phoneNum)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("task", "SMS_VERIF_CODE");
            map.put("mobile", phoneNum);
            map.put("isRegister", "0");
            mDataManager.getDynamicPwd(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(this, true) {

                        @Override
                        protected void onSuccees(Object o) throws Exception {
                            toast("短信验证码发送成功");
                            // The first message is sent with no delay, so the label switches to
                            // the 59-second text at once.
                            handler.sendEmptyMessage(0);
                            tv_get_dynamic_pwd.setEnabled(false);
                            sendSMS = false;
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            if (isNetWorkError) {
                                toast(getResources().getString(R.string.err_net));
                            } else {
                                toast(e.getLocalizedMessage());
                            }
                        }
                    });
        }

    }

    @Override
    public void onAction(int i, Object o) {

    }

    /**
     * 权限申请后的回调
     */
    @Override
    public void onGrantReadPhone(int grantSuccess) {
        switch (grantSuccess) {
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
                doLoginRequst();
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
     * Clears any stored token before a new attempt. The request only goes out when the agreement
     * checkbox is ticked; otherwise the reading prompt is shown.
     */
    private void doctorLogin() {
        UserCenterUtils.getInstance().saveTokenInfo("", "");
        if (check_box_ad.isChecked()) {
            doLoginRequst();
        } else {
            showReadPopwindow();
        }
    }

    /**
     * Reads all three fields but validates and sends only the secret that matches `flag`. Example:
     * in password mode "abc123" passes `checkPwd` and goes out MD5-hashed with loginType "0". In
     * code mode a 4-digit code goes out as typed with loginType "1".
     */
    private void doLoginRequst() {
        String phoneNum = et_phone_num.getText().toString().trim().replace(" ", "");
        String pwd = et_input_pwd.getText().toString().trim();
        String code = et_input_dpwd.getText().toString().trim();
        LogUtil.d("flag : " + flag);
        if (!checkPhone(phoneNum)) {
            return;
        }
        if (flag) {
            if (checkPwd(pwd)) {
                LogUtil.d("phoneNum : " + phoneNum);
                // Disables login while the request is in flight so repeated taps cannot send
                // duplicate logins; `onFailure` in `doPswLogin` re-enables it.
                tv_login.setEnabled(false);
                doPswLogin(phoneNum, CommonTools.getInstance().stringToMD5(pwd), "0");
            }
        } else {
            if (checkIdentifyingCode(code)) {
                LogUtil.d("phoneNum : " + phoneNum);
                LogUtil.d("mCode : " + code);
                tv_login.setEnabled(false);
                doPswLogin(phoneNum, code, "1");
            }
        }
    }


    /**
     * 未勾选协议时弹出的阅读提示
     */
    protected void showReadPopwindow() {
        if (mShowReadDialog == null) {
            mShowReadDialog = new Dialog(this, R.style.alert_dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.pop_over_read, null);
            mShowReadDialog.setContentView(view);
            mShowReadDialog.setCancelable(false);
            view.findViewById(R.id.tv_i_agree).setOnClickListener(view1 -> {
                UserCenterUtils.getInstance().setOverAccountSuccess(false);
                if (mShowReadDialog != null && mShowReadDialog.isShowing()) {
                    mShowReadDialog.dismiss();
                }
            });
        }
        mShowReadDialog.show();
    }

    /**
     * Builds the login request with platform "ANDROID" and a "manufacturer--model" string.
     * `deviceUUID` is added only when one is stored. On success it saves the session, signs in to
     * the chat SDK and replaces both login screens with the main frame.
     */
    private void doPswLogin(String phone, String pwd, String loginType) {
        String deviceUUID = UserCenterUtils.getInstance().getDeviceId();
        StringBuilder phoneModel = new StringBuilder();
        phoneModel.append(Build.MANUFACTURER)
                .append("--")
                .append(Build.MODEL);
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DOCTOR_LOGIN");
        map.put("account", phone);
        map.put("password", pwd);
        map.put("loginType", loginType);
        map.put("platform", "ANDROID");
        map.put("phoneModel", phoneModel.toString());
        if (deviceUUID != null)
            map.put("deviceUUID", deviceUUID);
        mDataManager.getPwdLogin(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DoctorIdInfo>(this, true) {

                    @Override
                    protected void onSuccees(DoctorIdInfo info) throws Exception {
                        // The account is saved before the null check, so an empty response still
                        // remembers the phone number.
                        saveDoctorAccountAndPwd(phone);
                        if (info == null) {
                            toast(getString(R.string.service_failed));
                            return;
                        }
                        UserCenterUtils.getInstance().saveTokenInfo(info.token, "");
                        LogUtil.d(tag, "token请求成功");
                        //保存一些doctor信息
                        if (info.getDoctorInfo() != null) {
                            DoctorInfoManager.getInstance().setDoctorInfo(info.getDoctorInfo());
                        }
                        // 重新请求了患者列表的时候修改这个字段
                        PreferenceUtils.getInstance().setPreferences("reload_patient_list", true);
                        //清空本地已有的用户列表
                         GreenDaoManager.getInstance(RegisterActivity.this).deleteAllPatient();

                        //使用userInfoManager保存用户json字段
                        DoctorInfoManager.getInstance().setUserInfo(info);
                        String doctor = DoctorInfoManager.getInstance().getDoctorId();
                        // `parseInt` throws if the doctor id is absent or not numeric; the catch
                        // keeps that from aborting the rest of the login flow.
                        try {
                            CrashReport.setUserSceneTag(LYZXApplication.getInstance(), Integer.parseInt(doctor));//上报后的Crash会显示该标签
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String huanXinNumber = DoctorInfoManager.getInstance().getHXNumber();
                        String huanXinPwd = DoctorInfoManager.getInstance().getHXPwd();
                        LogUtil.e("huanXinNumber===>" + huanXinNumber);


                        // Failures in the chat sign-in are only reported through `ErrorSend`.
                        // Navigation below runs straight after this call and does not wait for
                        // either callback.
                        EaseUtiles.getInstance().signEaseIn(huanXinNumber, huanXinPwd, RegisterActivity.this, new EMBack() {

                            @Override
                            public void succeed() {
                                EaseUtiles.getInstance().sendHMSPushTokenToServer(RegisterActivity.this);
                                ErrorSend.getInstance().sendErrorMessage("环信用户调用signEaseIn()成功 : "+huanXinNumber);
                            }

                            @Override
                            public void error() {
                                ErrorSend.getInstance().sendErrorMessage("环信用户调用signEaseIn()失败 : "+huanXinNumber);
                            }
                        });


                        CommonTools.getInstance().startActivity(RegisterActivity.this, GeneralFrameActivity.class, null);
                        // Closes the earlier login screen through its static reference and clears
                        // it, so the back stack starts at the main frame.
                        if (LoginActivity.activity != null) {
                            LoginActivity.activity.finish();
                            LoginActivity.activity = null;
                        }
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Re-enables the button that `doLoginRequst` disabled, so the user can
                        // retry.
                        tv_login.setEnabled(true);
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    private void saveDoctorAccountAndPwd(String phone) {
        UserCenterUtils.getInstance().saveAccountAndPwd(phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_left://返回
                // During an account logout, back opens `LoginActivity` rather than finishing,
                // leaving this screen in place beneath it.
                if (logout) {//注销时返回
                    CommonTools.getInstance().startActivity(this, LoginActivity.class, null);
                } else {
                    finish();
                }
                break;
            case R.id.tv_register_activity_password_login://密码登录
                switchover(true);
                break;
            case R.id.tv_register_activity_dynamic_login://动态登录
                switchover(false);
                break;
            case R.id.tv_register_activity_get_dynamic_pwd://获取动态密码
                getDynamicPwd();
                break;
            case R.id.tv_register_activity_login://登录
                doctorLogin();
                break;
            case R.id.iv_register_activity_showorhide_pwd://显示或隐藏密码
                showOrHidePwd();
                break;
            case R.id.tv_register_activity_forget_pwd://忘记密码
                // Request code 77 is matched in `onActivityResult` to pick up the user name
                // returned by `ForgetPwdActivity`. Both secret fields are cleared when that screen
                // opens.
                Bundle bundle = new Bundle();
                bundle.putString("titleName", "忘记密码");
                bundle.putString("phone", !TextUtils.isEmpty(phone) ? phone : "");
                CommonTools.getInstance().startActivityForResult(this, ForgetPwdActivity.class, bundle, 77);
                et_input_pwd.setText("");
                et_input_dpwd.setText("");
                break;
            case R.id.phone_del:
                et_phone_num.setText("");
                break;
            case R.id.psw_del:
                // One delete icon serves both secret fields; the one currently visible, which
                // depends on the mode, is cleared.
                if (et_input_pwd.getVisibility() == View.VISIBLE)
                    et_input_pwd.setText("");
                else
                    et_input_dpwd.setText("");
                break;
        }
    }

    /**
     * 显示或隐藏密码
     */
    private void showOrHidePwd() {
        // Setting the input type moves the cursor, so `moveSelectionToLast` puts it back at the
        // end. The icon's selected state is set from the old value before the flag flips.
        if (showOrHide) {
            et_input_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            et_input_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        moveSelectionToLast();
        iv_show_pwd.setSelected(showOrHide);
        showOrHide = !showOrHide;
    }

    /**
     * 将光标移动到最后
     */
    private void moveSelectionToLast() {
        et_input_pwd.setSelection(et_input_pwd.getText().length());
    }

    /**
     * 切换登录方式
     * 切换登录方式时，清空输入框内容，同时设置相应的显示和隐藏
     *
     * @param flag true为密码登录，false为动态登录
     */
    private void switchover(boolean flag) {
        // Selecting the tab that is already active does nothing, so typed input survives the tap.
        if (this.flag == flag) {
            return;
        }
        tv_password_login.setSelected(flag);
        tv_dynamic_login.setSelected(!flag);
        view1.setSelected(!flag);
        view2.setSelected(flag);
        iv_show_pwd.setVisibility(flag ? View.VISIBLE : View.GONE);
        tv_get_dynamic_pwd.setVisibility(flag ? View.GONE : View.VISIBLE);
        // Both fields are cleared, and login is disabled at the end, because a secret typed for
        // one mode is never valid for the other.
        et_input_pwd.setText("");
        et_input_dpwd.setText("");
        et_input_pwd.setVisibility(flag ? View.VISIBLE : View.GONE);
        et_input_dpwd.setVisibility(flag ? View.GONE : View.VISIBLE);
        tv_forget_pwd.setVisibility(flag ? View.VISIBLE : View.GONE);
        this.flag = flag;
        tv_login.setEnabled(false);
    }

    /**
     * 获取验证码时校验手机号
     */
    private void getDynamicPwd() {
        String phoneNum = et_phone_num.getText().toString().trim().replace(" ", "");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("task", "QUERY_REGISTER");
        map.put("phone", phoneNum);
        // Spaces are stripped from the number, but no local phone check runs before this query;
        // `sendSMS` validates it afterwards.
        mDataManager.queryRegister(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {

                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        toast("该手机号未注册");
                        tv_get_dynamic_pwd.setEnabled(false);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "onFailure==>>" + e.getMessage());
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        } else if (isNetWorkError) {
                            toast(e.getLocalizedMessage());
                        } else if (e instanceof ResultException) {

                            if (((ResultException) e).getCode() == 402) {
                                // Also skips sending while a countdown is running, as `sendSMS`
                                // would otherwise only toast its throttle message.
                                if (timeCount == 60)
                                    sendSMS();
                            } else {
                                toast(e.getLocalizedMessage());
                            }
                        } else if ("402".equals(e.getLocalizedMessage())) {
                            if (timeCount == 60)
                                sendSMS();
                        } else {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * 手机号校验
     *
     * @param phone 手机号
     * @return boolean
     */
    private boolean checkPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // Requires exactly 11 characters and a match from `isMobileNO`. An empty value and an
            // invalid value each get their own toast, and both return false.
            if (phone.length() == 11 && CommonTools.getInstance().isMobileNO(phone)) {
                return true;
            } else {
                toast(getString(R.string.phone_error));
            }
        } else {
            toast(getString(R.string.phone_empty));
        }
        return false;
    }

    /**
     * 短信验证码验证
     *
     * @param code 短信验证码
     * @return boolean
     */
    private boolean checkIdentifyingCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            if (code.length() == 4) {
                return true;
            } else {
                toast(getString(R.string.identifying_code_error));
            }
        } else {
            toast(getString(R.string.identifying_code_empty));
        }
        return false;
    }

    /**
     * 登录密码验证
     *
     * @param pwd 密码
     * @return boolean
     */
    private boolean checkPwd(String pwd) {
        if (!TextUtils.isEmpty(pwd)) {
            // Accepts 6 to 15 characters; for example "12345" fails and "123456" passes.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 77 and `RESULT_OK` fills in the phone field and saves
        // the returned user name; every other result is only logged.
        if (data != null) {
            LogUtil.d("requestCode : " + requestCode);
            LogUtil.d("resultCode : " + resultCode);
            if (requestCode == 77 && resultCode == RESULT_OK) {
                String userName = data.getStringExtra("user_name");
                LogUtil.d("userName : " + userName);
                if (!TextUtils.isEmpty(userName)) {
                    saveDoctorAccountAndPwd(userName);
                    et_phone_num.setText(userName);
                } else {
                    LogUtil.d("userNam 为空");
                }
            } else {
                LogUtil.d("requestCode或resultCode 不正确");
            }
        } else {
            LogUtil.d("data = null");
        }
    }


    @Override
    protected int getMainViewResourceId() {
        return R.layout.register_activity;
    }

    /**
     * 设置密码最大长度为15
     *
     * @param editText
     */
    public void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter.LengthFilter(15);
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * Resets the configuration to defaults on every call, so text is laid out at the default
     * configuration, such as a font scale of 1, whatever the system font-size setting is.
     */
    @Override
    public Resources getResources() {
        Resources super_get = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();// 设置默认
        super_get.updateConfiguration(configuration, super_get.getDisplayMetrics());
        return super_get;
    }

    /**
     * Builds a new non-cancelable privacy dialog on each call; both buttons only dismiss it. A
     * cached privacy URL loads straight away; otherwise the URL comes from a protocol request. The
     * `isShowing` checks keep the dialog from being shown twice.
     */
    private void askPermissionError() {
        LogUtil.d(tag, "shouldShowRequestPermissionRationale is true");
        View view = LayoutInflater.from(this).inflate(R.layout.layout_privacy_dialog, null);
        mPrivacyDialog = new Dialog(this, R.style.alert_dialog);
        mPrivacyDialog.setContentView(view);
        mPrivacyDialog.setCancelable(false);
        mPrivacy_web = (WebView) mPrivacyDialog.findViewById(R.id.privacy_web);
        initWebViewSettings();
        mPrivacyDialog.findViewById(R.id.tv_no_agree).setOnClickListener(view1 -> {
            if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
                mPrivacyDialog.dismiss();
            }
        });
        mPrivacyDialog.findViewById(R.id.tv_agree).setOnClickListener(view1 -> {
            if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
                mPrivacyDialog.dismiss();
            }
        });
        String privapolicy = DoctorInfoManager.getInstance().getPrivatePolicy();
        if (!TextUtils.isEmpty(privapolicy)) {
            if (mPrivacyDialog != null && !mPrivacyDialog.isShowing()) {
                mPrivacy_web.loadUrl(privapolicy);
                mPrivacyDialog.show();
            }
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("task", "DOCTOR_PRIVATE_PROTOCOL");
            params.put("deviceId", UserCenterUtils.getInstance().getDeviceId());
            mDataManager.getPrivacyMsg(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<FristPrivacyBean>(this, true) {
                        @Override
                        protected void onSuccees(FristPrivacyBean fristPrivacyBean) throws Exception {
                            LogUtil.e(tag, "checkAppStute()=onSuccees==>" + fristPrivacyBean);
                            mFristPrivacyBean = fristPrivacyBean;
                            if (mPrivacyDialog != null && !mPrivacyDialog.isShowing()) {
                                // Uses the URL returned in this response, not the cached one,
                                // which was empty for this branch to run.
                                mPrivacy_web.loadUrl(mFristPrivacyBean.getProtocol_url());
                                mPrivacyDialog.show();
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.e(tag, "checkAppStute()=onFailure==>" + e.getLocalizedMessage());
                            if (e instanceof GateWayErrorException) {
                                toast(e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
        }


    }

    /**
     * Enables JavaScript, DOM storage and database storage for the policy page. Caching is
     * disabled, so each load fetches from the network. Wide viewport with overview mode fits the
     * page to the dialog width.
     */
    private void initWebViewSettings() {
        WebSettings settings = mPrivacy_web.getSettings();
        settings.setLoadsImagesAutomatically(true);
        mPrivacy_web.requestFocus();
        settings.setBlockNetworkImage(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setAllowFileAccess(true);
        // 设置 缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        //支持下载功能
        mPrivacy_web.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        mPrivacy_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // 设置 WebChromeClient 类
        mPrivacy_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });


    }

}
