// Stand-in for the chat UI kit's com.hyphenate.easeui.model.EaseDingMessageHelper (not served).
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Read receipts of group "ding" messages, by message id. Deleting a message drops its receipts.
 */
public class EaseDingMessageHelper {
    private static EaseDingMessageHelper instance;
    private final Map<String, Set<String>> ackUsers = new HashMap<>();

    public static synchronized EaseDingMessageHelper get() {
        if (instance == null) {
            instance = new EaseDingMessageHelper();
        }
        return instance;
    }

    public synchronized void delete(EMMessage message) {
        if (message != null) {
            ackUsers.remove(message.getMsgId());
        }
    }
}
