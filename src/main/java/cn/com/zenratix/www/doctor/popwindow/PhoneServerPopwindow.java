/*
 * Centered popup for calling the service line. The call button starts the call through
 * CommonTools, and the cancel button only closes the popup. Because the call case has no break,
 * both buttons end in dismissPop.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.utils.CommonTools;

public class PhoneServerPopwindow extends BasePopwindow {

    public PhoneServerPopwindow(Activity activity) {
        super(activity);
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.phoneserver_popwindow;
    }

    @Override
    protected void initPopwindowView() {
        View tv_call = findViewById(R.id.tv_phonenumber_popwindow_call);
        View tv_countermand = findViewById(R.id.tv_phonenumber_popwindow_countermand);
        addClickListener(tv_call);
        addClickListener(tv_countermand);
    }

    @Override
    protected void click(int viewId) {
        switch (viewId) {
            case R.id.tv_phonenumber_popwindow_call:
                // 拨打后继续执行关闭弹框
                CommonTools.getInstance().startServiceCall(context);
            case R.id.tv_phonenumber_popwindow_countermand:
                dismissPop();
                break;
        }
    }
}
