/*
 * Hosts a web page, loaded from the "url" extra, that reports back to the app through a JavaScript
 * bridge named "android" and closes the screen with a result the page chooses. initView reads the
 * extras and then builds the WebView. Its client keeps navigation on the starting host, and its
 * chrome client answers file inputs by launching the camera. A file request stores its WebView
 * callback in a field and starts the camera with request code 1 (photo) or 3 (video);
 * onActivityResult then hands the captured file back through that callback. Back presses walk the
 * page history before closing, and onDestroy tears the WebView down.
 */
package cn.com.zenratix.www.doctor.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.AppRovePopListener;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.user.promptly.BeiAnStateActivity;
import cn.com.zenratix.www.doctor.ui.user.promptly.Promptly2Activity;
import cn.com.zenratix.www.doctor.ui.user.promptly.PromptlyActivity;
import cn.com.zenratix.www.doctor.ui.user.sign.MySign4ZzfwActivity;
import cn.com.zenratix.www.doctor.ui.user.sign.MySignActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.MyAppFileProvider;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.AppRovePopWindow;

import java.io.File;

public class WebRenzhengActivity extends BaseActivity {

    private static final String TAG = "WebRenzhengActivity";
    private WebView mWebView;
    private String mTitle;
    private String mUrl;
    private boolean isShowBeian = false;
    private Boolean touchOutSide = true;

    /**
     * Pending answer for the single-URI openFileChooser path; uploadMessageAboveL holds the array
     * form from onShowFileChooser. Each is set when a chooser opens and nulled once a value, or
     * null, has been delivered.
     */
    private ValueCallback<Uri> uploadMessage = null;
    private ValueCallback<Uri[]> uploadMessageAboveL = null;
    /**
     * Absolute path the last photo was told to write to, kept so onActivityResult can rebuild the
     * same content URI when the camera returns no data.
     */
    private String cameraFilePath;

    @Override
    protected void initView() {
        // Extras are read before initWebView because the WebView loads mUrl and both host checks
        // compare against its host.
        mTitle = myBundle.getString("title");
        mUrl = myBundle.getString("url");
        isShowBeian = myBundle.getBoolean("isShowBeian");
        setPublicTitleText(mTitle);
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        initWebView();
    }

    @Override
    protected void leftImageListening() {
        // The toolbar back icon behaves like the hardware back key below: step back in page
        // history if possible, otherwise close.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                // Returning true consumes the key, so the base class never sees a back press and
                // the activity closes only through finish here.
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        mWebView = findViewById(R.id.main_webview);
        // The cache is cleared on every open, so each visit fetches the page afresh.
        mWebView.clearCache(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // JsNotify is built with true, so a successful ID-card callback also marks the doctor's
        // real-name status.
        mWebView.addJavascriptInterface(new JsNotify(true), "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Hosts are compared as exact strings: if mUrl's host is h, any path on h stays in
                // the WebView (return false), while a subdomain of h or any other host counts as
                // foreign.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                    // 其他站点交给系统浏览器打开，不在带有 android 接口的页面里加载
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        LogUtil.e(TAG, "no app for " + url);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the request on any certificate error instead of loading over
                // that connection.
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                clearMessage();
                uploadMessage = valueCallback;
                Log.d("faceVerify", "openFileChooser accept is " + acceptType);
                if (acceptType.equals("video/*")) {
                    takeVideo();
                } else {
                    takePhoto();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = valueCallback;
                Log.d("faceVerify", "accept is " + fileChooserParams.getAcceptTypes()[0] + "---url---" + webView.getUrl());
                if (fileChooserParams.getAcceptTypes()[0].equals("video/*")) {
                    takeVideo();
                } else {
                    takePhoto();
                }
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // 只给本页所在站点授权摄像头、麦克风，其他站点一律拒绝
                if (TextUtils.equals(request.getOrigin().getHost(), Uri.parse(mUrl).getHost())) {
                    // Grants every resource the page asked for, not a chosen subset, once the
                    // origin host matches.
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result with no pending callback has nothing to answer.
        if (null == uploadMessage && null == uploadMessageAboveL) {
            clearMessage();
            return;
        }
        if (resultCode != RESULT_OK) {//需要回调onReceiveValue方法防止下次无法响应js方法
            clearMessage();
            return;
        }
        // Codes 1 and 3 are the ones takePhoto and takeVideo start with; any other code falls
        // through without answering a callback.
        if (requestCode == 1 || requestCode == 3) {
            Uri result = null;
            if (intent != null && intent.getData() != null) {
                result = intent.getData();
            }

            // TakePhoto just returns a general success.
            if (result == null) {
                // The authority string must match the one in takePhoto, or the rebuilt URI will
                // not point at the file the camera wrote.
                result = MyAppFileProvider.getUriForFile(this, "cn.com.zenratix.www.doctor.MyAppProvider", new File(cameraFilePath));
            }

            // The array callback is preferred; each is nulled after use so it is answered only
            // once.
            if (null != uploadMessageAboveL) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                uploadMessageAboveL = null;
            } else if (null != uploadMessage) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    //拍照
    private void takePhoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app write to the FileProvider URI passed as EXTRA_OUTPUT.
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // A clock reading of 1234 ms gives "1234upload.jpg", placed in the app's external Pictures
        // folder under "lyzx".
        String filename = System.currentTimeMillis() + "upload.jpg";
        cameraFilePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/lyzx/" + filename;
        Uri imageUri = MyAppFileProvider.getUriForFile(this, "cn.com.zenratix.www.doctor.MyAppProvider", new File(cameraFilePath));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, 1);
    }

    //拍视频
    private void takeVideo() {
        // No EXTRA_OUTPUT is given here, so the recorder's URI is expected back in the result
        // intent's data.
        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);//1代表高质量
        videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);//时长限制10秒
        startActivityForResult(videoIntent, 3);
    }

    private void clearMessage() {
        // Answers each pending callback with null, meaning no file chosen, and drops it so a later
        // result cannot answer it a second time.
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (null != mWebView) {
            // The WebView is hidden and detached from its parent before destroy, and its clients
            // are removed so no callback reaches this finishing activity.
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
        try {
            // Removes WebView database files by these names; a failure is only printed, so
            // super.onDestroy still runs.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_web_renzheng;
    }

    public class JsNotify {

        private AppRovePopWindow rezhenPop;
        /**
         * When true, idCardSucessBack also records real-name status "1" in DoctorInfoManager.
         */
        private boolean reSetRealNameStatus;

        JsNotify() {
        }

        JsNotify(boolean reSetRealNameStatus) {
            this.reSetRealNameStatus = reSetRealNameStatus;
        }

        @JavascriptInterface
        public void noReadyApp() {
            finish();
        }

        @JavascriptInterface
        public void noReady() {
            finish();
        }

        @JavascriptInterface
        public void signFailBack(String message) {
            LogUtil.e("signFailBack()====>" + message);

            // RESULT_CANCELED or RESULT_OK goes to whichever screen started this one for a result;
            // the message itself is only logged.
            setResult(RESULT_CANCELED);
            finish();
        }

        @JavascriptInterface
        public void signSucessBack(String message) {
            LogUtil.e("signSucessBack()====>" + message);

            setResult(RESULT_OK);
            finish();
        }

        @JavascriptInterface
        public void idCardSucessBack(String message) {
            LogUtil.e("idCardSucessBack()====>" + message);
            if (reSetRealNameStatus) {
                DoctorInfoManager.getInstance().setRealNameStatus("1");
            }
            setResult(RESULT_OK);
            finish();
        }

        private void initRenzhengPop() {
            // The popup is built once and reused; its dismiss listener closes this screen with
            // RESULT_OK.
            if (rezhenPop == null) {
                rezhenPop = new AppRovePopWindow(WebRenzhengActivity.this, "资料已提交");
                rezhenPop.setPopDismissListener(new AppRovePopListener() {
                    @Override
                    public void onDismiss() {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onGoRenzheng() {
                        // Destination order: a non-empty audit status goes to BeiAnStateActivity;
                        // otherwise the "firstBeian" preference, true when unset, picks
                        // PromptlyActivity over Promptly2Activity.
                        if (!TextUtils.isEmpty(DoctorInfoManager.getInstance().getInternetAuitStatus())) {
                            CommonTools.getInstance().startActivity(WebRenzhengActivity.this, BeiAnStateActivity.class, null);
                        } else {
                            if (PreferenceUtils.getInstance().getPreferences("firstBeian", true)) {
                                CommonTools.getInstance().startActivity(WebRenzhengActivity.this, PromptlyActivity.class, null);
                            } else {
                                CommonTools.getInstance().startActivity(WebRenzhengActivity.this, Promptly2Activity.class, null);
                            }
                        }
                        finish();
                    }
                });
            }
        }

        @JavascriptInterface
        public void idCardFailBack(String message) {
            LogUtil.e("idCardFailBack()====>" + message);

            setResult(RESULT_CANCELED);
            finish();
        }

        @JavascriptInterface
        public void toSign() {
            // Opens the signing screen and closes this one with RESULT_OK; gotoSign does the same
            // with MySign4ZzfwActivity.
            CommonTools.getInstance().startActivity(
                    WebRenzhengActivity.this, MySignActivity.class, null);
            setResult(RESULT_OK);
            finish();
        }

        @JavascriptInterface
        public void gotoSign() {
            CommonTools.getInstance().startActivity(
                    WebRenzhengActivity.this, MySign4ZzfwActivity.class, null);
            setResult(RESULT_OK);
            finish();
        }
    }

}
