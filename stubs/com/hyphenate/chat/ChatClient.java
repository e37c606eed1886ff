// Stand-in for the customer-service SDK's com.hyphenate.chat.ChatClient (not served; native SDK).
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

/**
 * The customer-service client. Its messages use the chat client (EMClient) and the stand-in
 * server; this holds the options and the bound video-chat session.
 */
public class ChatClient {
    private static ChatClient instance;
    private final VecChatManager vecChatManager = new VecChatManager();
    private Options options;
    private boolean initialized;

    public static synchronized ChatClient getInstance() {
        if (instance == null) {
            instance = new ChatClient();
        }
        return instance;
    }

    /** True the first time it is initialised with an app key; false otherwise. */
    public synchronized boolean init(Context context, Options options) {
        if (initialized || options == null || TextUtils.isEmpty(options.appkey)) {
            return false;
        }
        this.options = options;
        initialized = true;
        return true;
    }

    public VecChatManager vecChatManager() {
        return vecChatManager;
    }

    /** The video-chat session a chat page is bound to. */
    public static class VecChatManager {
        public String mRtcSessionId;

        public void bindVecChat(String rtcSessionId) {
            mRtcSessionId = rtcSessionId;
            VecConversation.getInstance().mIsOpen = !TextUtils.isEmpty(rtcSessionId);
        }
    }

    public static class Options {
        String appkey;
        String tenantId;
        boolean showAgentInputState;
        boolean showVisitorWaitCount;
        boolean showMessagePredict;
        boolean consoleLog;

        public Options setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Options setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }

        public Options showAgentInputState() {
            showAgentInputState = true;
            return this;
        }

        public Options showVisitorWaitCount() {
            showVisitorWaitCount = true;
            return this;
        }

        public Options showMessagePredict() {
            showMessagePredict = true;
            return this;
        }

        public Options setConsoleLog(boolean consoleLog) {
            this.consoleLog = consoleLog;
            return this;
        }
    }
}
