/*
 * Starts the system package installer for an APK through a FileProvider content Uri, and opens an
 * app's store page, falling back to a web page. Failures go to InstallCallBack or the log and are
 * never thrown to the caller.
 */
package cn.com.zenratix.www.doctor.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 安装下载好的安装包、打开应用市场
 */
public class InstallUtils {

    private InstallUtils() {
    }

    /**
     * 用系统安装器安装 apk
     *
     * @param authority FileProvider 的 authority
     */
    public static void installAPK(Context context, String filePath, String authority, InstallCallBack callBack) {
        try {
            File apkFile = new File(filePath);
            if (!apkFile.exists()) {
                // A missing file is turned into an exception so it reaches onFail like any other
                // failure.
                throw new IllegalStateException("安装包不存在：" + filePath);
            }
            // getUriForFile throws IllegalArgumentException if the file is outside the provider's
            // configured paths; that also ends in onFail.
            Uri uri = FileProvider.getUriForFile(context, authority, apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK allows a non-Activity context, and the read grant lets the installer open
            // the content Uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            // onSuccess only means the installer was launched, not that the installation finished.
            if (callBack != null) {
                callBack.onSuccess();
            }
        } catch (Exception e) {
            LogUtil.e("InstallUtils", "installAPK: " + e.getMessage());
            if (callBack != null) {
                callBack.onFail(e);
            }
        }
    }

    /**
     * 打开应用市场的应用详情页，没有应用市场时用浏览器打开
     */
    public static void openAppMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException e2) {
                LogUtil.e("InstallUtils", "openAppMarket: " + e2.getMessage());
            }
        }
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }
}
