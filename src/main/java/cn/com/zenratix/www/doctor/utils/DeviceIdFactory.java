/*
 * Supplies a device identifier and the OS release string. getAndroidDeviceId prefers the system
 * ANDROID_ID and falls back to a random UUID.
 */
package cn.com.zenratix.www.doctor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识与系统版本
 */
public class DeviceIdFactory {

    private DeviceIdFactory() {
    }

    /**
     * ANDROID_ID；取不到时用随机 UUID（调用方会把结果存起来，之后不再变化）
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidDeviceId(Context context) {
        String id = null;
        if (context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // A null context, an empty ID or this one specific ID value all produce a fresh random ID,
        // so each such call returns a different value.
        if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
            // With the dashes removed, 32 hex characters remain.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        return id;
    }

    /**
     * 系统版本号，如 "14"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
