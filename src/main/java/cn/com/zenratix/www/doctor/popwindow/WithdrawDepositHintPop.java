/*
 * Hint popup whose title and message are set through initTips, with a confirm button that closes
 * it and then reports action 10025 through transportAction.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;

public class WithdrawDepositHintPop extends BasePopwindow {
    private TextView tvTitle;
    private TextView tvMessage;

    public WithdrawDepositHintPop(Activity context) {
        super(context);
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.withdraw_deposit_hint_pop;
    }

    @Override
    protected void initPopwindowView() {
        View llHint = findViewById(R.id.ll_hint);
        View tvOK = findViewById(R.id.tv_tixian_ok);
        tvTitle = findViewById(R.id.title);
        tvMessage = findViewById(R.id.message);

        // The hint container also gets a listener, but its clicks reach the default branch of
        // click and do nothing there.
        addClickListener(llHint);
        addClickListener(tvOK);
    }

    @Override
    protected void initPopwindowData() {

    }

    /**
     * Writes into the views looked up in initPopwindowView, so that setup must have run first.
     */
    public void initTips(String title, String message) {
        tvTitle.setText(title);
        tvMessage.setText(message);
    }

    @Override
    protected void click(int viewId) {
        switch (viewId) {
            case R.id.tv_tixian_ok:
                dismissPop();
                transportAction(10025, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initDataBeforeShow() {

    }
}
