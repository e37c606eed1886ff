/*
 * Relays connectivity changes to a static list of observers. registerReceiver installs one shared
 * instance on the application context for CONNECTIVITY_ACTION. Each broadcast reads the active
 * network and calls exactly one callback per observer: disconnect, WiFi or mobile. Observers can
 * be added before or after the receiver is registered, and they stay in the static list until
 * unRegisterObserver removes them.
 */
package cn.com.zenratix.www.doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.zenratix.www.doctor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化广播：动态注册（registerReceiver），把断网、移动网络、WiFi 连接通知给注册的观察者
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final List<NetStateChangeObserver> observers = new ArrayList<>();
    private static NetworkChangeReceiver receiver;

    public static void registerObserver(NetStateChangeObserver observer) {
        // Duplicates and null are refused, so an observer registered twice is still called once
        // per broadcast and is removed by a single unRegisterObserver.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unRegisterObserver(NetStateChangeObserver observer) {
        observers.remove(observer);
    }

    @SuppressWarnings("deprecation")
    public static void registerReceiver(Context context) {
        // This guard keeps repeated calls from registering a second receiver, which would double
        // every callback.
        if (receiver != null) {
            return;
        }
        receiver = new NetworkChangeReceiver();
        // The registration is tied to the application context rather than the caller's, and
        // unRegisterReceiver goes through the same context to remove it.
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unRegisterReceiver(Context context) {
        if (receiver == null) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            LogUtil.e("NetworkChangeReceiver", "unRegisterReceiver: " + e.getMessage());
        }
        // The field is cleared even when unregistering threw, so a later registerReceiver can
        // install a fresh instance.
        receiver = null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Iterating over a copy lets an observer unregister itself inside a callback without a
        // ConcurrentModificationException.
        List<NetStateChangeObserver> copy = new ArrayList<>(observers);
        for (NetStateChangeObserver observer : copy) {
            // No active network, or one that is not connected, counts as disconnected. Any
            // connected type other than TYPE_WIFI, such as Ethernet, is reported as mobile.
            if (info == null || !info.isConnected()) {
                observer.onDisconnect();
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                observer.onWifiConnect();
            } else {
                observer.onMobileConnect();
            }
        }
    }

    /**
     * 网络状态观察者
     */
    public interface NetStateChangeObserver {
        void onDisconnect();

        void onMobileConnect();

        void onWifiConnect();
    }
}
