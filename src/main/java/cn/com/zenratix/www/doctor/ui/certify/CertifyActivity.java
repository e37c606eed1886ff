/*
 * First screen of doctor certification. It collects name, sex, hospital, department, job title,
 * ethnicity and an optional invite phone number, then passes them in a Bundle to
 * CertifyHeadActivity. Hospital, department, job title and ethnicity come from picker screens
 * started for result; onActivityResult writes each choice into both the form and the
 * UserCenterUtils cache, and getDataFromCache refills the form from DoctorInfoManager after the
 * doctor info request. Text watchers keep the Next button enabled only while the required fields
 * hold text. When an invite number is entered, the resend tap checks the code, sends an SMS and
 * starts a 60-second handler countdown, and Next verifies the typed SMS code with checkSMS before
 * moving on.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.CustomHandler;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.certify.bean.DepartmentBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.HospitalBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.MinzuBean;
import cn.com.zenratix.www.doctor.ui.certify.bean.NewJobTitleBean;
import cn.com.zenratix.www.doctor.ui.model.DoctorInfo;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 医生认证第一页
 */
public class CertifyActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName;
    private View tvMan;
    private View tvWoman;
    private EditText tvHospital;
    private EditText tvDepartment;
    private View llHospital;
    private View llDepartment;
    private View llJobtitle;
    private EditText tvJobtitle;
    private TextView tv_certify_next;//下一步
    /**
     * Sex code passed on: "1" for the man option, "2" for the woman option. It defaults to "1" and
     * changes only on a sex tap or in getDataFromCache, not when initView picks the displayed
     * option.
     */
    private String mSex = "1";//性别
    /**
     * Id of the chosen hospital. Empty blocks both the department picker and the Next step, and
     * comparing it with a newly picked id decides whether the department must be cleared.
     */
    private String mOldHospitalId = "";//医院id
    private String departmentId = "";//科室id
    /**
     * Trimmed invite field text, captured when Next or the resend button is tapped. It is sent as
     * the mobile number in both SMS requests and as the invite code in the existence check, so
     * later edits to the field take effect only at the next such tap.
     */
    private String tvInvitCode = "";//邀请码

    private String mName = "";//姓名
    private String mHospital = "";//医院名字
    private String departmentName = "";
    private String JobTitle = "";//职位名字

    private String MinzuTitle = "";//民族名字
    private View llMinzuitle;
    private EditText tvMinzutitle;
    private EditText tv_invit_code;
    private TextView tv_resend_code;
    private EditText et_code;
    /**
     * Seconds left before a new SMS may be requested. It is 60 before any send, 0 once a countdown
     * has finished, and in between while one runs; the invite watcher re-enables resend only at 60
     * or 0.
     */
    private int timeCount = 60;
    private ImageView img_man_select;
    private ImageView img_woman_select;
    /**
     * Static reference to the live instance, set in initView and cleared in recycle only while it
     * still points to this instance.
     */
    public static CertifyActivity certifyActivity;
    /**
     * Prompt shown when the server rejects the invite code; built in initPopwindow.
     */
    private IosDialog mIosDialog;//邀请码不存在弹窗

    /**
     * 验证码定时的handler
     */
    private CustomHandler handler = new CustomHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each message consumes one second: the count drops, the label shows what is left and
            // another message is queued 1000 ms later. Starting from 60, the label runs from (59s)
            // down to (0s); the message after that finds timeCount at 0, restores the plain label
            // and enables the button about 60 seconds after the send.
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
        return R.layout.activity_certify;
    }

    @Override
    protected void initView() {
        certifyActivity = this;
        getPublicTitle();
        etName = (EditText) findViewById(R.id.et_name);
        tvMan = findViewById(R.id.tv_man);
        tvWoman = findViewById(R.id.tv_woman);
        img_man_select = (ImageView) findViewById(R.id.img_man_select);
        img_woman_select = (ImageView) findViewById(R.id.img_woman_select);
        llHospital = findViewById(R.id.ll_hospital);
        tvHospital = (EditText) findViewById(R.id.tv_hospital);
        llDepartment = findViewById(R.id.ll_department);
        tvDepartment = (EditText) findViewById(R.id.tv_department);
        llJobtitle = findViewById(R.id.ll_jobtitle);
        tvJobtitle = (EditText) findViewById(R.id.tv_jobtitle);
        llMinzuitle = findViewById(R.id.ll_minzu);
        tvMinzutitle = (EditText) findViewById(R.id.tv_minzu);
        tv_certify_next = (TextView) findViewById(R.id.tv_certify_next);
        tv_invit_code = (EditText) findViewById(R.id.tv_invit_code);
        tv_resend_code = (TextView) findViewById(R.id.tv_resend_code);
        et_code = (EditText) findViewById(R.id.et_code);
        // Resend stays disabled until the invite field holds a valid 11-digit number. Next stays
        // disabled until a watcher or getDataFromCache finds every required field filled.
        tv_resend_code.setEnabled(false);
        tv_resend_code.setOnClickListener(this);

        tv_certify_next.setEnabled(false);
        tv_certify_next.setOnClickListener(this);
        tvHospital.setOnClickListener(this);
        tvDepartment.setOnClickListener(this);
        tvJobtitle.setOnClickListener(this);
        tvMinzutitle.setOnClickListener(this);
        tvMan.setOnClickListener(this);
        tvWoman.setOnClickListener(this);
        llHospital.setOnClickListener(this);
        llDepartment.setOnClickListener(this);
        llJobtitle.setOnClickListener(this);
        llMinzuitle.setOnClickListener(this);
        // These lines select the man option unconditionally; the stored-sex check below then
        // overrides them and picks the woman option for any value other than "1". Only the display
        // changes here, not mSex.
        tvMan.setSelected(true);
        tvMan.setBackgroundResource(R.drawable.cliad_type_item_select_bg);
        img_man_select.setVisibility(View.VISIBLE);
        if (DoctorInfoManager.getInstance().getDoctorSex().equals("1")) {
            tvMan.setSelected(true);
            tvWoman.setSelected(false);
            tvMan.setBackgroundResource(R.drawable.cliad_type_item_select_bg);
            tvWoman.setBackgroundResource(R.drawable.cliad_type_item_bg);
            img_man_select.setVisibility(View.VISIBLE);
            img_woman_select.setVisibility(View.INVISIBLE);
        } else {
            tvMan.setSelected(false);
            tvWoman.setSelected(true);
            tvMan.setBackgroundResource(R.drawable.cliad_type_item_bg);
            tvWoman.setBackgroundResource(R.drawable.cliad_type_item_select_bg);
            img_woman_select.setVisibility(View.VISIBLE);
            img_man_select.setVisibility(View.INVISIBLE);
        }
        // Listeners are attached before the invite field is prefilled below. As a result, that
        // setText already runs the invite watcher, which can enable resend for a stored 11-digit
        // number or toast an error for a malformed one.
        initListener();
        DoctorInfo doctorInfo = DoctorInfoManager.getInstance().getDoctorInfo();
        if (doctorInfo != null) {
            // Prefills the invite field with the agency phone from the stored doctor info, when
            // such info exists.
            tv_invit_code.setText(doctorInfo.getAgencyPhone());
        }

    }

    @Override
    protected void initData() {
        // onRequestSuccess below refills the form from DoctorInfoManager when the request code is
        // GET_DOCTOR_INFO.
        getDoctorInfo(true);
    }

    /**
     * The watchers for name, hospital, department and job title share one rule: Next is enabled
     * only when the edited field has any text and the other three are non-empty after trimming.
     * The edited field is checked by raw length, so text of only spaces passes here, but the Next
     * tap trims the name and rejects it.
     */
    private void initListener() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // For example, typing "A" into the name with hospital and job title filled but
                // department empty keeps Next disabled.
                if (s.length() != 0) {
                    if (!TextUtils.isEmpty(tvDepartment.getText().toString().trim()) && !TextUtils.isEmpty(tvHospital.getText().toString().trim())
                            && !TextUtils.isEmpty(tvJobtitle.getText().toString().trim())
                    ) {
                        tv_certify_next.setEnabled(true);
                    } else {
                        tv_certify_next.setEnabled(false);
                    }
                } else {
                    tv_certify_next.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tvHospital.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s.length() != 0) {
                    if (!TextUtils.isEmpty(tvDepartment.getText().toString().trim()) && !TextUtils.isEmpty(etName.getText().toString().trim())
                            && !TextUtils.isEmpty(tvJobtitle.getText().toString().trim())) {
                        tv_certify_next.setEnabled(true);
                    } else {
                        tv_certify_next.setEnabled(false);
                    }
                } else {
                    tv_certify_next.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tvDepartment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s.length() != 0) {
                    if (!TextUtils.isEmpty(etName.getText().toString().trim()) && !TextUtils.isEmpty(tvHospital.getText().toString().trim())
                            && !TextUtils.isEmpty(tvJobtitle.getText().toString().trim())) {
                        tv_certify_next.setEnabled(true);
                    } else {
                        tv_certify_next.setEnabled(false);
                    }
                } else {
                    tv_certify_next.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tvJobtitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s.length() != 0) {
                    if (!TextUtils.isEmpty(tvDepartment.getText().toString().trim()) && !TextUtils.isEmpty(tvHospital.getText().toString().trim())
                            && !TextUtils.isEmpty(etName.getText().toString().trim())) {
                        tv_certify_next.setEnabled(true);
                    } else {
                        tv_certify_next.setEnabled(false);
                    }
                } else {
                    tv_certify_next.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tvMinzutitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The ethnicity watcher also requires its own text, but ethnicity is never checked
                // on the Next tap. A later change to any other watched field can therefore enable
                // Next again without it.
                if (s.length() != 0) {
                    if (!TextUtils.isEmpty(tvDepartment.getText().toString().trim()) && !TextUtils.isEmpty(tvHospital.getText().toString().trim())
                            && !TextUtils.isEmpty(etName.getText().toString().trim()) && !TextUtils.isEmpty(tvJobtitle.getText().toString().trim())) {
                        tv_certify_next.setEnabled(true);
                    } else {
                        tv_certify_next.setEnabled(false);
                    }
                } else {
                    tv_certify_next.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Only input of exactly 11 characters is passed to checkPhone, which also toasts an error
        // when the number fails the pattern. Any other length disables resend without a toast.
        tv_invit_code.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (str.length() != 0 && str.length() == 11) {
                    boolean mobileNO = checkPhone(str);
                    if (!mobileNO) {
                        tv_resend_code.setEnabled(false);
                    } else {
                        // Resend is re-enabled only when no countdown is running, so editing the
                        // number mid-countdown cannot allow an early second send.
                        if (timeCount == 0 || timeCount == 60) {
                            tv_resend_code.setEnabled(true);
                        }
                    }
                } else {
                    tv_resend_code.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        mIosDialog = new IosDialog(this);
        mIosDialog.setTv_alert_message("邀请码不存在");
        mIosDialog.setTvSurebackPopwindowBack("不填写，下一步", ContextCompat.getColor(this, R.color.color_4C97FF));
        mIosDialog.setTv_sureback_popwindow_countermand("重新填写");
        // Closes the prompt and returns focus and the soft keyboard to the invite field so the
        // user can type another code.
        mIosDialog.setOnDialogClickListener(v -> {
            mIosDialog.dismiss();
            showSoftInputFromWindow(CertifyActivity.this, tv_invit_code);
        });

        // Dismissing the dialog clears the invite code and runs the next step without a code.
        mIosDialog.setOnDialogDismiListener(v -> {
            tv_invit_code.setText("");
            onClick(tv_certify_next);
        });
    }

    @Override
    protected void onRequestSuccess(int requestCode, String msg) {
        // Other request codes are ignored; only a successful doctor info request fills the form.
        if (requestCode == GET_DOCTOR_INFO) {
            getDataFromCache();
        }
    }

    /**
     * 短信验证，下一步
     *
     * @param code 验证码
     */
    private void checkSMS(String code) {
        // The invite number is sent as the mobile together with the typed code. On success that
        // same number goes to the next screen as the invite code; on failure the server message is
        // shown and the user stays on this screen.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "CHECK_MOBILE");
        map.put("mobile", tvInvitCode);
        map.put("verify_code", code);

        mDataManager.checkPhoneNum(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onRequestStart() {
                        super.onRequestStart();
                    }

                    @Override
                    protected void onSuccees(Object arg0) throws Exception {
                        LogUtil.e("checkMobile", "onSuccees()======>");
                        toActivity(tvInvitCode);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWork) throws Exception {
                        LogUtil.e("checkMobile", "onFailure()======>");
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * 发送验证码
     */
    private void sendSMS() {
        // isRegister "0" is sent with the send request. Success restarts the countdown at 60 and
        // posts the first handler message at once, which disables resend straight away.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "SMS_VERIF_CODE");
        map.put("mobile", tvInvitCode);
        map.put("isRegister", "0");
        mDataManager.getDynamicPwd(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(CertifyActivity.this, true) {
                    @Override
                    protected void onSuccees(Object arg0) throws Exception {
                        timeCount = 60;
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWork) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // A row container and its inner field share a case, so tapping either opens the same
        // picker.
        switch (v.getId()) {
            case R.id.ll_department://科室
            case R.id.tv_department:
                Bundle bundle = new Bundle();
                // A department can only be picked for a chosen hospital. Type 1 and the hospital
                // id go to the picker, and the chosen DepartmentBean comes back under request code
                // 104.
                if (!TextUtils.isEmpty(mOldHospitalId)) {
                    bundle.putInt("type", 1);
                    bundle.putString("value", mOldHospitalId);
                    CommonTools.getInstance().startActivityForResult(this, ChooseHospitalOrDepartmentActivity.class
                            , bundle, 104);
                } else {
                    toast(getString(R.string.please_choose_hospital));
                }
                break;
            case R.id.ll_hospital://医院
            case R.id.tv_hospital:
                Bundle bundle1 = new Bundle();
                // Hospital choice starts at the province screen with type 0; the chosen
                // HospitalBean comes back under request code 103.
                bundle1.putInt("type", 0);
                CommonTools.getInstance().startActivityForResult(this, ChooseProvince.class, bundle1, 103);
                break;
            case R.id.ll_jobtitle://职称
            case R.id.tv_jobtitle:
                CommonTools.getInstance().startActivityForResult(this, ChooseJobTitleActivity.class, null, 105);
                break;
            case R.id.ll_minzu://民族
            case R.id.tv_minzu:
                CommonTools.getInstance().startActivityForResult(this, ChooseMinzuTitleActivity.class, null, 111);
                break;
            case R.id.tv_certify_next://下一步
                // Checks run in order: name, hospital id, department name, job title; ethnicity is
                // optional. With an invite number present, the typed SMS code must pass checkSMS
                // before leaving. With an empty invite field, the next screen opens at once with
                // an empty invite code.
                mName = etName.getText().toString().trim();
                tvInvitCode = tv_invit_code.getText().toString().trim();
                if (TextUtils.isEmpty(mName)) {
                    toast("请输入姓名");
                } else if (TextUtils.isEmpty(mOldHospitalId)) {
                    toast("请选择所属医院");
                } else if (TextUtils.isEmpty(departmentName)) {
                    toast("请选择所属科室");
                } else if (TextUtils.isEmpty(JobTitle)) {
                    toast("请选择职称");
                } else if (!TextUtils.isEmpty(tvInvitCode)) {
                    String vCode = et_code.getText().toString();
                    if (!TextUtils.isEmpty(vCode)) {
                        checkSMS(vCode);
                    } else {
                        toast("请输入验证码！");
                    }
                } else {
                    toActivity("");
                }
                break;
            case R.id.tv_man://男
                mSex = "1";
                tvMan.setSelected(true);
                tvWoman.setSelected(false);
                tvMan.setBackgroundResource(R.drawable.cliad_type_item_select_bg);
                tvWoman.setBackgroundResource(R.drawable.cliad_type_item_bg);
                img_man_select.setVisibility(View.VISIBLE);
                img_woman_select.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_woman://女
                mSex = "2";
                tvMan.setSelected(false);
                tvWoman.setSelected(true);
                tvMan.setBackgroundResource(R.drawable.cliad_type_item_bg);
                tvWoman.setBackgroundResource(R.drawable.cliad_type_item_select_bg);
                img_man_select.setVisibility(View.INVISIBLE);
                img_woman_select.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_resend_code://短信验证码
                // An invalid number makes checkPhone toast and stops here. Otherwise the invite
                // code is checked on the server first; success sends the SMS, while failure shows
                // the invite-code prompt together with the server message.
                tvInvitCode = tv_invit_code.getText().toString().trim();
                boolean mobileNO;
                mobileNO = checkPhone(tvInvitCode);
                if (mobileNO) {
                    //检测邀请码是否存在
                    Map<String, Object> map = new HashMap<>();
                    map.put("task", "CHECK_INVITE_CODE");
                    map.put("inviteCode", tvInvitCode);
                    mDataManager.checkIviteCode(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<Object>(this, true) {

                                @Override
                                protected void onSuccees(Object arg0) throws Exception {
                                    sendSMS();
                                }

                                @Override
                                protected void onFailure(Throwable e, boolean isNetWork) throws Exception {
                                    mIosDialog.show();
                                    LogUtil.e(tag, e.getLocalizedMessage());
                                    toast(e.getLocalizedMessage());
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 标题
     */
    private void getPublicTitle() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("医生认证");
    }

    /**
     * activity回调
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        二级页面返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the form unchanged, whatever it returned.
        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "resultCode:" + resultCode);
            LogUtil.d(tag, "onActivityResult resultCode != RESULT_OK");
            return;
        }
        switch (requestCode) {
            case 103://选择医院
                if (data == null) {
                    LogUtil.d("onActivityResult data == null");
                    return;
                }
                HospitalBean hospitalBean = (HospitalBean) data.getSerializableExtra("value");
                if (hospitalBean != null) {
                    tvHospital.setText(hospitalBean.hospitalName);
                    tvHospital.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                    // The department is cleared only when a hospital was already chosen and the
                    // new id differs. For example, switching from id "12" to "15" clears it, while
                    // re-picking "12" or choosing the first hospital keeps it. Clearing the text
                    // also fires the department watcher, which disables Next.
                    if (!TextUtils.isEmpty(mOldHospitalId) && !mOldHospitalId.equals(hospitalBean.hospitalId)) {
                        departmentId = departmentName = "";
                        tvDepartment.setText("");
                        UserCenterUtils.getInstance().setCertify_Department("");
                    }
                    mHospital = hospitalBean.getHospitalName();
                    mOldHospitalId = hospitalBean.hospitalId;
                    // The chosen bean is cached as JSON in UserCenterUtils; the department, job
                    // title and ethnicity cases below do the same with their beans.
                    UserCenterUtils.getInstance().setCertify_Hospital(JSONObject.toJSONString(hospitalBean));
                }
                break;
            case 104://选择科室
                if (data == null) {
                    LogUtil.d("onActivityResult data == null");
                    return;
                }
                DepartmentBean departmentBean = (DepartmentBean) data.getSerializableExtra("value");
                if (departmentBean != null) {
                    departmentName = departmentBean.departmentName;
                    departmentId = departmentBean.departmentId;
                    tvDepartment.setText(departmentBean.departmentName);
                    tvDepartment.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                    UserCenterUtils.getInstance().setCertify_Department(JSONObject.toJSONString(departmentBean));
                }
                break;
            case 105://选择职称
                if (data == null) {
                    LogUtil.d("onActivityResult data == null");
                    return;
                }
                NewJobTitleBean jobTitleBean = (NewJobTitleBean) data.getSerializableExtra("value");
                if (jobTitleBean != null) {
                    JobTitle = jobTitleBean.getProfessionalName();
                    tvJobtitle.setText(jobTitleBean.getProfessionalName());
                    tvJobtitle.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                    UserCenterUtils.getInstance().setCertify_Jobtitle(JSONObject.toJSONString(jobTitleBean));
                }
                break;
            case 111://选择民族
                if (data == null) {
                    LogUtil.d("onActivityResult data == null");
                    return;
                }

                MinzuBean minzuBean = (MinzuBean) data.getSerializableExtra("value");
                if (minzuBean != null) {
                    MinzuTitle = minzuBean.getNationName();
                    tvMinzutitle.setText(minzuBean.getNationName());
                    tvMinzutitle.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                    UserCenterUtils.getInstance().setCertify_Minzutitle(JSONObject.toJSONString(minzuBean));
                }
                break;
        }
    }

    //释放页面
    @Override
    protected void recycle() {
        // The typed name and current sex code are saved to UserCenterUtils as the screen is
        // released. The static reference is cleared only if it still refers to this instance, so a
        // newer instance set in initView keeps its entry.
        UserCenterUtils.getInstance().setCertify_Name(etName.getText().toString().trim());
        UserCenterUtils.getInstance().setCertify_Sex(mSex);
        if (certifyActivity == this) {
            certifyActivity = null;
        }
        LogUtil.d(tag, "销毁了");
    }

    /**
     * 获取从服务器获取的数据
     */
    public void getDataFromCache() {

        // Each stored value that is non-empty replaces the matching field. Because setText fires
        // the watchers, Next may already become enabled along the way. mHospital, departmentName,
        // JobTitle and MinzuTitle are overwritten even with empty values, while the hospital and
        // department ids are set only when the matching name exists.
        String name = DoctorInfoManager.getInstance().getDoctorName();
        if (!TextUtils.isEmpty(name)) {
            etName.setText(name);
        }

        String sex = DoctorInfoManager.getInstance().getDoctorSex();
        if (!TextUtils.isEmpty(sex)) {
            mSex = sex;
            // Only the selected state follows the stored sex here; backgrounds and check icons
            // keep whatever initView set.
            if (sex.equals("1")) {
                tvMan.setSelected(true);
                tvWoman.setSelected(false);
            } else {
                tvMan.setSelected(false);
                tvWoman.setSelected(true);
            }
        }
        mHospital = DoctorInfoManager.getInstance().getHospitalName();
        if (!TextUtils.isEmpty(mHospital)) {
            tvHospital.setText(mHospital);
            tvHospital.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            mOldHospitalId = String.valueOf(DoctorInfoManager.getInstance().getHospitalId());
        }
        departmentName = DoctorInfoManager.getInstance().getDepartmentName();
        if (!TextUtils.isEmpty(departmentName)) {
            departmentId = String.valueOf(DoctorInfoManager.getInstance().getDepartpmentId());
            tvDepartment.setText(departmentName);
            tvDepartment.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }
        JobTitle = DoctorInfoManager.getInstance().getDoctorTitle();
        if (!TextUtils.isEmpty(JobTitle)) {
            tvJobtitle.setText(JobTitle);
            tvJobtitle.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }
        MinzuTitle = DoctorInfoManager.getInstance().getDoctorMinzu();
        if (!TextUtils.isEmpty(MinzuTitle)) {
            tvMinzutitle.setText(MinzuTitle);
            tvMinzutitle.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }
        // Next is enabled when name, sex, hospital, department and job title are all present; a
        // missing ethnicity does not hold it back.
        if (!(TextUtils.isEmpty(name) || TextUtils.isEmpty(sex) || TextUtils.isEmpty(mHospital) || TextUtils.isEmpty(departmentName) || TextUtils.isEmpty(JobTitle))) {
            tv_certify_next.setEnabled(true);
        }

    }

    /**
     * 手机号验证
     *
     * @param str 手机号
     * @return 验证通过返回true
     */
    private boolean checkPhone(String str) {
        // Returns true only for a non-empty 11-character string that isMobileNO accepts. Every
        // rejection shows a toast, and empty input gets its own message.
        boolean mobileNO;
        if (!TextUtils.isEmpty(str)) {
            if (str.length() == 11) {
                mobileNO = CommonTools.getInstance().isMobileNO(str);
                if (mobileNO) {
                    return true;
                } else {
                    toast(getString(R.string.phone_error));
                }
            } else {
                toast(getString(R.string.phone_error));
            }
        } else {
            toast(getString(R.string.phone_empty));
        }
        return false;
    }


    /**
     * 跳转
     *
     * @param invitCode 邀请码
     */
    private void toActivity(String invitCode) {
        // The bundle carries the fields as they stand, so department id and ethnicity may be empty
        // strings. invitCode is "" when the invite step was skipped.
        Bundle bundle = new Bundle();
        bundle.putString("name", mName);
        bundle.putString("hospitalId", mOldHospitalId);
        bundle.putString("hospitalName", mHospital);
        bundle.putString("departmentId", departmentId);
        bundle.putString("departmentName", departmentName);
        bundle.putString("jobname", JobTitle);
        bundle.putString("nationName", MinzuTitle);
        bundle.putString("invitCode", invitCode);
        bundle.putString("sex", mSex);
        CommonTools.getInstance().startActivity(CertifyActivity.this, CertifyHeadActivity.class, bundle);
    }

    /**
     * 让输入框获取焦点并弹出软键盘
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        // Makes the field focusable and focused, then asks the window to keep the soft keyboard
        // visible.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}
