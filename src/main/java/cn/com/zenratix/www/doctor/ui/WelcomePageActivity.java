/*
 * Entry screen that decides where the app goes after launch. On first install (the "isFirst"
 * preference is still true) it shows a one-page guide pager with the privacy-policy dialog on top.
 * Agreeing reports consent to the server. Refusing asks for confirmation and can close the
 * activity. Tapping the guide button clears the flag. On later launches, and after that tap, it
 * fills in the cached device id and system version, starts the URL and key requests, and routes by
 * the stored doctor id. With no id it opens LoginActivity; otherwise checkMsg sets up push, the
 * crash tag, chat login and a patient-list load, then opens GeneralFrameActivity.
 */
package cn.com.zenratix.www.doctor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.EMBack;
import cn.com.zenratix.www.doctor.service.LoadPatientWorkManager;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.BaseUmengActivity;
import cn.com.zenratix.www.doctor.ui.model.AppAllKeyBean;
import cn.com.zenratix.www.doctor.ui.model.AppAllUrlBean;
import cn.com.zenratix.www.doctor.ui.register.LoginActivity;
import cn.com.zenratix.www.doctor.ui.user.point.bean.ConverGoodsBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DeviceIdFactory;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.EaseUtiles;
import cn.com.zenratix.www.doctor.utils.ErrorSend;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;
import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMClient;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomePageActivity extends BaseUmengActivity {
    /**
     * Guide page drawables; initViewPager turns each entry into one ImageView page, so this single
     * entry gives a one-page pager.
     */
    private int[] imgAtt = {R.drawable.icon_splash04};
    private View gude_viewlayout;
    private ViewPager vp;
    private LinearLayout llPoint;
    private ImageView iv_point;
    private ImageView[] ivPointArray;
    private TextView tv_togo;
    /**
     * Holds the guide page ImageViews built by initViewPager; SplashAdapter pages straight from
     * this list, so list order is page order.
     */
    private List<View> dotViewsList = new ArrayList<>();
    /**
     * Set to true only on the first-install branch of initView, and passed on to LoginActivity as
     * "showDialog".
     */
    private boolean mIsFirstInstall = false;
    /**
     * Refusal confirmation dialog; the reference is replaced each time askPermissionErrord builds
     * a new one.
     */
    private AlertDialog dialog;
    /**
     * Created lazily on the first confirmation and reused afterwards, so title, message and
     * buttons are set again on the same builder.
     */
    private AlertDialog.Builder builder = null;
    /**
     * Filled from the launching URI's query parameters; Uri.getQueryParameter returns null when a
     * parameter is absent, so both fields can become null.
     */
    private String from = "";
    private String phone = "";
    /**
     * Privacy dialog and its WebView, built once in askPermissionError and reused on every later
     * show.
     */
    private Dialog mPrivacyDialog;
    private WebView mPrivacy_web;

    /**
     * Besides returning the layout, starts the public IP lookup on launches after the first; on
     * first install the lookup instead runs from the privacy dialog's agree button.
     */
    @Override
    protected int getMainViewResourceId() {
        boolean isFirst = PreferenceUtils.getInstance().getPreferences("isFirst", true);
        if (!isFirst) {
            GetNetIp();//非第一次安装的情况下执行
        }
        return R.layout.welcome_page_activity;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        // Only above API level TIRAMISU and when a navigation bar is visible, tv_togo's bottom
        // margin becomes the bottom height plus 40dp; e.g. a 126px bottom height gives 126 plus
        // the pixel value of 40dp.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            boolean isNavigationBarVisible = isNavigationBarVisible(this);
            if (isNavigationBarVisible) {
                View view = findViewById(R.id.tv_togo);
                int bottomHeight = DisplayUtil.getInstance().getBottomHeight(this);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.bottomMargin = bottomHeight + DisplayUtil.dp2px(40.0F);
            }
        }
        // 获取用户跳转过来的参数
        Intent intent = getIntent();
        // A deep-link launch carries its parameters in the Intent data; a plain launch has no data
        // and leaves from and phone empty.
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String url = data.toString();
                String schemes = data.getScheme();
                LogUtil.e("url:" + url);
                LogUtil.e("schemes:" + schemes);
                from = data.getQueryParameter("from");
                phone = data.getQueryParameter("phone");
                LogUtil.e("from:" + from);
                LogUtil.e("phone:" + phone);
            }
        }
        // The same default of true as in getMainViewResourceId, so a missing preference counts as
        // a first install.
        boolean isFirst = PreferenceUtils.getInstance().getPreferences("isFirst", true);
        //第一次安装显示引导页
        if (isFirst) {
            mIsFirstInstall = true;
            askPermissionError();
            showGudeView();
        } else {
            // Device id and system version are computed only when empty, so values already cached
            // in UserCenterUtils are kept; checkMsg later relies on the device id being set.
            String deviceId = UserCenterUtils.getInstance().getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                String id = DeviceIdFactory.getAndroidDeviceId(LYZXApplication.getInstance().getApplicationContext());
                UserCenterUtils.getInstance().setDeviceId(id);
                LogUtil.d(tag, "=======> ID : " + id);
            }
            String systemVersion = UserCenterUtils.getInstance().getSystemVersion();
            if (TextUtils.isEmpty(systemVersion)) {
                String systemVersion1 = DeviceIdFactory.getSystemVersion();
                UserCenterUtils.getInstance().setSystemVersion(systemVersion1);
                LogUtil.d(tag, "=======> systemVersion ：" + systemVersion1);
            }
            // appAppUrlRequest ends by calling toCheckHoeLogin, which starts the next screen and
            // calls finish() before appKeyRequest is subscribed; both responses arrive later on
            // the main thread and only store data.
            appAppUrlRequest();
            appKeyRequest();
        }
    }


    /**
     * Reports a visible bar only when neither the fullscreen nor the hide-navigation system UI
     * flag is set and isNavigationBarPresent finds screen space below the visible frame; a null
     * activity gives false.
     */
    private boolean isNavigationBarVisible(AppCompatActivity activity) {
        if (activity == null) {
            return false;
        }

        View decorView = activity.getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();

        // 检查可能隐藏导航栏的标志
        boolean isHidden = (systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ||
                (systemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;

        // 检查设备是否具有导航栏
        boolean hasNavigationBar = isNavigationBarPresent(activity);

        return !isHidden && hasNavigationBar;
    }

    /**
     * Compares the full display height with the bottom edge of the window's visible frame,
     * treating any space below the frame as a navigation bar.
     */
    private boolean isNavigationBarPresent(AppCompatActivity activity) {
        // 导航栏在可用区域中的可见时，其大小会包含在整个屏幕减去顶部的区域中
        Rect display = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(display);

        // Example: a 2400px screen whose visible frame ends at 2274px counts as having a navigation bar.
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int displayHeight = display.bottom;

        // Equal values, e.g. both 2400px, mean no bar.
        return screenHeight > displayHeight;
    }

    /**
     * Confirmation shown after the privacy dialog's refuse button. It is built only when no
     * earlier confirmation is showing, and it cannot be cancelled, so the user must pick a button.
     * The negative button finishes the activity; the positive one reopens the privacy dialog
     * through askPermissionError.
     */
    private void askPermissionErrord() {
        LogUtil.d(tag, "shouldShowRequestPermissionRationale is true");
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
        }
        if (dialog == null || !dialog.isShowing()) {
            builder.setTitle("重要提醒").setMessage("确定不同意示例医生APP发布的隐私保护政策吗？如确实不同意此政策，您可以点击“拒绝”并退出应用。")
                    .setNegativeButton("拒绝", (dialogInterface, i) -> {
                        if (dialogInterface != null)
                            dialogInterface.dismiss();
                        finish();
                    }).setPositiveButton("返回查看", (dialogInterface, i) -> {
                        LogUtil.d("askPermissionError()=====>确认");
                        if (dialogInterface != null)
                            dialogInterface.dismiss();
                        askPermissionError();
                    });
            // create() returns a new dialog each call; the isShowing check above keeps two
            // confirmations from stacking.
            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Opens LoginActivity. showDialog tells it whether this launch was a first install. Deep-link
     * phone and from are passed only when phone is non-empty, so a link with only from loses it.
     */
    private void skip() {
        LogUtil.d(tag, "跳转注册页面了");
        Bundle bundle = new Bundle();
        bundle.putBoolean("showDialog", mIsFirstInstall);
        if (!TextUtils.isEmpty(phone)) {
            bundle.putString("phone", phone);
            bundle.putString("from", from);
        }
        CommonTools.getInstance().startActivity(WelcomePageActivity.this, LoginActivity.class, bundle);
        // Closing the splash keeps Back on the next screen from returning here.
        finish();
    }

    /**
     * Target of the auto-login path; the splash is finished so it is not left on the back stack.
     */
    private void skipHomePage() {
        LogUtil.d(tag, "跳转到主页面了");
        CommonTools.getInstance().startActivity(WelcomePageActivity.this, GeneralFrameActivity.class, null);
        finish();
    }


    /**
     * Auto-login for a stored doctor id. It loads the chat credentials and doctor info, registers
     * the push alias and crash-report tag, and logs into the chat SDK if needed. It then queues
     * the patient-list work and opens the main screen without waiting for the login callbacks.
     */
    private void checkMsg(String doctorId) {
        DoctorInfoManager.getInstance().setHuanXinInfo(doctorId);
        DoctorInfoManager.getInstance().initDoctorInfo();
        //登录后把用户userId 和 设备deviceId 合并起来，方便控制，推送信息
        String alias = doctorId + "_" + UserCenterUtils.getInstance().getDeviceId().replaceAll("-", "");
        // The 1 is the sequence number that JPush echoes back in its alias callback.
        JPushInterface.setAlias(LYZXApplication.getInstance(), 1, alias);
        // A non-numeric id such as "D1024" makes parseInt throw; the catch only prints it, so the
        // login path continues.
        try {
            CrashReport.setUserSceneTag(LYZXApplication.getInstance(), Integer.parseInt(doctorId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d("极光推送设置别名=" + alias);
        String huanXinNumber = DoctorInfoManager.getInstance().getHXNumber();
        String huanXinPwd = DoctorInfoManager.getInstance().getHXPwd();
        LogUtil.e("huanXinNumber===>" + huanXinNumber);
        // The password itself is never logged, only a mask when one exists.
        LogUtil.e("huanXinPwd===>" + (TextUtils.isEmpty(huanXinPwd) ? "" : "******"));

        // The chat login is skipped when the SDK session is still logged in; in every branch a
        // status note goes out through ErrorSend.
        if (!EMClient.getInstance().isLoggedIn()) {//先判断环信是否已经登录
            EaseUtiles.getInstance().signEaseIn(huanXinNumber, huanXinPwd, this, new EMBack() {
                @Override
                public void succeed() {
                    LogUtil.e(WelcomePageActivity.this.tag, "HX login==========succeed=======>>>>");
                    EaseUtiles.getInstance().sendHMSPushTokenToServer(WelcomePageActivity.this);

                    ErrorSend.getInstance().sendErrorMessage("welcomeActivity 环信用户调用signEaseIn()成功 : " + huanXinNumber);
                }

                @Override
                public void error() {
                    LogUtil.e(WelcomePageActivity.this.tag, "HX login==========error=======>>>>");

                    ErrorSend.getInstance().sendErrorMessage("welcomeActivity 环信用户调用signEaseIn()失败 : " + huanXinNumber);
                }
            });
        } else {
            ErrorSend.getInstance().sendErrorMessage("welcomeActivity 环信用户已登录状态：" + huanXinNumber);
        }
        // 开启workManager-->加载患者列表
        OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(LoadPatientWorkManager.class);
        Data.Builder data = new Data.Builder();
        data.putString("doctorId", doctorId);
        request.setInputData(data.build());
        WorkManager.getInstance(this).enqueue(request.build());
        // Runs right after enqueue, before either chat login callback can fire.
        skipHomePage();
    }

    //请求获取各个服务器所有的URL
    protected void appAppUrlRequest() {
        LogUtil.d(tag, "获取全局URL发起请求");
        // Fetches the URL table on the io scheduler and saves it on the main thread; a failure is
        // only logged and nothing is saved.
        mDataManager.getAppAllUrl("PROJECT_URL_ALL").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AppAllUrlBean>() {
                    @Override
                    protected void onSuccees(AppAllUrlBean appAllUrlBean) throws Exception {
                        LogUtil.d(WelcomePageActivity.this.tag, "appUrls请求成功结果=");
                        DoctorInfoManager.getInstance().saveAppAllUrl(appAllUrlBean);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(WelcomePageActivity.this.tag, "appUrls请求失败结果=" + e);
                    }
                });
        // Called synchronously after subscribing, so routing never waits for the URL response.
        toCheckHoeLogin();
    }

    //请求获取各个服务器所有的KEY
    protected void appKeyRequest() {
        LogUtil.d(tag, "获取全局key发起请求");
        // Asks for third-party SDK keys for the Android platform; on success DoctorInfoManager
        // stores them, and a failure is only logged.
        Map<String, Object> params = new HashMap<>();
        params.put("task", "THIRD_SDK_KEY_AND_SECRET");
        params.put("platform", "Android");
        mDataManager.thirdSdkKeyAndSecret(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AppAllKeyBean>() {
                    @Override
                    protected void onSuccees(AppAllKeyBean appAllKeyBean) throws Exception {
                        LogUtil.d(WelcomePageActivity.this.tag, "appKey请求成功结果=");
                        DoctorInfoManager.getInstance().saveAppAllkey(appAllKeyBean);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(WelcomePageActivity.this.tag, "appKey请求失败结果=" + e);
                    }
                });
    }

    //判断是否登录
    private void toCheckHoeLogin() {
        String doctorId = DoctorInfoManager.getInstance().getDoctorId();
        LogUtil.d(tag, "toCheckHoeLogin()doctorId====>>" + doctorId);
        // TextUtils.isEmpty treats null and "" alike, so a missing id means no earlier login and
        // the login screen opens.
        if (TextUtils.isEmpty(doctorId)) {
            skip();
        } else {
            //自动登录
            checkMsg(doctorId);
        }
    }

    //显示引导页
    private void showGudeView() {
        // Reveals the guide layer and builds its pager. The tv_togo handler is the only exit from
        // first-install mode.
        gude_viewlayout = findViewById(R.id.gude_viewlayout);
        gude_viewlayout.setVisibility(View.VISIBLE);
        vp = (ViewPager) findViewById(R.id.splash_pg);
        llPoint = (LinearLayout) findViewById(R.id.llt_splash_oval);
        tv_togo = (TextView) findViewById(R.id.tv_togo);
        initViewPager();
        tv_togo.setVisibility(View.VISIBLE);
        tv_togo.setOnClickListener(v -> {//用户点击立即体验跳转主页面
            // Persisting false here is what ends first-install mode; until this tap, every
            // relaunch shows the guide and privacy dialog again.
            PreferenceUtils.getInstance().setPreferences("isFirst", false);
            gude_viewlayout.setVisibility(View.GONE);
            //手机id判断
            String deviceId = UserCenterUtils.getInstance().getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                String id = DeviceIdFactory.getAndroidDeviceId(LYZXApplication.getInstance().getApplicationContext());
                UserCenterUtils.getInstance().setDeviceId(id);
                LogUtil.d(tag, "=======> ID : " + id);
            }
            //系统版本判断
            String systemVersion = UserCenterUtils.getInstance().getSystemVersion();
            if (TextUtils.isEmpty(systemVersion)) {
                systemVersion = DeviceIdFactory.getSystemVersion();
                UserCenterUtils.getInstance().setSystemVersion(systemVersion);
                LogUtil.d(tag, "=======> systemVersion ：" + systemVersion);
            }
            // Same setup and requests as a normal launch, so this tap also ends in toCheckHoeLogin
            // and leaves the screen.
            appAppUrlRequest();
            appKeyRequest();
        });
    }

    /**
     * 初始化Viewpager
     */
    private void initViewPager() {
        // One white-backed, centred ImageView is built per imgAtt entry. The list is appended, not
        // cleared, so it must be built only once per activity.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int splashImg : imgAtt) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(layoutParams);
            view.setImageResource(splashImg);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setBackgroundColor(getResources().getColor(R.color.white));
            dotViewsList.add(view);
        }
        vp.setAdapter(new SplashAdapter());
    }

    /**
     * 使用搜狐的服务查询访问者的公网ip
     */
    public void GetNetIp() {
        // Runs one HTTP GET on a new thread so the network call stays off the main thread. It
        // reads the whole body, cuts out the text from the first "{" to the first "}", and parses
        // that as JSON. A non-empty "cip" value is saved as the doctor's public IP. A non-200
        // status, missing braces or a JSON error leaves the stored value unchanged.
        new Thread() {
            @Override
            public void run() {
                URL infoUrl = null;
                InputStream inStream = null;
                HttpURLConnection httpConnection = null;
                StringBuilder sb = null;
                try {
                    infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
                    URLConnection connection = infoUrl.openConnection();
                    httpConnection = (HttpURLConnection) connection;
                    int responseCode = httpConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        inStream = httpConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                        sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        inStream.close();
                        // 从反馈的结果中提取出IP地址
                        int start = sb.indexOf("{");
                        int end = sb.indexOf("}");
                        if (start >= 0 && end > 0) {
                            String json = sb.substring(start, end + 1);
                            if (json != null) {
                                JSONObject jsonObject = null;
                                jsonObject = new JSONObject(json);
                                String ipAdress = jsonObject.optString("cip");
                                if (!TextUtils.isEmpty(ipAdress)) {
                                    LogUtil.d("the new net ipAdress：" + ipAdress);
                                    DoctorInfoManager.getInstance().setDoctorWWIP(ipAdress);
                                }
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every exit, including after exceptions; the connection is also
                    // disconnected here.
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (httpConnection != null) {
                        httpConnection.disconnect();
                    }
                }

            }
        }.start();
    }

    /**
     * Pages straight over dotViewsList: each position adds and removes the same prebuilt view.
     * That view is also the page key, which is why isViewFromObject compares identity.
     */
    public class SplashAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return dotViewsList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(dotViewsList.get(position));
            return dotViewsList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(dotViewsList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Builds the privacy dialog once and reuses it; each call reloads the policy page and shows
     * the dialog if it is hidden.
     */
    private void askPermissionError() {
        LogUtil.d(tag, "shouldShowRequestPermissionRationale is true");
        if (mPrivacyDialog == null) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.layout_privacy_dialog, null);
            mPrivacyDialog = new Dialog(this, R.style.alert_dialog);
            mPrivacyDialog.setContentView(inflate);
            // Not cancellable, so Back cannot close it; the user must agree or refuse.
            mPrivacyDialog.setCancelable(false);
            mPrivacy_web = (WebView) mPrivacyDialog.findViewById(R.id.privacy_web);
            //初始化
            initWebViewSettings();
            // Refuse closes this dialog and shows the confirmation in askPermissionErrord.
            mPrivacyDialog.findViewById(R.id.tv_no_agree).setOnClickListener(v -> {
                if (mPrivacyDialog != null && mPrivacyDialog.isShowing())
                    mPrivacyDialog.dismiss();
                askPermissionErrord();
            });
            mPrivacyDialog.findViewById(R.id.tv_agree).setOnClickListener(v -> {
                if (mPrivacyDialog != null && mPrivacyDialog.isShowing())
                    mPrivacyDialog.dismiss();
                // Config setup and the IP lookup run only while isFirst is still true, which it is
                // on this path until the guide button is tapped.
                boolean isFirst = PreferenceUtils.getInstance().getPreferences("isFirst", true);
                if (isFirst) {
                    //初始化配置
                    LYZXApplication.getInstance().initConfig();
                    //获取公网IP
                    GetNetIp();
                }
                // Consent is reported with status 1 after every agree tap.
                pushAppStute(1);
            });
        }
        if (mPrivacyDialog != null && !mPrivacyDialog.isShowing()) {
            //加载页面
            mPrivacy_web.loadUrl("https://docs.example/h5/showmsg/protocol.html");
            mPrivacyDialog.show();
        }
    }

    /**
     * 初始化WebView设置
     */
    private void initWebViewSettings() {
        // Sets up the policy WebView: images, JavaScript, DOM storage and a wide viewport fitted
        // to the screen, with caching off.
        WebSettings msetting = mPrivacy_web.getSettings();
        msetting.setLoadsImagesAutomatically(true);
        mPrivacy_web.requestFocus();
        msetting.setBlockNetworkImage(false);// 显示网络图像
        msetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        msetting.setAllowFileAccess(true); // 设置可以访问文件
        msetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        msetting.setDatabaseEnabled(true);
        msetting.setJavaScriptEnabled(true);
        msetting.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        msetting.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        msetting.setUseWideViewPort(true);
        //设置自适应屏幕，两者合用
        msetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        msetting.setDomStorageEnabled(true);
        // 设置下载监听
        mPrivacy_web.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s, String s1, String s2, long l) {
                //直接浏览器打开，而不是自己的app处理
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });


        // 为WebView设置客户端，实现拦截和监控的功能
        mPrivacy_web.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            //点击链接在本WebView中打开，不调系统浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load clicked links itself instead of passing
                // them to another app.
                return false;
            }
        });

        // 为WebView设置客户端，实现拦截和监控的功能
        mPrivacy_web.setWebChromeClient(new

                WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                    }
                });

    }

    @Override
    protected void recycle() {
        // Dismissing a showing dialog here keeps it from outliving the activity's window.
        super.recycle();
        if (mPrivacyDialog != null && mPrivacyDialog.isShowing())
            mPrivacyDialog.dismiss();
    }

    /**
     * 隐私弹窗点击同意后提交同意状态
     *
     * @param type 同意状态
     */
    private void pushAppStute(int type) {
        String deviceId = UserCenterUtils.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            String id = DeviceIdFactory.getAndroidDeviceId(LYZXApplication.getInstance().getApplicationContext());
            UserCenterUtils.getInstance().setDeviceId(id);
            LogUtil.d(tag, "=======> ID : " + id);
        }
        String systemVersion = UserCenterUtils.getInstance().getSystemVersion();
        if (TextUtils.isEmpty(systemVersion)) {
            String systemVersion1 = DeviceIdFactory.getSystemVersion();
            UserCenterUtils.getInstance().setSystemVersion(systemVersion1);
            LogUtil.d(tag, "=======> systemVersion ：" + systemVersion1);
        }
        PreferenceUtils.getInstance().setPreferences("SUBMIT_PROTOCOL", true);
        Map<String, Object> params = new HashMap<>();
        params.put("task", "SUBMIT_PRIVATE_PROTOCOL");
        // Read after the fill-in above, so it holds either the cached value or the one just
        // computed.
        params.put("deviceId", UserCenterUtils.getInstance().getDeviceId());
        params.put("agree_status", type);
        mDataManager.getPrivacyState(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ConverGoodsBean>(this, true) {
                    @Override
                    protected void onSuccees(ConverGoodsBean o) throws Exception {

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(WelcomePageActivity.this.tag, "pushAppStute()===>" + e.getLocalizedMessage());
                        WelcomePageActivity.this.toast(e.getLocalizedMessage());
                    }
                });


    }
}
