/*
 * Handler that holds its Context only through a WeakReference and adds one call, removeAllMessage,
 * to clear everything queued on it.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class CustomHandler extends Handler {
    private WeakReference<Context> contextRef;

    /**
     * Like the other constructors here, no Looper is passed, so the handler binds to the
     * constructing thread's Looper.
     */
    public CustomHandler(Callback callback,Context c) {
        super(callback);
        contextRef=new WeakReference<Context>(c);
    }

    public CustomHandler(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    public CustomHandler(Context c) {
        contextRef=new WeakReference<Context>(c);
    }

    public void removeAllMessage(){
        // A null token matches every entry, so all pending callbacks and messages for this handler
        // are removed.
        removeCallbacksAndMessages(null);
    }
}
