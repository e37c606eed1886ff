/*
 * Shows at most one loading dialog at a time through a static reference, with an optional tip text
 * and a dimmed background. show creates and displays a new dialog only when none is showing and
 * the activity is not finishing. dismiss closes a showing dialog and clears the reference, so the
 * next show builds a fresh one.
 */
package cn.com.zenratix.www.doctor.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.utils.ToastUtils;

public class LoadDialog extends Dialog {
    private TextView mShowMessage;
    private String tipMsg;
    private boolean canNotCancel;
    /**
     * Shared across all callers, so a dismiss from any context closes whichever dialog is
     * currently held.
     */
    private static LoadDialog loadDialog;

    public LoadDialog(Context context, boolean canNotCancel, String tipMsg) {
        super(context);
        this.canNotCancel = canNotCancel;
        this.tipMsg = tipMsg;
        // The theme is applied before setContentView so the layout is inflated with it.
        getContext().setTheme(android.R.style.Theme_InputMethod);
        setContentView(R.layout.layout_dialog_loading);
        // 有文案时才设置提示文字
        if (!TextUtils.isEmpty(this.tipMsg)) {
            // Without a tip, the text view keeps whatever the layout defines.
            mShowMessage = (TextView) findViewById(R.id.show_message);
            mShowMessage.setText(this.tipMsg);
        }
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // Assigning flags replaces all existing window flags with only the dim flag, at half dim
        // strength.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        dialogWindow.setAttributes(lp);
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When canNotCancel is set, Back is swallowed and the tip is shown as a toast instead of
        // closing the dialog; both public show overloads pass false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canNotCancel) {
                ToastUtils.getInstance().centreTextToastShort(getContext(), tipMsg);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void show(Context context) {
        show(context, null, false);
    }

    public static void show(Context context, String tipMsg) {
        show(context, tipMsg, false);
    }

    private static void show(Context context, String tipMsg, boolean canNotCancel) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // A second show while one is visible is ignored, even if the new tip text differs.
        if (loadDialog != null && loadDialog.isShowing()) {
            return;
        }
        loadDialog = new LoadDialog(context, canNotCancel, tipMsg);
        loadDialog.show();
    }

    public static void dismiss(Context context) {
        try {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    // If the given activity is finishing, the dialog is closed if visible and the
                    // reference is always cleared.
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    loadDialog = null;
                    return;
                }
            }
            // A held dialog that is not showing keeps its reference here.
            if (loadDialog != null && loadDialog.isShowing()) {
                Context _context = loadDialog.getContext();
                if (_context != null && _context instanceof Activity) {
                    if (((Activity) _context).isFinishing()) {
                        loadDialog.dismiss();
                        loadDialog = null;
                        return;
                    }
                }
                loadDialog.dismiss();
                loadDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadDialog = null;
        }
    }
}
