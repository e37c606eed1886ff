// Stand-in for the customer-service kit's com.hyphenate.helpdesk.model.MessageHelper (not served).
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

import org.json.JSONObject;

public class MessageHelper {
    /** The agent named in the message's "weichat" extension ({"agent":{"userNickname","avatar"}}), or null. */
    public static AgentInfo getAgentInfo(Message message) {
        if (message == null) {
            return null;
        }
        JSONObject weichat = message.ext().optJSONObject("weichat");
        JSONObject agent = weichat == null ? null : weichat.optJSONObject("agent");
        if (agent == null) {
            return null;
        }
        return new AgentInfo(agent.optString("userNickname", null), agent.optString("avatar", null));
    }
}
