/*
 * Pages a fixed list of prebuilt views in a ViewPager, with titles taken from a parallel array by
 * the same index. instantiateItem attaches the view for a position to the container, and
 * destroyItem detaches it again. The view objects themselves serve as the page keys. getTabView
 * builds a custom tab holding only the title text. mTitles must be at least as long as mViews, or
 * title lookups for the last pages fail.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.com.zenratix.www.doctor.R;

import java.util.List;

/**
 * 药品详情的两页网页（商品说明、学术），标题与页面一一对应；getTabView给每页一个带奖励/红点标记的标签
 */
public class DrugWebAdapter extends PagerAdapter {
    private Context mContext;
    private List<? extends View> mViews;
    private String[] mTitles;

    public DrugWebAdapter(Context context, List<? extends View> views, String[] titles) {
        this.mContext = context;
        this.mViews = views;
        this.mTitles = titles;
    }

    public View getTabView(int position) {
        // Inflated with no parent, so the tab's root layout params are not applied; the caller
        // attaches the view to its tab.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_drug_web_tab, null);
        TextView tv = view.findViewById(R.id.tv_tab_title);
        tv.setText(mTitles[position]);
        return view;
    }

    @Override
    public int getCount() {
        // A null view list yields zero pages instead of failing.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        // A View can have only one parent, and addView throws if it is still attached elsewhere,
        // so it is detached from any previous container first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
