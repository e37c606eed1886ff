/*
 * Shows a full-screen prompt with an open button and a cancel button, reports the tapped one to a
 * DialogOnClickListener and then dismisses. Instances come only from buildAlert, because the
 * constructor is private; the constructor inflates the layout, stretches the window and wires both
 * buttons before the listener is attached. setCancelable and setCanceledOnTouchOutside are
 * overridden to mirror their flags into fields that onTouchEvent reads.
 */
package cn.com.zenratix.www.doctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.com.zenratix.www.doctor.R;

/**
 * Desc: 弹窗，去认证
 */
public class Go2RenzhengDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = "Go2RenzhengDialog";

    private boolean mDismiss = true;

    private boolean mCancelable = true;
    /**
     * Both flags start permissive here, but buildAlert sets them false, so a built dialog ignores
     * Back and outside touches.
     */
    private boolean mCanceledOnTouchOutside = false;

    private DialogOnClickListener dialogOnClickListener;

    private Go2RenzhengDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct2);
        super.setContentView(R.layout.dialog_go2renzheng);
        initView();
    }

    private void initView() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        findViewById(R.id.tv_open).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open:
                if (dialogOnClickListener != null) {
                    dialogOnClickListener.onGotoRenzheng();
                }
                break;
            case R.id.tv_cancel:
                if (dialogOnClickListener != null) {
                    dialogOnClickListener.onCancel();
                }
                break;
        }
        // mDismiss is never cleared in this class, so either button closes the dialog after its
        // callback has run.
        if (mDismiss) dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cancels on the first finger-down that reaches the dialog itself, and only when both
        // mirrored flags are true.
        if (mCancelable && mCanceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
            cancel();
            return true;
        }

        return super.onTouchEvent(event);
    }

    public static Go2RenzhengDialog buildAlert(Context context, DialogOnClickListener dialogOnClickListener) {
        Go2RenzhengDialog dialog = new Go2RenzhengDialog(context);
        dialog.setOnDialogOnClickListener(dialogOnClickListener);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        mCancelable = flag;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        mCanceledOnTouchOutside = cancel;
    }

    private void setOnDialogOnClickListener(DialogOnClickListener dialogOnClickListener) {
        this.dialogOnClickListener = dialogOnClickListener;
    }

    /**
     * One method fires per button tap; neither is called when the dialog is closed in another way.
     */
    public interface DialogOnClickListener {
        void onGotoRenzheng();

        void onCancel();
    }
}
