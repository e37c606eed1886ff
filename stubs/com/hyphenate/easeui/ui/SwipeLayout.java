// Stand-in for the chat UI kit's com.hyphenate.easeui.ui.SwipeLayout (not served).
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A list row that can slide open to show actions; the app names it only as a type. */
public class SwipeLayout extends FrameLayout {
    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
