/*
 * Keeps a process-wide, in-memory list of messages for the current session id, which is read from
 * ChatClient's vecChatManager. addMessage, addMessageToList and loadMessages skip messages whose
 * messageId is already present, then re-sort by the messages' natural order. getAllMessages(int)
 * fills the list from the database only when the list is empty. Reads and writes lock on the list
 * itself. addMessage and loadMessages do nothing while mIsOpen is false. check() refreshes the
 * session id and throws when none is bound, and clear() closes the conversation and empties the
 * list.
 */
package com.hyphenate.chat;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VecConversation {
    private static volatile VecConversation sVecConversation;

    public boolean mIsOpen;
    private String mRtcSessionId;
    private final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());
    private final List<Message> tempMessages = Collections.synchronizedList(new ArrayList<Message>());

    /**
     * Double-checked lazy singleton; the volatile field makes the fully built instance visible to
     * other threads. The lock is VecDatabaseManager.class, so it is shared with any other code
     * that locks that class.
     */
    public static VecConversation getInstance() {
        if (sVecConversation == null) {
            synchronized (VecDatabaseManager.class) {
                if (sVecConversation == null) {
                    sVecConversation = new VecConversation();
                }
            }
        }
        return sVecConversation;
    }

    /**
     * The last-element check is a quick exit when the message repeats the last one in sort order.
     * The full scan then catches duplicates anywhere in the list. Sorting after each insert keeps
     * the list ordered.
     */
    void addMessage(Message message) {
        if (!mIsOpen) {
            return;
        }
        // May throw if no session id is bound, before anything is added.
        check();
        synchronized (messages) {
            if (messages.size() > 0) {
                Message lastMessage = messages.get(messages.size() - 1);
                if (message.messageId() != null && lastMessage.messageId() != null && message.messageId().equals(lastMessage.messageId())) {
                    return;
                }
            }
            for (Message msg : messages) {
                if (msg.messageId().equals(message.messageId())) {
                    return;
                }
            }
            messages.add(message);
            Collections.sort(messages);
        }
    }

    /**
     * Loads from the database only when the in-memory list is empty, adding the rows without
     * de-duplicating or sorting them. Returns the live synchronized list, so a caller iterating it
     * must lock on it.
     */
    public List<Message> getAllMessages(int limitNumber) {
        synchronized (messages) {
            if (messages.size() == 0) {
                check();
                // The local name shadows the field, hence this.messages on the next line.
                List<Message> messages = VecDatabaseManager.getInstance().getMessages(mRtcSessionId, limitNumber);
                this.messages.addAll(messages);
            }
        }
        return messages;
    }

    public void addMessageToList(List<Message> msgList) {
        synchronized (messages) {
            for (Message msg : msgList) {
                boolean isContain = false;
                for (Message message : messages) {
                    if (message.messageId().equals(msg.messageId())) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    messages.add(msg);
                }
            }
            Collections.sort(messages);
        }
    }

    /**
     * messageId is a Message that KefuDBManager uses as the paging anchor. Returns only the
     * fetched page, not the merged list; entries from the page that are not already present are
     * added to messages, which is then re-sorted. Returns an empty list while the conversation is
     * closed.
     */
    public List<Message> loadMessages(Message messageId, int loadcount) {
        if (!mIsOpen) {
            return new ArrayList<>();
        }
        check();
        synchronized (messages) {
            List<Message> historyMsg = KefuDBManager.getInstance().findVecMessages(mRtcSessionId, messageId, loadcount);

            if (historyMsg.size() > 0) {
                for (Message msg : historyMsg) {
                    boolean isContain = false;
                    for (Message message : messages) {
                        if (msg.messageId().equals(message.messageId())) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        messages.add(msg);
                    }
                }
                Collections.sort(messages);
            }

            return historyMsg;
        }
    }

    /**
     * Re-reads the session id from the chat manager on every call, so a newly bound session is
     * picked up. When closed, it returns without touching the id.
     */
    private void check() {
        if (!mIsOpen) {
            return;
        }
        mRtcSessionId = ChatClient.getInstance().vecChatManager().mRtcSessionId;
        if (TextUtils.isEmpty(mRtcSessionId)) {
            throw new RuntimeException("请先调用ChatClient.getInstance().vecChatManager().bindVecChat()绑定聊天页面！");
        }
    }

    /**
     * After this, addMessage and loadMessages are ignored until mIsOpen is set to true again.
     */
    public void clear() {
        mIsOpen = false;
        mRtcSessionId = null;
        messages.clear();
    }

    /**
     * Linear scan under the list lock; returns null when no message has that id.
     */
    public Message getMessage(String messageId) {
        synchronized (messages) {
            for (Message message : messages) {
                if (message.messageId().equals(messageId)) {
                    return message;
                }
            }
        }
        return null;
    }

    public List<Message> getAllMessages() {
        return messages;
    }
}
