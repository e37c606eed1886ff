/*
 * Shows any layout resource as a dialog in the alert_dialog style, keeping the inflated root so
 * that view lookups search only that layout. Two constructors differ only in whether outside-touch
 * and back-key cancelling are fixed or passed in.
 */
package com.hyphenate.helpdesk.easeui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.hyphenate.helpdesk.R;

public class CustomDialog extends Dialog {

    private View contentView;

    public CustomDialog(Context context, int resLayout) {
        super(context, R.style.alert_dialog);
        // Inflated with no parent, so the layout root's own layout params are not applied here.
        contentView = LayoutInflater.from(context).inflate(resLayout, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        // Runs after the outside-touch setting, so the cancelable flag set here is the final
        // state.
        setCancelable(false);
    }

    public CustomDialog(Context context, int resLayout, boolean canceledOnTouchOutside, boolean cancelable) {
        super(context, R.style.alert_dialog);
        contentView = LayoutInflater.from(context).inflate(resLayout, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setCancelable(cancelable);
    }

    @Override
    public View findViewById(int id) {
        // Searches only the inflated content view, not the dialog's whole window.
        return contentView.findViewById(id);
    }

    @Override
    public void dismiss() {
        // Calling dismiss on a dialog that is not showing does nothing.
        if(isShowing()) {
            super.dismiss();
        }
    }

}
