// Stand-in for the chat SDK's com.hyphenate.chat.EMVideoMessageBody (the served SDK runs native code).
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

/** A video with its thumbnail and length in seconds. */
public class EMVideoMessageBody extends EMFileMessageBody {
    String localThumb = "";
    String thumbnailUrl = "";
    int duration;

    EMVideoMessageBody() {
    }

    public EMVideoMessageBody(String videoFilePath, String thumbPath, int duration, long filelength) {
        super(videoFilePath);
        this.localThumb = thumbPath == null ? "" : thumbPath;
        this.duration = duration;
        if (filelength > 0) {
            fileSize = filelength;
        }
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl == null ? "" : thumbnailUrl;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    void toJson(JSONObject out) throws JSONException {
        super.toJson(out);
        out.put("thumb", thumbnailUrl);
        out.put("localThumb", localThumb);
        out.put("length", duration);
    }

    @Override
    void readExtra(JSONObject in) {
        thumbnailUrl = in.optString("thumb", "");
        localThumb = in.optString("localThumb", "");
        duration = in.optInt("length", 0);
    }
}
