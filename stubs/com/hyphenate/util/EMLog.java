// Stand-in for the chat SDK's com.hyphenate.util.EMLog (the served SDK runs native code).
package com.hyphenate.util;

import android.util.Log;

/** The chat SDK's log, written to the platform log. */
public class EMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
