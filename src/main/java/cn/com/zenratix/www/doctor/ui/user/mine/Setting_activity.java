/*
 * Settings screen that links to the licence page and the chat font size page, and handles logout
 * and the request to close the account. Both logout and close go through the shared popup: onClick
 * shows it with an ACTION_ code, and the callback set in initPopwindow runs the matching action. A
 * close request needs a reason and is refused while the status is "1". initData fetches the status
 * once, and setAccountState keeps mAccountStatus, the status label and the reason field in step.
 */
package cn.com.zenratix.www.doctor.ui.user.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.user.mine.bean.AccountReasonBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import com.hyphenate.easeui.ui.FontSizeActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置：资质证照、聊天字体大小、账号注销申请、退出登录。
 * 注销状态 account_status：空或 "0" 未申请，"1" 审核中，"2" 审核未通过（auth_reason 为原因）。
 */
public class Setting_activity extends BaseActivity implements View.OnClickListener {

    private static final int ACTION_LOGOUT = 1;
    private static final int ACTION_DESTROY = 2;

    private TextView tv_setting_account_state, tv_setting_version;
    private EditText et_setting_destroy_reason;
    /**
     * This starts empty, so a close request is allowed before the status arrives or if fetching it
     * fails.
     */
    private String mAccountStatus = "";

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_mine_setting;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.mine_setting));
        tv_setting_account_state = findViewById(R.id.tv_setting_account_state);
        tv_setting_version = findViewById(R.id.tv_setting_version);
        et_setting_destroy_reason = findViewById(R.id.et_setting_destroy_reason);
        // Shows the local version with a V prefix.
        tv_setting_version.setText("V" + CommonTools.getInstance().getLocalVersion());
        findViewById(R.id.ll_setting_licence).setOnClickListener(this);
        findViewById(R.id.ll_setting_font_size).setOnClickListener(this);
        findViewById(R.id.tv_setting_destroy).setOnClickListener(this);
        findViewById(R.id.tv_setting_logout).setOnClickListener(this);
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        popwindow.setAction((what, obj) -> {
            // Callbacks whose what is not 10022, or whose obj is not an Integer, are ignored. The
            // Integer is matched against the ACTION_ codes that onClick gives to
            // setObjectTextExtre.
            if (what != 10022 || !(obj instanceof Integer)) return;
            if ((Integer) obj == ACTION_LOGOUT) {
                CommonTools.getInstance().logout(this, true, 0);
            } else if ((Integer) obj == ACTION_DESTROY) {
                applyDestroy();
            }
        });
    }

    @Override
    protected void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "GET_ACCOUNT_STATUS");
        mDataManager.getAccountState(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AccountReasonBean>() {
                    @Override
                    protected void onSuccees(AccountReasonBean bean) throws Exception {
                        setAccountState(bean);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // A failure is only logged, which leaves the screen in its empty,
                        // not-applied state.
                        LogUtil.d(tag, "getAccountState==>" + e.getLocalizedMessage());
                    }
                });
    }

    private void setAccountState(AccountReasonBean bean) {
        // A null bean is treated as no application and falls into the default branch.
        mAccountStatus = bean == null ? "" : bean.getAccount_status();
        switch (mAccountStatus) {
            case "1":
                tv_setting_account_state.setText(R.string.mine_account_reviewing);
                // While the request is under review, the submitted reason is shown and locked so
                // it can't be changed.
                et_setting_destroy_reason.setText(bean.getDestroy_reason());
                et_setting_destroy_reason.setEnabled(false);
                break;
            case "2":
                // On refusal, the label adds the server's auth_reason and the field is unlocked so
                // a new reason can be entered.
                tv_setting_account_state.setText(getString(R.string.mine_account_refused) + bean.getAuth_reason());
                et_setting_destroy_reason.setEnabled(true);
                break;
            default:
                tv_setting_account_state.setText("");
                et_setting_destroy_reason.setEnabled(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_setting_licence) {
            CommonTools.getInstance().startActivity(this, ComPermissionActivity.class, null);
        } else if (id == R.id.ll_setting_font_size) {
            CommonTools.getInstance().startActivity(this, FontSizeActivity.class, null);
        } else if (id == R.id.tv_setting_logout) {
            popwindow.setObjectTextExtre(getString(R.string.mine_logout_confirm), "", ACTION_LOGOUT);
        } else if (id == R.id.tv_setting_destroy) {
            // This is checked before the reason, so a pending request is not sent again.
            if ("1".equals(mAccountStatus)) {
                toast(R.string.mine_account_reviewing);
                return;
            }
            if (TextUtils.isEmpty(et_setting_destroy_reason.getText().toString().trim())) {
                toast(R.string.mine_destroy_reason_hint);
                return;
            }
            // The request itself waits until the user confirms in the popup callback.
            popwindow.setObjectTextExtre(getString(R.string.mine_destroy_confirm), getString(R.string.mine_destroy_tips), ACTION_DESTROY);
        }
    }

    /**
     * 提交注销申请，成功后状态变为审核中
     */
    private void applyDestroy() {
        // The reason is read again here, at confirm time, and captured for the success callback.
        final String reason = et_setting_destroy_reason.getText().toString().trim();
        Map<String, Object> params = new HashMap<>();
        params.put("task", "APPLY_LOGOUT");
        params.put("destroy_reason", reason);
        mDataManager.saveAccountState(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        toast(R.string.mine_destroy_sent);
                        // Builds a local status "1" bean so the screen switches to under review
                        // without fetching the status again.
                        AccountReasonBean bean = new AccountReasonBean();
                        bean.setAccount_status("1");
                        bean.setDestroy_reason(reason);
                        setAccountState(bean);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "saveAccountState==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }
}
