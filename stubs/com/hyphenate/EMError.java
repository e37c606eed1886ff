// Stand-in for the chat SDK's com.hyphenate.EMError (the served SDK runs native code).
package com.hyphenate;

/**
 * Error codes the chat stand-in reports through EMCallBack.onError.
 */
public class EMError {
    public static final int GENERAL_ERROR = 1;
    public static final int INVALID_PARAM = 3;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int SERVER_NOT_REACHABLE = 300;
    public static final int FILE_NOT_FOUND = 401;
    /** ChatFragment tells the doctor "文件太大" for this code. */
    public static final int FILE_TOO_LARGE = 405;
    public static final int MESSAGE_SEND_FAILED = 500;
}
