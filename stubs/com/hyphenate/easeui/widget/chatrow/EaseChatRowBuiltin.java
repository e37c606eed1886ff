// Stand-in for the chat UI kit's own rows (text, picture, video, voice, file) (not served).
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.io.File;

/**
 * The kit's row for the message types it draws itself: text, picture, video (thumbnail and
 * length), voice (length) and file (name and size).
 */
public class EaseChatRowBuiltin extends EaseChatRow {
    private TextView contentView;
    private ImageView imageView;

    public EaseChatRowBuiltin(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE
                ? R.layout.ease_kit_row_received : R.layout.ease_kit_row_sent, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = findViewById(R.id.tv_chatcontent);
        imageView = findViewById(R.id.iv_chat_image);
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Video, voice and file messages show here as a single text label: a bracketed tag plus the
     * length or the name and size. The kit's own rows draw dedicated views for these types
     * instead, such as a voice icon or a file card. Any type beyond these five shows only the
     * body's string form.
     */
    @Override
    protected void onSetUpView() {
        imageView.setVisibility(GONE);
        contentView.setVisibility(VISIBLE);
        switch (message.getType()) {
            case TXT:
                contentView.setText(EaseSmileUtils.getSmiledText(context,
                        ((EMTextMessageBody) message.getBody()).getMessage()), TextView.BufferType.SPANNABLE);
                break;
            case IMAGE:
                contentView.setVisibility(GONE);
                showPicture(localOrRemote((EMImageMessageBody) message.getBody()));
                break;
            case VIDEO:
                EMVideoMessageBody video = (EMVideoMessageBody) message.getBody();
                String thumb = !TextUtils.isEmpty(video.getLocalThumb()) && new File(video.getLocalThumb()).exists()
                        ? video.getLocalThumb() : video.getThumbnailUrl();
                if (!TextUtils.isEmpty(thumb)) {
                    showPicture(thumb);
                }
                contentView.setText("[视频] " + video.getDuration() + "\"");
                break;
            case VOICE:
                contentView.setText("[语音] " + ((EMVoiceMessageBody) message.getBody()).getLength() + "\"");
                break;
            case FILE:
                EMFileMessageBody file = (EMFileMessageBody) message.getBody();
                contentView.setText("[文件] " + file.getFileName() + sizeText(file.getFileSize()));
                break;
            default:
                contentView.setText(String.valueOf(message.getBody()));
                break;
        }
    }

    private static String localOrRemote(EMFileMessageBody body) {
        String local = body.getLocalUrl();
        return !TextUtils.isEmpty(local) && new File(local).exists() ? local : body.getRemoteUrl();
    }

    private void showPicture(String source) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(source).placeholder(R.drawable.ease_kit_image_placeholder).into(imageView);
    }

    private static String sizeText(long size) {
        if (size <= 0) {
            return "";
        }
        return size < 1024 * 1024 ? String.format(" (%.1fKB)", size / 1024f) : String.format(" (%.1fMB)", size / 1024f / 1024f);
    }
}
