// Stand-in for the chat UI kit's presenters of its own rows (not served).
package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.ui.EaseShowLocalVideoActivity;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowBuiltin;

import java.io.File;

/**
 * Presenter of the kit's own rows: plays videos and voice messages on a tap.
 */
public class EaseChatBuiltinPresenter extends EaseChatRowPresenter {
    private static MediaPlayer voicePlayer;
    private static String playingMsgId;

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowBuiltin(cxt, message, position, adapter);
    }

    /**
     * Only taps on video and voice messages do anything in this stub, whereas the kit's presenters
     * also open pictures and files on a tap.
     */
    @Override
    public void onBubbleClick(EMMessage message) {
        if (message.getType() == EMMessage.Type.VIDEO) {
            EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
            String local = body.getLocalUrl();
            String source = !TextUtils.isEmpty(local) && new File(local).exists() ? local : body.getRemoteUrl();
            if (!TextUtils.isEmpty(source)) {
                EaseShowLocalVideoActivity.actionStart(getContext(), source);
            }
        } else if (message.getType() == EMMessage.Type.VOICE) {
            playVoice(message);
        }
    }

    /** Plays the voice message, or stops it when it is the one playing. */
    private void playVoice(EMMessage message) {
        boolean wasPlaying = message.getMsgId().equals(playingMsgId);
        stopVoice();
        if (wasPlaying) {
            return;
        }
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        String local = body.getLocalUrl();
        String source = !TextUtils.isEmpty(local) && new File(local).exists() ? local : body.getRemoteUrl();
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        boolean speaker = EaseUI.getInstance().getSettingsProvider().isSpeakerOpened();
        audioManager.setSpeakerphoneOn(speaker);
        audioManager.setMode(speaker ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_CALL);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(speaker ? AudioManager.STREAM_RING : AudioManager.STREAM_VOICE_CALL);
            player.setDataSource(source);
            player.setOnCompletionListener(mp -> stopVoice());
            player.prepare();
            player.start();
            voicePlayer = player;
            playingMsgId = message.getMsgId();
        } catch (Exception e) {
            player.release();
            Toast.makeText(getContext(), "语音播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    private static void stopVoice() {
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
        playingMsgId = null;
    }
}
