/*
 * Feeds a ViewPager from a list of prebuilt page views, where each page object is the list element
 * itself. A view is attached to the container when it is instantiated, if it has no parent, and
 * detached when it is destroyed. After setDatas, getItemPosition returns POSITION_NONE for any
 * page no longer in the list, so the pager drops it, and keeps every other page at its new index.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 预约详情的月历分页，每页是一个已建好的月视图
 */
public class AppointDetailPageAdapter extends PagerAdapter {
    private List<View> mViews;

    public AppointDetailPageAdapter(List<View> views) {
        this.mViews = views;
    }

    public void setDatas(List<View> views) {
        this.mViews = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = mViews == null ? -1 : mViews.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        // Only a parentless view is added, because ViewGroup.addView throws IllegalStateException
        // for a view that already has a parent.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
