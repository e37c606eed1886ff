/*
 * Abstract layer over the cn.jzvd JzvdStd that forwards player events to one optional
 * OnVideoProgressChangeListener. It reports each progress update with played, total and remaining
 * time, automatic completion, and switches to the normal or full screen, always after the
 * library's own handling has run. It also exposes the library's poster image as thumbImageView
 * once init has run.
 */
package cn.com.zenratix.www.doctor.view.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 视频播放器：交给饺子播放器（cn.jzvd，经平台 MediaPlayer 播放），
 * 另外报告播放进度、播放完成和全屏/普通屏切换。
 */
public abstract class Jzvd extends cn.jzvd.JzvdStd {

    /**
     * 播放进度等回调
     */
    public interface OnVideoProgressChangeListener {
        /**
         * @param currentProgress 已播放的毫秒数
         * @param totleProgress   总时长（毫秒）
         * @param currentTimes    剩余的毫秒数
         */
        void onVideoProgressChange(long currentProgress, long totleProgress, long currentTimes);

        void onStateAutoComplete();

        /**
         * @param screenState 0 普通屏，1 全屏，2 小窗
         */
        void onScreenCallBack(int screenState);
    }

    /**
     * 封面图
     */
    public ImageView thumbImageView;
    private OnVideoProgressChangeListener mProgressListener;

    public Jzvd(Context context) {
        super(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The library fills posterImageView during super.init, so this alias must follow that
        // call; until init runs, thumbImageView is null.
        thumbImageView = posterImageView;
    }

    public void setOnVideoProgressChangeListener(OnVideoProgressChangeListener listener) {
        mProgressListener = listener;
    }

    /**
     * 停掉正在播放的视频并回到初始状态
     */
    public static void resetAllVideos() {
        // This delegates to the library's static releaseAllVideos.
        releaseAllVideos();
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (mProgressListener != null) {
            // The remaining time is floored at 0, for example position 95000 with duration 90000
            // reports 0.
            mProgressListener.onVideoProgressChange(position, duration, Math.max(0, duration - position));
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (mProgressListener != null) {
            mProgressListener.onStateAutoComplete();
        }
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        if (mProgressListener != null) {
            // Only normal and full-screen switches are reported by this class; the value passed is
            // the library's screen constant.
            mProgressListener.onScreenCallBack(SCREEN_NORMAL);
        }
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        if (mProgressListener != null) {
            mProgressListener.onScreenCallBack(SCREEN_FULLSCREEN);
        }
    }
}
