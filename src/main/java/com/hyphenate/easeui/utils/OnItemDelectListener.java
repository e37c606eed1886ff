/*
 * Callback receiving the user name of an item chosen for deletion.
 */
package com.hyphenate.easeui.utils;

public interface OnItemDelectListener {
    void onItemDelectClick(String userName);
}
