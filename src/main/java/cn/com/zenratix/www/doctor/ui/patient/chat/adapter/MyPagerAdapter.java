/*
 * Feeds a ViewPager with a caller-supplied list of fragments, taking the tab titles from the
 * chat_page string array; the title array alone decides how many pages exist.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
    BaseActivity activity;
    private final String[] TITLES;

    private List<Fragment> fragments;


    public MyPagerAdapter(BaseActivity activity, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.activity = activity;
        this.fragments = fragments;
        // Titles are read once at construction through the activity.
        TITLES = activity.getStrArray(R.array.chat_page);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any position within the title array.
        return TITLES[position % TITLES.length];
    }

    @Override
    public int getCount() {
        // The page count comes from the titles, so the fragment list must hold at least that many
        // entries or getItem fails.
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
