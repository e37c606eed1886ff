/*
 * A Handler bound to the main looper that can optionally hold a Context through a weak reference,
 * so that queued messages do not keep the Context alive. getContext returns null both when no
 * Context was given and when it has been collected.
 */
package cn.com.zenratix.www.doctor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler。Context 只弱引用，排队的消息不会让页面无法回收；页面销毁时调用 removeAllMessage。
 */
public class CustomHandler extends Handler {
    /**
     * Null when the handler was built with only a Callback.
     */
    private WeakReference<Context> contextRef;

    public CustomHandler(Callback callback) {
        super(Looper.getMainLooper(), callback);
    }

    public CustomHandler(Callback callback, Context c) {
        super(Looper.getMainLooper(), callback);
        contextRef = new WeakReference<>(c);
    }

    public CustomHandler(Context c) {
        super(Looper.getMainLooper());
        contextRef = new WeakReference<>(c);
    }

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    public void removeAllMessage() {
        // A null token removes every pending callback and message.
        removeCallbacksAndMessages(null);
    }
}
