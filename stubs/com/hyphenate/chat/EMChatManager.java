// Stand-in for the chat SDK's com.hyphenate.chat.EMChatManager (the served SDK runs native code).
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Conversations of the signed-in account, sending messages and telling listeners about new ones.
 */
public class EMChatManager {
    private final EMClient client;
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /**
     * Stores the message in its conversation and sends it through the chat service; the message's
     * status callback is told the result on a worker thread.
     */
    public void sendMessage(EMMessage message) {
        message.setDirection(EMMessage.Direct.SEND);
        if (message.getFrom() == null || message.getFrom().isEmpty()) {
            message.setFrom(client.getCurrentUser());
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getType() != EMMessage.Type.CMD) {
            getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).insertMessage(message);
        }
        client.service().send(message);
    }

    public EMConversation getConversation(String username) {
        synchronized (conversations) {
            return conversations.get(username);
        }
    }

    public EMConversation getConversation(String username, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null && createIfNotExists && username != null) {
                conversation = new EMConversation(username, type == null ? EMConversation.EMConversationType.Chat : type);
                conversations.put(username, conversation);
            }
            return conversation;
        }
    }

    /** Drops the conversation; with deleteMessages its messages are cleared too. */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        EMConversation conversation;
        synchronized (conversations) {
            conversation = conversations.remove(username);
        }
        if (conversation != null && deleteMessages) {
            conversation.clearAllMessages();
        }
        return conversation != null;
    }

    /** Tells the sender (through the chat service) that this received message has been read. */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        if (!client.isLoggedIn()) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        EMConversation conversation = getConversation(to);
        EMMessage message = conversation == null ? null : conversation.find(messageId);
        if (message != null) {
            message.setAcked(true);
            message.setUnread(false);
        }
        client.service().ackRead(messageId);
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** Whether a message with this id is already held in its conversation. */
    boolean holds(EMMessage message) {
        EMConversation conversation = getConversation(message.conversationId());
        return conversation != null && conversation.find(message.getMsgId()) != null;
    }

    /** Stores what the chat service delivered and tells the listeners about the new received ones. */
    void deliver(List<EMMessage> stored, List<EMMessage> fresh) {
        for (EMMessage message : stored) {
            if (message.getType() != EMMessage.Type.CMD) {
                getConversation(message.conversationId(), EMConversation.EMConversationType.Chat, true).insertMessage(message);
            }
        }
        List<EMMessage> received = new ArrayList<>();
        List<EMMessage> commands = new ArrayList<>();
        for (EMMessage message : fresh) {
            (message.getType() == EMMessage.Type.CMD ? commands : received).add(message);
        }
        for (EMMessageListener listener : messageListeners) {
            if (!received.isEmpty()) {
                listener.onMessageReceived(received);
            }
            if (!commands.isEmpty()) {
                listener.onCmdMessageReceived(commands);
            }
        }
    }

    void clear() {
        synchronized (conversations) {
            conversations.clear();
        }
    }
}
