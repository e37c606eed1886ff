/*
 * Opens a web page from the launching bundle in a WebView with JavaScript and DOM storage enabled.
 * The page can close this screen by calling noReady or noReadyApp on the object registered as
 * "android". Bundle keys also choose the cache mode and whether page titles replace the header
 * title. They can also mark a height report as read, and success then sets RESULT_OK for the
 * caller. Back presses, from the title's left icon or the hardware key, first step back through
 * WebView history, and onDestroy stops and destroys the WebView.
 */
package cn.com.zenratix.www.doctor.ui.web;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 带js功能的网页(skipNewWebView): "url"、"title"; 可选 "CacheType"(有则允许使用缓存),
 * "needRefreshTitle"(用网页标题替换标题), "needSetReaded" + "reportId"(打开即把身高评估报告设为已读).
 */
public class NewWebJSActivity extends BaseActivity {

    /**
     * Created in initView and cleared in onDestroy; the back handlers check it for null.
     */
    private WebView mWebView;
    private boolean mNeedRefreshTitle;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_start_web;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        // Without a bundle there is no url, so the screen closes at once and nothing else is set
        // up.
        if (myBundle == null) {
            finish();
            return;
        }
        String url = myBundle.getString("url");
        setPublicTitleText(myBundle.getString("title"));
        // A missing key reads as false, so the bundle title is kept unless the caller asks for
        // refreshing.
        mNeedRefreshTitle = myBundle.getBoolean("needRefreshTitle");
        mWebView = findViewById(R.id.wv_start_web);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Compatibility mode lets an HTTPS page load some HTTP content.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Only the key's presence matters, not its value. With the key, cached content is used
        // before the network; without it, the cache is never read.
        settings.setCacheMode(myBundle.containsKey("CacheType") ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_NO_CACHE);
        // Page scripts reach JsNotify as window.android, and only its @JavascriptInterface methods
        // are callable.
        mWebView.addJavascriptInterface(new JsNotify(), "android");
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title that is empty or that appears inside the current URL is ignored, so a
                // title that is just part of the address never replaces the header.
                if (mNeedRefreshTitle && !TextUtils.isEmpty(title) && view.getUrl() != null && !view.getUrl().contains(title)) {
                    setPublicTitleText(title);
                }
            }
        });
        LogUtil.d(tag, "url=" + url);
        mWebView.loadUrl(url);
        String reportId = myBundle.getString("reportId");
        // The report call needs both the flag and a non-empty reportId, and it is sent right after
        // loadUrl without waiting for the page.
        if (myBundle.getBoolean("needSetReaded") && !TextUtils.isEmpty(reportId)) {
            putHeightReportsRead(reportId);
        }
    }

    /**
     * 身高评估报告设为已读
     */
    private void putHeightReportsRead(String reportId) {
        mDataManager.putHeightReportsRead(reportId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, false) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        LogUtil.d(tag, "设置报告已读===>success");
                        // RESULT_OK tells the calling screen the report was marked read; on
                        // failure the error is only logged and no result is set.
                        setResult(RESULT_OK);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, "设置报告已读===>" + e.getLocalizedMessage());
                    }
                });
    }

    /**
     * WebView calls these methods on a background thread, not the main thread; both simply finish
     * the activity.
     */
    public class JsNotify {
        @JavascriptInterface
        public void noReadyApp() {
            finish();
        }

        @JavascriptInterface
        public void noReady() {
            finish();
        }
    }

    @Override
    protected void leftImageListening() {
        // Page history is used first, and the screen finishes only when there is no page to go
        // back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when the WebView can go back; otherwise the base handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loading stops before destroy, and the field is cleared so the back handlers skip the
            // WebView once it is torn down.
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
