/*
 * Hosts a three-tab pharmacy screen (common drugs, common prescriptions, scheme zone) in a
 * ViewPager that cannot be swiped, plus a top-right menu, a zone-code input dialog and a prompt
 * for replacing duplicate drugs. initView builds the fragments and tabs and picks the starting tab
 * from intent extras. initData then calls getRepetDrug, whose "1014" failure opens the repeat
 * popup created in initPopwindow. That popup's confirm and cancel actions send
 * REPRESENT_REPLACE_DRUG_V2 with type "1" or "0" and post reload events to the fragments.
 * onActivityResult routes results by request code, either to a fragment or to a repeat-drug
 * refresh, while touch events go to registered listeners unless the repeat popup is showing.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.MyOnTouchListener;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.GroundingDrug1014ResultException;
import cn.com.zenratix.www.doctor.popwindow.AlertPopwindowForRepeat;
import cn.com.zenratix.www.doctor.popwindow.ZhuanquInputPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.ReLoadDrugEvent;
import cn.com.zenratix.www.doctor.ui.event.ReLoadStarDrugEvent;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.InvitationCodeActivity;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrug1014Bean;
import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.LearnNotifyListV2Bean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.NewSpecialsBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.fragment.ComposePharmacyFragment;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.fragment.NomorlPharmacyFragment;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.fragment.StarPharmacyFragment;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter.MyPatientAdapter;
import cn.com.zenratix.www.doctor.ui.user.recipel.MyRecipelActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.FangAnZhuanQuTabTipHelper;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.NoScrollViewPager;
import cn.com.zenratix.www.doctor.view.guide.NewbieGuide;
import cn.com.zenratix.www.doctor.view.guide.model.GuidePage;
import cn.com.zenratix.www.doctor.view.tabLayout.TabLayout;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

// 新版我的药房
public class NewMyPharmacyActivity extends BaseActivity implements View.OnClickListener, ZhuanquInputPopwindow.OnSureClick {
    private TabLayout tab_layout;
    private NoScrollViewPager viewpager;
    private List<Fragment> fragmentList;
    /**
     * Indexed by page position, so the order must match fragmentList: 0 common drugs, 1 compose
     * prescriptions, 2 scheme zone (StarPharmacyFragment).
     */
    private String[] tabTitle = {"常用药", "常用处方", "方案专区"};
    private View view_for_edit;
    private PopupWindow pop_for_edit;
    /**
     * Raw "type" intent extra, compared with InvitationCode; onActivityResult overwrites it with
     * InvitationCode after a 1014 result.
     */
    private String type;
    private boolean isType;//1014提醒
    /**
     * Consumed by isFirstLoading(), which returns true only on its first call.
     */
    private boolean isFirstLoading = true;
    /**
     * Request codes for startActivityForResult; openLookDrugs has no branch of its own in
     * onActivityResult and falls into the getRepetDrug(true) refresh.
     */
    public static final int openAddProduct = 0x00000385;//从添加商品界面回来返回码
    public static final int openLookDrugs = 0x00000386;//查看所有药品
    public static final int ADD_COMPOSE = 0x00000387;
    public static final int openDetail = 0x00000388;
    /**
     * Created in initPopwindow; showPop, showPopMore and dispatchTouchEvent all rely on it.
     */
    private AlertPopwindowForRepeat popwindowForRepeat;

    private ZhuanquInputPopwindow zhuanquPop;
    /**
     * Every listener here receives each touch event, in registration order, while the repeat popup
     * is hidden.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<>(10);
    /**
     * Value of the "type" extra that, together with isType, opens the scheme-zone tab directly.
     */
    private String InvitationCode = "11";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.e("save", "NewMyPharmacyActivity====onSaveInstanceState()===>>>>");
        if (outState != null) {
            outState.remove("android:support:fragments");
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.e("save","NewMyPharmacyActivity====onRestoreInstanceState()===>>>>");
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_new_my_pharmacy;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // type may be null when the extra is absent; the check further down evaluates isType
        // first, so type.equals runs only when isType is true.
        type = getIntent().getStringExtra("type");
        isType = getIntent().getBooleanExtra("isType", false);
        fragmentList = new ArrayList<>();
        NomorlPharmacyFragment nomorlPharmacyFragment = new NomorlPharmacyFragment();
        fragmentList.add(nomorlPharmacyFragment);
        ComposePharmacyFragment composePharmacyFragment = new ComposePharmacyFragment();
        fragmentList.add(composePharmacyFragment);
        StarPharmacyFragment starPharmacyFragment = new StarPharmacyFragment();
        fragmentList.add(starPharmacyFragment);

        MyPatientAdapter patientAdapter = new MyPatientAdapter(getSupportFragmentManager(), fragmentList, null);
        viewpager.setAdapter(patientAdapter);
        // A limit of 3 exceeds the neighbours any page can have, so all three fragments stay alive
        // once created and can receive forwarded activity results.
        viewpager.setOffscreenPageLimit(3);
        // Tabs and pager are linked in both directions, so a tap changes the page and
        // setCurrentItem moves the tab indicator.
        tab_layout.setupWithViewPager(viewpager);
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
        tab_layout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewpager));

        //设置TABTITLE文字
        for (int i = 0; i < tab_layout.getTabCount(); i++) {
            TabLayout.Tab tab = tab_layout.getTabAt(i);
            if (tab != null) {
                View tabView = LayoutInflater.from(this).inflate(R.layout.item_drug_tab_view, null);
                TextView tabTextView = (TextView) tabView.findViewById(R.id.tab_title);
                tabTextView.setText(tabTitle[i]);
                setTabTitleView(tabTextView, 14, 0, R.color.color_999999);
                tab.setCustomView(tabView);
            }
        }
        // Example: an intent with isType=true and type="11" opens page 2 with the "方案专区" title;
        // any other combination opens page 0. The title is set here because the page-change
        // listener is not registered yet and will not fire for this first selection.
        if (isType && type.equals(InvitationCode)) {//1014方案专区直接进入
            viewpager.setCurrentItem(2);
            setPublicTitleText(tabTitle[2]);
            TextView textView = (TextView) tab_layout.getTabAt(2).getCustomView().findViewById(R.id.tab_title);
            setTabTitleView(textView, 17, 1, R.color.color_333333);

        } else {//默认常用药
            viewpager.setCurrentItem(0);
            setPublicTitleText(tabTitle[0]);
            TextView textView = (TextView) tab_layout.getTabAt(0).getCustomView().findViewById(R.id.tab_title);
            setTabTitleView(textView, 17, 1, R.color.color_333333);
        }
        // With swiping disabled, pages change only through tab taps or setCurrentItem.
        viewpager.setNoScroll(true);
        initListener();
        // Paired with tryShowOnFangAnTabSelected when page 2 is selected and with
        // clearOnPageDestroy in recycle.
        FangAnZhuanQuTabTipHelper.requestOnPageOpen(this, mDataManager);
    }

    @Override
    protected void initData() {
        // isRefresh is false, so no reload events are posted at startup, but a 1014 failure still
        // opens the repeat popup.
        getRepetDrug(false);
    }

    private void initListener() {
        findViewById(R.id.tv_all_drug).setOnClickListener(this);
        findViewById(R.id.ed_patientand_fragment_found).setOnClickListener(this);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Runs on each page change: it syncs the public title with tabTitle and logs an
                // analytics event for the page.
                LogUtil.d(tag, "onPageSelected==i=>" + i);
                setPublicTitleText(tabTitle[i]);
                if (i == 0) {
                    MobclickAgent.onEvent(NewMyPharmacyActivity.this, "doctor014");//常用药
                } else if (i == 1) {
                    MobclickAgent.onEvent(NewMyPharmacyActivity.this, "doctor017");//常用处方
                    // The "isChooseCompose" preference defaults to true and is set to false before
                    // the guide is built, so the compose guide appears only the first time page 1
                    // is opened.
                    if (PreferenceUtils.getInstance().getPreferences("isChooseCompose", true)) {
                        PreferenceUtils.getInstance().setPreferences("isChooseCompose", false);
                        //第一次打开
                        NewbieGuide.with(NewMyPharmacyActivity.this)
                                .setLabel("anchor")
                                .alwaysShow(false)
                                .addGuidePage(GuidePage.newInstance()
                                        .addHighLight(new RectF(0, 0, 0, 0))
                                        .setLayoutRes(R.layout.view_guide_compose_pharmacy)
                                        .setEverywhereCancelable(false)
                                        .setOnLayoutInflatedListener((view, controller1) ->
                                                view.findViewById(R.id.tv_ok_pharmacy).setOnClickListener(v ->
                                                        controller1.remove())))
                                .show();
                    }
                } else if (i == 2) {
                    MobclickAgent.onEvent(NewMyPharmacyActivity.this, "doctor019");//方案专区
                    FangAnZhuanQuTabTipHelper.tryShowOnFangAnTabSelected(NewMyPharmacyActivity.this, i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // getCustomView is non-null here because every tab received a custom view in
                // initView; the selected tab becomes 17sp, bold and dark.
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                setTabTitleView(textView, 17, 1, R.color.color_333333);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                setTabTitleView(textView, 14, 0, R.color.color_999999);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * textSize goes through setTextSize(float), so it is in sp; style is a Typeface style constant
     * (0 normal, 1 bold); color is a resource id resolved with ContextCompat.
     */
    private void setTabTitleView(TextView textView, int textSize, int style, int color) {
        textView.setTextSize(textSize);
        textView.setTypeface(Typeface.defaultFromStyle(style));
        textView.setTextColor(ContextCompat.getColor(this, color));
    }


    @Override
    protected void rightImageListening() {
        showEditPop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The soft keyboard is hidden on every return, whatever the result, so a keyboard left
        // open by the child screen does not stay over this one.
        LogUtil.d(tag, "onActivityResult======>resultCode=" + resultCode + " requestCode=" + requestCode);
        //若输入法打开，则关闭输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        // Only RESULT_OK is handled; cancelled returns change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_COMPOSE) {
                // The size > 2 guard ensures indices 1 and 2 both exist before a result is
                // forwarded to the compose fragment (ADD_COMPOSE) or the scheme-zone fragment
                // (openDetail).
                if (fragmentList != null && fragmentList.size() > 2)
                    fragmentList.get(1).onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == openDetail) {//查看方案
                if (fragmentList != null && fragmentList.size() > 2)
                    fragmentList.get(2).onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == openAddProduct) {
                // data is read without a null check on this path. The local type shadows the
                // field, so the field is written through this.type below.
                int type = data.getIntExtra("type", -1);
                if (type == InvitationCodeActivity.TYPE_1014) {//1014
                    boolean ifMore1014 = data.getBooleanExtra("ifMore1014", false);
                    isType = true;
                    this.type = InvitationCode;
                    // Switching to page 2 fires onPageSelected and the tab listener when the
                    // current page differs, which updates the title and tab styling. A single
                    // duplicate shows nothing here; only ifMore1014 opens the batch prompt.
                    viewpager.setCurrentItem(2);
                    if (ifMore1014) {
                        showPopMore();
                    }
                }
            } else {
                // Every other successful request code, including openLookDrugs from the drug list,
                // search, analysis and zone screens, re-checks duplicates and forces both fragment
                // lists to reload.
                getRepetDrug(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_drug://所有药品
                MobclickAgent.onEvent(this, "doctor029");//查看全部药品
                Bundle bundle = new Bundle();
                bundle.putInt("isAdd", 0);
                bundle.putBoolean("isMyPharmacy", true);
                // Launched with openLookDrugs, so an OK return triggers the refresh branch in
                // onActivityResult.
                CommonTools.getInstance().startActivityForResult(this, GeneralDrugsActivity.class, bundle, openLookDrugs);
                break;
            case R.id.ed_patientand_fragment_found:
                //搜索
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isMyPharmacy", true);//我的药房的搜索框
                CommonTools.getInstance().startActivityForResult(this, SearchActivity.class, bundle1, openLookDrugs);
                break;
            // Each menu entry first dismisses the menu popup, then opens its target screen.
            case R.id.pop_del:
                if (pop_for_edit != null && pop_for_edit.isShowing()) {
                    pop_for_edit.dismiss();
                }
                CommonTools.getInstance().startActivity(NewMyPharmacyActivity.this, MyRecipelActivity.class, null);
                break;
            case R.id.pop_edit:
                if (pop_for_edit != null && pop_for_edit.isShowing()) {
                    pop_for_edit.dismiss();
                }
                //新增
                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "0");
                bundle2.putString("isChat", "0");
                // The openAddProduct return carries the "type" and "ifMore1014" extras that
                // onActivityResult reads.
                CommonTools.getInstance().startActivityForResult(this, InvitationCodeActivity.class, bundle2, openAddProduct);
                break;
            case R.id.pop_fenxi:
                if (pop_for_edit != null && pop_for_edit.isShowing()) {
                    pop_for_edit.dismiss();
                }
                CommonTools.getInstance().startActivityForResult(this, AnalyzeDefaultList.class, null, openLookDrugs);
                break;
            case R.id.pop_zhuanqu://输入专区码
                if (pop_for_edit != null && pop_for_edit.isShowing()) {
                    pop_for_edit.dismiss();
                }
                // The dialog is created lazily and reused; this activity is both its context and
                // its OnSureClick callback, so confirming calls onSure.
                if (zhuanquPop == null) {
                    zhuanquPop = new ZhuanquInputPopwindow(this, this);
                }
                zhuanquPop.showPopInScreenMiddle();
                break;
        }
    }

    @Override
    public void onSure(String code) {
        if (TextUtils.isEmpty(code)) {
            toast("请输入正确的专区码");
        } else {
            checkSecialCode(code);
        }
    }

    private void checkSecialCode(String code) {
        getSpecialDetail(code);
    }

    private void getSpecialDetail(final String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "GET_MY_OPTIMIZATION_INFO_ZONENO");
        params.put("zoneCode", code);
        params.put("zoneType", "3");
        // Looks up the zone by code with zoneType "3". On success the input is cleared and the
        // dialog closed before any navigation.
        mDataManager.getMyOptimizationInfoForCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NewSpecialsBean>(this, true) {
                    @Override
                    protected void onSuccees(NewSpecialsBean newSpecials) throws Exception {
                        //关闭对话框
                        zhuanquPop.setEditText("");
                        zhuanquPop.dismissPop();
                        // A null body gets the same toast as empty input, although the dialog has
                        // already been dismissed.
                        if (newSpecials != null) {
                            LearnNotifyListV2Bean bean = new LearnNotifyListV2Bean("2", newSpecials.getZoneName(), newSpecials.getZoneType(), newSpecials.getZoneIcon(), newSpecials.getZoneId());
                            Bundle b = new Bundle();
                            b.putSerializable("specialData", bean);
                            b.putInt("specialType", SpecialCodeActivity.comeInputCode);
                            b.putString("zoneCode", code);
                            // Opened with openLookDrugs, so an OK return from the zone screen also
                            // triggers the duplicate refresh.
                            CommonTools.getInstance().startActivityForResult(NewMyPharmacyActivity.this, SpecialCodeActivity.class, b, openLookDrugs);
                        } else {
                            toast("请输入正确的专区码");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, "getSpecialDetail()==onFailure()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    private void showEditPop() {
        // The menu view and its popup are created once and reused. The view routes pop_del,
        // pop_edit, pop_fenxi and pop_zhuanqu clicks to onClick.
        if (view_for_edit == null) {
            view_for_edit = LayoutInflater.from(this).inflate(R.layout.view_new_pinlei, null);
            view_for_edit.findViewById(R.id.pop_del).setOnClickListener(this);
            view_for_edit.findViewById(R.id.pop_edit).setOnClickListener(this);
            view_for_edit.findViewById(R.id.pop_fenxi).setOnClickListener(this);
            view_for_edit.findViewById(R.id.pop_zhuanqu).setOnClickListener(this);
        }
        if (pop_for_edit == null) {
            pop_for_edit = new PopupWindow(view_for_edit, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable plus outside-touchable lets a tap outside the menu or the back key dismiss
            // it.
            pop_for_edit.setFocusable(true);
            pop_for_edit.setOutsideTouchable(true);
            pop_for_edit.setAnimationStyle(R.style.popwindow_anim_style_top);

        }
        // Anchored under the base class's right icon, shifted 50px right and 50px up.
        pop_for_edit.showAsDropDown(iv_public_right, 50, -50);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the repeat popup is showing, the method returns false without calling super, so
        // touches reaching this window are swallowed and the listeners are not notified. Otherwise
        // the listeners see the event first, then normal dispatch runs.
        if (popwindowForRepeat != null && popwindowForRepeat.isShowing()) {

        } else {
            for (MyOnTouchListener listener : onTouchListeners) {
                if (listener != null) {
                    listener.onTouch(ev);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        // Appended without a duplicate check, so registering the same listener twice makes it run
        // twice per event.
        onTouchListeners.add(myOnTouchListener);
    }

    @Override
    protected void initPopwindow() {
        // The popup's two actions differ only in the "type" value and the toast text; both post
        // ReLoadDrugEvent and ReLoadStarDrugEvent on success so both lists reload, and on failure
        // they only toast and log.
        super.initPopwindow();
        popwindowForRepeat = new AlertPopwindowForRepeat(this);
        popwindowForRepeat.setAction(new AlertPopwindowForRepeat.OnChangeAction() {// 替代 type=1；不替代 type=0 两种状态
            @Override
            public void onChangeAction() {
                Map<String, Object> stringObjectMap = new HashMap<>();
                stringObjectMap.put("task", "REPRESENT_REPLACE_DRUG_V2");
                stringObjectMap.put("type", "1");//替代操作
                mDataManager.representPlaceDrugV2(stringObjectMap).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<Object>() {
                            @Override
                            protected void onSuccees(Object o) throws Exception {
                                toast("药品更换成功");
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
                Map<String, Object> stringObjectMap = new HashMap<>();
                stringObjectMap.put("task", "REPRESENT_REPLACE_DRUG_V2");
                stringObjectMap.put("type", "0");//取消替代操作
                mDataManager.representPlaceDrugV2(stringObjectMap).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<Object>() {
                            @Override
                            protected void onSuccees(Object o) throws Exception {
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

    private void showPop(GroundingDrug1014Bean.RepetArrayBean bean) {
        // Builds two HTML lines: the offered drug (off-shelf provider name and target info) and
        // the currently sold drug it would replace (on-shelf provider name and destination info),
        // with provider names colored.
        popwindowForRepeat.setTextMore(Html.fromHtml("是否将<font color='#37C2BC'>【" + bean.getOffSZName() + "】</font>提供的【" + bean.getTargetInfo() + "】"),
                Html.fromHtml("覆盖当前在售卖的<font color='#37C2BC'>【" + bean.getOnSZName() + "】</font>提供的【" + bean.getDestinationInfo() + "】"), "", "");
        popwindowForRepeat.showPopInScreenMiddle();
    }

    private void showPopMore() {
        // Used when more than one duplicate exists; confirming sends the same replace request,
        // which applies in bulk.
        popwindowForRepeat.setTextOnly("现上架的药品和当前在售的药品多个重复，是否要批量覆盖？");
        popwindowForRepeat.showPopInScreenMiddle();
    }

    /**
     * A successful response means no duplicates were reported. When isRefresh is true, both reload
     * events are posted on success and on failure alike, so the lists refresh either way.
     */
    private void getRepetDrug(final boolean isRefresh) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("task", "GET_REPET_DRUG_V2");
        requestMap.put("type", "1");
        mDataManager.getRepetDrugV2(requestMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        LogUtil.e(tag, "getRepetDrug()===>>>>onSuccees()");
                        if (isRefresh) {
                            EventBus.getDefault().post(new ReLoadDrugEvent(true));
                            EventBus.getDefault().post(new ReLoadStarDrugEvent(true));
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        if (isRefresh) {
                            EventBus.getDefault().post(new ReLoadDrugEvent(true));
                            EventBus.getDefault().post(new ReLoadStarDrugEvent(true));
                        }
                        LogUtil.e(tag, e.getLocalizedMessage());
                        // Gateway errors are only toasted. Other errors open a popup only when the
                        // message is exactly "1014" and the exception carries a
                        // GroundingDrug1014Bean; anything else is only logged.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        } else {
                            if ("1014".equals(e.getLocalizedMessage())) {
                                if (e instanceof GroundingDrug1014ResultException) {
                                    GroundingDrug1014Bean resultBean = ((GroundingDrug1014ResultException) e).getData();
                                    if (resultBean != null) {
                                        GroundingDrug1014Bean.DataBean bean = resultBean.getData();
                                        if (bean != null) {
                                            List<GroundingDrug1014Bean.RepetArrayBean> repetArrayBeans = bean.getRepetArray();
                                            // Example: a repetArray of 3 entries opens the batch
                                            // prompt, 1 entry opens the single-drug prompt built
                                            // from get(0), and a null or empty array shows
                                            // nothing.
                                            if (repetArrayBeans != null && repetArrayBeans.size() > 0)
                                                if (repetArrayBeans.size() > 1) {//当前1014多个
                                                    showPopMore();
                                                } else {
                                                    GroundingDrug1014Bean.RepetArrayBean bean1 = repetArrayBeans.get(0);
                                                    showPop(bean1);
                                                }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void recycle() {
        // The tab-tip helper is cleared before the base teardown; the zone dialog is then
        // destroyed and its reference dropped.
        FangAnZhuanQuTabTipHelper.clearOnPageDestroy(this);
        super.recycle();
        if (zhuanquPop != null) {
            zhuanquPop.destroy();
            zhuanquPop = null;
        }
    }

    /**
     * The first call returns true and clears the flag; every later call returns false.
     */
    public boolean isFirstLoading() {
        if (isFirstLoading) {
            isFirstLoading = false;
            return true;
        }
        return false;
    }
}
