// Stand-in for the chat SDK's com.hyphenate.chat.EMCmdMessageBody (the served SDK runs native code).
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command message: an action name the other side acts on; it shows in no conversation.
 */
public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action == null ? "" : action;
    }

    public String action() {
        return action;
    }

    @Override
    void toJson(JSONObject out) throws JSONException {
        out.put("action", action);
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
