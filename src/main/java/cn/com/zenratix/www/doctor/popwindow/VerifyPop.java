/*
 * Popup that asks for a verification code and runs a countdown on the button that requests one.
 * When the button is allowed, a tap greys it out, reports action 10025 through transportAction and
 * starts a chain of delayed handler messages. Each message lowers time and relabels the button
 * until setClickable restores it. The left button reports action 10022 with the typed code, and
 * the right button dismisses the popup. click, the handler callback and setClickable all share the
 * countdown state held in isClick and time.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.CustomHandler;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;

public class VerifyPop extends BasePopwindow {
    private EditText et_input_verify_code;
    private TextView get_verify_code;
    /**
     * Gate for the request button, false while a countdown is running.
     */
    private boolean isClick = true;
    /**
     * Seconds left on the countdown, shown with the second suffix and reset to 60 by setClickable.
     */
    private int time = 60;
    private final String second = "秒";
    private CustomHandler handler;

    public VerifyPop(Activity context) {
        super(context);
        // The context is cast to BaseActivity, so any other Activity makes this constructor throw
        // ClassCastException. Each message either ends the countdown at 1 or decrements and
        // re-posts itself. For example, 60 shows at the tap, ticks show 59 down to 1, and the 60th
        // tick, about 60 s later, restores the button.
        handler = new CustomHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (time == 1) {
                    setClickable();
                } else {
                    time--;
                    get_verify_code.setText(time + second);
                    handler.sendEmptyMessageDelayed(0, 999);
                }
                return true;
            }
        }, (BaseActivity) context);
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.verify_pop;
    }

    @Override
    protected void initPopwindowView() {
        View tv_button_left = findViewById(R.id.tv_button_left);
        View tv_button_right = findViewById(R.id.tv_button_right);
        addClickListener(tv_button_left);
        addClickListener(tv_button_right);
        et_input_verify_code = findViewById(R.id.et_input_verify_code);
        get_verify_code = findViewById(R.id.tv_get_verify_code);
        addClickListener(get_verify_code);
    }

    @Override
    protected void initPopwindowData() {

    }

    @Override
    protected void click(int viewId) {
        switch (viewId) {
            case R.id.tv_button_left:
                String registerVerifyCode = et_input_verify_code.getText().toString();
                // Codes shorter than four characters only get a toast, and nothing is reported.
                if (registerVerifyCode.length() < 4) {
                    CommonTools.getInstance().mToast("验证码错误");
                    return;
                }
                transportAction(10022, registerVerifyCode);
                break;
            case R.id.tv_button_right:
                dismissPop();
                break;
            case R.id.tv_get_verify_code:
                if (isClick) {
                    setClickunable();
                    transportAction(10025, null);
                    // Posts the first tick about one second later; each later tick is posted by
                    // the handler callback itself.
                    handler.sendEmptyMessageDelayed(0, 999);
                } else {
                    CommonTools.getInstance().mToast(context.getString(R.string.no_often_send));
                }
                break;
        }
    }

    private void setClickunable() {
        get_verify_code.setBackgroundResource(R.drawable.bg_radius_color_c4c4c4);
        get_verify_code.setText(time + second);
        isClick = false;
    }

    public void setClickable() {
        // Pending ticks are removed first so that a queued message cannot relabel the restored
        // button.
        handler.removeAllMessage();
        get_verify_code.setBackgroundResource(R.drawable.round_bg_colorb5a177_dp5);
        get_verify_code.setText(context.getString(R.string.getEMS));
        isClick = true;
        time = 60;
    }

    /**
     * Changes only the gate, not the button's background or text.
     */
    public void setClick(boolean click) {
        isClick = click;
    }


    @Override
    protected void initDataBeforeShow() {

    }

    @Override
    public void destroy() {
        super.destroy();
        et_input_verify_code = null;
        // Clearing queued messages before dropping the handler stops countdown callbacks after
        // destroy.
        if (handler != null) {
            handler.removeAllMessage();
            handler=null;
        }
    }
}
