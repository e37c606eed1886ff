/*
 * Carries one EMMessage, set once at construction and read back through its getter.
 */
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMMessage;

public class PostEMMessageForImageEvent {

    private EMMessage mssage;

    public PostEMMessageForImageEvent(EMMessage msg) {
        this.mssage = msg;
    }

    public EMMessage getMssage() {
        return mssage;
    }
}
