/*
 * Full-screen guide screen that shows a pager of images from imgAtt with a row of indicator dots
 * and a button that leads to WelcomePageActivity. initView builds one ImageView page per image and
 * hands the pages to SplashAdapter. It then creates one dot per page, so it must run before
 * initData attaches the page listener that reads those dots. Selecting the last page hides the
 * dots and shows the button; clicking the button starts the welcome screen and finishes this one.
 */
package cn.com.zenratix.www.doctor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页
 */

public class GudeActivity extends BaseActivity{

    /**
     * One indicator dot per page, indexed like the pages; filled by initPoint.
     */
    private ImageView[] ivPointArray;
    private ImageView iv_point;
    /**
     * Drawables shown as pages, one page per entry; page count, dot count and the last-page check
     * all derive from its length.
     */
    private int[] imgAtt = {R.drawable.icon_splash04};
    private LinearLayout llPoint;
    private ViewPager vp;
    private SplashAdapter adAdapter;
    private TextView tv_togo;
    /**
     * Holds the prebuilt page ImageViews, not the dots; SplashAdapter serves these same instances.
     */
    private List<View> dotViewsList = new ArrayList<View>();
    @Override
    protected int getMainViewResourceId() {
        // The theme and the full-screen window flag are set here as side effects before the layout
        // id is returned.
        setTheme(R.style.AppTheme);
        //去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_gude;
    }

    /**
     * 初始化ui
     */
    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        vp = findViewById(R.id.splash_pg);
        llPoint = findViewById(R.id.llt_splash_oval);
        tv_togo = (TextView) findViewById(R.id.tv_togo);
        initViewPager();
        initPoint();
    }

    /**
     * view pager 设置当前视图和点的选择view
     */
    @Override
    protected void initData() {
        super.initData();
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // The selected dot gets no_common and every other dot gets add_common; with three
                // pages and position 1, dot 1 becomes no_common and dots 0 and 2 become
                // add_common.
                int length = imgAtt.length;
                ImageView[] ivPointArray = GudeActivity.this.ivPointArray;
                for (int i = 0; i < length; i++) {
                    ivPointArray[position].setBackgroundResource(R.drawable.no_common);
                    if (position != i) {
                        ivPointArray[i].setBackgroundResource(R.drawable.add_common);
                    }
                }
                // On the last page the dot row gives way to the go button, and on any earlier page
                // the reverse applies, so swiping back hides the button again.
                if (position == imgAtt.length - 1) {
                    tv_togo.setVisibility(View.VISIBLE);
                    llPoint.setVisibility(View.GONE);
                } else {
                    tv_togo.setVisibility(View.GONE);
                    llPoint.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        tv_togo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting the welcome screen removes this guide from the back
                // stack.
                CommonTools.getInstance().startActivity(GudeActivity.this, WelcomePageActivity.class, null);
                finish();
            }
        });
    }

    /**
     * 设置view pager
     */
    private void initViewPager() {

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int ImageId : imgAtt) {
            ImageView img = new ImageView(this);
            img.setLayoutParams(mParams);
            img.setImageResource(ImageId);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            img.setBackgroundColor(getResources().getColor(R.color.white));
            dotViewsList.add(img);
        }
        //添加页卡视图
        vp.setAdapter(new SplashAdapter());
    }

    /**
     * 设置点位置
     */
    private void initPoint() {
        // Sized from dotViewsList, so initViewPager must have filled it first.
        ivPointArray = new ImageView[dotViewsList.size()];
        for (int i = 0, len = dotViewsList.size(); i < len; i++) {
            iv_point = new ImageView(this);
            // Dots are 20 by 20 pixels with 10 pixels on each side; the first dot starts in the
            // no_common state to match the pager's initial page 0.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(20, 20);
            mParams.setMargins(10, 0, 10, 0);
            iv_point .setLayoutParams(mParams);
            ivPointArray[i] = iv_point ;
            if (i == 0) {
                ivPointArray[i].setBackgroundResource(R.drawable.no_common);
            } else {
                ivPointArray[i].setBackgroundResource(R.drawable.add_common);
            }
            llPoint.addView(ivPointArray[i]);
        }
    }

    public class SplashAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return dotViewsList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built once and reused: the same view is attached here, returned as its own
            // key, and detached in destroyItem, which is why isViewFromObject compares by
            // identity.
            container.addView(dotViewsList.get(position));
            return dotViewsList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(dotViewsList.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * The three request hooks are empty, so this screen handles no network responses.
     */
    @Override
    protected void netRequestFirst(int requestCode) {

    }

    @Override
    protected void onRequestSuccess(int requestCode, String response) {

    }

    @Override
    protected void onRequestFail(int requestCode, int resultCode, String flag) {

    }


}
