/*
 * Contract for tracking which swipe rows are open, by position and by layout instance, opening or
 * closing them, and switching between Single and Multiple modes.
 */
package com.hyphenate.easeui.ui.swipeLayout;

import com.hyphenate.easeui.ui.SwipeLayout;

import java.util.List;

public interface SwipeItemMangerInterface {
    public void openItem(int position);

    public void closeItem(int position);

    public void closeAllExcept(SwipeLayout layout);

    public void closeAllItems();

    public List<Integer> getOpenItems();

    public List<SwipeLayout> getOpenLayouts();

    public void removeShownLayouts(SwipeLayout layout);

    public boolean isOpen(int position);

    public Attributes.Mode getMode();

    public void setMode(Attributes.Mode mode);
}
