package cn.com.zenratix.www.doctor.listener;

import com.hyphenate.chat.EMMessage;

public interface EaseConversationListHelper {
    /**
     * set your own diy content
     * @param lastMessage
     */
    String onSetItemSecondaryText(EMMessage lastMessage);
}
