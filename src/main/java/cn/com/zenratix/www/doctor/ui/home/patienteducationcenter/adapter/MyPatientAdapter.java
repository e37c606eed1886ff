/*
 * Pager adapter over a given list of fragments and optional titles. getItem returns the supplied
 * instances instead of creating new ones, and getItemId ties each page's identity to its fragment
 * object rather than its index.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 通用的Fragment分页适配器：页面来自fragmentList，标题来自titles（可为null，此时不显示标题）
 */
public class MyPatientAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;
    private List<String> mTitles;

    public MyPatientAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titles) {
        super(fm);
        this.mFragmentList = fragmentList;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    /** 以页面本身区分：页面列表整体换新后（如换科室），不按位置取回 FragmentManager 里的旧页面 */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragmentList.get(position));
    }

    @Override
    public int getCount() {
        // A null fragment list yields zero pages.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions beyond the titles list get a null title instead of an exception.
        if (mTitles == null || position >= mTitles.size()) {
            return null;
        }
        return mTitles.get(position);
    }
}
