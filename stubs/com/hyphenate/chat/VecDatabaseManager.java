// Stand-in for the customer-service SDK's com.hyphenate.chat.VecDatabaseManager (not served; native SDK).
package com.hyphenate.chat;

import java.util.List;

/**
 * Reads the newest stored video-chat messages of a session.
 */
public class VecDatabaseManager {
    private static VecDatabaseManager instance;

    public static synchronized VecDatabaseManager getInstance() {
        if (instance == null) {
            instance = new VecDatabaseManager();
        }
        return instance;
    }

    public List<Message> getMessages(String rtcSessionId, int limit) {
        return KefuDBManager.getInstance().findVecMessages(rtcSessionId, null, limit);
    }
}
