/*
 * Popup for entering a numeric code in a grid. Commit forwards the entered code as the payload of
 * action 10022, and cancel dismisses. initDataBeforeShow clears the grid, so each showing starts
 * empty. destroy drops the grid reference after the base cleanup.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.view.gridpasswordview.GridPasswordView;
import cn.com.zenratix.www.doctor.view.gridpasswordview.PasswordType;

/**
 * 店铺信息验证
 */
public class StoreVerifyPop extends BasePopwindow {
    private GridPasswordView passwordView;

    @Override
    public void destroy() {
        super.destroy();
        passwordView = null;
    }

    public StoreVerifyPop(Activity activity) {
        super(activity);
    }


    @Override
    protected void initPopwindowView() {
        passwordView = findViewById(R.id.grid_password);
        // The type is set before togglePasswordVisibility, which flips visibility once from the
        // grid's starting state.
        passwordView.setPasswordType(PasswordType.NUMBER);
        passwordView.togglePasswordVisibility();
        View tv_store_commit = findViewById(R.id.tv_store_commit);
        View tv_store_cancel = findViewById(R.id.tv_store_cancel);
        addClickListener(tv_store_commit);
        addClickListener(tv_store_cancel);
    }

    @Override
    protected void click(int viewId) {
        switch (viewId) {
            case R.id.tv_store_cancel:
                dismissPop();
                break;
            case R.id.tv_store_commit:
                // Sends whatever is in the grid, including a partial or empty entry, and keeps the
                // popup open.
                transportAction(10022, passwordView.getPassWord());
                break;
        }
    }

    @Override
    protected void initDataBeforeShow() {
        // passwordView must already be set by initPopwindowView when this runs.
        passwordView.clearPassword();
    }


    @Override
    protected int getPopwindowViewId() {
        return R.layout.store_verify_pop;
    }
}
