// Stand-in for the chat UI kit's com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider (not served).
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * The app's own chat rows. A message whose row type is above 0, or for which getCustomChatRow
 * gives a presenter, is drawn by that presenter; others by the kit's rows.
 */
public interface EaseCustomChatRowProvider {
    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
