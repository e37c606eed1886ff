// Stand-in for the chat SDK's com.hyphenate.EMCallBack (the served SDK runs native code).
package com.hyphenate;

/**
 * Result of an asynchronous chat operation (login, sending a message). Called on a worker thread.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
