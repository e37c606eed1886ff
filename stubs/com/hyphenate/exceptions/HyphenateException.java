// Stand-in for the chat SDK's com.hyphenate.exceptions.HyphenateException (the served SDK runs native code).
package com.hyphenate.exceptions;

/**
 * A failed synchronous chat call, with one of the EMError codes.
 */
public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String desc) {
        super(desc);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return getMessage();
    }
}
