// Stand-in for the chat SDK's com.hyphenate.EMConnectionListener (the served SDK runs native code).
package com.hyphenate;

/**
 * Told when the chat connection to the stand-in server comes up or goes down.
 */
public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
