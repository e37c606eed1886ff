// Stand-in for the chat SDK's com.hyphenate.util.PathUtil (the served SDK runs native code).
package com.hyphenate.util;

import android.content.Context;

import com.hyphenate.chat.EMClient;

import java.io.File;

/**
 * Folders of the chat's local files, under the app's files folder (the temp folder before the
 * chat client is initialised).
 */
public class PathUtil {
    private static PathUtil instance;

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    private File dir(String name) {
        Context context = EMClient.getInstance().getContext();
        File base = context != null ? context.getExternalFilesDir(null) : null;
        if (base == null) {
            base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        }
        File dir = new File(new File(base, "chat"), name);
        dir.mkdirs();
        return dir;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    public File getVideoPath() {
        return dir("video");
    }

    public File getFilePath() {
        return dir("file");
    }
}
