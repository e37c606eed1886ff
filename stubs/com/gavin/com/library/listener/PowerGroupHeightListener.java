/* Stand-in for the sticky-decoration library's PowerGroupHeightListener: the group of each item and its header. */
package com.gavin.com.library.listener;

import android.view.View;

public interface PowerGroupHeightListener {
    String getGroupName(int position);

    int getGroupViewHeight(int position);

    View getGroupView(int position);
}
