/*
 * Entry screen with two choices: tv_login opens RegisterActivity and tv_register opens
 * RegisterDoctorActivity. Both pass on the showDialog flag and the phone and from extras this
 * screen received. It also sets up a service-phone popup, a long press on the logo that opens
 * TestConfigActivity, and a back button that must be pressed twice to exit. initData requests
 * default URLs and runs an update check.
 */
package cn.com.zenratix.www.doctor.ui.register;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.PhoneServerPopwindow;
import cn.com.zenratix.www.doctor.ui.TestConfigActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.ActivityQueue;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private long exitTime = 0;

    /**
     * Static reference to the most recent instance, assigned in initView.
     */
    public static LoginActivity activity;
    private boolean mIsFirstInstall = false;

    private String phone;
    private String from;
    private PhoneServerPopwindow phoneServerPopwindow;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        phoneServerPopwindow = new PhoneServerPopwindow(this);
    }

    @Override
    protected void initView() {
        activity = this;
        if(getIntent()!=null){
            mIsFirstInstall = this.getIntent().getBooleanExtra("showDialog", false);
        }

        // Only on SDK levels above TIRAMISU with a visible navigation bar, the bottom block's
        // margin is raised to the bar height plus 10 dp so it sits above the bar.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU && isNavigationBarVisible(this)) {
            View l_bottom = findViewById(R.id.ll_bottom);
            int bottomMargin = DisplayUtil.getInstance().getBottomHeight(this);
            RelativeLayout.LayoutParams lpBottom = (RelativeLayout.LayoutParams) l_bottom.getLayoutParams();
            lpBottom.bottomMargin = bottomMargin+DisplayUtil.dp2px(10);
        }

        StatusBarUtil.setStatusTextColor(true,this, R.color.white);

        TextView tv_login = (TextView) this.findViewById(R.id.tv_login);
        TextView tv_register = (TextView) this.findViewById(R.id.tv_register);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        findViewById(R.id.tv_service_tel).setOnClickListener(this);
        findViewById(R.id.iv_login_logo).setOnLongClickListener(this::startTestConfigActivity);
        // Resets the test-config flag to false each time this screen's views are built.
        PreferenceUtils.getInstance().setPreferences("test_config_token_and_id_login",false);
    }

    /**
     * Returns false, so the long click is not reported as consumed.
     */
    private boolean startTestConfigActivity(View view) {
        CommonTools.getInstance().startActivity(this, TestConfigActivity.class, null);
        return false;
    }

    @Override
    protected void initData() {
        // Either value stays null when the extra is absent, and onClick forwards it unchanged.
        if (getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            from = getIntent().getStringExtra("from");
        }
        appAppDefaultUrlRequest();
        checkUpdate("更新异常中断，请重试！");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                Bundle bundle = new Bundle();
                MobclickAgent.onEvent(this, "doctor001");
                bundle.putBoolean("showDialog", mIsFirstInstall);
                bundle.putString("phone", phone);
                bundle.putString("from", from);
                CommonTools.getInstance().startActivity(this, RegisterActivity.class, bundle);
                break;
            case R.id.tv_register:
                MobclickAgent.onEvent(this, "doctor002");
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("showDialog", mIsFirstInstall);
                bundle2.putString("phone", phone);
                bundle2.putString("from", from);
                CommonTools.getInstance().startActivity(this, RegisterDoctorActivity.class, bundle2);
                break;
            case R.id.tv_service_tel:
                phoneServerPopwindow.showPopInScreenMiddle();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A press more than 2000 ms after the last recorded one shows the exit notice and
            // records the time. A second press within 2000 ms clears every queued activity. For
            // example, presses at t and t+1500 exit, while presses at t and t+2500 only show the
            // notice twice. Returning true keeps the default back handling from finishing the
            // screen.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                toast(getString(R.string.exit_notice));
                exitTime = System.currentTimeMillis();
            } else {
                ActivityQueue.getInstance().clearAll();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
