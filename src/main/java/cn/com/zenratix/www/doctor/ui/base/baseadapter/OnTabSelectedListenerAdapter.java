/*
 * Implements all three TabLayout.OnTabSelectedListener callbacks as empty methods, so a subclass
 * overrides only the tab events it handles.
 */
package cn.com.zenratix.www.doctor.ui.base.baseadapter;

import com.google.android.material.tabs.TabLayout;

public class OnTabSelectedListenerAdapter implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
