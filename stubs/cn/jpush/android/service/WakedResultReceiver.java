/* Stand-in for JPush's cn.jpush.android.service.WakedResultReceiver: told when the push service woke the app. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class WakedResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onWake(context, intent.getIntExtra("cn.jpush.android.WAKE_TYPE", 0));
    }

    public void onWake(Context context, int wakeType) {
    }
}
