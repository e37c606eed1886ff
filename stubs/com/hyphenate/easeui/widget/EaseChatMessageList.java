// Stand-in for the chat UI kit's com.hyphenate.easeui.widget.EaseChatMessageList (not served).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatBuiltinPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation, oldest at the top. refresh() may be called from any thread.
 */
public class EaseChatMessageList extends FrameLayout {
    private final ListView listView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MessageAdapter adapter;

    public interface MessageListItemClickListener {
        /** True when the tap was handled; else the kit's row handles it. */
        boolean onBubbleClick(EMMessage message, int position);

        void onBubbleLongClick(View v, EMMessage message);

        void onResendClick(EMMessage message);
    }

    public EaseChatMessageList(Context context) {
        this(context, null);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the conversation with this account, drawing custom rows through the provider. */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider provider) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        adapter = new MessageAdapter(conversation, provider);
        listView.setAdapter(adapter);
        refreshSelectLast();
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        if (adapter != null) {
            adapter.itemClickListener = listener;
        }
    }

    public ListView getListView() {
        return listView;
    }

    public void refresh() {
        handler.post(() -> {
            if (adapter != null) {
                adapter.reload();
            }
        });
    }

    public void refreshSelectLast() {
        handler.post(() -> {
            if (adapter != null) {
                adapter.reload();
                if (adapter.getCount() > 0) {
                    listView.setSelection(adapter.getCount() - 1);
                }
            }
        });
    }

    /** The messages on screen (a snapshot of the conversation taken at the last refresh). */
    public List<EMMessage> getMessages() {
        return adapter == null ? new ArrayList<>() : new ArrayList<>(adapter.messages);
    }

    /** What a row was made by, so it is reused only for messages drawn the same way. */
    private static class RowTag {
        final EaseChatRowPresenter presenter;
        final String key;

        RowTag(EaseChatRowPresenter presenter, String key) {
            this.presenter = presenter;
            this.key = key;
        }
    }

    static class MessageAdapter extends BaseAdapter {
        /** The kit's own rows: text, picture, video, voice, file (and other), each sent/received. */
        private static final int BUILTIN_TYPES = 12;
        private final EMConversation conversation;
        private final EaseCustomChatRowProvider provider;
        private List<EMMessage> messages = new ArrayList<>();
        MessageListItemClickListener itemClickListener;

        MessageAdapter(EMConversation conversation, EaseCustomChatRowProvider provider) {
            this.conversation = conversation;
            this.provider = provider;
            messages = conversation.getAllMessages();
        }

        void reload() {
            messages = conversation.getAllMessages();
            conversation.markAllMessagesAsRead();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return position >= 0 && position < messages.size() ? messages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return BUILTIN_TYPES + (provider == null ? 0 : provider.getCustomChatRowTypeCount()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage message = getItem(position);
            if (provider != null && provider.getCustomChatRowType(message) > 0) {
                return BUILTIN_TYPES + provider.getCustomChatRowType(message);
            }
            int kind;
            switch (message.getType()) {
                case TXT:
                    kind = 0;
                    break;
                case IMAGE:
                    kind = 1;
                    break;
                case VIDEO:
                    kind = 2;
                    break;
                case VOICE:
                    kind = 3;
                    break;
                case FILE:
                    kind = 4;
                    break;
                default:
                    kind = 5;
                    break;
            }
            return kind * 2 + (message.direct() == EMMessage.Direct.SEND ? 0 : 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            EaseChatRowPresenter presenter = provider == null ? null : provider.getCustomChatRow(message, position, this);
            if (presenter == null) {
                presenter = new EaseChatBuiltinPresenter();
            }
            // A recycled row is used only when it was made by the same kind of presenter for the
            // same direction, since the provider's row types do not always tell its rows apart.
            String key = presenter.getClass().getName() + "/" + message.direct() + "/" + message.getType();
            if (convertView != null && convertView.getTag() instanceof RowTag && key.equals(((RowTag) convertView.getTag()).key)) {
                presenter = ((RowTag) convertView.getTag()).presenter;
            } else {
                EaseChatRow row = presenter.createChatRow(parent.getContext(), message, position, this);
                row.setTag(new RowTag(presenter, key));
                convertView = row;
            }
            final EaseChatRowPresenter rowPresenter = presenter;
            presenter.setup(message, position, new MessageListItemClickListener() {
                @Override
                public boolean onBubbleClick(EMMessage msg, int pos) {
                    if (itemClickListener == null || !itemClickListener.onBubbleClick(msg, pos)) {
                        rowPresenter.onBubbleClick(msg);
                    }
                    return true;
                }

                @Override
                public void onBubbleLongClick(View v, EMMessage msg) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(v, msg);
                    }
                }

                @Override
                public void onResendClick(EMMessage msg) {
                    rowPresenter.onResendClick(msg);
                }
            });
            return convertView;
        }
    }
}
