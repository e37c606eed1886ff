// Stand-in for the chat SDK's com.hyphenate.chat.EMMessageBody (the served SDK runs native code).
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content of a message. Each body writes itself to and reads itself from the JSON that the
 * stand-in server carries.
 */
public abstract class EMMessageBody {

    abstract void toJson(JSONObject out) throws JSONException;

    static EMMessageBody fromJson(EMMessage.Type type, JSONObject in) {
        switch (type) {
            case TXT:
                return new EMTextMessageBody(in.optString("msg", ""));
            case IMAGE:
                return EMFileMessageBody.read(new EMImageMessageBody(), in);
            case VIDEO:
                return EMFileMessageBody.read(new EMVideoMessageBody(), in);
            case VOICE:
                return EMFileMessageBody.read(new EMVoiceMessageBody(), in);
            case FILE:
                return EMFileMessageBody.read(new EMNormalFileMessageBody(), in);
            case CMD:
                return new EMCmdMessageBody(in.optString("action", ""));
            default:
                return new EMTextMessageBody(in.optString("msg", ""));
        }
    }
}
