/*
 * Thin wrappers over android.util.Log. Each call first checks the public, mutable isDebug switch,
 * so setting it to false at runtime silences all of them. A null tag falls back to "LYZX", and a
 * null message is printed as "null".
 */
package cn.com.zenratix.www.doctor.utils;

import android.util.Log;

/**
 * 日志工具类：统一的 tag，空消息不会抛异常
 */
public class LogUtil {

    private static final String TAG = "LYZX";

    /**
     * 是否输出日志
     */
    public static boolean isDebug = true;

    private LogUtil() {
    }

    private static String msg(String msg) {
        return msg == null ? "null" : msg;
    }

    private static String tag(String tag) {
        return tag == null ? TAG : tag;
    }

    /**
     * The one-argument forms always use the shared tag.
     */
    public static void d(String msg) {
        if (isDebug) Log.d(TAG, msg(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag(tag), msg(msg));
    }

    /**
     * @param show false 时不输出
     */
    public static void d(String tag, String msg, boolean show) {
        if (isDebug && show) Log.d(tag(tag), msg(msg));
    }

    public static void e(String msg) {
        if (isDebug) Log.e(TAG, msg(msg));
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag(tag), msg(msg));
    }

    public static void i(String msg) {
        if (isDebug) Log.i(TAG, msg(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag(tag), msg(msg));
    }

    public static void w(String msg) {
        if (isDebug) Log.w(TAG, msg(msg));
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag(tag), msg(msg));
    }
}
