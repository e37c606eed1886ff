// Stand-in for the customer-service kit's com.hyphenate.helpdesk.easeui.ui.ChatFragment (not
// served): the customer-service chat page, on the chat client (EMClient) and the stand-in server.
package com.hyphenate.helpdesk.easeui.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.UIProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat with the customer-service account given in the arguments ("extra_service_im_number"):
 * the messages, each with the nickname and avatar the app's profile provider gives, and a text
 * input with a send button.
 */
public class ChatFragment extends Fragment implements EMMessageListener {
    public static final String EXTRA_SERVICE_IM_NUMBER = "extra_service_im_number";

    protected String toChatUsername;
    protected EMConversation conversation;
    protected ListView messageListView;
    protected EditText inputView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RowAdapter adapter = new RowAdapter();

    /**
     * This page is built in code and offers only a text box and a send button, whereas the
     * customer-service kit's own page also offers inputs such as voice, pictures and emoji.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F5F5F5"));
        messageListView = new ListView(inflater.getContext());
        messageListView.setDivider(null);
        messageListView.setAdapter(adapter);
        root.addView(messageListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        inputView = new EditText(inflater.getContext());
        inputView.setHint("请输入您的问题");
        bar.addView(inputView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(inflater.getContext());
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = inputView.getText().toString();
            if (!TextUtils.isEmpty(text.trim())) {
                inputView.setText("");
                sendTextMessage(text);
            }
        });
        bar.addView(send);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        toChatUsername = args == null ? null : args.getString(EXTRA_SERVICE_IM_NUMBER);
        if (!TextUtils.isEmpty(toChatUsername)) {
            conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                    EMConversation.EMConversationType.HelpDesk, true);
            EMClient.getInstance().chatManager().addMessageListener(this);
        }
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    protected void sendTextMessage(String content) {
        if (TextUtils.isEmpty(toChatUsername)) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        message.setMessageStatusCallback(new com.hyphenate.EMCallBack() {
            @Override
            public void onSuccess() {
                refresh();
            }

            @Override
            public void onError(int code, String error) {
                refresh();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        refresh();
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            if (message.getFrom().equals(toChatUsername)) {
                refresh();
                return;
            }
        }
    }

    /**
     * Each refresh reloads every message the conversation holds and then jumps to the last one.
     * The kit's page instead loads older messages page by page as the user scrolls back.
     */
    protected void refresh() {
        handler.post(() -> {
            adapter.messages = conversation == null ? new ArrayList<>() : conversation.getAllMessages();
            if (conversation != null) {
                conversation.markAllMessagesAsRead();
            }
            adapter.notifyDataSetChanged();
            if (messageListView != null && adapter.getCount() > 0) {
                messageListView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    private class RowAdapter extends BaseAdapter {
        List<EMMessage> messages = new ArrayList<>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are built anew on every call and convertView is ignored. Each row shows only the
         * message's text content, while the kit's rows also draw pictures, voice, files and send
         * status. A sent row passes no nickname view, so the user's own messages show no nickname.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = messages.get(position);
            boolean sent = message.direct() == EMMessage.Direct.SEND;
            LinearLayout row = new LinearLayout(parent.getContext());
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setGravity(sent ? Gravity.END : Gravity.START);
            ImageView avatar = new ImageView(parent.getContext());
            int size = pad * 5;
            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView nick = new TextView(parent.getContext());
            nick.setTextColor(Color.parseColor("#999999"));
            TextView content = new TextView(parent.getContext());
            content.setTextColor(Color.parseColor("#333333"));
            Message kefuMessage = Message.of(message);
            content.setText(kefuMessage.content());
            texts.addView(nick);
            texts.addView(content);
            if (sent) {
                row.addView(texts);
                row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            } else {
                row.addView(avatar, new LinearLayout.LayoutParams(size, size));
                row.addView(texts);
            }
            UIProvider.getInstance().setNickAndAvatar(parent.getContext(), kefuMessage, avatar, sent ? null : nick);
            return row;
        }
    }
}
