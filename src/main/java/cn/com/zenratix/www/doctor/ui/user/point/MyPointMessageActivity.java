/*
 * Hosts three MyPointAllMessageFragment pages in a ViewPager linked to a tab layout, titled 全部, 收入
 * and 支出 and given type arguments 0, 1 and 2. It owns the back-to-top TextView that the fragments
 * show and hide. Clicking that view smooth-scrolls the current page's list to the top, and
 * mPosition, updated on page selection, decides which page that is.
 */
package cn.com.zenratix.www.doctor.ui.user.point;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter.MyPatientAdapter;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.tabLayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyPointMessageActivity extends BaseActivity {


    private ViewPager point_pg;
    private TabLayout point_tab;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> title = new ArrayList<>();
    private String[] strTitle = new String[]{"全部", "收入", "支出"};
    private TextView tv_to_top;

    @Override
    protected void initView() {

        setPublicTitleText("积分明细");
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        point_tab = findViewById(R.id.point_tab);
        point_pg = findViewById(R.id.point_pg);
        tv_to_top = findViewById(R.id.tv_to_top);
        // The loop index becomes each fragment's "type" argument, so tab order and type values
        // must stay aligned with strTitle.
        for (int i = 0; i < strTitle.length; i++) {
            Bundle args=new Bundle();
            args.putInt("type",i);
            MyPointAllMessageFragment allMessageFragment=new MyPointAllMessageFragment();
            allMessageFragment.setArguments(args);
            fragmentList.add(allMessageFragment);
            title.add(strTitle[i]);
        }
        MyPatientAdapter adapter = new MyPatientAdapter(getSupportFragmentManager(), fragmentList, title);
        point_pg.setAdapter(adapter);
        point_tab.setupWithViewPager(point_pg);
        point_pg.setCurrentItem(0);
        // With three pages, a limit of 3 keeps every fragment alive while switching tabs.
        point_pg.setOffscreenPageLimit(3);

        initListener();
    }



    /**
     * Index into fragmentList for the back-to-top click. It starts at 0 to match
     * setCurrentItem(0).
     */
    private int mPosition = 0;
    private void initListener() {
        point_pg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                mPosition = position;
                // Hidden on every page change; the newly selected fragment's scroll listener shows
                // it again when its list reaches the end.
                tv_to_top.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //回到顶部
        tv_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because every entry added to fragmentList in initView is a
                // MyPointAllMessageFragment.
                MyPointAllMessageFragment fragment = (MyPointAllMessageFragment) fragmentList.get(mPosition);
                fragment.getRecycler().smoothScrollToPosition(0);
            }
        });
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_my_point_message;
    }
}
