// Stand-in for the customer-service SDK's com.hyphenate.chat.KefuDBManager (not served; native SDK).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stored customer-service video-chat messages, by session (kept in memory by this stand-in).
 */
public class KefuDBManager {
    private static KefuDBManager instance;
    private final Map<String, List<Message>> sessions = new HashMap<>();

    public static synchronized KefuDBManager getInstance() {
        if (instance == null) {
            instance = new KefuDBManager();
        }
        return instance;
    }

    public synchronized void saveVecMessage(String rtcSessionId, Message message) {
        List<Message> list = sessions.get(rtcSessionId);
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(rtcSessionId, list);
        }
        list.add(message);
        Collections.sort(list);
    }

    /** Up to count messages of the session older than the given one (all when it is null). */
    public synchronized List<Message> findVecMessages(String rtcSessionId, Message before, int count) {
        List<Message> list = sessions.get(rtcSessionId);
        List<Message> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        int end = list.size();
        if (before != null) {
            end = 0;
            while (end < list.size() && list.get(end).compareTo(before) < 0) {
                end++;
            }
        }
        result.addAll(list.subList(Math.max(0, end - count), end));
        return result;
    }
}
