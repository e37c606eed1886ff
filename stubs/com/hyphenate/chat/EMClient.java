// Stand-in for the chat SDK's com.hyphenate.chat.EMClient (the served SDK runs native code).
// It signs in to and exchanges messages with the chat service of the stand-in server (stubs/stubserver/ChatArea).
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat client: signs in one account and gives the chat manager.
 */
public class EMClient {
    private static volatile EMClient instance;

    private Context context;
    private EMOptions options = new EMOptions();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMChatService service = new EMChatService(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile String currentUser;
    private volatile boolean connected;
    private volatile String pushToken;

    public static EMClient getInstance() {
        if (instance == null) {
            synchronized (EMClient.class) {
                if (instance == null) {
                    instance = new EMClient();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the client for the app. The stand-in keeps no credentials, so a new start of the app
     * (another application, as each Robolectric test brings in the same JVM) begins signed out: a
     * session left by the earlier start is dropped and login() signs the app's own account in.
     */
    public void init(Context context, EMOptions options) {
        Context app = context == null ? null : context.getApplicationContext();
        if (this.context != null && app != this.context && currentUser != null) {
            service.logout();
        }
        this.context = app;
        if (options != null) {
            this.options = options;
        }
    }

    public Context getContext() {
        return context;
    }

    public EMOptions getOptions() {
        return options;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    EMChatService service() {
        return service;
    }

    /** Signs the account in at the chat service; the callback runs on a worker thread. */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            callback.onError(EMError.INVALID_PARAM, "username or password is empty");
            return;
        }
        if (currentUser != null) {
            if (currentUser.equals(username)) {
                callback.onSuccess();
            } else {
                callback.onError(EMError.USER_ALREADY_LOGIN, "another user is already logged in");
            }
            return;
        }
        service.login(username, password, callback);
    }

    public int logout(boolean unbindToken) {
        service.logout();
        return 0;
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        service.logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Hands the push token to the chat service; the stand-in keeps it (no push service here). */
    public void sendHMSPushTokenToServer(String token) {
        pushToken = token;
    }

    public boolean isLoggedIn() {
        return currentUser != null;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
            if (connected) {
                listener.onConnected();
            }
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    void setConnected(boolean connected, int errorCode) {
        if (this.connected == connected) {
            return;
        }
        this.connected = connected;
        for (EMConnectionListener listener : connectionListeners) {
            if (connected) {
                listener.onConnected();
            } else {
                listener.onDisconnected(errorCode);
            }
        }
    }
}
