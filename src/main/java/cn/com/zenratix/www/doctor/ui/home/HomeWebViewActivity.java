/*
 * Shows a web page in a WebView, taking the title and address from myBundle and finishing at once
 * if there is no bundle. The title-bar back icon and the hardware back key both step back through
 * the page history first, and leave the page only when there is nothing left to go back to.
 */
package cn.com.zenratix.www.doctor.ui.home;

import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

/**
 * 首页知识工具的网页: "url"(已带 token 和 doctorId) 与 "title"
 */
public class HomeWebViewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_start_web;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        if (myBundle == null) {
            finish();
            return;
        }
        setPublicTitleText(myBundle.getString("title"));
        mWebView = findViewById(R.id.wv_start_web);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Caching is off, so each visit reloads the page from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(myBundle.getString("url"));
    }

    @Override
    protected void leftImageListening() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The view is stopped and destroyed before super.onDestroy, and set to null so the back
        // handlers skip it.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
