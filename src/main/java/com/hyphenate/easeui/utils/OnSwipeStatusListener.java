/*
 * Callback receiving the conversation of a clicked swipe list item.
 */
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMConversation;

public interface OnSwipeStatusListener {
    void onItemClick(EMConversation conversation);
}
