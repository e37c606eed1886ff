/*
 * Shows a full-screen confirmation dialog whose only wired button is tv_sure. Instances come only
 * from buildAlert, which attaches the listener and turns off back-key and outside-touch
 * cancelling. A click calls onSure when a listener is set and then dismisses. The two cancel
 * setters are overridden to mirror their flags into fields so that onTouchEvent can check them.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd.view;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import cn.com.zenratix.www.doctor.R;

public class PublishSuccessDialog extends Dialog implements View.OnClickListener {

    public static final String TAG = "PublishSuccessDialog";
    /**
     * Only read in onClick. It is never changed here, so every click dismisses the dialog.
     */
    private boolean mDismiss = true;
    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = false; // 是否点击外部隐藏
    private DialogOnClickListener dialogOnClickListener;

    /**
     * The content view must be set before initView, because initView looks up tv_sure in that
     * layout.
     */
    private PublishSuccessDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct2);
        super.setContentView(R.layout.dialog_publish_success);
        initView();
    }


    private void initView() {
        // 设置window属性
        WindowManager.LayoutParams a = getWindow().getAttributes();
        // MATCH_PARENT in both directions makes the window fill the screen regardless of the
        // theme's default size.
        a.width = WindowManager.LayoutParams.MATCH_PARENT;//屏幕宽
        a.height = WindowManager.LayoutParams.MATCH_PARENT;//屏幕高
        getWindow().setAttributes(a);

        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_sure) {
            if (dialogOnClickListener != null)
                dialogOnClickListener.onSure();
        }
        // Dismissal follows onSure even when no listener is attached.
        if (mDismiss) {
            dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cancels on a touch only when both flags are true. Dialogs from buildAlert have both
        // false, so touches go to the superclass.
        if (mCancelable && mCanceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
            cancel();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public static PublishSuccessDialog buildAlert(Context context, DialogOnClickListener listener) {
        PublishSuccessDialog dialog = new PublishSuccessDialog(context);
        dialog.setOnDialogOnClickListener(listener);
        // Goes through the override below, so mCancelable is also set to false.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The superclass call keeps Dialog's own back-key handling in step with the mirrored
        // field.
        super.setCancelable(cancelable);
        this.mCancelable = cancelable;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;
    }


    private void setOnDialogOnClickListener(DialogOnClickListener dialogOnClickListener) {
        this.dialogOnClickListener = dialogOnClickListener;
    }

    public interface DialogOnClickListener {
        void onSure();

        void onCancel();
    }
}
