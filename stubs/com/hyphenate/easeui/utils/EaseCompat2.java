// Stand-in for the chat UI kit's com.hyphenate.easeui.utils.EaseCompat2 (not served).
package com.hyphenate.easeui.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/** Opens a local file in another app that can show it. */
public class EaseCompat2 {

    public static void openFile(Context context, String filePath) {
        openFile(context, Uri.parse(filePath));
    }

    /** Plain paths and file uris are shared through the app's FileProvider ("<package>.MyAppProvider", the manifest's provider). */
    public static void openFile(Context context, Uri uri) {
        Uri shared = uri;
        String name = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment();
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            name = file.getName();
            try {
                shared = FileProvider.getUriForFile(context, context.getPackageName() + ".MyAppProvider", file);
            } catch (IllegalArgumentException notShared) {
                shared = Uri.fromFile(file);
            }
        }
        String type = context.getContentResolver().getType(shared);
        if (type == null) {
            int dot = name.lastIndexOf('.');
            type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(shared, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
