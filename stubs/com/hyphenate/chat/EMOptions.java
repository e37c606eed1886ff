// Stand-in for the chat SDK's com.hyphenate.chat.EMOptions (the served SDK runs native code).
package com.hyphenate.chat;

/**
 * Settings of the chat client. The stand-in talks to the chat service of the app's stand-in server,
 * whose base url is given with setRestServer (the app's own server setting).
 */
public class EMOptions {
    private String appKey;
    private String restServer;
    private boolean autoLogin = true;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** Base url of the chat service, e.g. the stand-in server's "http://127.0.0.1:port/". */
    public void setRestServer(String restServer) {
        this.restServer = restServer;
    }

    public String getRestServer() {
        return restServer;
    }

    /** Kept; the stand-in keeps no credentials, so the app signs in again through login() after a restart. */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
