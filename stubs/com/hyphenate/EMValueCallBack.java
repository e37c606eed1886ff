// Stand-in for the chat SDK's com.hyphenate.EMValueCallBack (the served SDK runs native code).
package com.hyphenate;

/**
 * Result of an asynchronous chat operation that yields a value.
 */
public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
