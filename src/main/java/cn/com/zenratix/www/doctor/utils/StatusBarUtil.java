/*
 * Sets the status bar's background colour and switches its text and icons between dark and light
 * on an Activity's window, and each method returns silently for a null activity.
 * setStatusTextColor paints a solid colour and then calls changeStatusBarTextColor.
 * transparencyBar lays content under a transparent bar and overwrites the decor view's visibility
 * flags, so call it before changeStatusBarTextColor when dark text is wanted.
 */
package cn.com.zenratix.www.doctor.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 状态栏颜色与文字颜色
 */
public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * 设置状态栏背景色与文字颜色
     *
     * @param dark     true 状态栏文字为深色
     * @param colorRes 状态栏背景色
     */
    public static void setStatusTextColor(boolean dark, Activity activity, int colorRes) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag has to be off and the bar-background flag on, or setStatusBarColor
        // has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        changeStatusBarTextColor(activity, dark);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    public static void transparencyBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This replaces every visibility flag, which also clears any light-status-bar flag set
        // earlier.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * @param isBlack true 状态栏文字为深色
     */
    public static void changeStatusBarTextColor(Activity activity, boolean isBlack) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // It reads the current flags and flips only the light-status-bar bit, so the layout flags
        // set by transparencyBar are kept.
        int flags = decor.getSystemUiVisibility();
        if (isBlack) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
