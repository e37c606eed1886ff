/*
 * Shows one child's height management screen: a header with photo, name, sex icon, age and parent
 * heights from the intent extras, above a two-page pager that cannot be swiped, holding a record
 * fragment and a curve fragment. Two tab text views switch pages, but only while the refresh
 * layout is idle. Pull-to-refresh asks the fragment on the current page to reload and closes the
 * refresh header at once. Both fragments get the same userId and babyId arguments.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter.MyPatientAdapter;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.fragment.ShengaoQuxianFragment;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.fragment.ShengaoRecordFragment;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.NoScrollViewPager;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;
import cn.com.zenratix.www.doctor.view.roundimageview.RoundedImageView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:身高管理
 */

public class HeightDetailActivity extends BaseActivity {



    private RoundedImageView iv_head;
    private TextView tv_name;
    private ImageView tv_sex;
    private TextView tv_age;
    private TextView tv_father;
    private TextView tv_mother;

    private TextView tag_jilu;
    private TextView tag_quxian;
    private NoScrollViewPager viewPager;

    /**
     * Page indexes match the order in which the fragments are added to fragmentList.
     */
    private final int JILU_INDEX=0;
    private final int QUXIAN_INDEX=1;


    private SmartRefreshLayout my_refresh;

    /**
     * Set false whenever the refresh layout leaves the None state, so tab switches are ignored
     * during a refresh.
     */
    private boolean mCanClick=true;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    private String userId="";
    private String mBabyId="";
    /**
     * Swiping is disabled, so the tab clicks alone keep this index in step with the visible page;
     * getNotify uses it to pick the fragment to reload.
     */
    private int currentPage=0;


    @Override
    protected void recycle() {
        super.recycle();
    }

    @Override
    protected void initView() {
        setPublicTitleText("身高管理");

        StatusBarUtil.setStatusTextColor(true,this,R.color.white);
        if (getIntent()!=null){
            userId=getIntent().getStringExtra("userId");

            mBabyId=getIntent().getStringExtra("babyId");
            // babyId is required, userId is not. finish() does not end initView, so the remaining
            // setup still runs.
            if (TextUtils.isEmpty(mBabyId)){
                toast("孩子数据错误");
                finish();
            }
        }else {
            toast("孩子数据错误");
            finish();
        }


        my_refresh = findViewById(R.id.my_refresh);
        my_refresh.setRefreshHeader(new ClassicsHeader(this));
        my_refresh.setHeaderHeight(60);
        my_refresh.setEnableLoadMore(false);


        my_refresh.setOnRefreshListener((RefreshLayout refreshlayout) -> {
            getNotify();
        });

        my_refresh.setOnStatListener(newState -> {
            if (newState== RefreshState.None){
                mCanClick=true;
            }else {
                mCanClick=false;
            }
        });
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_sex = findViewById(R.id.tv_sex);
        tv_age = findViewById(R.id.tv_age);
        tv_father = findViewById(R.id.tv_father);
        tv_mother = findViewById(R.id.tv_mother);
        tag_jilu = findViewById(R.id.tag_jilu);
        tag_quxian = findViewById(R.id.tag_quxian);

        // viewPager is assigned further down; the listener only reads it on a click, which comes
        // after initView has returned.
        tag_jilu.setOnClickListener(v -> {

            if (mCanClick){
                resetTagView(tag_jilu,tag_quxian);
                currentPage=JILU_INDEX;
                viewPager.setCurrentItem(JILU_INDEX,false);
            }


        });
        tag_quxian.setOnClickListener(v -> {

            if (mCanClick){
                resetTagView(tag_quxian,tag_jilu);
                currentPage=QUXIAN_INDEX;
                viewPager.setCurrentItem(QUXIAN_INDEX,false);
            }


        });

        viewPager = findViewById(R.id.viewpager);
        viewPager.setNoScroll(true);
        // With two pages, a limit of 1 keeps the page that is not shown alive too, so switching
        // tabs does not recreate it.
        viewPager.setOffscreenPageLimit(1);
        // One Bundle instance is given as arguments to both fragments.
        Bundle bundle = new Bundle();

        bundle.putString("userId", userId);
        bundle.putString("babyId", mBabyId);
        ShengaoRecordFragment fragment0 = new ShengaoRecordFragment();
        fragment0.setArguments(bundle);

        ShengaoQuxianFragment fragment1 = new ShengaoQuxianFragment();
        fragment1.setArguments(bundle);

        fragmentList.add(fragment0);
        fragmentList.add(fragment1);

        MyPatientAdapter adapter = new MyPatientAdapter(getSupportFragmentManager(), fragmentList, null);
        viewPager.setAdapter(adapter);

        String headImage=getIntent().getStringExtra("headImage");
        String babyName=getIntent().getStringExtra("babyName");
        String sex=getIntent().getStringExtra("sex");
        String age=getIntent().getStringExtra("age");
        String fatherHeight=getIntent().getStringExtra("fatherHeight");
        String motherHeight=getIntent().getStringExtra("motherHeight");

        tv_name.setText(babyName);
        // Sex code "1" shows the boy icon and "2" the girl icon; any other value clears the image
        // with resource 0.
        if ("1".equals(sex)) {
            tv_sex.setImageResource(R.drawable.icon_boy);
        } else if ("2".equals(sex)) {
            tv_sex.setImageResource(R.drawable.icon_girl);
        } else {
            tv_sex.setImageResource(0);
        }
        // The first line always holds the first known parent height. For example, with
        // fatherHeight empty and motherHeight "160", tv_father shows "母亲身高 160cm" and tv_mother is
        // blank.
        if (!TextUtils.isEmpty(fatherHeight)){
            tv_father.setText("父亲身高 "+fatherHeight+"cm");
            if (!TextUtils.isEmpty(motherHeight)){
                tv_mother.setText("母亲身高 "+motherHeight+"cm");
            }else {
                tv_mother.setText("");
            }
        }else {
            if (!TextUtils.isEmpty(motherHeight)){
                tv_father.setText("母亲身高 "+motherHeight+"cm");
            }else {
                tv_father.setText("");
            }
            tv_mother.setText("");
        }
        tv_age.setText(age);

        ImageLoaderManager.getInstance().loadCircle2(this,headImage,iv_head,R.drawable.icon_patient_default);

    }



    /**
     * Casts by index, so the order in fragmentList must stay record first, curve second. The
     * refresh header closes right after the call and does not wait for the fragment's load.
     */
    private void getNotify(){
        Fragment fragment = fragmentList.get(currentPage);
        if (currentPage==JILU_INDEX){
            if (fragment!=null){
                ((ShengaoRecordFragment)fragment).getData();
            }
        }else {
            if (fragment!=null){
                ((ShengaoQuxianFragment)fragment).getData();
            }
        }
        my_refresh.finishRefresh();
    }

    /**
     * tv1 becomes the selected tab: disabled so it cannot be clicked again, and bold. tv2 is
     * re-enabled in normal weight; both stay at 14dip.
     */
    private void resetTagView(TextView tv1,TextView tv2){
        tv1.setEnabled(false);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        tv1.setTypeface(typeface);


        tv2.setEnabled(true);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        Typeface typeface2 = Typeface.defaultFromStyle(Typeface.NORMAL);
        tv2.setTypeface(typeface2);
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_height_detail;
    }

    /**
     * Nothing is loaded here; the data comes from the fragments and from refreshes.
     */
    @Override
    protected void initData() {

    }
}
