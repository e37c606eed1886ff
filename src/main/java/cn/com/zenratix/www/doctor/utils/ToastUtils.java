/*
 * Shows short toasts centred on the screen through one lazily created instance. That instance
 * keeps the last toast, so a new message cancels it instead of queueing behind it.
 */
package cn.com.zenratix.www.doctor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 屏幕中间显示的短提示
 */
public class ToastUtils {

    private static ToastUtils instance;
    private Toast mToast;

    private ToastUtils() {
    }

    public static ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils();
        }
        return instance;
    }

    public void centreTextToastShort(Context context, String msg) {
        // A null context or empty text, including an empty string resource, shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        // The application context is used when available, so the toast holds no reference to an
        // Activity.
        mToast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, msg, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public void centreTextToastShort(Context context, int resId) {
        if (context == null) {
            return;
        }
        centreTextToastShort(context, context.getString(resId));
    }
}
