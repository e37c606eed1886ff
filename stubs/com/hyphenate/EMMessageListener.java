// Stand-in for the chat SDK's com.hyphenate.EMMessageListener (the served SDK runs native code).
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Told about messages that arrive from the stand-in server. Called on a worker thread.
 */
public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    /** Command messages (EMMessage.Type.CMD), which are not stored in a conversation. */
    default void onCmdMessageReceived(List<EMMessage> messages) {
    }
}
