/*
 * Delete confirmation dialog built on BaseAlertPopwindow. setContentAndShow writes the text into
 * the base message view and shows the dialog centered.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;

import cn.com.zenratix.www.doctor.R;

public class RcommendDeletePop extends BaseAlertPopwindow {

    public RcommendDeletePop(Activity activity) {
        super(activity, true);
        flag = false;
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.delete_commend_pop;
    }

    @Override
    public void setContentAndShow(String content) {
        tv_message.setText(content);
        showPopInScreenMiddle();
    }
}
