// Stand-in for the chat SDK's com.hyphenate.chat.EMNormalFileMessageBody (the served SDK runs native code).
package com.hyphenate.chat;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

/** A plain file attachment. */
public class EMNormalFileMessageBody extends EMFileMessageBody {

    EMNormalFileMessageBody() {
    }

    public EMNormalFileMessageBody(File file) {
        super(file.getAbsolutePath());
    }

    /** A picked document: its name and size come from the provider when it tells them. */
    public EMNormalFileMessageBody(Uri uri) {
        super(uri.toString());
        Context context = EMClient.getInstance().getContext();
        if ("content".equals(uri.getScheme()) && context != null) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int name = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int size = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (name >= 0 && cursor.getString(name) != null) {
                        fileName = cursor.getString(name);
                    }
                    if (size >= 0) {
                        fileSize = cursor.getLong(size);
                    }
                }
            } catch (RuntimeException ignored) {
                // the provider gives no name or size
            }
        }
    }
}
