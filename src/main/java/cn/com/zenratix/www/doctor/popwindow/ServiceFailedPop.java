/*
 * Popup with two buttons that forward action 10022 (left) or 10023 (right) and pass no payload.
 * Neither click dismisses the popup here.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.view.View;

import cn.com.zenratix.www.doctor.R;

public class ServiceFailedPop extends BasePopwindow {
    public ServiceFailedPop(Activity activity) {
        super(activity);
    }

    @Override
    protected void initPopwindowView() {
        View tv_button_left = findViewById(R.id.tv_button_left);
        View tv_button_right = findViewById(R.id.tv_button_right);
        addClickListener(tv_button_left);
        addClickListener(tv_button_right);
    }

    @Override
    protected void click(int viewId) {
        // Clicks on any other view id do nothing.
        switch (viewId) {
            case R.id.tv_button_left:
                transportAction(10022, null);
                break;
            case R.id.tv_button_right:
                transportAction(10023, null);
                break;
        }
    }


    @Override
    protected int getPopwindowViewId() {
        return R.layout.service_failed;
    }

}
