// Stand-in for the customer-service SDK's com.hyphenate.chat.Message (not served; native SDK).
package com.hyphenate.chat;

import org.json.JSONObject;

/**
 * A customer-service message, ordered by time.
 */
public class Message implements Comparable<Message> {

    public enum Direct {SEND, RECEIVE}

    private final String messageId;
    private final String from;
    private final Direct direct;
    private final long msgTime;
    private final String content;
    private final JSONObject ext;

    public Message(String messageId, String from, Direct direct, long msgTime, String content, JSONObject ext) {
        this.messageId = messageId;
        this.from = from;
        this.direct = direct;
        this.msgTime = msgTime;
        this.content = content;
        this.ext = ext == null ? new JSONObject() : ext;
    }

    /** The customer-service view of a chat message. */
    public static Message of(EMMessage message) {
        String text = message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : String.valueOf(message.getBody());
        JSONObject ext = new JSONObject();
        for (String key : message.ext().keySet()) {
            try {
                ext.put(key, message.ext().get(key));
            } catch (Exception ignored) {
            }
        }
        return new Message(message.getMsgId(), message.getFrom(),
                message.direct() == EMMessage.Direct.SEND ? Direct.SEND : Direct.RECEIVE, message.getMsgTime(), text, ext);
    }

    public String messageId() {
        return messageId;
    }

    public String from() {
        return from;
    }

    public Direct direct() {
        return direct;
    }

    public String content() {
        return content;
    }

    public JSONObject ext() {
        return ext;
    }

    @Override
    public int compareTo(Message other) {
        return Long.compare(msgTime, other.msgTime);
    }
}
