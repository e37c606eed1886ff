// Stand-in for the chat SDK's com.hyphenate.chat.EMImageMessageBody (the served SDK runs native code).
package com.hyphenate.chat;

import java.io.File;

/** A picture. */
public class EMImageMessageBody extends EMFileMessageBody {
    boolean sendOriginalImage;

    EMImageMessageBody() {
    }

    public EMImageMessageBody(File imageFile) {
        super(imageFile.getAbsolutePath());
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    /** The stand-in makes no separate thumbnail: the picture itself. */
    public String getThumbnailUrl() {
        return remoteUrl;
    }
}
