/*
 * Player that tells an optional listener when the start control is pressed while playback is idle
 * or finished, and then lets the library handle the press as usual.
 */
package cn.com.zenratix.www.doctor.view.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带标准控制栏的视频播放器；点击开始播放时回调 OnStartClickListner
 */
public class JzvdStd extends Jzvd {

    public interface OnStartClickListner {
        void onStartClick();
    }

    private OnStartClickListner mStartClickListner;

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStartClickListner(OnStartClickListner listener) {
        mStartClickListner = listener;
    }

    @Override
    protected void clickStart() {
        // The state check limits the callback to a fresh start or a replay, not a pause or resume;
        // it runs before super.clickStart, so the listener sees the state from before playback
        // begins.
        if (mStartClickListner != null && (state == STATE_NORMAL || state == STATE_AUTO_COMPLETE)) {
            mStartClickListner.onStartClick();
        }
        super.clickStart();
    }
}
