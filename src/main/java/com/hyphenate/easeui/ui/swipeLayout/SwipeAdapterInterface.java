/*
 * Contract for adapters supplying each position's swipe layout resource id and a dataset-change
 * notification.
 */
package com.hyphenate.easeui.ui.swipeLayout;

public interface SwipeAdapterInterface {
    public int getSwipeLayoutResourceId(int position);

    public void notifyDatasetChanged();
}
