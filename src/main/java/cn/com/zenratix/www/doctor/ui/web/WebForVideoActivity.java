/*
 * Shows web content such as tutorial videos in a WebViewJsForVideo built in code and added to
 * fl_video_web, with fl_video_full handed over for full-screen playback. JavaScript, DOM storage
 * and playback without a user tap are enabled, and caching is off. File picks started by the page
 * return through onActivityResult and go to the static callback
 * WebViewJsForVideo.mUploadMessageForAndroid5, which is then cleared. A permission result with
 * request code 222 cancels a pending pick in the same way. Back steps through page history before
 * finishing, and onDestroy stops and destroys the view.
 */
package cn.com.zenratix.www.doctor.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.WebViewJsForVideo;

/**
 * 可全屏播放视频的网页(skipWebViewForVideo, 使用教程): "url"、"title".
 * 视频全屏时 WebViewJsForVideo 把播放画面放进 fl_video_full; 网页选文件的结果在这里交回网页.
 */
public class WebForVideoActivity extends BaseActivity {

    /**
     * Built in initView rather than taken from the layout, because its constructor needs the
     * full-screen container.
     */
    private WebViewJsForVideo mWebView;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_web_for_video;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        if (myBundle == null) {
            finish();
            return;
        }
        setPublicTitleText(myBundle.getString("title"));
        FrameLayout fl_video_full = findViewById(R.id.fl_video_full);
        FrameLayout fl_video_web = findViewById(R.id.fl_video_web);
        // The full-screen container is supplied here, before any page loads.
        mWebView = new WebViewJsForVideo(this, fl_video_full);
        fl_video_web.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets media start without a user gesture, for example autoplay when the page loads.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.loadUrl(myBundle.getString("url"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this request code with a pending callback are handled; any other result
        // stops after super.
        if (requestCode != WebViewJsForVideo.FILECHOOSER_RESULTCODE_FOR_ANDROID_5 || WebViewJsForVideo.mUploadMessageForAndroid5 == null) {
            return;
        }
        // 必须回调 onReceiveValue, 否则网页下次选文件不再响应
        Uri[] result = null;
        if (resultCode == RESULT_OK) {
            // The returned Intent's data URI wins, and otherwise WebViewJsForVideo.imageUri is
            // used, so a pick that returns no data can still yield a file.
            Uri uri = data != null && data.getData() != null ? data.getData() : WebViewJsForVideo.imageUri;
            if (uri != null) {
                result = new Uri[]{uri};
            }
        }
        // Null, sent on cancel or when no URI exists, tells the page no file was chosen; clearing
        // the static field afterwards lets the next pick start fresh.
        WebViewJsForVideo.mUploadMessageForAndroid5.onReceiveValue(result);
        WebViewJsForVideo.mUploadMessageForAndroid5 = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 相机权限申请结束: 放弃这次选择, 网页可以再次发起
        if (requestCode == 222 && WebViewJsForVideo.mUploadMessageForAndroid5 != null) {
            // Null is delivered whatever the grant results are.
            WebViewJsForVideo.mUploadMessageForAndroid5.onReceiveValue(null);
            WebViewJsForVideo.mUploadMessageForAndroid5 = null;
        }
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
        // Same teardown as the back handlers expect: stop, destroy, then clear the field before
        // super.onDestroy.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
