/*
 * Shows the outcome of adding a bank card under a fixed title with white status bar styling. Its
 * only action is the OK button, which closes the screen.
 */
package cn.com.zenratix.www.doctor.ui.user.myearning;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

public class AddCardSuccessActivity extends BaseActivity {

    @Override
    protected void initView() {
        setPublicTitleText("操作结果");
        StatusBarUtil.setStatusTextColor(true,this,R.color.white);
        findViewById(R.id.tv_ok).setOnClickListener(view -> finish());
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_add_card_success;
    }
}
