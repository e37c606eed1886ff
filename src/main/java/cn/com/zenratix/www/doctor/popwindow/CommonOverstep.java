/*
 * Centered notice popup. setTextAndShow writes the message into the text view found in
 * initPopwindowView and shows the popup in the middle of the screen. The tv_i_know item only
 * dismisses it.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;

/**
 * 通用的提示pop
 */

public class CommonOverstep extends BasePopwindow {

    public CommonOverstep(Activity context) {
        super(context);
    }

    @Override
    protected void initPopwindowView() {
        tv = (TextView) findViewById(R.id.tv_commonoverstep_msg);
        addClickListener((TextView) findViewById(R.id.tv_i_know));
    }

    @Override
    protected void initPopwindowData() {

    }

    @Override
    protected void click(int id) {
        if (id == R.id.tv_i_know) {
            dismissPop();
        }
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.common_overstep;
    }

    private TextView tv;

    /**
     * Must run after initPopwindowView has assigned tv; the field is declared just above, after
     * the code that first uses it.
     */
    public void setTextAndShow(CharSequence charSequence) {
        tv.setText(charSequence);
        showPopInScreenMiddle();
    }

    @Override
    protected void initDataBeforeShow() {

    }
}
