// Stand-in for the chat SDK's com.hyphenate.chat.EMVoiceMessageBody (the served SDK runs native code).
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** A voice recording and its length in seconds. */
public class EMVoiceMessageBody extends EMFileMessageBody {
    int length;

    EMVoiceMessageBody() {
    }

    public EMVoiceMessageBody(File voiceFile, int duration) {
        super(voiceFile.getAbsolutePath());
        this.length = duration;
    }

    public int getLength() {
        return length;
    }

    @Override
    void toJson(JSONObject out) throws JSONException {
        super.toJson(out);
        out.put("length", length);
    }

    @Override
    void readExtra(JSONObject in) {
        length = in.optInt("length", 0);
    }
}
