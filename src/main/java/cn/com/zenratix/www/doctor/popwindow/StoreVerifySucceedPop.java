/*
 * Popup shown after a successful verification, with one button that dismisses it. The two data
 * hooks are left empty.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.view.View;

import cn.com.zenratix.www.doctor.R;

/**
 * 验证成功 下一步
 */
public class StoreVerifySucceedPop extends BasePopwindow {


    public StoreVerifySucceedPop(Activity activity) {
        super(activity);
    }

    @Override
    protected void initDataBeforeShow() {

    }

    @Override
    protected void initPopwindowView() {
        View tv_i_know = findViewById(R.id.tv_i_know);
        addClickListener(tv_i_know);
    }

    @Override
    protected void initPopwindowData() {

    }

    @Override
    protected void click(int viewId) {
        // The only registered view, so this check always matches on its clicks.
        if (viewId == R.id.tv_i_know) {
            dismissPop();
        }
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.store_verify_succeed_pop;
    }
}
