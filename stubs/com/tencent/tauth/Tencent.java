/* Stand-in for QQ's com.tencent.tauth.Tencent: the QQ service can't be had here; sharing goes through ShareAction. */
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private static boolean permissionGranted;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
