/*
 * Popup with a text message and a back-to-homepage button. setContentAndShow sets the text and
 * shows it centered. The button forwards action 10022 and does not dismiss.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;

public class SpecialServicePop extends BasePopwindow {
    private TextView tv_content;

    public SpecialServicePop(Activity activity) {
        super(activity);
    }

    @Override
    protected void initPopwindowView() {
        // This is the only view registered for clicks here, so the default branch below runs only
        // for ids reaching click from elsewhere.
        addClickListener(findViewById(R.id.back_to_homepage));
        tv_content = findViewById(R.id.tv_content);
    }

    @Override
    protected void click(int viewId) {
        switch (viewId) {
            case R.id.back_to_homepage:
                transportAction(10022, null);
                break;
            default:
                dismissPop();
                break;
        }
    }

    /**
     * Requires tv_content to be set by initPopwindowView first.
     */
    public void setContentAndShow(CharSequence c) {
        tv_content.setText(c);
        showPopInScreenMiddle();
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.special_service_pop;
    }
}
