/*
 * Wraps a list of Hyphenate chat EMMessage objects so it can be passed on as one object.
 */
package cn.com.zenratix.www.doctor.ui.event;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public class HXMessageEvent {
    private List<EMMessage> messages;

    public HXMessageEvent(List<EMMessage> messages) {
        // The list reference is kept as given, so additions or removals by the creator show up for
        // readers.
        this.messages = messages;
    }

    public List<EMMessage> getMessages() {
        return messages;
    }
}
