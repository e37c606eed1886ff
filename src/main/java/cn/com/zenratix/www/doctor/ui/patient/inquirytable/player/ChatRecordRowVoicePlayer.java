/*
 * Plays voice chat records from local files through one shared MediaPlayer held by a lazily
 * created singleton. play stops any current playback and records the message id and the caller's
 * completion listener. It then routes audio to the speaker or the earpiece from the EaseUI
 * setting, prepares synchronously and starts. stop halts, resets and notifies that listener. Rows
 * can compare getCurrentPlayingId to their own id, and onVoicePlayAnimation turns completion into
 * a state-change callback.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.ChatRecordBean;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import com.hyphenate.easeui.EaseUI;

import java.io.IOException;

/**
 * 语音消息播放器
 */
public class ChatRecordRowVoicePlayer {

    private static final String TAG = "ChatRecordRowVoicePlayer";
    /**
     * volatile plus the double check in getInstance yields one instance; later calls ignore their
     * context argument.
     */
    private static volatile ChatRecordRowVoicePlayer instance;

    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    private String playingId;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public static ChatRecordRowVoicePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatRecordRowVoicePlayer.class) {
                if (instance == null) {
                    instance = new ChatRecordRowVoicePlayer(context);
                }
            }
        }
        return instance;
    }


    /**
     * 是否在播放音频
     */
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * 播放离线文件
     *
     * @param path     本地文件路径
     * @param data     data
     * @param listener 播放结束回调
     */
    public void play(final String path,
                     final ChatRecordBean data,
                     final MediaPlayer.OnCompletionListener listener) {
        // Content is only a guard here; the audio comes from path, so a record with empty content
        // plays nothing even if the file exists.
        if (TextUtils.isEmpty(data.getContent())) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            stop();
        }

        playingId = String.valueOf(data.getMsgId());
        onCompletionListener = listener;
        try {
            setSpeaker();// 设置扬声器播放音效
            LogUtil.d(TAG, "play(url)==>" + data.getContent());
            LogUtil.d(TAG, "play(filePath)==>" + path);
            // 播放语音
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            // On natural completion, stop notifies the stored listener first, and only then are
            // the id and listener cleared.
            mediaPlayer.setOnCompletionListener(mp -> {
                stop();
                playingId = null;
                onCompletionListener = null;
            });
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the caller's listener still fires, so a row that started an animation can
            // stop it.
            mediaPlayer.reset();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mediaPlayer);
            }
            playingId = null;
            onCompletionListener = null;
        }
    }

    public void stop() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        // stop leaves playingId and the listener in place; play overwrites them right after
        // calling it.
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mediaPlayer);
        }
    }

    private ChatRecordRowVoicePlayer(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
    }


    // 设置扬声器
    private void setSpeaker() {
        if (EaseUI.getInstance().getSettingsProvider().isSpeakerOpened()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
    }

    public String getCurrentPlayingId() {
        return playingId;
    }

    public MediaPlayer getPlayer() {
        return mediaPlayer;
    }

    /**
     * 语音播放结束时通知界面停止播放动画
     */
    public interface onVoicePlayAnimation extends MediaPlayer.OnCompletionListener {
        void onVoicePlayStateChanged(MediaPlayer mp);

        @Override
        default void onCompletion(MediaPlayer mp) {
            onVoicePlayStateChanged(mp);
        }
    }
}
