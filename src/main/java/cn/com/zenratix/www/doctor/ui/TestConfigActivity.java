/*
 * Lets a tester pick a server environment, a server URL and a huanxin appkey, and optionally a
 * doctor ID and token to load without logging in. It also sets a log-printing flag and a
 * token-or-doctorId request mode, and saves everything through PreferenceUtils. initView reads
 * each stored value into its widget and wires listeners that only change focusability, labels and
 * preset texts. Nothing is saved until the submit button passes validation and the confirmation
 * dialog's action fires with code 10022. That action writes every preference, sets or clears the
 * doctor ID and access token in the shared managers, then clears the activity queue and exits the
 * process.
 */
package cn.com.zenratix.www.doctor.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.ActivityQueue;
import cn.com.zenratix.www.doctor.utils.ConfigConstant;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

/**
 * The integer codes 1 to 5 below are the values stored under TEST_HUANJING_V2. initView maps each
 * code to one radio button, and the confirm action maps the checked button back to its code.
 */
public class TestConfigActivity extends BaseActivity {
    //环境切换
    public static final int RELEASE_CODE = 1; //正式
    public static final int DEBUG_CODE = 2; //测试
    public static final int DEV_CODE = 3; //开发
    public static final int NEW_CODE = 4; //新框架使用
    public static final int UAT_CODE = 5; //预生产
    /**
     * Preference keys read in initView and written by the confirm action.
     * TEST_CONFIG_TOKEN_AND_ID_LOGIN is only written here, and is set true only when a doctor ID
     * and a token are both applied.
     */
    public static final String TEST_CONFIG = "test_config";
    public static final String TEST_CONFIG_ID = "test_config_id";
    public static final String TEST_CONFIG_ID_TOKEN = "test_config_id_token";
    public static final String TEST_CONFIG_TOKEN_AND_ID_LOGIN = "test_config_token_and_id_login";
    public static final String TEST_HUANJING = "test_huanjing_config";
    public static final String TEST_HUANJING_V2 = "test_huanjing_config_v2";

    public static final String TEST_CONFIG_SERVER = "test_config_server";
    public static final String TEST_CONFIG_SERVER_URL = "test_config_server_url";
    public static final String TEST_CONFIG_HUANXIN_APPKEY = "test_config_huanxin_appkey";
    public static final String TEST_CONFIG_PRINT = "test_config_print";
    public static final String TEST_CONFIG_TOKEN = "test_config_token";


    /**
     * Replaced in initView by the stored environment code; -1 matches none of the environment
     * cases.
     */
    private int default_code = -1;
    private RadioGroup rg_huanjing;
    private EditText ip_edit;
    private EditText huanxin_edit;
    private RadioGroup rg_url;
    private Switch my_switch;
    private EditText my_edit;
    private EditText my_edit_token;
    private Switch log_print_switch;
    private Switch token_requst_switch;
    /**
     * Stored server URL, falling back to ConfigConstant.BASE_URL when nothing is stored; it is
     * copied into ip_edit.
     */
    String test_config_server_url;

    /**
     * Stored appkey with its default, copied into huanxin_edit.
     */
    String test_config_huanx_appkey;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        // With no stored value this yields DEBUG_CODE, so rb_debug is checked on first use. A
        // stored value outside 1 to 5 leaves no button checked, and panduanHuanjing then returns
        // an empty name.
        default_code = PreferenceUtils.getInstance().getPreferences(TEST_HUANJING_V2, DEBUG_CODE);
        //环境设置
        rg_huanjing = (RadioGroup) findViewById(R.id.rg_huanjing);
        switch (default_code) {
            case RELEASE_CODE:
                rg_huanjing.check(R.id.rb_release);
                break;
            case DEBUG_CODE:
                rg_huanjing.check(R.id.rb_debug);
                break;
            case DEV_CODE:
                rg_huanjing.check(R.id.rb_dev);
                break;
            case NEW_CODE:
                rg_huanjing.check(R.id.rb_new);
                break;
            case UAT_CODE:
                rg_huanjing.check(R.id.rb_uat);
                break;
        }
        // The listener is registered after the initial check(), so restoring the saved environment
        // does not fire it and overwrite the saved URL and appkey. It uses ip_edit and
        // huanxin_edit, which are assigned further down; that works because it only fires on later
        // taps. Each pick replaces both texts with that environment's preset, even in custom URL
        // mode.
        rg_huanjing.setOnCheckedChangeListener((RadioGroup radioGroup, int checkedId) -> {
            switch (checkedId) {
                case R.id.rb_release:
                    //转跳url
                    ip_edit.setText("https://gateway.example");
                    //环信appkey
                    huanxin_edit.setText("EASEMOB_APPKEY_PLACEHOLDER");
                    break;
                case R.id.rb_debug:
                    //转跳url
                    ip_edit.setText("https://gateway.example");
                    //环信appkey
                    huanxin_edit.setText("EASEMOB_APPKEY_PLACEHOLDER");
                    break;
                case R.id.rb_dev:
                    //转跳url
                    ip_edit.setText("https://gateway.example");
                    //环信appkey
                    huanxin_edit.setText("EASEMOB_APPKEY_PLACEHOLDER");
                    break;
                case R.id.rb_new:
                    //转跳url
                    ip_edit.setText("https://gateway.example");
                    //环信appkey
                    huanxin_edit.setText("EASEMOB_APPKEY_PLACEHOLDER");
                    break;
                case R.id.rb_uat:
                    //转跳url
                    ip_edit.setText("https://gateway.example");
                    //环信appkey
                    huanxin_edit.setText("EASEMOB_APPKEY_PLACEHOLDER");
                    break;
            }
        });
        //环信APPkey
        huanxin_edit = (EditText) findViewById(R.id.huanxin_edit);
        test_config_huanx_appkey = PreferenceUtils.getInstance().getPreferences(TEST_CONFIG_HUANXIN_APPKEY, "EASEMOB_APPKEY_PLACEHOLDER");
        huanxin_edit.setText(test_config_huanx_appkey);

        //服务器设置
        boolean test_config_server = PreferenceUtils.getInstance().getPreferences(TEST_CONFIG_SERVER, false);
        test_config_server_url = PreferenceUtils.getInstance().getPreferences(TEST_CONFIG_SERVER_URL, ConfigConstant.BASE_URL);
        rg_url = (RadioGroup) findViewById(R.id.rg_url);
        ip_edit = (EditText) findViewById(R.id.ip_edit);
        ip_edit.setText(test_config_server_url);
        // Both text fields are editable only in custom URL mode (rb_reset). In default mode they
        // still show their values but cannot take focus.
        if (test_config_server) {
            ip_edit.setFocusable(true);
            ip_edit.setFocusableInTouchMode(true);
            huanxin_edit.setFocusable(true);
            huanxin_edit.setFocusableInTouchMode(true);
        } else {
            ip_edit.setFocusable(false);
            ip_edit.setFocusableInTouchMode(false);
            huanxin_edit.setFocusable(false);
            huanxin_edit.setFocusableInTouchMode(false);
        }
        rg_url.check(test_config_server ? R.id.rb_reset : R.id.rb_default);
        // Switching back to default locks both fields again and refills them from the preset of
        // the currently checked environment, discarding any custom text. Switching to custom only
        // unlocks them and keeps the current text.
        rg_url.setOnCheckedChangeListener((RadioGroup radioGroup, int checkedId) -> {
            switch (checkedId) {
                case R.id.rb_default:
                    ip_edit.setFocusable(false);
                    ip_edit.setFocusableInTouchMode(false);
                    huanxin_edit.setFocusable(false);
                    huanxin_edit.setFocusableInTouchMode(false);
                    switch (rg_huanjing.getCheckedRadioButtonId()){
                        case R.id.rb_release:
                            //转跳url
                            ip_edit.setText("https://gateway.example");
                            //环信appkey
                            huanxin_edit.setText("EASEMOB_APPKEY_PLACEHOLDER");
                            break;
                        case R.id.rb_debug:
                            //转跳url
                            ip_edit.setText("https://gateway.example");
                            //环信appkey
                            huanxin_edit.setText("EASEMOB_APPKEY_PLACEHOLDER");
                            break;
                        case R.id.rb_dev:
                            //转跳url
                            ip_edit.setText("https://gateway.example");
                            //环信appkey
                            huanxin_edit.setText("EASEMOB_APPKEY_PLACEHOLDER");
                            break;
                        case R.id.rb_new:
                            //转跳url
                            ip_edit.setText("https://gateway.example");
                            //环信appkey
                            huanxin_edit.setText("EASEMOB_APPKEY_PLACEHOLDER");
                            break;
                        case R.id.rb_uat:
                            //转跳url
                            ip_edit.setText("https://gateway.example");
                            //环信appkey
                            huanxin_edit.setText("EASEMOB_APPKEY_PLACEHOLDER");
                            break;
                    }
                    break;
                case R.id.rb_reset:
                    ip_edit.setFocusable(true);
                    ip_edit.setFocusableInTouchMode(true);
                    huanxin_edit.setFocusable(true);
                    huanxin_edit.setFocusableInTouchMode(true);
                    break;
            }
        });

        //自定义医生数据
        boolean test_config = PreferenceUtils.getInstance().getPreferences(TEST_CONFIG, false);
        String test_config_id = PreferenceUtils.getInstance().getPreferences(TEST_CONFIG_ID, "");
        String test_config_token = PreferenceUtils.getInstance().getPreferences(TEST_CONFIG_ID_TOKEN, "");

        my_switch = (Switch) findViewById(R.id.my_switch);
        my_edit = (EditText) findViewById(R.id.my_edit);
        my_edit_token = (EditText) findViewById(R.id.my_edit_token);
        // The stored ID and token are shown in both branches; the switch only decides whether they
        // can be edited, and the label follows the switch state.
        if (test_config) {
            my_edit_token.setFocusable(true);
            my_edit_token.setFocusableInTouchMode(true);
            my_edit_token.setText(test_config_token);
            my_edit.setFocusable(true);
            my_edit.setFocusableInTouchMode(true);
            my_edit.setText(test_config_id);
            my_switch.setText("开启");
        } else {
            my_edit_token.setFocusable(false);
            my_edit_token.setFocusableInTouchMode(false);
            my_edit_token.setText(test_config_token);
            my_edit.setFocusable(false);
            my_edit.setFocusableInTouchMode(false);
            my_edit.setText(test_config_id);
            my_switch.setText("关闭");
        }
        my_switch.setChecked(test_config);
        // Toggling only changes editability and the label; the typed ID and token stay in place.
        my_switch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked) {
                my_edit_token.setFocusable(true);
                my_edit_token.setFocusableInTouchMode(true);
                my_edit.setFocusable(true);
                my_edit.setFocusableInTouchMode(true);
                my_switch.setText("开启");
            } else {
                my_edit_token.setFocusable(false);
                my_edit_token.setFocusableInTouchMode(false);
                my_edit.setFocusable(false);
                my_edit.setFocusableInTouchMode(false);
                my_switch.setText("关闭");
            }
        });

        //调式模式
        boolean test_config_print = PreferenceUtils.getInstance().getPreferences(TEST_CONFIG_PRINT, true);
        log_print_switch = (Switch) findViewById(R.id.log_print_switch);
        if (test_config_print) {
            log_print_switch.setText("开启");
        } else {
            log_print_switch.setText("关闭");
        }
        log_print_switch.setChecked(test_config_print);
        log_print_switch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked) {
                log_print_switch.setText("开启");
            } else {
                log_print_switch.setText("关闭");
            }
        });
        //请求方式
        boolean test_config_token_request = PreferenceUtils.getInstance().getPreferences(TEST_CONFIG_TOKEN, true);
        token_requst_switch = (Switch) findViewById(R.id.token_requst_switch);
        if (test_config_token_request) {
            token_requst_switch.setText("token");
        } else {
            token_requst_switch.setText("doctorId");
        }
        token_requst_switch.setChecked(test_config_token_request);
        token_requst_switch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked) {
                token_requst_switch.setText("token");
            } else {
                token_requst_switch.setText("doctorId");
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String ip_url = "" + ip_edit.getText();
            if (TextUtils.isEmpty("" + huanxin_edit.getText())) {
                toast("请输入环信的APPKEY");
            } else if (TextUtils.isEmpty(ip_url) || !ip_url.startsWith("http")) {
                toast("请设置访问服务器的url！");
            } else if (my_switch.isChecked()) {
                Editable accountId = my_edit.getText();
                Editable token = my_edit_token.getText();
                if (TextUtils.isEmpty(accountId)) {
                    toast("请输入要指定加载的医生ID");
                } else {
                    if(token_requst_switch.isChecked()){
                        if(TextUtils.isEmpty(token)){
                            toast("请输入要指定加载的医生token");
                        }else {
                            // In token mode the confirmation names both the ID and the token; in
                            // doctorId mode the token is not required or shown.
                            popwindow.setObjectandShow("确认配置为：" + panduanHuanjing() + "，\n并指定免登录加载ID为：" + accountId+"\n医生token为："+token + "的医生数据吗？", "sure");
                        }
                    }else {
                        popwindow.setObjectandShow("确认配置为：" + panduanHuanjing() + "，\n并指定加载ID为：" + accountId + "的医生数据吗？", "sure");
                    }
                }
            } else {
                popwindow.setObjectandShow("确认配置为：" + panduanHuanjing() + "吗？", "sure");
            }
        });
        setPublicTitleText("APP环境设置");
    }

    /**
     * Maps the checked environment button to its display name. It returns an empty string when no
     * button is checked, for example when the stored code matched no case.
     */
    private String panduanHuanjing() {
        String huanjing = "";
        switch (rg_huanjing.getCheckedRadioButtonId()) {
            case R.id.rb_release:
                huanjing = "正式环境";
                break;
            case R.id.rb_debug:
                huanjing = "测试环境";
                break;
            case R.id.rb_dev:
                huanjing = "开发环境";
                break;
            case R.id.rb_new:
                huanjing = "新框架环境";
                break;
            case R.id.rb_uat:
                huanjing = "预生产环境";
                break;
        }
        return huanjing;
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // Only code 10022 is handled; any other code from the dialog does nothing in this
        // activity.
        popwindow.setAction((int code, Object data) -> {
            switch (code) {
                case 10022:
                    //自定义医生数据
                    PreferenceUtils.getInstance().setPreferences(TEST_CONFIG, my_switch.isChecked());
                    PreferenceUtils.getInstance().setPreferences(TEST_CONFIG_ID, "" + my_edit.getText());
                    PreferenceUtils.getInstance().setPreferences(TEST_CONFIG_PRINT, log_print_switch.isChecked());
                    PreferenceUtils.getInstance().setPreferences(TEST_CONFIG_TOKEN, token_requst_switch.isChecked());
                    PreferenceUtils.getInstance().setPreferences(TEST_CONFIG_ID_TOKEN, "" + my_edit_token.getText());

                    //验证自己配置的账号数据
                    if (my_switch.isChecked()) {
                        if (token_requst_switch.isChecked() && !TextUtils.isEmpty(my_edit_token.getText()) && !TextUtils.isEmpty(my_edit.getText())) {
                            DoctorInfoManager.getInstance().setDoctorId("" + my_edit.getText());
                            UserCenterUtils.getInstance().setAccessToken(""+my_edit_token.getText());
                            DoctorInfoManager.getInstance().setVerifyStatus("1");
                            PreferenceUtils.getInstance().setPreferences(TEST_CONFIG_TOKEN_AND_ID_LOGIN, true);
                        } else {
                            DoctorInfoManager.getInstance().setDoctorId("");
                            UserCenterUtils.getInstance().setAccessToken("");
                            PreferenceUtils.getInstance().setPreferences(TEST_CONFIG_TOKEN_AND_ID_LOGIN, false);
                        }
                    } else {
                        DoctorInfoManager.getInstance().setDoctorId("");
                        UserCenterUtils.getInstance().setAccessToken("");
                        PreferenceUtils.getInstance().setPreferences(TEST_CONFIG_TOKEN_AND_ID_LOGIN, false);
                    }

                    //设置环境
                    switch (rg_huanjing.getCheckedRadioButtonId()) {
                        case R.id.rb_release:
                            PreferenceUtils.getInstance().setPreferences(TEST_HUANJING_V2, RELEASE_CODE);
                            break;
                        case R.id.rb_debug:
                            PreferenceUtils.getInstance().setPreferences(TEST_HUANJING_V2, DEBUG_CODE);
                            break;
                        case R.id.rb_dev:
                            PreferenceUtils.getInstance().setPreferences(TEST_HUANJING_V2, DEV_CODE);
                            break;
                        case R.id.rb_new:
                            PreferenceUtils.getInstance().setPreferences(TEST_HUANJING_V2, NEW_CODE);
                            break;
                        case R.id.rb_uat:
                            PreferenceUtils.getInstance().setPreferences(TEST_HUANJING_V2, UAT_CODE);
                            break;

                    }
                    //是否用新服务
                    PreferenceUtils.getInstance().setPreferences(TEST_CONFIG_SERVER, rg_url.getCheckedRadioButtonId() == R.id.rb_reset);
                    PreferenceUtils.getInstance().setPreferences(TEST_CONFIG_SERVER_URL, "" + ip_edit.getText());
                    PreferenceUtils.getInstance().setPreferences(TEST_CONFIG_HUANXIN_APPKEY, "" + huanxin_edit.getText());

                    // Every preference write must come before this point: the queued activities
                    // are cleared and System.exit(0) ends the process, so the break below is never
                    // reached.
                    ActivityQueue.getInstance().clearAll(); //清空所有的实例
                    System.exit(0);
                    break;
            }
        });
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_test_config;
    }

}
