// Stand-in for the chat UI kit's com.hyphenate.easeui.EaseConstant (not served).
package com.hyphenate.easeui;

public class EaseConstant {
    /** Chat page argument: the other side's chat account ("user" + patient id). */
    public static final String EXTRA_USER_ID = "userId";
    /** Chat page argument: one of the CHATTYPE_* values (single chat when absent). */
    public static final String EXTRA_CHAT_TYPE = "chatType";

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;
}
