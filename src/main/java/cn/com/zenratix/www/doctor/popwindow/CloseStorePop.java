/*
 * Popup with two actions. The call item hands action code 10022 with no payload to
 * transportAction, and the cancel item dismisses the popup. The call branch does not dismiss the
 * popup itself.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.view.View;

import cn.com.zenratix.www.doctor.R;

public class CloseStorePop extends BasePopwindow {
    public CloseStorePop(Activity context) {
        super(context);
    }

    @Override
    protected void initPopwindowView() {
        View tv_close_store_call = findViewById(R.id.tv_close_store_call);
        View tv_close_store_cancel = findViewById(R.id.tv_close_store_cancel);
        addClickListener(tv_close_store_call);
        addClickListener(tv_close_store_cancel);
    }

    @Override
    protected void initPopwindowData() {

    }



    /**
     * Any id other than the two registered items falls through the switch and does nothing.
     */
    @Override
    protected void click(int id) {
        switch (id){
            case R.id.tv_close_store_call:
                transportAction(10022,null);
                break;
            case R.id.tv_close_store_cancel:
                dismissPop();
                break;
        }
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.close_store_pop;
    }

    @Override
    protected void initDataBeforeShow() {

    }
}
