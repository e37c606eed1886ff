/*
 * Shows an informed-consent web page in a WebViewJs and records the user's agreement before
 * sending them to the next setup step. initView takes the title, URL and the hasReadName/hasSign
 * flags from myBundle; if no URL came in, loadUrl fetches the app's URL set, stores it in
 * DoctorInfoManager and loads the consent URL from there. Ticking tv_select enables btn_next,
 * which calls putCheckInformedConsent; on success that opens the ID-card or signature screen as
 * the flags require and closes this page. Back handling reads the static WebViewJs.tempList and
 * isXieYi, and page script can close the page or set its result through JsNotify.
 */
package cn.com.zenratix.www.doctor.ui.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.certify.DoctorIdCardActivity;
import cn.com.zenratix.www.doctor.ui.model.AppAllUrlBean;
import cn.com.zenratix.www.doctor.ui.user.sign.MySign4ZzfwActivity;
import cn.com.zenratix.www.doctor.ui.user.sign.MySignActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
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
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Web4TongyishuActivity extends BaseActivity {

    private String mTitle;
    private WebViewJs mWebView;
    private String mUrl;
    private ProgressBar mProgressBar;
    private TextView tv_select;
    private Button btn_next;
    private FrameLayout root_all_web;
    private FrameLayout root_web;
    /**
     * Read from the bundle; false means the ID-card screen is opened once consent is saved.
     */
    private boolean hasReadName=false;
    /**
     * Read from the bundle; only checked when hasReadName is true, and false means the signature
     * screen follows consent.
     */
    private boolean hasSign=false;

    @Override
    protected void recycle() {
        super.recycle();
        // tempList is reached through the class rather than an instance, so it is shared; clearing
        // it here keeps entries from this page out of the back handling of the next page that uses
        // it.
        WebViewJs.tempList.clear();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_web_4_tongyishu;
    }

    @Override
    protected void initView() {
        if (myBundle != null) {
            mTitle = myBundle.getString("title");
            mUrl = myBundle.getString("url");
            // getBoolean returns false for an absent key, so a bundle without these flags is
            // treated as neither step done.
            hasReadName = myBundle.getBoolean("hasReadName");
            hasSign = myBundle.getBoolean("hasSign");
            LogUtil.d("mUrl=" + mUrl);
        } else {
            finish();
        }
        setPublicTitleText(mTitle);
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        root_all_web=this.findViewById(R.id.root_all_web);
        // The WebView gets the outer root_all_web but is added to the inner root_web, and the
        // progress bar is added after it so the FrameLayout draws the bar on top of the page.
        mWebView = new WebViewJs(this,root_all_web);
        root_web=this.findViewById(R.id.root_web);
        root_web.addView(mWebView);
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 8);
        mProgressBar.setLayoutParams(layoutParams);
        Drawable drawable = getResources().getDrawable(R.drawable.progress_style);
        mProgressBar.setProgressDrawable(drawable);
        root_web.addView(mProgressBar);
        tv_select = findViewById(R.id.tv_select);
        tv_select.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.icon_no_history), null, null, null);//左Drawable
        // The listener uses btn_next, which is only assigned a few lines below; this works because
        // a click can only arrive after initView has returned.
        tv_select.setOnClickListener(view -> {
            isCheck = !isCheck;
            // The button's enabled state always mirrors isCheck, so consent can be submitted only
            // while the box shows as ticked.
            btn_next.setEnabled(isCheck);
            if (isCheck) {
                tv_select.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.icon_yes_history), null, null, null);//左Drawable
            } else {
                tv_select.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.icon_no_history), null, null, null);//左Drawable
            }
        });
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(view -> {
            putCheckInformedConsent();
        });
        // Settings, the JS bridge and the clients are installed before any load so the first page
        // already sees them.
        initWebViewSettings();
        // A URL passed in the bundle wins; only when it is null or empty is the URL fetched from
        // the server.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }else {
            loadUrl();
        }
    }

    /**
     * Starts unticked and is flipped only by tv_select.
     */
    private boolean isCheck=false;
    /**
     * Sends status "1" for the consent; the request runs on the IO scheduler and its result is
     * handled on the main thread.
     */
    private void putCheckInformedConsent() {
        LogUtil.d(tag, "首页-增值服务包知情同意书-设置已读");
        Map<String, Object> map = new HashMap<>();
        map.put("status", "1");
        mDataManager.putInformedConsent(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object object) throws Exception {
                        LogUtil.d(tag, "首页-增值服务包知情同意书-设置已读");
                        // Only one follow-up screen is chosen: for example hasReadName=true and
                        // hasSign=false opens MySign4ZzfwActivity, while both true opens nothing.
                        // Both use request code 112.
                        if (!hasReadName){
                            Bundle bundle=new Bundle();
                            bundle.putBoolean("show_yhzs_button",false);
                            bundle.putBoolean("isShowBeian",false);
                            bundle.putInt("come_from",6);
                            CommonTools.getInstance().startActivityForResult(Web4TongyishuActivity.this, DoctorIdCardActivity.class,bundle,112);
                        }else if (!hasSign) {
                            CommonTools.getInstance().startActivityForResult(Web4TongyishuActivity.this, MySign4ZzfwActivity.class,null,112);
                        }
                        // Every successful save closes this page, whether or not a follow-up
                        // screen was started.
                        Web4TongyishuActivity.this.finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "首页-增值服务包知情同意书-设置已读 失败==>" + e);
                        // On failure the page stays open with the box still ticked, so the user
                        // can press next again.
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Fallback when no URL came in the bundle: fetches the whole URL set under the key
     * "PROJECT_URL_ALL".
     */
    private void loadUrl() {
        LogUtil.d(tag, "获取全局URL发起请求");
        mDataManager.getAppAllUrl("PROJECT_URL_ALL")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<AppAllUrlBean>(this, true) {
            @Override
            protected void onSuccees(AppAllUrlBean appAllUrlBean) throws Exception {
                LogUtil.d(tag, "appUrls请求成功结果=");
                // The full set is saved first because the consent URL is then read back out of
                // DoctorInfoManager rather than from the response object.
                DoctorInfoManager.getInstance().saveAppAllUrl(appAllUrlBean);
                mUrl = DoctorInfoManager.getInstance().getInformedConsent();
                mWebView.loadUrl(mUrl);
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                LogUtil.d(tag, "appUrls请求失败结果=" + e);
                // On failure mUrl is not set and nothing is loaded, so the WebView stays blank.
                toast(e.getLocalizedMessage());
            }
        });
    }

    @Override
    protected void leftImageListening() {
        // With more than one tracked entry, the tracked list decides instead of the WebView
        // history. Example: size 3 and isXieYi false gives goBack and size 2; two more presses
        // bring it to 1, after which canGoBack decides.
        if(WebViewJs.tempList.size()>1){
            if(WebViewJs.isXieYi){
                finish();
            }else{
                mWebView.goBack();
                WebViewJs.tempList.remove(0);
            }
            // Returns so the canGoBack fallback below never runs in the same press.
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Same rules as leftImageListening, so the hardware back key and the title-bar back icon
       // behave alike.
       if(keyCode==KeyEvent.KEYCODE_BACK){
           if(WebViewJs.tempList.size()>1){
               if(WebViewJs.isXieYi){
                   finish();
               }else{
                   mWebView.goBack();
                   WebViewJs.tempList.remove(0);
               }
           }else{
               if (mWebView.canGoBack()) {
                   mWebView.goBack();
               } else {
                   finish();
               }
           }
           // Consuming the key stops the default back action from also closing the activity.
           return true;
       }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Teardown order: the WebView is hidden, its cache, history and form data are cleared,
            // and it is detached from its parent before being blanked, stopped, unhooked from its
            // clients and destroyed.
            mWebView.setVisibility(View.GONE);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearFormData();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        // Deleting the WebView databases is wrapped so a failure there still reaches
        // super.onDestroy.
        try {
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    //供H5调用的接口，多数回调会关闭当前页面
    public class JsNotify {
        /**
         * These methods are called by page script through the name "android" registered in
         * initWebViewSettings.
         */
        @JavascriptInterface
        public void noReadyApp() {
            finish();
        }

        @JavascriptInterface
        public void noReady() {
            finish();
        }

        /**
         * The result code is set before finish so the caller's onActivityResult sees
         * RESULT_CANCELED; msg is only logged.
         */
        @JavascriptInterface
        public void signFailBack(String msg) {
            LogUtil.e("signFailBack()====>" + msg);
            setResult(RESULT_CANCELED);
            finish();

        }

        @JavascriptInterface
        public void signSucessBack(String msg) {
            LogUtil.e("signSucessBack()====>" + msg);
            // RESULT_OK lets the starting screen treat the signing as done.
            setResult(RESULT_OK);
            finish();

        }

        @JavascriptInterface
        public void idCardSucessBack(String msg) {
            LogUtil.e("idCardSucessBack()====>" + msg);
            setResult(RESULT_OK);
            finish();

        }

        @JavascriptInterface
        public void idCardFailBack(String msg) {
            LogUtil.e("idCardFailBack()====>" + msg);
            setResult(RESULT_CANCELED);
            finish();
        }

        /**
         * Unlike the other callbacks this one leaves the page open, so it is still there when
         * MySignActivity returns.
         */
        @JavascriptInterface
        public void toSign() {
            CommonTools.getInstance().startActivity(Web4TongyishuActivity.this, MySignActivity.class, null);
        }
    }

    @SuppressWarnings("deprecation")
    private void initWebViewSettings() {
        WebSettings settings = mWebView.getSettings();
        //自动加载图片资源
        settings.setLoadsImagesAutomatically(true);
        mWebView.requestFocus();
        settings.setBlockNetworkImage(false);//不锁定图像
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//兼容模式载入http资源
        //启用或禁用文件访问，默认值为true
        settings.setAllowFileAccess(true);
        // LOAD_NO_CACHE makes every load come from the network, so the consent text is never shown
        // from a cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //开启数据库
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        //允许js自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //开启localStorage
        settings.setDomStorageEnabled(true);
        //作用：H5的js与原生之间搭建桥梁
        mWebView.addJavascriptInterface(new JsNotify(), "android");
//作用：H5下载
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whichever app handles ACTION_VIEW for that URL; user
                // agent, disposition, MIME type and length are ignored.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
            }
        });
//作用：h5允许保存图片
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = mWebView.getHitTestResult();
                // Only plain images and linked images get the menu; for anything else false is
                // returned so the WebView's default long press still runs.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    View popView = LayoutInflater.from(Web4TongyishuActivity.this).inflate(R.layout.web_save_pic, null);
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the screen
                    // width and wraps its height.
                    BackgroundDarkPopupWindow popupWindow = new BackgroundDarkPopupWindow(popView, -1, -2);
                    popupWindow.setDarkStyle(1);
                    popupWindow.setDarkColor(ContextCompat.getColor(Web4TongyishuActivity.this, R.color.color_66000000));
                    popupWindow.resetDarkPosition();
                    popupWindow.setAnimationStyle(R.style.PopupDownAnimationFromBottom);
                    popView.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For these two hit types getExtra holds the image URL.
                            final String picUrl = result.getExtra();
                            //下载图片到本地
                            popupWindow.dismiss();
                            // The progress popup is shown here and dismissed by url2bitmap or
                            // save2Album once saving succeeds or fails.
                            connectingPopwindow.showPopInScreenMiddle();
                            // The download runs on its own thread because network access is not
                            // allowed on the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    url2bitmap(picUrl);
                                }
                            }).start();
                        }
                    });
                    popView.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String picUrl = result.getExtra();
                            //将图片地址复制到剪切板
                            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText("test", picUrl));
                            toast("复制成功");
                            popupWindow.dismiss();
                        }
                    });
                    popView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    popupWindow.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
                    return true;
                }
                return false;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again if hidden and sets it,
                // e.g. 40 shows the bar at 40.
                if (newProgress == 100) {
                    //加载完毕
                    mProgressBar.setVisibility(View.GONE);
                    view.getTitle();
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WebViewJs.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            // Without a waiting callback there is no one to deliver to, so the result is dropped.
            if (WebViewJs.mUploadMessageForAndroid5 == null) {
                return;
            }
            Uri uri = null;
            if (data != null && resultCode == RESULT_OK) {
                uri = data.getData();
            }
            // A picked file is used first; otherwise the camera output at WebViewJs.imageUri is
            // used, and with neither the callback gets null, which the page takes as nothing
            // chosen.
            if (uri != null) {
                WebViewJs.mUploadMessageForAndroid5.onReceiveValue(new Uri[]{uri});

            } else {
                if (WebViewJs.imageUri != null) {
                    try {
                        // The stream is opened and closed only to check that the camera file can
                        // be read; a FileNotFoundException, being an IOException, sends null
                        // instead.
                        InputStream in = getContentResolver().openInputStream(WebViewJs.imageUri);
                        if (in != null) {
                            in.close();
                        }
                        Uri[] results = {WebViewJs.imageUri};
                        WebViewJs.mUploadMessageForAndroid5.onReceiveValue(results);
                    } catch (IOException e) {
                        e.printStackTrace();
                        WebViewJs.mUploadMessageForAndroid5.onReceiveValue(null);
                    }
                } else {
                    WebViewJs.mUploadMessageForAndroid5.onReceiveValue(null);
                }
            }
            // Cleared after every delivery so the callback is answered at most once and a later
            // chooser starts fresh.
            WebViewJs.mUploadMessageForAndroid5 = null;
        }
    }

    /**
     * Runs on a worker thread: downloads the image, decodes it and passes it to save2Album. Every
     * failure, including a URL whose connection is not an HttpURLConnection, ends in the catch,
     * which dismisses the popup and shows the failure toast on the UI thread.
     */
    public void url2bitmap(String urlpath) {
        URL url = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        Bitmap bitmap = null;
        try {
            url = new URL(urlpath);
            URLConnection conn = url.openConnection();
            int length = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            is = conn.getInputStream();
            //长度未知时使用默认缓冲区大小
            bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
            if (bitmap != null) {
                // The file name is the current time formatted with the pattern shown, plus ".jpg".
                save2Album(bitmap, new SimpleDateFormat("SXS_yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg");
            } else {
                // A null decode is turned into an exception so it takes the same failure path as a
                // network error.
                throw new IOException("decode failed");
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
     * Writes the bitmap as a quality-100 JPEG into the public DCIM folder, then on the UI thread
     * asks the media scanner to index the file, dismisses the progress popup and reports success;
     * any exception reports failure instead.
     */
    private void save2Album(final Bitmap bitmap, String fileName) {
        FileOutputStream fout = null;
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName);
        try {
            fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //文件保存完毕后通知媒体库扫描，使其出现在相册中
                    Web4TongyishuActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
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
            // Closes the stream again for the case where an exception skipped the close above;
            // errors from this close are ignored.
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only writes a log line; it sends no request.
     */
    private void recallPrescriptionNet() {
        LogUtil.d(tag, "患者-H5页面处方详情状态撤回处方");
    }


}
