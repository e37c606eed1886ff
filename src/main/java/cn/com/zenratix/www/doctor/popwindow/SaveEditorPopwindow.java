/*
 * Save-changes alert built on BaseAlertPopwindow. Its cancel button runs the base cancel behaviour
 * and then sends 10023 with no payload through transportAction.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;

import cn.com.zenratix.www.doctor.R;

public class SaveEditorPopwindow extends BaseAlertPopwindow {

    public SaveEditorPopwindow(Activity activity) {
        super(activity);
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.save_popwindow;
    }

    @Override
    protected void cancelButton() {
        super.cancelButton();
        transportAction(10023, null);
    }
}
