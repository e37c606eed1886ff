/*
 * Checks connectivity through the application instance, not a passed Context. It returns false
 * when that instance or ConnectivityManager is unavailable, or when no active network reports
 * connected.
 */
package cn.com.zenratix.www.doctor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.zenratix.www.doctor.LYZXApplication;

/**
 * 网络状态
 */
public class NetUtils {

    private NetUtils() {
    }

    /**
     * 当前是否有已连接的网络
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetWorkAvailable() {
        Context context = LYZXApplication.getInstance();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
