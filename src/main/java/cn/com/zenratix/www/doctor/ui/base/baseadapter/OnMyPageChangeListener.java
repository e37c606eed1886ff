/*
 * Gives ViewPager page-change callbacks empty bodies, so a subclass overrides only the events it
 * needs.
 */
package cn.com.zenratix.www.doctor.ui.base.baseadapter;

import androidx.viewpager.widget.ViewPager;

public class OnMyPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
