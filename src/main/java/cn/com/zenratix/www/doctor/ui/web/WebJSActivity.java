/*
 * Shows a web page in a WebViewJs whose header, bottom bar and back behaviour are set from the
 * launching bundle, and lets page script call back into the screen through a JavaScript bridge.
 * initView reads the bundle, picks one of three bottom-bar modes and loads mUrl, after
 * initWebViewSettings has set up the settings, the bridge, downloads, long-press image saving and
 * the progress bar. Back presses, from the title bar or the key, first walk the static
 * WebViewJs.tempList history, then the WebView's own history, and only then finish or show
 * commonDialog, which initPopwindow builds. In the loadChufangStatus mode, initData fetches a
 * recall status for messageId and the tv_chexiao button can post a recall; both results update the
 * button on the main thread. Image saving downloads on a worker thread and reports back through
 * runOnUiThread.
 */
package cn.com.zenratix.www.doctor.ui.web;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.popwindow.RemarkPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.ShareAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.user.sign.MySignActivity;
import cn.com.zenratix.www.doctor.ui.web.bean.PrescriptionStatusBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.WebViewJs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

//带js功能的webview
public class WebJSActivity extends BaseActivity {

    /**
     * Created in initView with root_all_web and added to root_web; onDestroy detaches and destroys
     * it, then sets it to null.
     */
    private WebViewJs mWebView;
    /**
     * Horizontal bar added to root_web after the WebView; it is visible while a load is below 100
     * percent and hidden at 100.
     */
    private ProgressBar mProgressBar;
    /**
     * First page loaded, reloaded when the first tab is picked again, and the URL handed to the
     * share popup.
     */
    private String mUrl;
    private String mTitle;

    /**
     * 此页面是否是分享跳转而来
     */
    private boolean mShare;
    private BackgroundDarkPopupWindow sharePopWindow;
    private ShareAdapter shareAdapter;
    private DrugList mDrug;
    private FrameLayout root_web;

    /**
     * When true, a back press with no history left shows commonDialog instead of finishing.
     */
    private boolean isBeian=false;
    /**
     * Built in initPopwindow; its left button closes the whole screen and its right button only
     * closes the dialog.
     */
    private Dialog commonDialog;
    /**
     * The title is only replaced when it does not appear inside the page URL.
     */
    private boolean reloadTitle=false; //加载完成后用网页标题替换标题
    /**
     * Turns on the recall-button mode and the status request in initData; messageId is read from
     * the bundle only when this is true.
     */
    private boolean loadChufangStatus=false;
    /**
     * Starts empty, and TextUtils.isEmpty also treats a null from the bundle as empty, so initData
     * then sends no request.
     */
    private String messageId = "";  //患者消息ID
    /**
     * Assigned only in the loadChufangStatus mode; the two network callbacks change its enabled
     * state, text and background.
     */
    private TextView tv_chexiao;
    private FrameLayout root_all_web;
    /**
     * Second tab's URL; when it and mTitle1 are both non-empty the two-tab bar is shown and every
     * back press finishes the screen.
     */
    private String mUrl1;
    private String mTitle1;
    /**
     * Which tab is loaded: 0 for mUrl, 1 for mUrl1, so a tap on the tab already shown does
     * nothing.
     */
    private int typeUrl=0;

    /**
     * Created on first use in showRemarkText and reused by later calls.
     */
    RemarkPopwindow mRemarkPop;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_web;
    }

    @Override
    protected void recycle() {
        super.recycle();
        // tempList is reached through the WebViewJs class, so it is static and clearing it here
        // leaves it empty for whatever page uses it next.
        WebViewJs.tempList.clear();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        root_all_web = findViewById(R.id.root_all_web);
        // The WebView takes root_all_web besides the Context and goes into root_web before the
        // progress bar, which becomes the second child.
        mWebView = new WebViewJs(this,root_all_web);
        root_web = findViewById(R.id.root_web);
        root_web.addView(mWebView);
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // LayoutParams sizes are raw pixels, so the bar is 8 px high and as wide as its parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8);
        mProgressBar.setLayoutParams(layoutParams);
        Drawable drawable = getResources().getDrawable(R.drawable.progress_style);
        mProgressBar.setProgressDrawable(drawable);
        root_web.addView(mProgressBar);
        // All page parameters come from myBundle; a missing boolean key reads as false, and a
        // missing string as null.
        if (null != myBundle) {
            mTitle = myBundle.getString("title");
            mUrl = myBundle.getString("url");
            mDrug = myBundle.getParcelable("value");
            mShare = myBundle.getBoolean("share");
            isBeian = myBundle.getBoolean("beian");
            reloadTitle = myBundle.getBoolean("reloadTitle");
            loadChufangStatus = myBundle.getBoolean("loadChufangStatus");
            if(loadChufangStatus){
                messageId=myBundle.getString("messageId");
            }

            mTitle1 = myBundle.getString("title1");
            mUrl1 = myBundle.getString("url1");
            // Three bottom-bar modes, checked in order: two tabs when both second-tab values are
            // present, the recall button when loadChufangStatus is set, otherwise no bar; the
            // two-tab case wins even when loadChufangStatus is also true.
            if (!TextUtils.isEmpty(mUrl1) && !TextUtils.isEmpty(mTitle1)){
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_check_record).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_check_record).setOnClickListener(view -> {
                    // Reloads only when switching tabs: from tab 1, typeUrl goes back to 0 and
                    // mUrl is loaded under mTitle.
                    if (typeUrl!=0){
                        setPublicTitleText(mTitle);
                        typeUrl=0;
                        mWebView.loadUrl(mUrl);
                    }
                });
                findViewById(R.id.jiange).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_check_mdeical).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_check_mdeical).setOnClickListener(view -> {
                    // From tab 0, typeUrl becomes 1 and mUrl1 is loaded under mTitle1; a tap while
                    // typeUrl is already 1 is ignored.
                    if (typeUrl!=1){
                        setPublicTitleText(mTitle1);
                        typeUrl=1;
                        mWebView.loadUrl(mUrl1);
                    }
                });

                findViewById(R.id.tv_chexiao).setVisibility(View.GONE);
            }else if(loadChufangStatus){
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_check_record).setVisibility(View.GONE);
                findViewById(R.id.jiange).setVisibility(View.GONE);
                findViewById(R.id.tv_check_mdeical).setVisibility(View.GONE);
                tv_chexiao=findViewById(R.id.tv_chexiao);
                tv_chexiao.setVisibility(View.VISIBLE);
                tv_chexiao.setOnClickListener(view -> {
                    showRemarkText();
                });
            }else{
                findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            }

            // A drug's drugstock_name takes priority over the bundle title; an empty title leaves
            // the header text unchanged.
            if (null != mDrug) {
                setPublicTitleText(mDrug.drugstock_name);
            } else {
                if (!TextUtils.isEmpty(mTitle)) {
                    setPublicTitleText(mTitle);
                }
            }

            // Share mode passes false to setRightWhichShow and sets the share icon;
            // rightImageListening opens the share sheet for it.
            if (mShare) {
                setRightWhichShow(false);
                setImageRight(R.drawable.share);
            } else {
                setRightWhichShow(true);
            }

            LogUtil.d("mUrl=" + mUrl);

        } else {
            finish();
        }
        // Settings, bridge and clients are all set before the first loadUrl, because a JavaScript
        // interface only becomes visible to pages loaded after it is added.
        initWebViewSettings();
        mWebView.loadUrl(mUrl);
    }

    /**
     * 添加与js源生交互的动作
     */
    public class JsNotify {
        /**
         * Page script reaches these methods as window.android.name(), the name given to
         * addJavascriptInterface; WebView calls them on its own background thread, not the main
         * thread. noReadyApp and noReady both just close the screen without setting a result.
         */
        @JavascriptInterface
        public void noReadyApp(){
            finish();
        }
        @JavascriptInterface
        public void noReady(){
            finish();
        }

        /**
         * 签名失败返回
         */

        @JavascriptInterface
        public void signFailBack(String str) {
            // Closes with RESULT_CANCELED so a caller that started this screen for a result sees
            // the failure; the string is only logged.
            LogUtil.e("signFailBack()====>"+str);
            setResult(RESULT_CANCELED);
            finish();
        }

        /**
         * 签名成功返回
         */

        @JavascriptInterface
        public void signSucessBack(String str) {
            // Same as the failure path but with RESULT_OK; idCardSucessBack below behaves the same
            // way.
            LogUtil.e("signSucessBack()====>"+str);
            setResult(RESULT_OK);
            finish();
        }

        @JavascriptInterface
        public void idCardSucessBack(String str) {
            LogUtil.e("idCardSucessBack()====>"+str);
            setResult(RESULT_OK);
            finish();
        }

        /**
         * 身份证认证失败返回
         */

        @JavascriptInterface
        public void idCardFailBack(String str) {
            LogUtil.e("idCardFailBack()====>"+str);
            setResult(RESULT_CANCELED);
            finish();
        }

        /**
         * 跳转签名界面
         */
        @JavascriptInterface
        public void toSign() {
            //跳转到签名界面
            CommonTools.getInstance().startActivity(WebJSActivity.this, MySignActivity.class, null);
        }
    }

    @Override
    protected void initData() {
        // Only the recall-button mode with a non-empty messageId asks the server for the recall
        // status.
        if (loadChufangStatus && !TextUtils.isEmpty(messageId)){
            loadChufangStatusNet();
        }
    }

    @Override
    protected void leftImageListening() {
        // Mirrors the back-key logic in onKeyDown: with a second tab present the screen always
        // finishes and web history is ignored.
        if (!TextUtils.isEmpty(mUrl1) && !TextUtils.isEmpty(mTitle1)) {
            finish();
        }else {
            if (WebViewJs.tempList.size()>1) { //用数组记录网页的加载历史，判断当还存在历史时，返回的数组0位的URL，当历史只剩下一个
                // While WebViewJs.isXieYi is set, any remaining tempList history is skipped and
                // the screen closes.
                if (WebViewJs.isXieYi){
                    finish();
                }else {
                    // With tempList size 3 this goes back one page and removes index 0, leaving 2;
                    // at size 1 the WebView's own history is used instead.
                    mWebView.goBack();
                    WebViewJs.tempList.remove(0);
                }

            } else {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    // Nothing left to go back to: with isBeian the user gets commonDialog and
                    // chooses between leaving and staying.
                    if (isBeian){
                        commonDialog.show();
                    }else {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with a second tab closes at once and returns true so the system does not also
        // handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(mUrl1) && !TextUtils.isEmpty(mTitle1)){
            finish();
            return true;
        }else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (WebViewJs.tempList.size()>1) { //用数组记录网页的加载历史，判断当还存在历史时，返回的数组0位的URL，当历史只剩下一个
                    if (WebViewJs.isXieYi){
                        finish();
                    }else {
                        mWebView.goBack(); //返回上一页面
                        WebViewJs.tempList.remove(0);
                    }
                } else {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        if (isBeian){
                            commonDialog.show();
                        }else {
                            finish();
                        }
                    }
                }
                // Back is consumed here whichever branch ran; other keys go to the default
                // handling below.
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Teardown order: the view is hidden and cleared, taken out of its parent because
            // WebView.destroy expects a detached view, then blanked, stopped and stripped of both
            // clients so no callback reaches this activity after destroy.
            mWebView.setVisibility(View.GONE);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearFormData();
            ViewGroup viewGroup = (ViewGroup) mWebView.getParent();
            viewGroup.removeView(mWebView);
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        try {
            // Deletes WebView database files by name; any exception is printed and onDestroy still
            // reaches super.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initWebViewSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        mWebView.requestFocus();
        // Network images are not blocked, so images load together with the page.
        settings.setBlockNetworkImage(false);
        //解决https与http混合,http图片不显示问题,Android 5.0以上默认不支持Mixed Content(WebView无法加载混合模式HTTP与HTTPS内容)
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 启用或禁用Web视图中的文件访问。注意，此启用允许文件访问文件:网址。
        // 如果应用程序不需要,则禁用可能会有助于防止密码和敏感数据被盗。
        // 使用url参数中的文件方案选择加载文件应该仍然可以使用。已经设置了方案的URL(例如HTTP URL)将不会被影响。
        settings.setAllowFileAccess(true);
        // 设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置数据缓存
        settings.setDatabaseEnabled(true);
        /* 设置与用户的交互   */
        // 设置在JS中是否允许弹窗
        settings.setJavaScriptEnabled(true);
        // Lets script open windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport with overview mode starts a page laid out wider than the screen zoomed out
        // to fit its width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true); // 支持使用宽视口
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // DOM storage lets pages use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
        //注册供js调用的接口
        mWebView.addJavascriptInterface(new JsNotify(), "android");
        // Downloads are not handled in the app; the URL goes out in an ACTION_VIEW intent and the
        // system picks the app that opens it.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hit test describes the element under the last touch; only an image or an
                // image inside a link opens the save and copy sheet.
                final WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
                // 如果是图片类型或者是带有图片链接的类型
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    //弹出保存图片的对话框
                    View popView = LayoutInflater.from(WebJSActivity.this).inflate(R.layout.web_save_pic, null);
                    // Full-width, content-high sheet with a dimmed background, shown from the
                    // bottom of the WebView.
                    final BackgroundDarkPopupWindow popupWindow = new BackgroundDarkPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setDarkStyle(1);
                    popupWindow.setDarkColor(ContextCompat.getColor(WebJSActivity.this, R.color.color_66000000));
                    popupWindow.resetDarkPosition();
                    //设置SelectPicPopupWindow弹出窗体的动画效果
                    popupWindow.setAnimationStyle(R.style.PopupDownAnimationFromBottom);
                    View tvSave = popView.findViewById(R.id.tv_save);
                    tvSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getExtra holds the image URL for both hit types. The progress popup
                            // appears before the worker starts, and url2bitmap or save2Album
                            // dismisses it on each outcome.
                            final String url = hitTestResult.getExtra();
                            popupWindow.dismiss();
                            connectingPopwindow.showPopInScreenMiddle();
                            // The download runs on a new thread because Android forbids network
                            // calls on the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    url2bitmap(url);//下载图片
                                }
                            }).start();
                        }
                    });
                    View tvCopy = popView.findViewById(R.id.tv_copy);
                    tvCopy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = hitTestResult.getExtra();
                            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // Only the URL text is copied, under the clip label "test", not the
                            // image itself.
                            ClipData clipData = ClipData.newPlainText("test", url);
                            clipboardManager.setPrimaryClip(clipData);
                            toast("复制成功");
                            popupWindow.dismiss();
                        }
                    });
                    View tvCancel = popView.findViewById(R.id.tv_cancel);
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    popupWindow.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
                    // Returning true consumes the long press so the WebView's default long-press
                    // handling does not also start; other hit types return false and keep it.
                    return true;
                }
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    // 加载完毕
                    mProgressBar.setVisibility(View.GONE);
                    String title = view.getTitle();
                    if (reloadTitle) {
                        if (!TextUtils.isEmpty(title)) {
                            if (!view.getUrl().contains(title)){
                                LogUtil.d("onProgressChanged:" + title);
                                setPublicTitleText(title);
                            }
                        }
                    }
                } else {
                    // 网页正在加载
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * Builds the share sheet and commonDialog; rightImageListening and the no-history back path
     * both use them, so they must exist before either runs.
     */
    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        sharePopWindow = new BackgroundDarkPopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RecyclerView shareRecycler = (RecyclerView) popView.findViewById(R.id.share_recycler);
        TextView cancelShareView = (TextView) popView.findViewById(R.id.tv_cancel_share);
        // Share targets are laid out four to a row, scrolling vertically.
        shareRecycler.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        shareAdapter = new ShareAdapter(this, 0);
        shareRecycler.setAdapter(shareAdapter);
        cancelShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopWindow.dismiss();
            }
        });

        View commonDialogView=LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
        // Full-screen dialog style, so the layout's own root decides what is seen; that root is
        // made transparent below.
        commonDialog = new Dialog(this,R.style.Theme_Light_FullScreenDialogAct);
        commonDialog.setContentView(commonDialogView);
        TextView mTvTitle = commonDialogView.findViewById(R.id.dialog_tv_title);
        TextView mTvContent =  commonDialogView.findViewById(R.id.dialog_tv_message);
        TextView mTvLeft =  commonDialogView.findViewById(R.id.dialog_tv_left);
        TextView mTvRight =  commonDialogView.findViewById(R.id.dialog_tv_right);
        LinearLayout ll_root = commonDialogView.findViewById(R.id.dialog_layout_root);
        View line = commonDialogView.findViewById(R.id.line);
        ll_root.setBackgroundResource(R.color.transprent);
        line.setVisibility(View.VISIBLE);
        mTvLeft.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("根据卫健委要求");
        mTvContent.setText("网上行医建议您进行互联网医院备案");
        mTvLeft.setText("以后再说");
        mTvRight.setText("继续备案");
        mTvTitle.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        mTvLeft.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        mTvRight.setTextColor(ContextCompat.getColor(this, R.color.color_4C97FF));
        mTvContent.setTextColor(ContextCompat.getColor(this, R.color.color_666666));

        // The left button finishes the activity, while the right button only dismisses the dialog
        // and keeps the page open.
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
            }
        });
    }

    @Override
    protected void rightImageListening() {
        super.rightImageListening();
        // Shares mTitle and mUrl exactly as they came in the bundle, so the share carries the
        // first page even after the user navigates or switches tabs.
        shareAdapter.setLabPos(mTitle, "", mUrl, "", sharePopWindow);
        // Same dimmed bottom-sheet style as the long-press sheet, but with a different animation.
        sharePopWindow.setDarkStyle(1);
        sharePopWindow.setDarkColor(getResources().getColor(R.color.color_66000000));
        sharePopWindow.resetDarkPosition();
        sharePopWindow.setAnimationStyle(R.style.popwindow_anim_style_bottom);
        sharePopWindow.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the file chooser request code from WebViewJs; the pending callback gets
        // exactly one value, a Uri array or null, before it is cleared.
        if (requestCode == WebViewJs.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (WebViewJs.mUploadMessageForAndroid5 == null) {
                return;
            }
            // A picked file arrives as data.getData(); a missing Intent or a result other than
            // RESULT_OK gives null and falls through to the imageUri check.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (result != null) {
                WebViewJs.mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else if (WebViewJs.imageUri != null) {
                try {
                    // Opening and closing a stream on imageUri checks that the content can be
                    // read; if that throws, the page gets null instead.
                    InputStream in = getContentResolver().openInputStream(WebViewJs.imageUri);
                    if (in != null) {
                        in.close();
                    }
                    WebViewJs.mUploadMessageForAndroid5.onReceiveValue(new Uri[]{WebViewJs.imageUri});//将相机获取到的数据赋值给它，
                } catch (IOException e) {
                    e.printStackTrace();
                    WebViewJs.mUploadMessageForAndroid5.onReceiveValue(null);
                }
            } else {
                WebViewJs.mUploadMessageForAndroid5.onReceiveValue(null);
            }
            // The static callback is cleared, so a later result for this code returns early until
            // WebViewJs sets a new one.
            WebViewJs.mUploadMessageForAndroid5 = null;
        }
    }



    /**
     * 保存图片到本地 第一步
     * @param imagUrl
     */
    public void url2bitmap(String imagUrl) {
        // Runs on the worker thread started by the long-press save; each failure is reported
        // through runOnUiThread because toasts and popups must be touched on the main thread.
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            URL url = new URL(imagUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // getContentLength connects on its own if needed, so the later connect call has no
            // further effect; a length of 52,000 sizes the buffer to hold the whole body, and a
            // missing length gives -1.
            int length = connection.getContentLength();
            connection.connect();
            is = connection.getInputStream();
            // 长度未知时使用默认缓冲区大小
            bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            // decodeStream returns null for data it cannot decode as an image, which takes the
            // failure toast below instead of throwing.
            Bitmap bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
            if (bitmap != null) {
                // The file name comes from the current date and time plus .jpg, and the save still
                // runs on the worker thread.
                SimpleDateFormat sdf = new SimpleDateFormat("SXS_yyyyMMddHHmmss", Locale.getDefault());
                String saveName = sdf.format(new Date()) + ".jpg";
                save2Album(bitmap, saveName);
            } else {
                runOnUiThread(() -> {
                    connectingPopwindow.dismissPop();
                    toast("保存失败");
                });
            }
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectingPopwindow.dismissPop();
                    toast("保存失败");
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * 保存图片到本地 第二步
     * @param bitmap
     * @param fileName
     */
    private void save2Album(final Bitmap bitmap, final String fileName) {
        // Writes into the shared DCIM directory; an error opening or writing the file goes to the
        // catch and shows the failure toast.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        final File file = new File(dir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, so the least compression is applied.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The scan request makes the new file show up in gallery apps without waiting
                    // for a later media scan.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    connectingPopwindow.dismissPop();
                    toast("保存成功");
                }
            });
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectingPopwindow.dismissPop();
                    toast("保存失败");
                }
            });
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                // 关闭失败或流未创建时忽略
            }
        }
    }

    /**
     * The request runs on the io scheduler and is observed on the main thread, so the callbacks
     * can change tv_chexiao directly.
     */
    private void loadChufangStatusNet() {
        Map<String, Object> params =new HashMap<>();
        params.put("task", "PRESCRIPTION_SEND_STATUS"); //处方状态url请求
        params.put("messageId", messageId);

        mDataManager.getPrescriptionSendStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PrescriptionStatusBean>(this,true) {
                    @Override
                    protected void onSuccees(PrescriptionStatusBean result) throws Exception {
                        if (result != null){
                            // Status "1" disables the button with the recalled text on a grey
                            // background; "0" enables recalling; any other value, or a null
                            // result, shows the recall text but disabled.
                            if (result.getRecallStatus().equals("1")){
                                tv_chexiao.setEnabled(false);
                                tv_chexiao.setText("已撤回处方");
                                tv_chexiao.setBackgroundResource(R.drawable.bg_r5_cccccc);
                            } else if (result.getRecallStatus().equals("0")){
                                tv_chexiao.setEnabled(true);
                                tv_chexiao.setText("撤回处方");
                                tv_chexiao.setBackgroundResource(R.drawable.btn_selector_37c2bc_r5_yuan_460);
                            } else {
                                tv_chexiao.setEnabled(false);
                                tv_chexiao.setText("撤回处方");
                                tv_chexiao.setBackgroundResource(R.drawable.btn_selector_37c2bc_r5_yuan_460);
                            }
                        }else {
                            tv_chexiao.setEnabled(false);
                            tv_chexiao.setText("撤回处方");
                            tv_chexiao.setBackgroundResource(R.drawable.btn_selector_37c2bc_r5_yuan_460);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // On failure the message is logged and shown, and the button keeps
                        // whatever state it had.
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        // This log runs right after subscribing, before any response has arrived.
        LogUtil.d(tag,"患者-会话聊天记录处方单-H5页面获取处方详情状态");
    }


    private void showRemarkText() {
        // The popup is built once; each call sets its text and action listener again before use.
        if (mRemarkPop == null) {
            mRemarkPop = new RemarkPopwindow(this);

        }
        mRemarkPop.setTwoContentAndShow("是否撤回该处方，撤回后\n患者将无法操作", 0);
        mRemarkPop.setAction((actionCode, bundles) -> {
            // Only action code 10022 from the popup starts the recall; any other code does
            // nothing.
            if (actionCode == 10022) {
                recallPrescriptionNet();
            }
        });
    }

    private void recallPrescriptionNet() {
        Map<String, Object> params =new HashMap<>();
        params.put("task", "RECALL_PRESCRIPTION"); //撤回处方请求
        params.put("messageId", messageId);

        // Same threading as loadChufangStatusNet: the request on io, results on the main thread.
        mDataManager.recallPrescription(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccees(Object result) throws Exception {
                        // On success the button takes the same disabled recalled look as status
                        // "1", so this screen sends no second recall.
                        toast("撤回成功！");
                        tv_chexiao.setEnabled(false);
                        tv_chexiao.setText("已撤回处方");
                        tv_chexiao.setBackgroundResource(R.drawable.bg_r5_cccccc);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // A failed recall leaves the button enabled, so the user can try again.
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag,"患者-H5页面处方详情状态撤回处方");
    }

}
