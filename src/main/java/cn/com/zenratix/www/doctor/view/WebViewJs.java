/*
 * Extends WebView with JavaScript enabled and two internal clients installed at construction.
 * http(s) links load in place and are recorded in static fields that other code reads, and other
 * schemes are handed to the system. File inputs open a chooser whose result the hosting activity
 * returns through the static callback. The internal chrome client answers JS dialogs, moves
 * fullscreen video into the given FrameLayout, and forwards progress and title to the caller's
 * client and to OnProgressChangedEx.
 */
package cn.com.zenratix.www.doctor.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.net.http.SslError;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.com.zenratix.www.doctor.popwindow.CommonDialog;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.MyAppFileProvider;

/*****************************************
 * 与 js 交互的 WebView
 * 站内跳转在本控件内打开并记入 tempList；网页选文件时拍照或选取文件（结果由页面的 onActivityResult
 * 以 FILECHOOSER_RESULTCODE_FOR_ANDROID_5 交回 mUploadMessageForAndroid5）；
 * 网页全屏播放视频时放进 root_all_web；JS 的 alert/confirm 用 CommonDialog。
 * 调用方 setWebChromeClient 设置的客户端会收到进度、标题等回调。
 **************************************/
public class WebViewJs extends WebView {
    /**
     * Request code for the chooser started in chooseFile. The host's onActivityResult must match
     * it and pass the result to mUploadMessageForAndroid5.
     */
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 200;
    // 重置历史记录的首页
    private static final String URL_HOME = "http://v3.partner-site.example/Mobile/CG/Index?";
    // 协议页
    private static final String URL_XIEYI = "https://core.hospital-portal.example/web/h5/doctorInternetHospital/info?doctorId=";

    /**
     * Static, so every instance shares it. It holds the camera's output target set by the latest
     * chooseFile, for the host to read when the picker returns.
     */
    public static Uri imageUri;
    public static boolean isXieYi = false;
    /**
     * Static list of navigations that passed through shouldOverrideUrlLoading. It outlives any
     * single view and is reset only when the home URL is reached.
     */
    public static List<String> tempList = new ArrayList<>();
    public static ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * 加载进度回调
     */
    public interface OnProgressChangedEx {
        void onProgressChanged(WebView view, int newProgress);
    }

    /**
     * Only the BaseActivity constructor sets this. Views inflated from XML have none, so they
     * refuse fullscreen video.
     */
    private FrameLayout mFrameLayout;
    /**
     * The caller's client, which receives only onProgressChanged and onReceivedTitle forwarded
     * from the inner client. No other callback reaches it.
     */
    private WebChromeClient mOuterChromeClient;
    private OnProgressChangedEx mOnProgressChangedEx;

    public WebViewJs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WebViewJs(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewJs(BaseActivity context, FrameLayout frameLayout) {
        super(context);
        mFrameLayout = frameLayout;
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // These calls go to super so the inner clients are actually installed, rather than being
        // stored as the caller's client by the override below.
        super.setWebChromeClient(new WebChromeClientEx());
        super.setWebViewClient(new WebViewClientEx());
    }

    public void setOnProgressChangedEx(OnProgressChangedEx onProgressChangedEx) {
        mOnProgressChangedEx = onProgressChangedEx;
    }

    /**
     * 调用方的客户端接在内部客户端之后；传 null（销毁时）则一并解除
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        mOuterChromeClient = client;
        // Null detaches the inner client as well. Nothing here reinstalls it, so a later non-null
        // client is only stored.
        if (client == null) {
            super.setWebChromeClient(null);
        }
    }

    private Activity getActivity() {
        Context context = getContext();
        // Walks down the chain of wrapper contexts, such as a themed wrapper, until it meets an
        // Activity. A chain that ends in a non-wrapper base returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 选择文件：拍照或选取文件
     */
    private void chooseFile(ValueCallback<Uri[]> uploadMsg) {
        // The callback is stored first so the host can reply to it. Without an activity the page
        // receives null at once, so its file input is not left waiting.
        mUploadMessageForAndroid5 = uploadMsg;
        Activity activity = getActivity();
        if (activity == null) {
            uploadMsg.onReceiveValue(null);
            mUploadMessageForAndroid5 = null;
            return;
        }
        File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "lyzx");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        imageUri = MyAppFileProvider.getUriForFile(activity, "cn.com.zenratix.www.doctor.MyAppProvider", file);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // From Android 13 (TIRAMISU) on, only CAMERA is requested; earlier versions also ask
            // for both storage permissions.
            String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.CAMERA}
                    : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(activity, permissions, 222);
        }
        List<Intent> cameraIntents = new ArrayList<>();
        // The permission request above answers asynchronously. The camera entry is therefore
        // offered only if permission was already held when this check runs.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(captureIntent);
        }
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("*/*");
        Intent chooser = Intent.createChooser(galleryIntent, "Image Chooser");
        // Any camera intents appear as extra entries beside the any-type content picker. An empty
        // array leaves only the picker.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        activity.startActivityForResult(chooser, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    private class WebChromeClientEx extends WebChromeClient {
        private View mCustomView;

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogUtil.i("WebViewJs", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mOuterChromeClient != null) {
                mOuterChromeClient.onProgressChanged(view, newProgress);
            }
            if (mOnProgressChangedEx != null) {
                mOnProgressChangedEx.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mOuterChromeClient != null) {
                mOuterChromeClient.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Activity activity = getActivity();
            // JavaScript waits until the JsResult is answered, so with no live activity the alert
            // is confirmed at once. Returning true tells WebView not to show its own dialog.
            if (activity == null || activity.isFinishing()) {
                result.confirm();
                return true;
            }
            CommonDialog dialog = CommonDialog.buildAlert(activity, message, "确定", (d, which) -> result.confirm());
            // The dialog is not cancelable, so it closes only through its button and the result is
            // always answered.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                result.confirm();
                return true;
            }
            // The first callback answers cancel, which JavaScript sees as false; the second
            // answers confirm, which it sees as true.
            CommonDialog dialog = CommonDialog.buildAlert(activity, message,
                    (d, which) -> result.cancel(), (d, which) -> result.confirm());
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mFrameLayout == null) {
                // Without a container the request is ended immediately, so the page does not stay
                // in fullscreen state.
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            setVisibility(GONE);
            mFrameLayout.setVisibility(VISIBLE);
            mFrameLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onHideCustomView() {
            if (mFrameLayout == null || mCustomView == null) {
                return;
            }
            mFrameLayout.removeView(mCustomView);
            mFrameLayout.setVisibility(GONE);
            mCustomView = null;
            setVisibility(VISIBLE);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true means this code now owns the callback and must answer it once:
            // chooseFile answers on failure, and the host answers with the picker result.
            chooseFile(filePathCallback);
            return true;
        }
    }

    private class WebViewClientEx extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("js url=" + url);
            // Null and non-http(s) URLs go through ACTION_VIEW to any app that handles them. If no
            // app does, or the URL is null, the exception is logged. Returning true stops WebView
            // from loading the URL itself.
            if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                // tel:、mailto: 等交给系统
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e("WebViewJs", "no app for " + url);
                }
                return true;
            }
            // http(s) pages load in this same view. Only navigations that pass through here are
            // recorded; URLs that callers load with loadUrl are not.
            view.loadUrl(url);
            // Reaching exactly the home URL clears the list first, so the list then starts with
            // that URL.
            if (url.equals(URL_HOME)) {
                tempList.clear();
            }
            tempList.add(url);
            isXieYi = url.contains(URL_XIEYI);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load, so such pages stay blank and no prompt is
            // shown.
            handler.cancel();
        }
    }
}
