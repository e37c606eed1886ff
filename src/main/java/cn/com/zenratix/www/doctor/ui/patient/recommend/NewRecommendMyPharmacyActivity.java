/*
 * Hosts a three-tab drug-recommendation page for one patient and keeps a bottom summary of the
 * selected drugs' count and total price in step with the RecommendDrugManager singleton. initView
 * builds the fragments, binds them to a pager that cannot be swiped, and styles the custom tab
 * views. initData stores the patient id in the singleton and asks the server about duplicate
 * drugs. A reported duplicate opens popwindowForRepeat, which initPopwindow must already have
 * created. The popup's answer is sent back to the server, and reload events are then posted over
 * EventBus. The singleton is shared with the fragments and the launched screens: it may be cleared
 * on open and is always cleared on recycle.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.GroundingDrug1014ResultException;
import cn.com.zenratix.www.doctor.popwindow.AlertPopwindowForRepeat;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.ReLoadDrugEvent;
import cn.com.zenratix.www.doctor.ui.event.ReLoadDrugSizeEvent;
import cn.com.zenratix.www.doctor.ui.event.ReLoadStarDrugEvent;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrug1014Bean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.GeneralDrugsActivity;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter.MyPatientAdapter;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.RecommendUrl;
import cn.com.zenratix.www.doctor.ui.patient.recommend.fragment.RecommendComposePharmacyFragment;
import cn.com.zenratix.www.doctor.ui.patient.recommend.fragment.RecommendPharmacyFragment;
import cn.com.zenratix.www.doctor.ui.patient.recommend.fragment.RecommendPinpaiPharmacyFragment;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.FangAnZhuanQuTabTipHelper;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.MoveRelativeLayout;
import cn.com.zenratix.www.doctor.view.NoScrollViewPager;
import cn.com.zenratix.www.doctor.view.tabLayout.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewRecommendMyPharmacyActivity extends BaseActivity implements View.OnClickListener
{

    private final int PHARMACYTOCODE = 1;

    /**
     * Filled in step with list, so index i is the fragment for tab i; the adapter gets only this
     * list, and the tab texts come from getTabView rather than from list.
     */
    private List<Fragment> fragmentList=new ArrayList<>();
    private List<String> list=new ArrayList<>();

    private TabLayout tab_layout;
    private NoScrollViewPager viewpager;
    private TextView tv_recommend_num;

    private MoveRelativeLayout move_layout_for_compose;

    private TextView tv_show_recommend_price;

    private String type;
    private boolean isType;

    private LinearLayout ll_search;
    private TextView ed_patientand_fragment_found;

    private TextView tv_all_drug;

    private User mUser;

    private int pos;

    /**
     * tabTitle and categoryId line up by index; only entries 0 and 2 of categoryId are passed to
     * fragments, because the second tab receives the launching intent's extras instead.
     */
    private String[] tabTitle = new String[]{"常用药", "常用处方", "方案专区"};
    private String[] categoryId = new String[]{"0","-1","1"};

    /**
     * Created in initPopwindow; dispatchTouchEvent checks it for null because touches can arrive
     * before it exists.
     */
    private AlertPopwindowForRepeat popwindowForRepeat;

    @Override
    protected void recycle() {
        // Clears the tip helper's page state, pairing with requestOnPageOpen in initView.
        FangAnZhuanQuTabTipHelper.clearOnPageDestroy(this);
        super.recycle();
        // Empties the singleton's selection, so a later reader of RecommendDrugManager sees a
        // count of zero.
        RecommendDrugManager.getInstance().clearRecommend(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.e("save","NewRecommendMyPharmacyActivity====onSaveInstanceState()===>>>>");
        if(outState != null) {
            // Drops the saved fragment state under this key so that, after a restore, the three
            // fragments built fresh in initView are not joined by restored copies.
            outState.remove("android:support:fragments");//丢弃fragment状态
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.e("save","NewRecommendMyPharmacyActivity====onRestoreInstanceState()===>>>>");
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_new_recommend_my_pharmacy;
    }

    @Override
    protected void initView() {

        StatusBarUtil.setStatusTextColor(true,this,R.color.white);

        // A missing extra counts as true, so the selection is wiped unless the caller passes false
        // explicitly to keep it.
        boolean clearDrugs = getIntent().getBooleanExtra("clearDrugs", true);

        if(clearDrugs) {
            RecommendDrugManager.getInstance().clearRecommend(true);
        }

        move_layout_for_compose = (MoveRelativeLayout) findViewById(R.id.move_layout_for_compose);

        tv_recommend_num = (TextView) findViewById(R.id.tv_show_recommend_num);
        tv_show_recommend_price = (TextView) findViewById(R.id.tv_show_recommend_price);

        tab_layout = (TabLayout) findViewById(R.id.tab_layout);

        tv_all_drug = (TextView) findViewById(R.id.tv_all_drug);

        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);

        ll_search = (LinearLayout) findViewById(R.id.ll_search);

        ll_search.setBackgroundResource(R.color.white);

        ed_patientand_fragment_found = (TextView) findViewById(R.id.ed_patientand_fragment_found);

        //添加界面 Fragment
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId[0]);

        RecommendPharmacyFragment recommendPharmacyFragment = new RecommendPharmacyFragment();
        recommendPharmacyFragment.setArguments(bundle);
        fragmentList.add(recommendPharmacyFragment);
        list.add(tabTitle[0]);

        // May be null when the activity was started without extras; the second fragment then gets
        // null arguments.
        Bundle extras = getIntent().getExtras();

        RecommendComposePharmacyFragment recommendComposeFragment = new RecommendComposePharmacyFragment();

        recommendComposeFragment.setArguments(extras);

        fragmentList.add(recommendComposeFragment);
        list.add(tabTitle[1]);

        Bundle bundle2 = new Bundle();
        bundle2.putString("categoryId", categoryId[2]);

        // Fully qualified, but it is the same class as the imported
        // RecommendPinpaiPharmacyFragment.
        RecommendPinpaiPharmacyFragment recommendPinpaiPharmacyFragment = new cn.com.zenratix.www.doctor.ui.patient.recommend.fragment.RecommendPinpaiPharmacyFragment();
        recommendPinpaiPharmacyFragment.setArguments(bundle2);

        fragmentList.add(recommendPinpaiPharmacyFragment);//方案专区
        list.add(tabTitle[2]);

        // The third argument is null, so the adapter is given no title list.
        MyPatientAdapter myPatientAdapter = new MyPatientAdapter(getSupportFragmentManager(), fragmentList, null);

        viewpager.setAdapter(myPatientAdapter);

        //将TabLayout和ViewPager关联起来。
        tab_layout.setupWithViewPager(viewpager);

        // 设置TabLayout和ViewPager联动
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
        tab_layout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewpager));

        // Replaces each tab's content with a view from getTabView, which starts every title at
        // 14sp; the null check skips any index that yields no tab.
        for (int i = 0; i < tab_layout.getTabCount(); i++) {
            TabLayout.Tab tab = tab_layout.getTabAt(i);

            if (tab != null) {
                tab.setCustomView(this.getTabView(i));
            }
        }

        // With swiping disabled, the page changes only when a tab is tapped.
        viewpager.setNoScroll(true);

        viewpager.setCurrentItem(0);

        setPublicTitleText(tabTitle[0]);

        // The onTabSelected styling listener is only added later in initListener, so tab 0's
        // selected look (17sp, bold, #333333) is applied by hand here; without this the first tab
        // would stay at the 14sp default.
        View customView = tab_layout.getTabAt(0).getCustomView();

        TextView tv_title = (TextView) customView.findViewById(R.id.tab_title);

        tv_title.setTextSize(17);
        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        tv_title.setTextColor(ContextCompat.getColor(this, R.color.color_333333));

        initListener();

        // Asks the tip helper to load its data for the third tab; onPageSelected later asks it to
        // show the tip.
        FangAnZhuanQuTabTipHelper.requestOnPageOpen(this, mDataManager);
    }


    @Override
    protected void initData() {
        super.initData();

        setPublicTitleText(getString(R.string.my_pharmacy));

        Intent intent = getIntent();

        if (intent != null) {

            // The patient id goes into the singleton so that later recommendation calls are tied
            // to it; a null or empty id only triggers an error toast, and loading continues
            // anyway.
            String userId = intent.getStringExtra("patientId");
            LogUtil.d(tag, "userId : " + userId);

            if (!TextUtils.isEmpty(userId)) {
                RecommendDrugManager.getInstance().setUserId(userId);

            } else {
                toastErrorMessage();
            }
        } else {
            toastErrorMessage();
        }

        // Runs whether or not a patient id was found.
        getRepetDrug();

    }


    @Override
    protected void initPopwindow() {
        super.initPopwindow();

         // One popup serves both the single-duplicate and the many-duplicate case; showPop and
         // showPopMore only change its text.
         popwindowForRepeat = new AlertPopwindowForRepeat(this);

        popwindowForRepeat.setAction(new AlertPopwindowForRepeat.OnChangeAction() {
            @Override
            public void onChangeAction() {
                Map<String, Object> params = new HashMap<>();
                // The same task is sent for both buttons, and only type tells them apart: "1" here
                // for replacing, "0" in onCancelAction for keeping the current drugs.
                params.put("task","REPRESENT_REPLACE_DRUG_V2");
                params.put("type","1");

                // The request runs on the io scheduler, and results come back on the main thread
                // because the callbacks toast and post events.
                mDataManager.representPlaceDrugV2(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<Object>() {
                            @Override
                            protected void onSuccees(Object object) throws Exception {

                                toast("药品更换成功");
                                // Both reload events carry true so any subscribers reload their
                                // drug lists after the server applied the choice.
                                EventBus.getDefault().post(new ReLoadDrugEvent(true));
                                EventBus.getDefault().post(new ReLoadStarDrugEvent(true));
                            }

                            @Override
                            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                toast(e.getLocalizedMessage());
                                LogUtil.e(tag, e.getLocalizedMessage());
                            }
                        });


            }

            @Override
            public void onCancelAction() {
                Map<String, Object> params = new HashMap<>();
                params.put("task","REPRESENT_REPLACE_DRUG_V2");
                params.put("type","0");

                mDataManager.representPlaceDrugV2(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<Object>() {
                            @Override
                            protected void onSuccees(Object object) throws Exception {

                                toast("药品取消更换成功");

                                EventBus.getDefault().post(new ReLoadDrugEvent(true));
                                EventBus.getDefault().post(new ReLoadStarDrugEvent(true));
                            }

                            @Override
                            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                toast(e.getLocalizedMessage());
                                LogUtil.e(tag, e.getLocalizedMessage());
                            }
                        });

            }
        });
    }


    /**
     * Inflates with a null parent, so the layout root's own layout params are not applied;
     * position must be 0 to 2 to index tabTitle.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_drug_tab_view, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_title);
        tv.setTextSize(14);
        tv.setText(tabTitle[position]);
        return view;
    }

    /**
     * 注册监听器
     */
    private void initListener() {
        tv_all_drug.setOnClickListener(this);
        ed_patientand_fragment_found.setOnClickListener(this);
        move_layout_for_compose.setOnClickListener(this);
        // This second page listener keeps the screen title on the current tab's name; only the
        // third tab (position 2) asks the helper to show its tip.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setPublicTitleText(tabTitle[position]);

                if (position == 2) {  //方案专区
                    FangAnZhuanQuTabTipHelper.tryShowOnFangAnTabSelected(NewRecommendMyPharmacyActivity.this, position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Swaps the two title styles: the selected tab gets 17sp bold #333333 and the unselected
        // one 14sp normal #999999. getCustomView is expected to be non-null because initView set a
        // custom view on every tab.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View selectedCustomView = tab.getCustomView();

                TextView tv_title = (TextView) selectedCustomView.findViewById(R.id.tab_title);
                tv_title.setTextSize(17);
                tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_title.setTextColor(ContextCompat.getColor(NewRecommendMyPharmacyActivity.this, R.color.color_333333));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView tv_title = (TextView) customView.findViewById(R.id.tab_title);
                tv_title.setTextSize(14);
                tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_title.setTextColor(ContextCompat.getColor(NewRecommendMyPharmacyActivity.this, R.color.color_999999));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While the duplicate-drug popup is open, touches to the activity's own window are
        // swallowed, so the page behind cannot be used; the popup still receives input through its
        // own window.
        if(popwindowForRepeat != null && popwindowForRepeat.isShowing()){
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_all_drug:  //全部药品
                Bundle bundle = new Bundle();
                // Opens the full drug list with these flags; all three launches in this method
                // share one request code.
                bundle.putInt("isAdd", 1);
                bundle.putBoolean("isTui", true);
                CommonTools.getInstance().startActivityForResult(this, GeneralDrugsActivity.class, bundle, 57610);
                break;

            case R.id.ed_patientand_fragment_found:  //搜索框
                CommonTools.getInstance().startActivityForResult(this, RecommendSearchDrugActivity.class, null, 57610);
                break;
            case R.id.move_layout_for_compose:

                // The list lives in the singleton that the fragments fill; an empty list shows a
                // "prescription is empty" toast instead of opening the compose screen.
                List<DrugList> recommendList = RecommendDrugManager.getInstance().getRecommendList();

                if (recommendList.size() != 0) {
                    Bundle bundle1 = new Bundle();
                    // The cast requires the returned list object to be Serializable, or a
                    // ClassCastException is thrown here.
                    bundle1.putSerializable("data", (Serializable) recommendList);
                    bundle1.putString("remark", "");
                    CommonTools.getInstance().startActivityForResult(this, RecommendComposeDrugActivity.class, bundle1, 57610);
                } else {
                    toast("处方单空空如也");
                }
                break;

        }
    }

    /**
     * Delivered on the main thread because setDrugs touches views; an event whose isReload is
     * false is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReLoadDrugSizeEvent event) {
        LogUtil.e("logdddddd", "NewRecommendMyPharmacyActivity onEvent 重新加载药品的通知====>" + event.isReload());
        if (event.isReload()) {
            setDrugs();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the summary on every return to this page, so changes made in the screens it
        // launched show up without an event.
        setDrugs();
    }

    /**
     * Reads the count and price from the singleton. A count of 0 hides the count (GONE) and hides
     * the price while keeping its space (INVISIBLE). Example: count 3 and price "25.50" show "3"
     * and a grey "总计" followed by "￥25.50".
     */
    private void setDrugs() {
        int recNum = RecommendDrugManager.getInstance().getRecNum();

        if (recNum == 0) {
            tv_recommend_num.setVisibility(View.GONE);
            tv_show_recommend_price.setVisibility(View.INVISIBLE);
        } else {
            tv_recommend_num.setVisibility(View.VISIBLE);
            tv_recommend_num.setText("" + recNum);

            String priceValue = RecommendDrugManager.getInstance().getPriceValue();

            tv_show_recommend_price.setVisibility(View.VISIBLE);
            tv_show_recommend_price.setText(Html.fromHtml("<font color='#999999'>总计</font>￥" + priceValue));
        }
    }


    /**
     * Expects JSON whose data field holds a URL. A parse exception, a null bean or an empty URL
     * all end in the same failure toast; otherwise the URL is returned under "rdu" with result
     * code 57604, and the activity closes.
     */
    private void sendUrl(String data) {
        RecommendUrl recommendUrl = null;
        try {
            recommendUrl = JsonMananger.jsonToBean(data, RecommendUrl.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (recommendUrl == null) {
            toast(getString(R.string.recommend_failed));
        } else {
            String url = recommendUrl.getData();
            if (TextUtils.isEmpty(url)) {
                toast(getString(R.string.recommend_failed));
            } else {
                Intent intent = new Intent();
                intent.putExtra("rdu", url);
                setResult(57604, intent);
                finish();
            }
        }
    }


    /**
     * Left empty: this page sends its requests through mDataManager's Rx calls rather than these
     * base-class hooks.
     */
    @Override
    protected void netRequestFirst(int requestType) {

    }

    @Override
    protected void onRequestSuccess(int requestType, String data) {

    }

    @Override
    protected void onRequestFail(int requestType, int errorType, String errorMsg) {

    }

    /**
     * A successful reply is only logged. On failure, a gateway error is toasted and handling
     * stops. Otherwise a popup appears only when the message is "1014", the exception is a
     * GroundingDrug1014ResultException, and every nested level up to the repeat array is non-null.
     * Example: an array of 1 entry opens the detailed popup, an array of 2 or more opens the batch
     * popup, and an empty array shows nothing.
     */
    private void getRepetDrug() {

        Map<String, Object> params = new HashMap<>();
        params.put("task","GET_REPET_DRUG_V2");

        params.put("type","1");

        mDataManager.getRepetDrugV2(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object object) throws Exception {
                        LogUtil.e(tag,"getRepetDrug()===>>>>onSuccees()");
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag,e.getLocalizedMessage());

                        if(e instanceof GateWayErrorException){
                            toast(e.getLocalizedMessage());
                            return;
                        }

                        if("1014".equals(e.getLocalizedMessage())){

                            if(e instanceof GroundingDrug1014ResultException){
                                GroundingDrug1014Bean data = ((GroundingDrug1014ResultException) e).getData();
                                if(data != null){
                                    GroundingDrug1014Bean.DataBean data1 = data.getData();
                                    if(data1 != null){
                                        List<GroundingDrug1014Bean.RepetArrayBean> all = data1.getRepetArray();
                                        if(all != null){
                                            if(all.size() > 0){
                                                if(all.size() > 1) {  //多个
                                                    showPopMore();
                                                }else{
                                                    GroundingDrug1014Bean.RepetArrayBean repetArrayBean = all.get(0);
                                                    showPop(repetArrayBean);
                                                }
                                            }
                                        }
                                    }
                                }

                            }

                        }
                    }
                });
    }

    /**
     * Fills the popup's two lines from one duplicate entry. The first line names the drug being
     * listed and its store, and the second names the one on sale now, with the store names
     * highlighted in #37C2BC. The two remaining text slots are passed empty.
     */
    private void showPop(GroundingDrug1014Bean.RepetArrayBean repetArrayBean) {

        popwindowForRepeat.setTextMore(
                Html.fromHtml("是否将<font color='#37C2BC'>【"+repetArrayBean.getOffSZName()+"】</font>提供的【"+repetArrayBean.getTargetInfo()+"】")
                ,
                Html.fromHtml("覆盖当前在售卖的<font color='#37C2BC'>【"+repetArrayBean.getOnSZName()+"】</font>提供的【"+repetArrayBean.getDestinationInfo()+"】")
                ,
                ""
                ,
                ""
        );

        popwindowForRepeat.showPopInScreenMiddle();


    }

    /**
     * Used when several duplicates are reported, so no single entry's details are shown; the
     * question asks whether to overwrite them all in one batch.
     */
    private void showPopMore() {
        popwindowForRepeat.setTextOnly("现上架的药品和当前在售的药品多个重复，是否要批量覆盖？");
        popwindowForRepeat.showPopInScreenMiddle();
    }
    @Override
    public Resources getResources() {//字体大小不跟随系统设置
        // Runs on every resource lookup. Each call updates the shared Resources with a default
        // Configuration, whose font scale is 1, so text sizes ignore the system font-size setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

}
