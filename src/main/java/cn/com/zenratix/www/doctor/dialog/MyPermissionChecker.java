/*
 * Decides, for a set of media permissions, whether the caller may go ahead, must send the user to
 * the system settings, or should request the permissions. It stores a per-permission "asked
 * before" flag in private preferences. This flag separates a permission never requested from one
 * denied with "don't ask again", since the rationale check alone returns false in both cases. The
 * photo and camera entry points share the same logic.
 */
package cn.com.zenratix.www.doctor.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.luck.picture.lib.permissions.PermissionChecker;

/**
 * 相册、相机权限检查：已授权回调 onGranted；用户拒绝过且不再询问时回调 onDenied（由调用方引导去设置）；
 * 否则回调 requestPermissions，由页面发起申请
 */
public class MyPermissionChecker {

    private static final String PREFS = "my_permission_checker";
    /**
     * Lazily created by getInstance and holds no state of its own. Stored flags live in
     * preferences.
     */
    private static MyPermissionChecker instance;

    private MyPermissionChecker() {
    }

    public static synchronized MyPermissionChecker getInstance() {
        if (instance == null) {
            instance = new MyPermissionChecker();
        }
        return instance;
    }

    /**
     * 是否已有读取该类媒体的权限（SelectMimeType.ofImage()/ofVideo()）
     */
    public static boolean isCheckReadStorage(int chooseMode, Context context) {
        return PermissionChecker.isCheckReadStorage(chooseMode, context);
    }

    public void checkPhotoPermissions(Context context, String[] permissions, MyPermissionResultCallback callback) {
        check(context, permissions, callback);
    }

    public void checkCameraPermissions(Context context, String[] permissions, MyPermissionResultCallback callback) {
        check(context, permissions, callback);
    }

    private void check(Context context, String[] permissions, MyPermissionResultCallback callback) {
        // With no callback there is no one to tell, so nothing is checked or stored.
        if (callback == null) {
            return;
        }
        // A null or empty permission array counts as granted and calls onGranted.
        if (permissions == null || permissions.length == 0 || allGranted(context, permissions)) {
            callback.onGranted();
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // For a non-Activity context, the rationale check cannot run, so the code goes straight to
        // marking and requesting.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            for (String permission : permissions) {
                // For example, CAMERA denied with "don't ask again": stored flag true, not
                // granted, no rationale, so the result is onDenied. On a first request the flag is
                // false, so this branch is skipped even though the rationale is also false.
                boolean askedBefore = sp.getBoolean(permission, false);
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                        && askedBefore && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    // 拒绝过并勾选了不再询问，只能去设置里打开
                    callback.onDenied();
                    return;
                }
            }
        }
        // Every permission in the array is flagged, including ones already granted. The next check
        // then treats all of them as asked before.
        SharedPreferences.Editor editor = sp.edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
        callback.requestPermissions(permissions);
    }

    /**
     * Returns true only when every permission is granted, and returns true for an empty array.
     */
    private static boolean allGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
