/*
 * Carries a single boolean flag, fixed at construction, as an event object.
 */
package com.hyphenate.easeui.model;

public class RefreshChatListSelectEvent {
    private boolean refresh;

    public RefreshChatListSelectEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
