// Stand-in for the customer-service kit's com.hyphenate.helpdesk.easeui.runtimepermission.PermissionsManager (not served).
package com.hyphenate.helpdesk.easeui.runtimepermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Asks whether runtime permissions are granted. */
public class PermissionsManager {
    private static PermissionsManager instance;

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /** True when the permission is not granted. */
    public boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /** True when at least one of the permissions is not granted. */
    public boolean hasNoAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }
}
