// Stand-in for the chat SDK's com.hyphenate.chat.EMFileMessageBody (the served SDK runs native code).
package com.hyphenate.chat;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * A body that carries a file: the local copy (path or content uri) and, once uploaded to the
 * stand-in server, its remote url.
 */
public abstract class EMFileMessageBody extends EMMessageBody {
    String localUrl = "";
    String remoteUrl = "";
    String fileName = "";
    long fileSize;

    EMFileMessageBody() {
    }

    EMFileMessageBody(String localPath) {
        setLocalUrl(localPath);
        if (!TextUtils.isEmpty(localPath)) {
            Uri uri = Uri.parse(localPath);
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                // a file already on the server (e.g. a forwarded one): nothing to upload
                remoteUrl = localPath;
                localUrl = "";
                fileName = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment();
            } else if ("content".equals(uri.getScheme())) {
                fileName = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment();
            } else {
                File file = new File("file".equals(uri.getScheme()) ? uri.getPath() : localPath);
                fileName = file.getName();
                fileSize = file.length();
            }
        }
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl == null ? "" : localUrl;
    }

    /** The local copy as a uri: content uris stay, plain paths become file uris. */
    public Uri getLocalUri() {
        if (TextUtils.isEmpty(localUrl)) {
            return Uri.EMPTY;
        }
        Uri uri = Uri.parse(localUrl);
        return uri.getScheme() == null ? Uri.fromFile(new File(localUrl)) : uri;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl == null ? "" : remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    @Override
    void toJson(JSONObject out) throws JSONException {
        out.put("url", remoteUrl);
        out.put("filename", fileName);
        out.put("size", fileSize);
        out.put("localUrl", localUrl);
    }

    static EMFileMessageBody read(EMFileMessageBody body, JSONObject in) {
        body.remoteUrl = in.optString("url", "");
        body.fileName = in.optString("filename", "");
        body.fileSize = in.optLong("size", 0);
        body.localUrl = in.optString("localUrl", "");
        body.readExtra(in);
        return body;
    }

    void readExtra(JSONObject in) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + fileName + "," + (TextUtils.isEmpty(remoteUrl) ? localUrl : remoteUrl);
    }
}
