/*
 * Two modes, Single and Multiple, selectable for swipe item managers.
 */
package com.hyphenate.easeui.ui.swipeLayout;

public class Attributes {
    public enum Mode {
        Single,
        Multiple
    }
}
