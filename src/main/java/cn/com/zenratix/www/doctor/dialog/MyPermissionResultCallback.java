/*
 * Callbacks a permission check uses to report grant, denial, or a needed request.
 */
package cn.com.zenratix.www.doctor.dialog;

public interface MyPermissionResultCallback {
    void onGranted();

    void onDenied();

    void requestPermissions(String[] permission);
}
