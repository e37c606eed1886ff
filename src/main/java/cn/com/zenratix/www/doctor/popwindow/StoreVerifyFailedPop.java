/*
 * Popup shown when verification fails, with two buttons. One starts a call through
 * CommonTools.startServiceCall, and the other forwards action 10022 with no payload. Neither
 * button dismisses it here. The two data hooks are overridden with empty bodies.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.utils.CommonTools;

/**
 * 验证失败
 */
public class StoreVerifyFailedPop extends BasePopwindow {


    public StoreVerifyFailedPop(Activity activity) {
        super(activity);
    }

    @Override
    protected void initDataBeforeShow() {

    }

    @Override
    protected void initPopwindowView() {
        View tv_call = findViewById(R.id.tv_call);
        View tv_dredge_again = findViewById(R.id.tv_dredge_again);
        addClickListener(tv_call);
        addClickListener(tv_dredge_again);
    }

    @Override
    protected void initPopwindowData() {

    }

    @Override
    protected void click(int viewId) {
        if (viewId == R.id.tv_call) {
            // Only the context is passed. The number to call and how it is dialled are up to
            // CommonTools.
            CommonTools.getInstance().startServiceCall(context);
        } else if (viewId == R.id.tv_dredge_again) {
            transportAction(10022, null);
        }
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.store_verify_failed_pop;
    }
}
