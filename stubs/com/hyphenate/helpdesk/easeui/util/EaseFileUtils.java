// Stand-in for the customer-service kit's com.hyphenate.helpdesk.easeui.util.EaseFileUtils (not served).
package com.hyphenate.helpdesk.easeui.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

/** Local files named by a path or a uri. */
public class EaseFileUtils {

    /** The file system path of a file or path uri, or of a content uri that reports one; else "". */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath() == null ? "" : uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("_data");
                    String path = index >= 0 ? cursor.getString(index) : null;
                    return path == null ? "" : path;
                }
            } catch (RuntimeException ignored) {
                // the provider has no file path column
            }
        }
        return "";
    }

    /** Whether the file behind the uri (path, file or content uri) exists. */
    public static boolean isFileExistByUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return in != null;
            } catch (Exception e) {
                return false;
            }
        }
        String path = getFilePath(context, uri);
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Keeps read access to a picked document after a restart (content uris only). */
    public static void takePersistableUriPermission(Context context, Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return;
        }
        try {
            context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException ignored) {
            // the uri was not granted persistably
        }
    }

    /** Keeps the access that the picker's result intent grants to the uri. */
    public static void saveUriPermission(Context context, Uri uri, Intent data) {
        if (uri == null || data == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return;
        }
        int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            context.getContentResolver().takePersistableUriPermission(uri,
                    flags == 0 ? Intent.FLAG_GRANT_READ_URI_PERMISSION : flags);
        } catch (SecurityException ignored) {
            // the picker granted no persistable access
        }
    }
}
