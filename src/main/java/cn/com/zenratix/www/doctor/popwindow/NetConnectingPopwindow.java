/*
 * Status popup showing a caller-set message that the user cannot close by touching outside it.
 * setTv_pop_message changes the text.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;

public class NetConnectingPopwindow extends BasePopwindow {

    private TextView tv_pop_message;

    public NetConnectingPopwindow(Activity activity) {
        super(activity);
        flag = false;
    }

    @Override
    protected void initPopwindowView() {

    }

    @Override
    protected void init() {
        tv_pop_message = (TextView) findViewById(R.id.tv_pop_message);
        ppw.setOutsideTouchable(false);
        ppw.setFocusable(false);
        ColorDrawable dw = new ColorDrawable();
        ppw.setBackgroundDrawable(dw);
    }

    @Override
    protected void click(int id) {

    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.net_connecting;
    }

    public void setTv_pop_message(String message) {
        this.tv_pop_message.setText(message);
    }
}
