/*
 * Shows one drug in two WebView tabs, a product description page and an academic page loaded with
 * a server-issued key, above a bottom bar whose buttons depend on comeFromType, attentionStatus,
 * stock and the intent flags. initView reads the intent and builds the tabs and bar, initPopwindow
 * creates the arrival-notice and overwrite popups, and initData starts the reward-tag, arrival,
 * read-mark and share requests. Listing a drug runs getDrugPolicyList, an optional policy dialog,
 * a duplicate check in followDrug and the DRUG_MANAGE call in followDrug2, which updates mDrug and
 * redraws the bar. Every request subscribes on the io scheduler and calls back on the main thread.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.net.exception.GroundingDrug1014ResultException;
import cn.com.zenratix.www.doctor.popwindow.AlertPopwindowForRepeat;
import cn.com.zenratix.www.doctor.popwindow.DrugNoticePopwindow;
import cn.com.zenratix.www.doctor.popwindow.SpecsChoiceDialog;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.event.ReLoadDrugEvent;
import cn.com.zenratix.www.doctor.ui.event.ReLoadStarDrugEvent;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrug1014Bean;
import cn.com.zenratix.www.doctor.ui.home.invitepatient.bean.GroundingDrugBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.DrugWebAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugPolicyBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugWebBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LearningCommentBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ObtainSecretKeyBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ShareFriendsItemBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ShareMiniItemBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ShareMiniWechatBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.UsageBean;
import cn.com.zenratix.www.doctor.ui.model.AppAllUrlBean;
import cn.com.zenratix.www.doctor.ui.patient.PatientListActivity;
import cn.com.zenratix.www.doctor.ui.user.myearning.MyEarning;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.ErrorSend;
import cn.com.zenratix.www.doctor.utils.ImageForShareUtils;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;
import cn.com.zenratix.www.doctor.view.MoveTextView;
import cn.com.zenratix.www.doctor.view.NoScrollViewPager;
import cn.com.zenratix.www.doctor.view.WebViewJs;
import cn.com.zenratix.www.doctor.view.tabLayout.TabLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的-药房只纯webview
 */
public class DrugWebActivity extends BaseActivity {
    /**
     * Arrival-notice popup that collects a phone number; the recommend button opens it when the
     * drug has no stock, or when mButton is false for comeFromType 0.
     */
    private DrugNoticePopwindow popwindow;
    /**
     * From the "isRecommend" extra; when true, setComeTypeView hides the recommend bar, and the
     * back and page logic stop toggling the bottom layout.
     */
    private boolean mIsRecommend;
    private TextView mTvKownMore; //不感兴趣
    private TextView mRecommendToPatient; //系统推荐到用户
    /**
     * Drug passed in the "value" extra; it is changed in place afterwards (attentionStatus, stock,
     * num and usage fields), so later button clicks see the updated state.
     */
    private DrugList mDrug;
    /**
     * From the "button" extra; for comeFromType 0 true sends the recommend click straight to
     * recommendDrug and false opens the arrival popup, and queryArriValNotificaTion branches on it
     * too.
     */
    private boolean mButton;
    private View mRlt_zan;
    private LinearLayout ll_root_layout_bottom;
    private LinearLayout llt_drug_close; //关闭弹窗
    private LinearLayout mLlt_recommend_to_patient_ok;
    private LearningCommentBean learningCommentBean;
    private FrameLayout root_all_web;
    private boolean hasBottom = true; //我的药房 藏龙 底部系统推荐(我的药房为true、新的首页、药物先锋、=false)
    private View llt_recommend_to_patient; //是否显示推荐到用户
    private MoveTextView mtv_back_to_myDrugstore;
    /**
     * Overwritten in initView by getStringExtra, which yields null when the extra is missing;
     * every check uses TextUtils.isEmpty, which treats null and "" alike.
     */
    private String academicId = "";
    private AlertPopwindowForRepeat popwindowForRepeat;
    /**
     * Policy kept when followDrug finds duplicate listings, so the overwrite popup's confirm
     * action can finish the listing with it.
     */
    private DrugPolicyBean currentPolicyBean;
    /**
     * Set from page JavaScript through getTouchFlag; the touch listeners pass it to
     * requestDisallowInterceptTouchEvent so the pager leaves in-page horizontal swipes alone while
     * it is true.
     */
    private boolean isBanner = false;
    /**
     * Index into views that getTouchFlag applies the flag to; nothing in this class changes it
     * from 0, so the first web view is addressed.
     */
    private int mPosition = 0;
    private boolean isShowBackToMyPharmacy = false; //是否显示返回我的药房按钮
    private boolean openXueshu = false; //是否进入就是学术页面。
    private long openActivityTime = 0;//打开药品学术页面时间
    private int comeFromType;//0系统推荐 1学术推荐 2商品上新
    private SpecsChoiceDialog specsChoiceDialog;//指南选择弹窗
    /**
     * When checked, listing sends opr "7" instead of "4" and the success toasts mention the
     * common-drug list.
     */
    private CheckBox cb_add_commond;
    private LinearLayout ll_add_commond;
    /**
     * Set by getDrugPolicyList; when true, a successful followDrug2 goes on to recommend the drug
     * (or open the arrival popup) instead of only showing a toast.
     */
    private boolean mIfOverToRemmond = false;
    /**
     * Cached share configuration; shareToWechat fetches it first when it is still null and then
     * shares once it arrives.
     */
    private ShareMiniWechatBean mShareMiniWechatBean;
    /**
     * WeChat API handle, created on the first mini-program share and reused afterwards.
     */
    private IWXAPI api;
    private View iv_share;
    /**
     * Tab titles handed to the adapter; index 0 pairs with the description web view and index 1
     * with the academic one, the same order as views.
     */
    private final String[] texts = {"商品说明", "学术"};
    TabLayout mTabLayout;
    private NoScrollViewPager vpDrug;
    DrugWebAdapter mWebAdapter;
    /**
     * Holds exactly two web views once initViews has run: index 0 the description page, index 1
     * the academic page; onDestroy releases and nulls it.
     */
    private List<WebViewJs> views;

    @Override
    protected void recycle() {
        super.recycle();
        if (popwindow != null) {
            popwindow = null;
        }
    }

    /**
     * Reads the intent, builds the two pages and tab headers, then finds the bottom-bar views and
     * wires all click and page listeners; an early return leaves the bar views and listeners
     * unset.
     */
    @Override
    protected void initView() {
        //状态栏字体黑色
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        Intent intent = getIntent();
        if (intent == null) {
            toastErrorMessage();
            return;
        }

        // A missing "value" drug ends setup after a toast; the extras above are still read first.
        mDrug = intent.getParcelableExtra("value");
        mIsRecommend = intent.getBooleanExtra("isRecommend", false);
        mButton = intent.getBooleanExtra("button", false);
        hasBottom = intent.getBooleanExtra("hasBottom", true);
        isShowBackToMyPharmacy = intent.getBooleanExtra("isShowBackToMyPharmacy", false);
        openXueshu = intent.getBooleanExtra("openXueshu", false);
        comeFromType = intent.getIntExtra("comeFromType", 0);
        academicId = intent.getStringExtra("academicId");
        if (mDrug == null) {
            toastErrorMessage();
            return;
        }
        // Academic recommendations fetch usage data up front so num, packing and has_useage are
        // filled before the drug can be recommended.
        if (comeFromType == 1) {
            getUserDosageData();
        }
        // A null or empty status becomes "0" (not followed), so every later attentionStatus.equals
        // call has a non-null receiver.
        if (TextUtils.isEmpty(mDrug.attentionStatus)) {
            mDrug.attentionStatus = "0";
        }
        //是否显示返回我的药房按钮
        if (isShowBackToMyPharmacy) {
            // The return-to-pharmacy button only exists when the caller asked for it; it is looked
            // up here and nowhere else.
            mtv_back_to_myDrugstore = findViewById(R.id.mtv_back_to_myDrugstore);
            mtv_back_to_myDrugstore.setVisibility(View.VISIBLE);
            mtv_back_to_myDrugstore.setOnClickListener(v -> {
                Intent i = new Intent(DrugWebActivity.this, NewMyPharmacyActivity.class);
                // CLEAR_TOP with REORDER_TO_FRONT brings an existing pharmacy screen forward
                // instead of stacking a new one on top.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                String drugstoreId = DoctorInfoManager.getInstance().getDrugstoreId();
                String drugstoreStatus = DoctorInfoManager.getInstance().getDrugstoreStatus();
                // The store id and status are only logged; the started screen gets just the "type"
                // value "-1".
                LogUtil.d(tag, "DrugstoreStatus : " + drugstoreStatus);
                LogUtil.d(tag, "DrugstoreId : " + drugstoreId);
                Bundle bundle = new Bundle();
                bundle.putString("type", "-1");
                i.putExtras(bundle);
                startActivity(i);
                // Both reload events are posted so the pharmacy's drug lists refresh when it comes
                // back to the front.
                EventBus.getDefault().post(new ReLoadDrugEvent(true));
                EventBus.getDefault().post(new ReLoadStarDrugEvent(true));
            });
        }
        // Back handling matches onKeyDown: the description tab closes the screen, while the
        // academic tab first steps back through its own page history and closes only at the first
        // page.
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            try {
                //无论何时，返回按钮都需要回到上一页面
                //没有可返回的，如果有Webview，尝试返回
                if (vpDrug.getCurrentItem() == 0) {
                    finish();
                } else {
                    WebViewJs webView = views.get(1);
                    if (webView != null) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            // After goBack the history is checked again: still deeper pages hide
                            // the bottom bar, reaching the first page shows it, but only where the
                            // bar is in use.
                            if (hasBottom && !mIsRecommend) {
                                if (webView.canGoBack()) {
                                    ll_root_layout_bottom.setVisibility(View.GONE);
                                } else {
                                    ll_root_layout_bottom.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(v -> shareToWechat());
        root_all_web = findViewById(R.id.root_all_web);
        vpDrug = findViewById(R.id.vp_drug);
        vpDrug.setNoScroll(false);
        if (mDrug != null) {
            String drugStockId = mDrug.getDrugstock_id();

            String doctorId = DoctorInfoManager.getInstance().getDoctorId();
            // Without a stock id the drug is reported to the error channel with the doctor id and
            // a dump of the drug, and setup stops before any page or bottom-bar view is created.
            if (TextUtils.isEmpty(drugStockId)) {
                ErrorSend.getInstance().sendErrorMessage("DoctorId : " + doctorId + "\n" + mDrug.toString());
                return;
            }
            // initViews fills views, so it has to run before the adapter is built from that list.
            initViews(drugStockId, doctorId);
            mWebAdapter=new DrugWebAdapter(this,views,texts);
            vpDrug.setAdapter(mWebAdapter);
            mTabLayout=findViewById(R.id.tab_layout);
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            // setupWithViewPager creates one tab per adapter page, so the tab count loops below
            // run over both titles.
            mTabLayout.setupWithViewPager(vpDrug);
            // Opening straight on the academic page styles tab 1 as selected (17dp bold, dark) and
            // tab 0 as idle (14dp normal, grey) before switching the pager to it; otherwise tab 0
            // gets the selected style.
            if (openXueshu){
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    View view = mWebAdapter.getTabView(i);
                    TextView tv = view.findViewById(R.id.tv_tab_title);
                    if (i == 1) {
                        setTabTitleView(tv,17, Typeface.BOLD,R.color.color_333333);
                    } else {
                        setTabTitleView(tv,14,Typeface.NORMAL,R.color.color_999999);
                    }
                    mTabLayout.getTabAt(i).setCustomView(view);
                }
                vpDrug.setCurrentItem(1);
            }else{
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    View view = mWebAdapter.getTabView(i);
                    TextView tv = view.findViewById(R.id.tv_tab_title);
                    if (i == 0) {
                        setTabTitleView(tv,17, Typeface.BOLD,R.color.color_333333);
                    } else {
                        setTabTitleView(tv,14,Typeface.NORMAL,R.color.color_999999);
                    }
                    mTabLayout.getTabAt(i).setCustomView(view);
                }
            }

        } else {
            toastErrorMessage();
            return;
        }
        // The bottom-bar views are looked up after the tabs and must exist before setComeTypeView
        // and the click handlers use them.
        ll_root_layout_bottom = (LinearLayout) findViewById(R.id.ll_root_layout_bottom);
        llt_drug_close = (LinearLayout) findViewById(R.id.llt_drug_close);
        findViewById(R.id.img_drug_close).setOnClickListener(v -> llt_drug_close.setVisibility(View.GONE));
        llt_recommend_to_patient = findViewById(R.id.llt_recommend_to_patient);
        mRlt_zan = findViewById(R.id.rlt_zan);
        mRecommendToPatient = findViewById(R.id.tv_recommend_to_patient);
        mTvKownMore = (TextView) findViewById(R.id.tv_kown_more);
        mLlt_recommend_to_patient_ok = findViewById(R.id.llt_recommend_to_patient_ok);
        ll_add_commond = findViewById(R.id.ll_add_commond);
        cb_add_commond = findViewById(R.id.cb_add_commond);
        setComeTypeView();
        // For system recommendations the secondary button asks for stock information; for other
        // sources it marks the academic recommendation as not interesting.
        mTvKownMore.setOnClickListener(v -> {
            if (comeFromType==0){
                getKownMore();
            }else{
                notLike();
            }
        });
        //推荐点击
        mRecommendToPatient.setOnClickListener((v) -> {
            if (comeFromType == 0) {
                //综合推荐（系统）
                if (mButton) {
                    recommendDrug();
                } else {
                    popwindow.show();
                }
            } else if (comeFromType == 1) {
                //学术推荐
                if (mDrug.attentionStatus.equals("0")) {
                    //上架
                    getDrugPolicyList(false);
                } else if (mDrug.attentionStatus.equals("1")) {
                    //判断是否有库存
                    if (mDrug.getStock_num() > 0) {
                        recommendDrug();
                    } else {
                        popwindow.show();
                    }
                } else {
                    toast("已设置不感兴趣！");
                    LogUtil.d(tag, "学术推荐进来 已设置不感兴趣 mRecommendToPatient不可点击");
                }
            } else if (comeFromType == 2) {
                //商品上新
                if (mDrug.attentionStatus.equals("1")) {
                    //判断是否有库存
                    if (mButton) {
                        if (mDrug.getStock_num() > 0) {
                            recommendDrug();
                        } else {
                            popwindow.show();
                        }
                    } else {
                        popwindow.show();
                    }
                } else {
                    //关注商品状态，更新关注状态
                    MobclickAgent.onEvent(DrugWebActivity.this, "doctor028");
                    getDrugPolicyList(true);
                }

            }
        });
        // Selecting a tab also hides its red-dot badge, so opening the academic tab clears the
        // unread marker set by getDrugLearningComment.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view=tab.getCustomView();
                TextView tv = view.findViewById(R.id.tv_tab_title);
                setTabTitleView(tv,17,Typeface.BOLD,R.color.color_333333);
                View view_red = view.findViewById(R.id.iv_tab_red);
                view_red.setVisibility(View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view=tab.getCustomView();
                TextView tv = view.findViewById(R.id.tv_tab_title);
                setTabTitleView(tv,14,Typeface.NORMAL,R.color.color_999999);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        vpDrug.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only system recommendations react to page changes: the description page always
                // shows the bar and hides the know-more button, the academic page shows know-more
                // and sets the bar from the web view's history.
                if (comeFromType==0){
                    if (position==0){
                        ll_root_layout_bottom.setVisibility(View.VISIBLE);
                        mTvKownMore.setVisibility(View.GONE);
                    }else{
                        if (hasBottom && !mIsRecommend) {
                            WebViewJs webViewJs = views.get(1);
                            if (webViewJs != null){
                                if (webViewJs.canGoBack()) {
                                    ll_root_layout_bottom.setVisibility(View.GONE);
                                } else {
                                    ll_root_layout_bottom.setVisibility(View.VISIBLE);
                                }
                            }else{
                                ll_root_layout_bottom.setVisibility(View.VISIBLE);
                            }
                        }
                        mTvKownMore.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }
    //处理后退键事件，如果有Webview需要向回返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key in every case, including when the handling below throws, so the
        // default back action never runs for it here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                //如果有Webview需要向回返回
                if (vpDrug.getCurrentItem()==0){
                    finish();
                }else{
                    WebViewJs webView = views.get(1);
                    if (webView != null) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            if (hasBottom && !mIsRecommend) {
                                if (webView.canGoBack()) {
                                    ll_root_layout_bottom.setVisibility(View.GONE);
                                } else {
                                    ll_root_layout_bottom.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Redraws the bottom bar from comeFromType, attentionStatus and stock; it is also called after
     * listing and after not-interested succeed. comeFromType 0 has no case here, so that bar keeps
     * its layout defaults and is adjusted by queryArriValNotificaTion instead.
     */
    private void setComeTypeView() {
        if (hasBottom && !mIsRecommend) {
            switch (comeFromType){
                case 1:
                    //学术推荐
                    if (mDrug.attentionStatus.equals("0")) {
                        mRecommendToPatient.setText("上架");
                        mTvKownMore.setVisibility(View.VISIBLE);
                        mTvKownMore.setText("不感兴趣");
                        cb_add_commond.setText("上架并加入常用药");
                        ll_add_commond.setVisibility(View.VISIBLE);
                    } else if (mDrug.attentionStatus.equals("1")) {
                        //判断是否有库存
                        if (mDrug.getStock_num() > 0) {
                            mRecommendToPatient.setText("推荐至用户");
                            mTvKownMore.setVisibility(View.GONE);
                            ll_add_commond.setVisibility(View.GONE);
                        } else {
                            mRecommendToPatient.setBackgroundResource(R.drawable.save_button_404040);
                            mRecommendToPatient.setText("到货通知");
                            ll_add_commond.setVisibility(View.GONE);
                        }
                    } else {
                        mRecommendToPatient.setText("已设置不感兴趣");
                        mRecommendToPatient.setBackgroundResource(R.drawable.save_button_404040);
                        mTvKownMore.setVisibility(View.GONE);
                        ll_add_commond.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    //商品上新
                    //判断是否有库存
                    if (mDrug.getStock_num() > 0) {
                        mRecommendToPatient.setText("推荐至用户");
                        mTvKownMore.setVisibility(View.GONE);
                        ll_add_commond.setVisibility(View.GONE);
                    } else {
                        mRecommendToPatient.setBackgroundResource(R.drawable.save_button_404040);
                        mRecommendToPatient.setText("到货通知");
                        ll_add_commond.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            // Outside the pharmacy flow, or for drugs already being recommended, the whole
            // recommend bar, its shadow and the close hint are hidden.
            llt_recommend_to_patient.setVisibility(View.GONE);
            findViewById(R.id.view_yinying).setVisibility(View.GONE);
            llt_drug_close.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the arrival-notice popup and the overwrite popup; the click handlers call
     * popwindow.show(), so this must have run before a button is tapped.
     */
    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        /**
         * @摘要 药品到货通知
         */
        popwindow = new DrugNoticePopwindow(this);
        popwindow.setDialogClickListener(phone -> {
            // The phone must be 11 digits and pass isMobileNO; invalid input only toasts inside
            // checkPhone and leaves the popup open for correction.
            if (!TextUtils.isEmpty(phone)) {
                if (checkPhone(phone)) {
                    popwindow.dismiss();
                    Map<String, Object> map = new HashMap<>();
                    map.put("task", "ARRIVAL_NOTIFICATION");
                    map.put("phone", phone);
                    map.put("drugId", mDrug.getDrugstock_id());
                    mDataManager.arrivalNotification(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<Object>() {
                                @Override
                                protected void onSuccees(Object t) throws Exception {
                                    //设置成功后再弹提示窗
                                    toast("设置成功");
                                    popwindow.dismiss();
                                    // Re-querying after a successful registration lets the bar
                                    // switch to its already-registered state.
                                    queryArriValNotificaTion();
                                }

                                @Override
                                protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                    LogUtil.e(tag, e.getLocalizedMessage());
                                    toast(e.getLocalizedMessage());
                                }
                            });
                }
            }

        });
        popwindow.setPopDismissListener(() -> {
            // The popup holds a phone input, so the keyboard is closed whenever it is dismissed.
            hideSoftKeyboard(DrugWebActivity.this);

        });
        initReplacePop();

    }

    //在onResume记录打开时间，在onPause上传停留时间
    @Override
    protected void onResume() {
        // Each resume starts a new interval; onPause sends it, so a screen resumed at T and paused
        // 30000 ms later uploads starTime T and endTime T+30000.
        super.onResume();
        openActivityTime = System.currentTimeMillis();
    }

    /**
     * Upload happens on every pause, not only on finish, so each visible stretch is reported
     * separately.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //调用阅读奖励接口
        upDrugDetailStayTime();
    }

    /**
     * Creates both web views in root_all_web; the description page loads its URL now or after the
     * global URL list is fetched, and the academic page loads only after loadSecretKey finishes.
     */
    private void initViews(String DRUG_STOCK_ID, String DOCTOR_ID) {
        final WebViewJs webView=new WebViewJs(this,root_all_web);
        initWebViewSettings(webView);
        // An empty cached base URL means the global URL list has not been saved yet; it is
        // fetched, saved, and the page built from the fresh value, while a failed fetch leaves the
        // page unloaded.
        if (TextUtils.isEmpty(DoctorInfoManager.getInstance().getRecommandDrug())) {
            LogUtil.d(tag, "获取全局URL发起请求");
            mDataManager.getAppAllUrl("PROJECT_URL_ALL").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<AppAllUrlBean>(DrugWebActivity.this, true) {

                        @Override
                        protected void onSuccees(AppAllUrlBean t) throws Exception {
                            LogUtil.d(tag, "appUrls请求成功结果=");
                            DoctorInfoManager.getInstance().saveAppAllUrl(t);
                            // The query repeats the doctor id as doctorId and doctorid, uses -1
                            // when the drug has no policy, and ends with the fixed editionCode and
                            // version_code values.
                            String thirdDrugUrl = DoctorInfoManager.getInstance().getRecommandDrug().concat("?drugId=")
                                    .concat(DRUG_STOCK_ID).concat("&btnShow=0&doctorId=")
                                    .concat(DOCTOR_ID).concat("&platform=android&doctorid=")
                                    .concat(DOCTOR_ID).concat("&policyId=")
                                    .concat(DrugWebActivity.this.getPolicyIdOrDefault()).concat("&editionCode=").concat("1057")
                                    .concat("&version_code=").concat("5.9.13");
                            webView.loadUrl(thirdDrugUrl);
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.d(tag, "appUrls请求失败结果=" + e);
                            if (e instanceof GateWayErrorException) {
                                DrugWebActivity.this.toast(e.getLocalizedMessage());
                            }

                        }
                    });
        } else {

            String thirdDrugUrl = DoctorInfoManager.getInstance().getRecommandDrug().concat("?drugId=")
                    .concat(DRUG_STOCK_ID).concat("&btnShow=0&doctorId=")
                    .concat(DOCTOR_ID).concat("&platform=android&doctorid=")
                    .concat(DOCTOR_ID).concat("&policyId=")
                    .concat(DrugWebActivity.this.getPolicyIdOrDefault()).concat("&editionCode=").concat("1057")
                    .concat("&version_code=").concat("5.9.13");
            webView.loadUrl(thirdDrugUrl);
            LogUtil.d("initViews", "药品详情url==>" + thirdDrugUrl);
        }
        // The list is filled after the request above has started; the callback loads into the
        // captured webView, so it does not depend on views.
        views=new ArrayList<>();
        views.add(webView);
        // Returning false leaves the touch to the web view; the listener only forwards the current
        // isBanner flag to the parent chain.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                webView.requestDisallowInterceptTouchEvent(isBanner);
                return false;
            }
        });
        WebViewJs ordinaryWebView=new WebViewJs(this,root_all_web);
        initWebViewSettings(ordinaryWebView);
        views.add(ordinaryWebView);
        ordinaryWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ordinaryWebView.requestDisallowInterceptTouchEvent(isBanner);
                return false;
            }
        });
        // Once the academic page finishes loading (progress 100) the bottom bar is hidden when the
        // page has history to go back to, and shown at the first page.
        ordinaryWebView.setOnProgressChangedEx((view, newProgress) -> {
            LogUtil.e("WebViewClient====>onPageStarted()=====>");
            //加载完成后，学术页可返回时隐藏底部，否则显示底部
            if (newProgress == 100) {
                if (hasBottom && !mIsRecommend) {
                    if (view.canGoBack()) {
                        ll_root_layout_bottom.setVisibility(View.GONE);
                    } else {
                        ll_root_layout_bottom.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        //将密钥载入URL
        loadSecretKey(ordinaryWebView,DRUG_STOCK_ID,DOCTOR_ID);
    }

    /**
     * Applies the shared settings to one web view: JavaScript and DOM storage on, new windows from
     * script allowed, no HTTP cache, and mixed content in compatibility mode.
     */
    private void initWebViewSettings(WebViewJs webView) {
        WebSettings settings = webView.getSettings();
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webView.requestFocus();
        settings.setBlockNetworkImage(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setAllowFileAccess(true); // 设置可以访问文件
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);//  设置支持Js
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setDomStorageEnabled(true); // 开启本地DOM存储
        // Registers a fresh JsInterface under the name "android", so page script calls methods
        // such as android.getAwardSucessBack(data).
        webView.addJavascriptInterface(new JsInterface(), "android");//添加js交互接口类，并起别名 android
        //点击下载事件，通过手机已安装的浏览器进行下载
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        });
    }

    /**
     * Starts the reward-tag request, the arrival query for system recommendations with a bottom
     * bar, the read mark when an academic id was passed, and a share-config load that only decides
     * whether the share icon shows.
     */
    @Override
    protected void initData() {
        getDrugLearningComment();
        //是否显示到货通知（接口）只有是推荐到用户按钮 才显示
        if (comeFromType == 0 && hasBottom) {
            queryArriValNotificaTion();
        }

        //推送消息进来业务员推荐标记为已读  --为了统计业务员推荐使用
        if (!TextUtils.isEmpty(academicId)) {
            setReadAcademicRecommend();
        }
        loadMiniShareData(false);
    }

    /**
     * Each web view is released before the list is cleared and nulled, then the web view databases
     * are deleted; super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        if (views != null) {
            int count = views.size();
            for (int i = 0; i < count; i++) {
                View webView = views.get(i);
                if (webView instanceof WebViewJs) {
                    releaseWebView((WebViewJs) webView);
                }
            }
            views.clear();
            views = null;
        }
        try {
            // Deletion failures are only printed, so a missing database file does not interrupt
            // destruction.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    /**
     * Order matters: the view is hidden and its cache, history and form data cleared, it is
     * detached from its parent, pointed at a blank page, stopped, stripped of clients, and only
     * then destroyed, since a WebView is meant to be destroyed after leaving the view hierarchy.
     */
    private void releaseWebView(WebViewJs webView) {
        if (webView == null) {
            return;
        }
        webView.setVisibility(View.GONE);
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Nothing happens when no view has focus, because there is no window token to close the
        // keyboard for.
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 检测手机号格式
     */
    private boolean checkPhone(String phone) {
        // Example: "" toasts the empty-phone message; a 10-digit number toasts the format error;
        // an 11-digit number accepted by isMobileNO returns true without a toast.
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() == 11 && CommonTools.getInstance().isMobileNO(phone)) {
                return true;
            } else {
                toast(getString(R.string.phone_error));
            }
        } else {
            toast(getString(R.string.phone_empty));
        }
        return false;
    }

    /******************************
     * 药品政策相关
     ****************************************/
    /**
     * @param ifOverToRemmond 是否是上架完后推荐至用户
     * @摘要 获取药品政策
     */
    private void getDrugPolicyList(boolean ifOverToRemmond) {
        // Stored so followDrug2's success callback knows whether to continue into recommending.
        mIfOverToRemmond = ifOverToRemmond;
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_DRUG_POLICYLIST");
        map.put("drugId", mDrug.getDrugstock_id());
        //0 学术政策,1系统推荐
        String policyType = "1";
        if (comeFromType == 1) {
            policyType = "0";
        }

        map.put("policyType", policyType);
        //传递policyId（学术）
        String policyID = "-1";
        if (!TextUtils.isEmpty(mDrug.getPolicyId())) {
            policyID = mDrug.getPolicyId();
        }
        map.put("policyId", policyID);
        mDataManager.getDrugPolicyList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugPolicyBean>>(DrugWebActivity.this, true) {
                    @Override
                    protected void onSuccees(List<DrugPolicyBean> t) throws Exception {
                        //加入关注opr=4,加入常用药opr=7
                        if (t != null && t.size() > 0) {
                            if (t.size() > 1) {
                                //选择弹窗
                                setDrugPolicyData(t);
                            } else {
                                if (comeFromType == 1) {
                                    //商品政策学术推荐
                                    if (cb_add_commond.isChecked()) {
                                        //加入到常用药
                                        followDrug2(t.get(0), "7", null);
                                    } else {
                                        //关注(学术推荐)
                                        followDrug2(t.get(0), "4", null);
                                    }
                                } else {
                                    //执行关注，因为 商品上新都需要执行关注
                                    followDrug(t.get(0));
                                }

                            }
                        } else {
                            toast("药品政策数据为空！");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });

    }

    /**
     * The dialog is created once and reused, so its type and button labels come from comeFromType
     * at the first call, and its right button lists the selected policy.
     */
    private void setDrugPolicyData(List<DrugPolicyBean> t) {
        if (specsChoiceDialog == null) {
            specsChoiceDialog = new SpecsChoiceDialog(this,
                    comeFromType == 1 ? SpecsChoiceDialog.ShowType.TYPE_LEARN_RECOMMEND : SpecsChoiceDialog.ShowType.TYPE_LIANG_YOU,
                    comeFromType == 1 ? "再考虑一下" : "取消",
                    comeFromType == 1 ? "是" : "加入优选");
            specsChoiceDialog.setOnKeyClickListener(new SpecsChoiceDialog.OnKeyClickListener() {
                @Override
                public void onRightClick() {
                    DrugPolicyBean followDrug = specsChoiceDialog.getSelectFollowDrug();
                    if (followDrug != null) {
                        //执行关注
                        if (comeFromType == 1) {
                            //学术推荐弹窗左右都是独立的
                            DrugPolicyBean bean = specsChoiceDialog.getFollowForIndex(0);
                            followDrug2(bean, cb_add_commond.isChecked() ? "7" : "4", followDrug);
                        } else {
                            followDrug(followDrug);
                        }
                    }
                }

                @Override
                public void onLeftClick() {

                }
            });
        }
        if (comeFromType == 1) {
            //学术推荐弹窗（2个左右行标签都是独立的）
            List<DrugPolicyBean> newList = t;
            // Only the first two policies are offered; if the first is the drug's own policy the
            // pair is reversed, so [own, other] becomes [other, own] and the drug's own policy
            // always shows second.
            if (newList != null && newList.size() > 2) {
                newList = newList.subList(0, 2);
            }
            String policyID = "-1";
            if (!TextUtils.isEmpty(mDrug.getPolicyId())) {
                policyID = mDrug.getPolicyId();
            }
            if (newList.get(0).getPolicyId().equals(policyID)) {
                Collections.reverse(newList);
            }
            specsChoiceDialog.showAndSetDataForLearn(newList);
        } else {
            //商品政策弹窗（只有左边独立）
            specsChoiceDialog.showAndSetDataForYou(t);
        }
    }

    /**
     * @param bean 药品政策数据
     * @摘要 执行关注接口
     */
    private void followDrug(DrugPolicyBean bean) {
        // Checks for duplicate listings before following. Callers reach it only when comeFromType
        // is not 1, and followDrug2 uses opr only for comeFromType 1, so "4" is sent on this path
        // whatever the checkbox says.
        MobclickAgent.onEvent(this, "doctor033");
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_REPET_DRUG");
        map.put("type", "2");
        map.put("drugId", bean.getDrugId() + "");
        map.put("specification", "y");
        mDataManager.getRepetDrUug(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<GroundingDrugBean>>(DrugWebActivity.this, true) {
                    @Override
                    protected void onSuccees(List<GroundingDrugBean> t) throws Exception {
                        // RESULT_OK is set on both success and failure so the caller refreshes its
                        // list either way.
                        setResult(RESULT_OK);
                        followDrug2(bean, cb_add_commond.isChecked() ? "7" : "4", null);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.e(tag, e.getLocalizedMessage());
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        } else {
                            //判断错误码1014
                            if ("1014".equals(e.getLocalizedMessage())) {
                                if (e instanceof GroundingDrug1014ResultException) {
                                    GroundingDrug1014ResultException grounding = (GroundingDrug1014ResultException) e;
                                    GroundingDrug1014Bean groundingBean = grounding.getData();
                                    if (groundingBean != null) {
                                        GroundingDrug1014Bean.DataBean data = groundingBean.getData();
                                        if (data != null) {
                                            List<GroundingDrug1014Bean.RepetArrayBean> repetArray = data.getRepetArray();
                                            if (repetArray != null && repetArray.size() > 0) {
                                                // Saved before showing either popup so the overwrite
                                                // confirmation can list the same policy.
                                                currentPolicyBean = bean;
                                                if (repetArray.size() > 1) {
                                                    showPopMore();
                                                } else {
                                                    GroundingDrug1014Bean.RepetArrayBean repetArrayBean = repetArray.get(0);
                                                    String number = "";
                                                    String position = "";
                                                    showPop(repetArrayBean, number, position);
                                                }

                                            } else {
                                                followDrug2(bean, cb_add_commond.isChecked() ? "7" : "4", null);
                                            }
                                        } else {
                                            followDrug2(bean, cb_add_commond.isChecked() ? "7" : "4", null);
                                        }
                                    } else {
                                        followDrug2(bean, cb_add_commond.isChecked() ? "7" : "4", null);
                                    }
                                }
                            } else {
                                toast(e.getLocalizedMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Confirming the overwrite lists currentPolicyBean without a replace policy; cancelling does
     * nothing, leaving the drug unlisted.
     */
    private void initReplacePop() {
        popwindowForRepeat = new AlertPopwindowForRepeat(DrugWebActivity.this);
        popwindowForRepeat.setAction(new AlertPopwindowForRepeat.OnChangeAction() {
            @Override
            public void onChangeAction() {
                followDrug2(currentPolicyBean, cb_add_commond.isChecked() ? "7" : "4", null);
            }

            @Override
            public void onCancelAction() {

            }
        });
    }

    /**
     * Builds two HTML lines: the first names the offered supplier and item, the second the
     * supplier and item now on sale that would be overwritten; the font tags colour the supplier
     * names.
     */
    private void showPop(GroundingDrug1014Bean.RepetArrayBean repetArrayBean, String number, String position) {
        popwindowForRepeat.setTextMore(
                Html.fromHtml("是否将<font color='#37C2BC'>【" + repetArrayBean.getOffSZName() + "】</font>提供的【" + repetArrayBean.getTargetInfo() + "】"
                ),
                Html.fromHtml("覆盖当前在售卖的<font color='#37C2BC'>【" + repetArrayBean.getOnSZName() + "】</font>提供的【" + repetArrayBean.getDestinationInfo() + "】"
                ),
                number, position);

        popwindowForRepeat.showPopInScreenMiddle();
    }

    private void showPopMore() {
        popwindowForRepeat.setTextOnly("现上架的药品和当前在售的药品多个重复，是否要批量覆盖？");
        popwindowForRepeat.showPopInScreenMiddle();
    }

    /**
     * @param bean 药品政策数据
     * @摘要 药品管理上架(关注、加入常用)
     */
    private void followDrug2(DrugPolicyBean bean, String opr, DrugPolicyBean replaceBean) {
        // Sends the listing request. With replaceBean set, policyId comes from bean while
        // drugStockId and replacePolicyId come from replaceBean; otherwise both ids come from
        // bean.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DRUG_MANAGE");
        if (comeFromType == 1) {
            //学术推荐
            map.put("opr", opr);
        } else {
            //其他加入关注状态4
            map.put("opr", "4");
        }
        map.put("policyId", bean.getPolicyId());
        if (replaceBean != null) {
            map.put("drugStockId", replaceBean.getDrugId());
            map.put("replacePolicyId", replaceBean.getPolicyId());
        } else {
            map.put("drugStockId", bean.getDrugId());
        }
        if (!TextUtils.isEmpty(academicId)) {
            map.put("academicId", academicId);
        }
        mDataManager.getDrugManager(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(DrugWebActivity.this, true) {
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        // Academic recommendations only toast; a listing started from the
                        // recommend button continues to recommendDrug when stock is above 0 or to
                        // the arrival popup otherwise; any other listing toasts.
                        if (comeFromType == 1) {
                            //学术推荐
                            toast(cb_add_commond.isChecked() ? "上架并加入常用药成功" : "上架成功");
                        } else if (mIfOverToRemmond) {
                            // This stock check runs before stock_num is replaced further down, so
                            // it sees the stock the screen opened with.
                            if (mDrug.getStock_num() > 0) {
                                recommendDrug();
                            } else {
                                popwindow.show();
                            }
                        } else {
                            toast(cb_add_commond.isChecked() ? "加入优选并加入常用药成功" : "加入优选成功");
                        }
                        setResult(RESULT_OK);
                        // Marking the drug followed and taking the policy's stock lets
                        // setComeTypeView redraw the bar; a stock value that does not parse as an
                        // int keeps the old stock.
                        mDrug.attentionStatus = "1";
                        try {
                            mDrug.setStock_num(Integer.parseInt(bean.getStockNum()));
                        } catch (Exception e) {

                        }
                        setComeTypeView();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /*************************
     * 药品政策相关结束
     *********************************/
    //获取药品学术奖励
    private void getDrugLearningComment() {
        // Loads the reading-award tag; the stored bean later feeds upDrugDetailStayTime, and its
        // flags set the badges on the academic tab.
        if (mDrug == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("task", "READING_AWARD_TAG");
        map.put("drugId", mDrug.getDrugstock_id());
        String policyID = "-1";
        if (!TextUtils.isEmpty(mDrug.getPolicyId())) {
            policyID = mDrug.getPolicyId();
        }
        map.put("policyId", policyID);

        mDataManager.getReadingAwardTag(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LearningCommentBean>() {
                    @Override
                    protected void onSuccees(LearningCommentBean t) throws Exception {
                        if (t != null) {
                            learningCommentBean = t;

                            // The tab or its custom view may be missing when initView stopped
                            // early, so both are checked before touching badges.
                            TabLayout.Tab tabAt = mTabLayout != null ? mTabLayout.getTabAt(1) : null;
                            View view = tabAt != null ? tabAt.getCustomView() : null;
                            if (tabAt!=null&&view!=null){
                                View iv_jiang = view.findViewById(R.id.iv_tab_jiang);
                                View iv_red = view.findViewById(R.id.iv_tab_red);
                                // showAward "1" wins over showStatus: award icon shown and red dot
                                // hidden; otherwise showStatus "1" shows only the red dot; any
                                // other pair hides both.
                                if (t.getShowAward().equals("1")){
                                    if (iv_red!=null){
                                        iv_red.setVisibility(View.GONE);
                                    }
                                    if (iv_jiang!=null){
                                        iv_jiang.setVisibility(View.VISIBLE);
                                    }
                                }else if (t.getShowStatus().equals("1")){
                                    if (iv_red!=null){
                                        iv_red.setVisibility(View.VISIBLE);
                                    }
                                    if (iv_jiang!=null){
                                        iv_jiang.setVisibility(View.GONE);
                                    }
                                }else{
                                    if (iv_jiang!=null){
                                        iv_jiang.setVisibility(View.GONE);
                                    }
                                    if (iv_red!=null){
                                        iv_red.setVisibility(View.GONE);
                                    }

                                }
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }

    //获取用户剂量
    private void getUserDosageData() {
        // Only academic recommendations call this; a successful response is copied into mDrug by
        // reSetUserDosageData.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_DRUG_USEAGE");
        map.put("drugstockId", mDrug.getDrugstock_id());

        mDataManager.getDrugUseage(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UsageBean>() {
                    @Override
                    protected void onSuccees(UsageBean t) throws Exception {
                        reSetUserDosageData(t);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    //分享接口
    private void loadMiniShareData(boolean isToShare) {
        // Caches the share configuration; the share icon appears only when the button flag is
        // exactly "1". With isToShare true the share started by a tap continues once the data
        // arrives.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "SHARE_WECHAR");
        map.put("drugId", mDrug.getDrugstock_id());
        String policyID = "-1";
        if (!TextUtils.isEmpty(mDrug.getPolicyId())) {
            policyID = mDrug.getPolicyId();
        }
        map.put("policyId", policyID);
        mDataManager.shareWechar(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShareMiniWechatBean>(DrugWebActivity.this, true) {
                    @Override
                    protected void onSuccees(ShareMiniWechatBean t) throws Exception {
                        mShareMiniWechatBean = t;
                        if (mShareMiniWechatBean != null) {
                            if (!TextUtils.isEmpty(mShareMiniWechatBean.getIsSharWeChatButton()) && mShareMiniWechatBean.getIsSharWeChatButton().equals("1")) {
                                iv_share.setVisibility(View.VISIBLE);
                            } else {
                                iv_share.setVisibility(View.GONE);
                            }

                            if (isToShare) {
                                shareToWechat();
                            }
                        }

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    //分享
    private void shareToWechat() {
        // A first tap with no cached config loads it and re-enters here with data; otherwise the
        // connecting popup shows while the share type picks a mini program, a WeChat chat or
        // WeChat moments.
        if (mShareMiniWechatBean == null) {
            loadMiniShareData(true);

        } else {
            connectingPopwindow.showPopInScreenMiddle();
            ShareAction shareAction = new ShareAction(this);
            switch (mShareMiniWechatBean.getType()) {
                case "1":   //小程序
                    ShareMiniItemBean itemBean = mShareMiniWechatBean.getMiniProject();

                    if (itemBean != null) {
                        LogUtil.e("miniProject.getHdImageData()==>" + itemBean.getHdImageData());
                        // The bitmap is loaded through Glide and the WeChat request is sent from
                        // the load callbacks, so sending happens only after the image either
                        // arrives or fails.
                        RequestBuilder<Bitmap> builder = Glide.with(DrugWebActivity.this).asBitmap().placeholder(R.drawable.default_drug_photo);
                        builder.load(itemBean.getHdImageData()).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                                if (api == null) {
                                    api = WXAPIFactory.createWXAPI(DrugWebActivity.this, "YOUR_WECHAT_APP_ID", false);
                                }

                                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                                // Falls back to the mini-program path when no web page URL is
                                // given.
                                miniProgramObj.webpageUrl = !TextUtils.isEmpty(itemBean.getWebpageUrl()) ? itemBean.getWebpageUrl() : itemBean.getPath();//兼容低版本的网页链接
                                String miniProgramType = itemBean.getMiniProgramType();
                                if (miniProgramType.equals("1")) {
                                    miniProgramObj.miniprogramType = 1;// 正式版:0，测试版:1，体验版:2
                                } else if (miniProgramType.equals("2")) {
                                    miniProgramObj.miniprogramType = 2;// 正式版:0，测试版:1，体验版:2
                                } else {
                                    miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
                                }
                                miniProgramObj.userName = itemBean.getUserName();     // 小程序原始id
                                miniProgramObj.path = itemBean.getPath();            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
                                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                                msg.title = itemBean.getTitle();                    // 小程序消息title
                                msg.description = itemBean.getDescription();               // 小程序消息desc

                                // The thumbnail is redrawn with drawWXMiniBitmap and checked
                                // against a limit of 120 with isOverSize; when over, it is first
                                // shrunk with zoomImage(…, 500, 400) before createBitmapThumbnail
                                // applies the same limit.
                                Bitmap rawBitmap = ImageForShareUtils.drawWXMiniBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
                                boolean isOverSize = ImageForShareUtils.isOverSize(rawBitmap, 120);
                                if (isOverSize) {
                                    Bitmap bitmapZoom = ImageForShareUtils.zoomImage(rawBitmap, 500, 400);
                                    msg.thumbData = ImageForShareUtils.createBitmapThumbnail(bitmapZoom, 120);
                                } else {
                                    msg.thumbData = ImageForShareUtils.createBitmapThumbnail(rawBitmap, 120);
                                }
                                // Dividing by 1024.0 keeps the fraction, so a 30720-byte thumbnail
                                // logs 30.0.
                                LogUtil.e("isOverSize()==========>" + msg.thumbData.length / 1024.0);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();

                                // A time-stamped transaction tag keeps each request
                                // distinguishable in WeChat's responses.
                                req.transaction = buildTransaction("miniProgram");
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                api.sendReq(req);
                                connectingPopwindow.dismissPop();
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                if (api == null) {
                                    api = WXAPIFactory.createWXAPI(DrugWebActivity.this, "YOUR_WECHAT_APP_ID", false);
                                }

                                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                                miniProgramObj.webpageUrl = !TextUtils.isEmpty(itemBean.getWebpageUrl()) ? itemBean.getWebpageUrl() : itemBean.getPath();
                                String miniProgramType = itemBean.getMiniProgramType();
                                if (miniProgramType.equals("1")) {
                                    miniProgramObj.miniprogramType = 1;// 正式版:0，测试版:1，体验版:2
                                } else if (miniProgramType.equals("2")) {
                                    miniProgramObj.miniprogramType = 2;// 正式版:0，测试版:1，体验版:2
                                } else {
                                    miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
                                }
                                miniProgramObj.userName = itemBean.getUserName();     // 小程序原始id
                                miniProgramObj.path = itemBean.getPath();            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
                                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                                msg.title = itemBean.getTitle();                    // 小程序消息title
                                msg.description = itemBean.getDescription();               // 小程序消息desc
                                Bitmap bmp = BitmapFactory.decodeResource(DrugWebActivity.this.getResources(), R.drawable.default_drug_photo);
                                msg.thumbData = ImageForShareUtils.bmpToByteArray(bmp, true);
                                // Integer division here truncates, so 1500 bytes logs 1.
                                LogUtil.e("isOverSize()==========>" + msg.thumbData.length / 1024);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransaction("miniProgram");
                                req.message = msg;

                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                api.sendReq(req);
                                // The decoded default bitmap is recycled once its bytes are in the
                                // message.
                                bmp.recycle();
                                connectingPopwindow.dismissPop();
                            }
                        });
                    } else {
                        toast("分享失败");
                        connectingPopwindow.dismissPop();
                    }

                    break;
                case "2":
                    // Types "2" and "3" read the same WeChat user data and differ only in the
                    // target, a chat or moments; the connecting popup is closed by shareListener.
                    ShareFriendsItemBean webBean = mShareMiniWechatBean.getWeChatUser();
                    if (webBean != null) {
                        UMWeb web = new UMWeb(webBean.getWebpageUrl());
                        web.setTitle(webBean.getTitle());//标题
                        web.setDescription(webBean.getDescription());//描述
                        // With no image URL the thumbnail falls back to the bundled default drug
                        // picture.
                        if (TextUtils.isEmpty(webBean.getHdImageData())) {
                            web.setThumb(new UMImage(DrugWebActivity.this, R.drawable.default_drug_photo));
                        } else {
                            web.setThumb(new UMImage(DrugWebActivity.this, webBean.getHdImageData()));
                        }
                        shareAction.withMedia(web);
                        shareAction.setCallback(shareListener);
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                        shareAction.share();
                    } else {
                        toast("分享失败");
                        connectingPopwindow.dismissPop();
                    }
                    break;
                case "3":
                    ShareFriendsItemBean circleBean = mShareMiniWechatBean.getWeChatUser();
                    if (circleBean != null) {
                        UMWeb web = new UMWeb(circleBean.getWebpageUrl());
                        web.setTitle(circleBean.getTitle());//标题
                        web.setDescription(circleBean.getDescription());//描述
                        if (TextUtils.isEmpty(circleBean.getHdImageData())) {
                            web.setThumb(new UMImage(DrugWebActivity.this, R.drawable.default_drug_photo));
                        } else {
                            web.setThumb(new UMImage(DrugWebActivity.this, circleBean.getHdImageData()));
                        }

                        shareAction.withMedia(web);
                        shareAction.setCallback(shareListener);
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                        shareAction.share();
                    } else {
                        toast("分享失败");
                        connectingPopwindow.dismissPop();
                    }
                    break;
                default:
                    toast("分享失败！");
                    connectingPopwindow.dismissPop();
                    break;
            }

        }
    }

    @SuppressWarnings("SameParameterValue")
    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds, e.g. "miniProgram" with 123456 gives
        // "miniProgram123456"; a null type yields only the number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Each callback, onStart included, closes the connecting popup, so it disappears as soon as
     * the share sheet starts.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            connectingPopwindow.dismissPop();
            LogUtil.e("share", "onStart===>>" + share_media.getName());

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            connectingPopwindow.dismissPop();
            LogUtil.e("share", "onResult===>>" + share_media.getName());
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            connectingPopwindow.dismissPop();
            LogUtil.e("share", "onError===>>" + throwable.getLocalizedMessage());

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            connectingPopwindow.dismissPop();
            LogUtil.e("share", "onCancel===>>" + share_media.getName());
        }
    };

    /**
     * 是否显示到货通知（接口）
     */
    private void queryArriValNotificaTion() {
        // Only system recommendations (comeFromType 0) change the bar from this result; a
        // non-empty list means an arrival notice is already registered for the drug.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "QUERY_ARRIVAL_NOTIFICATION");
        map.put("drugId", mDrug.getDrugstock_id());

        mDataManager.queryArriValNotificaTion(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DrugWebBean>>() {
                    @Override
                    protected void onSuccees(List<DrugWebBean> t) throws Exception {

                        if (comeFromType == 0) {
                            // Example: mButton false, mIsRecommend false, stock 0, one entry in
                            // the list: the close hint shows, the like area hides, and the
                            // registered block appears and toasts when tapped. With an empty list
                            // the button instead turns into a grey arrival-notice button.
                            if (mButton) {  /*置顶轮播*/
                                if (mIsRecommend) {//药房药品 -二级级
                                    mRecommendToPatient.setVisibility(View.GONE);
                                }
                            } else {   /*专题在架*/
                                if (mIsRecommend && mDrug.stock_num > 0) {//处方单
                                    mRecommendToPatient.setVisibility(View.GONE);
                                } else {
                                    if (mIsRecommend) {  //我的诊所-三级级
                                        mRecommendToPatient.setVisibility(View.GONE);
                                    } else { // 专题没有贼显示到货通知
                                        llt_drug_close.setVisibility(View.VISIBLE);
                                    }

                                    if (t != null && t.size() > 0) {
                                        mRlt_zan.setVisibility(View.GONE);
                                        mLlt_recommend_to_patient_ok.setVisibility(View.VISIBLE);
                                        mLlt_recommend_to_patient_ok.setOnClickListener(view -> toast("该商品已登记过到货通知"));
                                    } else {
                                        mRecommendToPatient.setBackgroundResource(R.drawable.save_button_404040);
                                        mRecommendToPatient.setText("到货通知");
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        DrugWebActivity.this.toast(e.getLocalizedMessage());
                    }
                });
    }

    //不感兴趣接口
    private void notLike() {
        // Sends the academic id as given; success stores status "2" so setComeTypeView shows the
        // greyed not-interested state, and RESULT_OK is set on success and failure alike.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DELETE_ACADEMIC_RECOMMEND");
        map.put("academicId", academicId);
        mDataManager.setNoLike(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        setResult(RESULT_OK);
                        toast("设置成功");
                        mDrug.attentionStatus = "2";
                        setComeTypeView();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    //了解更多-申请库存
    private void getKownMore() {
        // Only reached for comeFromType 0; success just shows a string resource.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "ACADEMIC_CLICK_KNOW_MORE");
        map.put("drugId", mDrug.getDrugstock_id());
        mDataManager.getDrugKownMore(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        toast(getResources().getString(R.string.get_kown_more));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    //用户剂量相关设置
    private void reSetUserDosageData(UsageBean t) {
        // Example: least "3", num "" gives num "3"; least "1", num "" gives "1"; least "abc" fails
        // parsing and falls back to the server num or "1". A server num always wins when present.
        try {
            int intLeat = Integer.parseInt(t.getLeastPurchaseNum());
            if (intLeat > 1) {
                if (TextUtils.isEmpty(t.getNum())) {
                    mDrug.setNum(t.getLeastPurchaseNum());
                } else {
                    mDrug.setNum(t.getNum());
                }
            } else {
                if (TextUtils.isEmpty(t.getNum())) {
                    mDrug.setNum("1");
                } else {
                    mDrug.setNum(t.getNum());
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            if (TextUtils.isEmpty(t.getNum())) {
                mDrug.setNum("1");
            } else {
                mDrug.setNum(t.getNum());
            }
        }
        mDrug.setPacking(t.getSpecification());
        mDrug.setDrug_url(t.getDrugUrl());
        mDrug.setCommonName(t.getConmonName());
        mDrug.setDrugId(t.getDrugId() + "");
        // has_useage becomes "1" when usage text exists and "" otherwise, which makes
        // recommendDrug open the usage screen in both cases.
        String singUrl = "";
        if (!TextUtils.isEmpty(t.getUseage())) {
            singUrl = "1";
        }
        mDrug.setHas_useage(singUrl);
        // Sold status is forced to "1" and the minimum purchase count copied as-is.
        mDrug.setSoldstatus("1");
        mDrug.setLeastPurchaseNum(t.getLeastPurchaseNum());

    }

    /**
     * A has_useage that is non-empty and not "1" (for example "0") skips the usage screen and goes
     * straight to choosing a patient; empty or "1" opens UsageOrDosageActivity with the incoming
     * extras plus the drug's ids, stock, policy and price.
     */
    private void recommendDrug() {
        if (!TextUtils.isEmpty(mDrug.has_useage) && !mDrug.has_useage.equals("1")) {
            saveDoctorPrescripTion();
        } else {
            Bundle bundle = getIntent().getExtras();
            bundle.putString("drugstockId", mDrug.getDrugstock_id());
            bundle.putBoolean("isRecommend", true);
            bundle.putBoolean("isSignRecommend", true);
            bundle.putInt("stock_num", mDrug.stock_num);
            String policyID = "-1";
            if (!TextUtils.isEmpty(mDrug.getPolicyId())) {
                policyID = mDrug.getPolicyId();
            }
            bundle.putString("policyId", policyID);
            bundle.putString("drugPrice", mDrug.getDrug_price());
            CommonTools.getInstance().startActivity(DrugWebActivity.this, UsageOrDosageActivity.class, bundle);
        }

    }

    /**
     * Builds a new DrugList from mDrug with num defaulting to "1" and policy defaulting to -1,
     * registers it with RecommendDrugManager, and passes it as "value" to the patient list.
     */
    private void saveDoctorPrescripTion() {
        DrugList drug = new DrugList();
        if (TextUtils.isEmpty(mDrug.getNum())) {
            drug.setNum("1");
        } else {
            drug.setNum(mDrug.getNum());
        }
        drug.setPacking(mDrug.getSpecification());
        drug.setDrug_url(mDrug.getDrug_url());
        drug.setCommonName(mDrug.getCommon_name());
        drug.setDrugId(mDrug.getDrugstock_id());
        drug.setProductName(mDrug.getProduct_name());
        drug.setPreDrugId(mDrug.getPreDrugId());
        drug.setHas_useage(mDrug.isHas_useage());
        drug.setStock_num(mDrug.stock_num);
        drug.setSoldstatus(mDrug.soldstatus);
        String policyID = "-1";
        if (!TextUtils.isEmpty(mDrug.getPolicyId())) {
            policyID = mDrug.getPolicyId();
        }
        drug.setPolicyId(policyID);
        drug.setDayNum(mDrug.getDayNum());
        drug.setDrug_price(mDrug.getDrug_price());
        RecommendDrugManager.getInstance().addRecommendDrug(drug, true);
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", drug);
        CommonTools.getInstance().startActivity(DrugWebActivity.this, PatientListActivity.class, bundle);
    }

    /**
     * Bridge exposed to page script as "android"; WebView calls these methods on its own thread,
     * which is why view changes are posted with runOnUiThread.
     */
    class JsInterface {
        /**
         * 1 marks a touch on an in-page swipe area and any other value clears it; the flag is
         * applied to the web view at mPosition and stored for the touch listeners.
         */
        @JavascriptInterface
        public void getTouchFlag(int isTouch) {
            if (isTouch == 1) {
                isBanner = true;
            } else {
                isBanner = false;
            }
            WebViewJs webView = views.get(mPosition);
            webView.requestDisallowInterceptTouchEvent(isBanner);
        }

        //阅读奖励成功回调（刷新数据）
        @JavascriptInterface
        public void getAwardSucessBack(String data) {
            // After a reward is claimed the badges are hidden at once and the tag reloaded, so the
            // tab shows the server's new state; RESULT_OK tells the caller to refresh.
            LogUtil.d("getAwardSucessBack()====>" + data);

            setResult(RESULT_OK);
            runOnUiThread(() -> {
                TabLayout.Tab tabAt = mTabLayout.getTabAt(1);
                if (tabAt!=null){
                    View view=tabAt.getCustomView();
                    if (view!=null){
                        View iv_jiang = view.findViewById(R.id.iv_tab_jiang);
                        iv_jiang.setVisibility(View.GONE);
                        View iv_red = view.findViewById(R.id.iv_tab_red);
                        iv_red.setVisibility(View.GONE);
                    }

                }
            });
            getDrugLearningComment();

        }

        //查看服务收益回调
        @JavascriptInterface
        public void seeServerIncome(String data) {
            // Same badge reset and reload as a claimed reward, then the new-service-money marker
            // is cleared and the earnings screen opened.
            LogUtil.d("seeServerIncome()====>" + data);
            setResult(RESULT_OK);

            runOnUiThread(() -> {
                TabLayout.Tab tabAt = mTabLayout.getTabAt(1);
                if (tabAt!=null){
                    View view=tabAt.getCustomView();
                    if (view!=null){
                        View iv_jiang = view.findViewById(R.id.iv_tab_jiang);
                        iv_jiang.setVisibility(View.GONE);
                        View iv_red = view.findViewById(R.id.iv_tab_red);
                        iv_red.setVisibility(View.GONE);
                    }
                }
            });
            getDrugLearningComment();

            //点击活动radio查看服务收益 跳转服务费收益页面
            UserCenterUtils.getInstance().setNewServiceMoneyCount(false);
            CommonTools.getInstance().startActivity(DrugWebActivity.this, MyEarning.class, null);
        }
    }

    //将不同TextView的风格提取成方法
    private void setTabTitleView(TextView textView,int textSize,int textPosition,int textColor){
        // textPosition is a Typeface style such as BOLD, and the size is in dp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setTypeface(Typeface.defaultFromStyle(textPosition));
        textView.setTextColor(ContextCompat.getColor(this, textColor));//设置tab文字颜色
    }

    //药品政策ID，为空时为-1
    private String getPolicyIdOrDefault() {
        return TextUtils.isEmpty(mDrug.getPolicyId()) ? "-1" : mDrug.getPolicyId();
    }
    //推送消息进来 业务员推荐标记为已读 --为了统计业务员推荐使用
    private void setReadAcademicRecommend() {
        // RESULT_OK is set whatever the outcome, and the final log line runs as soon as the
        // request is subscribed, not after it answers.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "READ_ACADEMIC_RECOMMEND");
        map.put("type", "2");
        map.put("academicId", academicId);
        mDataManager.setReadAcademicRecommend(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.d("学术推荐-标记当前学术推荐已读==recommend=>成功");

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        setResult(RESULT_OK);
                        LogUtil.d("学术推荐-标记当前学术推荐已读==recommend=>失败");

                    }
                });
        LogUtil.d(tag, "标记当前学术推荐已读");
    }

    //上传药品详情阅读奖励页面停留时间
    private void upDrugDetailStayTime() {
        // Nothing is sent until the reward tag has loaded, so a pause before that response loses
        // that interval; the start time is the last onResume timestamp.
        if (learningCommentBean != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("task", "DRUG_DETAIL_STAY_TIME");
            map.put("activityId", learningCommentBean.getActivityId());
            map.put("productVideoScienceId", learningCommentBean.getProductVideoScienceId());
            map.put("starTime", String.valueOf(openActivityTime));
            map.put("endTime", String.valueOf(System.currentTimeMillis()));
            mDataManager.upDrugDetailStayTime(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        protected void onSuccees(Object t) throws Exception {
                            setResult(RESULT_OK);
                            LogUtil.d("药品详情阅读奖励页面停留时间==upDrugDetailStayTime=>成功");
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            setResult(RESULT_OK);
                            LogUtil.d("药品详情阅读奖励页面停留时间==upDrugDetailStayTime=>失败");
                        }
                    });
            LogUtil.d(tag, "药品详情阅读奖励页面停留时间==>learningCommentBean not null");
        } else {
            LogUtil.d(tag, "药品详情阅读奖励页面停留时间==>learningCommentBean is null");
        }
    }

    //获取密钥并写入URL
    private void loadSecretKey(WebViewJs webView,String DRUG_STOCK_ID,String DOCTOR_ID) {
        // The academic page loads whether or not a key comes back: an empty result or a failure
        // loads it without a key value.
        mDataManager.getObtainSecretKey("OBTAIN_SECRETKEY").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ObtainSecretKeyBean>() {
                    @Override
                    protected void onSuccees(ObtainSecretKeyBean bean) throws Exception {
                        LogUtil.d("我的药房-商品详情-获取阅读奖励token=>成功");
                        if (bean != null && !TextUtils.isEmpty(bean.getSecretKey())) {
                            loadUrlForView2(webView,DRUG_STOCK_ID,DOCTOR_ID,bean.getSecretKey());
                        } else {
                            loadUrlForView2(webView,DRUG_STOCK_ID,DOCTOR_ID,"");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d("我的药房-商品详情-获取阅读奖励token=>失败");
                        loadUrlForView2( webView,DRUG_STOCK_ID,DOCTOR_ID,"");
                    }
                });
        LogUtil.d(tag, "我的药房-商品详情-获取阅读奖励token请求===>");
    }

    //第二次重载URL
    private void loadUrlForView2(WebViewJs webView,String DRUG_STOCK_ID,String DOCTOR_ID,String secreKey){
        // Same base-URL fallback as the description page but with the learning-award URL, and the
        // key appended as the last parameter.
        if (TextUtils.isEmpty(DoctorInfoManager.getInstance().getLearningAwardUrl())) {
            LogUtil.d(tag, "获取全局URL发起请求");
            mDataManager.getAppAllUrl("PROJECT_URL_ALL").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<AppAllUrlBean>() {

                        @Override
                        protected void onSuccees(AppAllUrlBean t) throws Exception {
                            LogUtil.d(tag, "appUrls请求成功结果=");
                            DoctorInfoManager.getInstance().saveAppAllUrl(t);
                            String thirdDrugUrl = DoctorInfoManager.getInstance().getLearningAwardUrl().concat("?drugId=")
                                    .concat(DRUG_STOCK_ID).concat("&btnShow=0&doctorId=")
                                    .concat(DOCTOR_ID).concat("&platform=android&doctorid=")
                                    .concat(DOCTOR_ID).concat("&policyId=")
                                    .concat(DrugWebActivity.this.getPolicyIdOrDefault()).concat("&editionCode=").concat("1057")
                                    .concat("&version_code=").concat("5.9.13")
                                    .concat("&secretKey=").concat(secreKey);
                            //日志中不输出密钥
                            LogUtil.d("initViews", "药品学术url==>" + thirdDrugUrl.substring(0, thirdDrugUrl.length() - secreKey.length()));
                            webView.loadUrl(thirdDrugUrl);
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtil.d(tag, "appUrls请求失败结果=" + e);
                            if (e instanceof GateWayErrorException) {
                                toast(e.getLocalizedMessage());
                            }
                        }
                    });
        } else {
            String thirdDrugUrl = DoctorInfoManager.getInstance().getLearningAwardUrl().concat("?drugId=").concat(DRUG_STOCK_ID).concat("&btnShow=0&doctorId=")
                    .concat(DOCTOR_ID).concat("&platform=android&doctorid=")
                    .concat(DOCTOR_ID).concat("&policyId=")
                    .concat(DrugWebActivity.this.getPolicyIdOrDefault()).concat("&editionCode=").concat("1057")
                    .concat("&version_code=").concat("5.9.13")
                    .concat("&secretKey=").concat(secreKey);
            //日志中不输出密钥
            LogUtil.d("initViews", "药品学术url==>" + thirdDrugUrl.substring(0, thirdDrugUrl.length() - secreKey.length()));
            webView.loadUrl(thirdDrugUrl);
        }
    }


    /**
     * Layout that BaseActivity inflates for this screen; initView looks up its views by id.
     */
    @Override
    protected int getMainViewResourceId() {
        return R.layout.drug_web_activity;
    }
}
