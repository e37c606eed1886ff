/*
 * Callback receiving a conversation and its list position for read-state handling.
 */
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMConversation;

public interface OnItemIsReadMsgListener {
    void isRead(EMConversation conversation,int position);
}
