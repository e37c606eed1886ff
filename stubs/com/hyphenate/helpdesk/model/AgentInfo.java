// Stand-in for the customer-service kit's com.hyphenate.helpdesk.model.AgentInfo (not served).
package com.hyphenate.helpdesk.model;

/** The customer-service agent who answered a message. */
public class AgentInfo {
    private final String nickname;
    private final String avatar;

    public AgentInfo(String nickname, String avatar) {
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
