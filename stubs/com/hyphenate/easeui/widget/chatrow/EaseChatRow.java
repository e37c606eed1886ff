// Stand-in for the chat UI kit's com.hyphenate.easeui.widget.chatrow.EaseChatRow (not served).
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.util.DateUtils;

import java.util.Date;

/**
 * One row of the chat list. A subclass inflates its layout into this row (onInflateView), finds
 * its views (onFindViewById) and fills them for a message (onSetUpView). Optional views of the
 * layout that the row handles itself: "timestamp" (time label), "bubble" (clickable content,
 * else the layout's root), "progress_bar" (sending) and "msg_status" (failed, tap to resend).
 */
public abstract class EaseChatRow extends LinearLayout {
    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    protected TextView timeStampView;
    protected View bubbleLayout;
    protected ProgressBar progressBar;
    protected View statusView;
    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        onInflateView();
        timeStampView = findViewById(R.id.timestamp);
        bubbleLayout = findViewById(R.id.bubble);
        if (bubbleLayout == null && getChildCount() > 0) {
            bubbleLayout = getChildAt(0);
        }
        progressBar = findViewById(R.id.progress_bar);
        statusView = findViewById(R.id.msg_status);
        onFindViewById();
    }

    /** Binds the row to a message at a list position. */
    public void setUpView(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener listener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = listener;
        setUpBaseView();
        onSetUpView();
    }

    private void setUpBaseView() {
        if (timeStampView != null) {
            Object previous = position > 0 ? adapter.getItem(position - 1) : null;
            if (previous instanceof EMMessage
                    && DateUtils.isCloseEnough(message.getMsgTime(), ((EMMessage) previous).getMsgTime())) {
                timeStampView.setVisibility(GONE);
            } else {
                timeStampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timeStampView.setVisibility(VISIBLE);
            }
        }
        if (message.direct() == EMMessage.Direct.SEND) {
            if (progressBar != null) {
                progressBar.setVisibility(message.status() == EMMessage.Status.INPROGRESS ? VISIBLE : GONE);
            }
            if (statusView != null) {
                statusView.setVisibility(message.status() == EMMessage.Status.FAIL ? VISIBLE : GONE);
                statusView.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        itemClickListener.onResendClick(message);
                    }
                });
            }
        }
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleClick(message, this.position);
                }
            });
            bubbleLayout.setOnLongClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(v, message);
                }
                return true;
            });
        }
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    /**
     * Nothing in this stub ever calls onViewUpdate. In the chat UI kit, the row is refreshed
     * through this method when a sent message's status changes, for example on success, failure or
     * progress.
     */
    protected abstract void onViewUpdate(EMMessage msg);

    protected abstract void onSetUpView();
}
