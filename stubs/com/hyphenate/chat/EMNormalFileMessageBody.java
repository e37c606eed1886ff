// Stand-in for the chat SDK's com.hyphenate.chat.EMNormalFileMessageBody (the served SDK runs native code).
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

/** A plain file attachment. */
public class EMNormalFileMessageBody extends EMFileMessageBody {

    EMNormalFileMessageBody() {
    }

    public EMNormalFileMessageBody(File file) {
        super(file.getAbsolutePath());
    }

    public EMNormalFileMessageBody(Uri uri) {
        super(uri.toString());
    }
}
