/*
 * Confirmation popup with a message and two buttons. The left button logs out when isLoginOut was
 * true at construction, and otherwise calls the clearLogListener. The right button dismisses.
 * setContentText and setleftText change the message and the left label, and both need the views
 * from initPopwindowView.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.utils.CommonTools;

/**
 * 确认返回退出pop
 */
public class SureBackPopwindow extends BasePopwindow {

    private TextView tv_sureback_popwindow_back, tv_sureback_popwindow_countermand;
    private TextView tv_alert_message;
    private final int close = 1;
    /**
     * Fixed at construction and decides which branch the left button takes.
     */
    private boolean mIsLoginOut = false;
    private clearLogListener mLogListener;

    public SureBackPopwindow(Activity activity, boolean isLoginOut) {
        super(activity);
        this.mIsLoginOut = isLoginOut;
    }


    @Override
    protected void initPopwindowView() {
        tv_sureback_popwindow_back = findViewById(R.id.tv_sureback_popwindow_back);
        tv_sureback_popwindow_countermand = findViewById(R.id.tv_sureback_popwindow_countermand);
        tv_alert_message = findViewById(R.id.tv_alert_message);
        // The buttons are registered with the popup itself as the listener rather than through
        // addClickListener.
        tv_sureback_popwindow_back.setOnClickListener(this);
        tv_sureback_popwindow_countermand.setOnClickListener(this);
    }

    @Override
    protected void click(int viewId) {
        switch (viewId) {
            case R.id.tv_sureback_popwindow_back:
                // On logout the popup is dismissed before logout is called. The listener branch
                // leaves it open and does nothing when no listener is set.
                if (mIsLoginOut) {
                    dismissPop();
                    CommonTools.getInstance().logout(context, false, 0);
                } else {
                    if (mLogListener != null) {
                        mLogListener.onClear();
                    }
                }
                break;
            case R.id.tv_sureback_popwindow_countermand:
                dismissPop();
                break;
        }
    }

    public void setContentText(String returnBeanmessage) {
        // Works only after initPopwindowView has found tv_alert_message.
        tv_alert_message.setText(returnBeanmessage);
    }


    @Override
    protected int getPopwindowViewId() {
        return R.layout.sureback_popwindow;
    }

    @Override
    protected void initDataBeforeShow() {

    }

    public void setleftText(String text) {
        // Changes only the label. The action still depends on mIsLoginOut.
        tv_sureback_popwindow_back.setText(text);
    }

    public interface clearLogListener {
        void onClear();
    }

    /**
     * Replaces any earlier listener. It is used only when mIsLoginOut is false.
     */
    public void setClearLogListener(clearLogListener clearLogListener) {
        this.mLogListener = clearLogListener;
    }
}
