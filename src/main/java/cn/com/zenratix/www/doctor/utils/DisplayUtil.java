/*
 * Converts dp to pixels and reports screen dimensions. dp2px uses the application's density, or
 * the system resources' density when the application instance is null, and dip2px is an instance
 * wrapper around it. getScreenWidth and getScreenHeight use the display's real metrics, which
 * include system bars, while getScreenWidthctx reads the app's resource metrics.
 */
package cn.com.zenratix.www.doctor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.com.zenratix.www.doctor.LYZXApplication;

/**
 * 屏幕尺寸与 dp/px 换算
 */
public class DisplayUtil {

    private static DisplayUtil instance;

    private DisplayUtil() {
    }

    public static DisplayUtil getInstance() {
        // Created lazily without synchronization; the object holds no state, so an extra instance
        // would behave the same.
        if (instance == null) {
            instance = new DisplayUtil();
        }
        return instance;
    }

    private static float density() {
        Context context = LYZXApplication.getInstance();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics().density;
    }

    /**
     * dp 转 px
     */
    public int dip2px(float dpValue) {
        return dp2px(dpValue);
    }

    /**
     * dp 转 px
     */
    public static int dp2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * density() + 0.5f);
    }

    private DisplayMetrics metrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the resource metrics are used instead, which may not include
        // system bars.
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        return dm;
    }

    /**
     * 屏幕宽度（含系统栏的真实宽度）
     */
    public int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /**
     * 屏幕高度（含系统栏的真实高度）
     */
    public int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * 应用可用的屏幕宽度
     */
    public int getScreenWidthctx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 底部导航栏高度
     */
    public int getBottomHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Looks up the system navigation_bar_height dimen by name and returns 0 when it does not
        // exist.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
