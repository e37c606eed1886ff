/*
 * Shows a service report PDF inside a WebView by passing the report URL to a bundled asset page,
 * with a thin progress bar on top. initView reads the title, report id, read flag, URL and
 * download URL from the intent, builds the WebView and loads the page. initData then shows the
 * bottom bar only when a download URL exists, and marks the report read when asked to. The
 * bottom-bar buttons and the page's JavaScript both open UserListActivity for one of four
 * user-list types. The download button asks the server for a download link, keyed by doctor id,
 * then reuses a stored file or downloads it before opening it.
 */
package cn.com.zenratix.www.doctor.ui.home.serverreport;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.download.DownFileCallback;
import cn.com.zenratix.www.doctor.net.download.DownloadInfo;
import cn.com.zenratix.www.doctor.net.download.DownloadManager;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.serverreport.bean.ReportDowloadUrlBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.WebViewJs;

import com.hyphenate.easeui.utils.EaseCompat2;
import com.hyphenate.helpdesk.easeui.util.EaseFileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ServerReportDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ServerReportDetailActivity";

    /**
     * When true, the page's own title replaces the intent title once loading reaches 100%.
     */
    private boolean reloadTitle = false;
    /**
     * downloadUrlNoShuiyin holds the "downloadUrl" extra. It is sent as pdfUrl when requesting the
     * download link, and its presence decides whether the bottom bar is visible.
     */
    private String mTitle, mUrl, reportId = "", isRead, downloadUrlNoShuiyin = "";
    private String doctorId = "";
    private FrameLayout root_all_web, root_web;
    private WebViewJs mWebView;
    private ProgressBar mProgressBar;

    private View ll_bottom;


    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        mTitle = getIntent().getStringExtra("title");
        reloadTitle = getIntent().getBooleanExtra("reloadTitle", false);
        reportId = getIntent().getStringExtra("reportId");
        isRead = getIntent().getStringExtra("isRead");
        downloadUrlNoShuiyin = getIntent().getStringExtra("downloadUrl");
        mUrl = getIntent().getStringExtra("url");
        setPublicTitleText(mTitle);
        root_all_web = (FrameLayout) findViewById(R.id.root_all_web);
        mWebView = new WebViewJs(this, root_all_web);
        root_web = (FrameLayout) findViewById(R.id.root_web);
        // The progress bar is added after the WebView, so it is drawn on top of it; it is 8 px
        // high.
        root_web.addView(mWebView);
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 8);
        mProgressBar.setLayoutParams(layoutParams);
        Drawable drawable = getResources().getDrawable(R.drawable.progress_style);
        mProgressBar.setProgressDrawable(drawable);
        root_web.addView(mProgressBar);

        ll_bottom = findViewById(R.id.ll_bottom);
        findViewById(R.id.download).setOnClickListener(this);
        findViewById(R.id.tv0).setOnClickListener(this);
        findViewById(R.id.tv1).setOnClickListener(this);
        findViewById(R.id.tv2).setOnClickListener(this);
        findViewById(R.id.tv3).setOnClickListener(this);

        // Settings, the JavaScript bridge and the chrome client are set up before the first load,
        // so the page can use them from the start.
        initWebViewSettings();
        LogUtil.d("mUrl=" + mUrl);
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl("file:///android_asset/pdfload/index.html?" + mUrl);
        }
    }

    @Override
    protected void initData() {
        // doctorId is filled here, after initView, and is later used as the watermark id and as
        // part of the download folder.
        doctorId = DoctorInfoManager.getInstance().getDoctorId();
        if (!TextUtils.isEmpty(downloadUrlNoShuiyin)) {
            ll_bottom.setVisibility(View.VISIBLE);
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
        // The report is marked read only when isRead is exactly "1" and a report id is present.
        if (!TextUtils.isEmpty(isRead) && isRead.equals("1") && !TextUtils.isEmpty(reportId)) {
            putServiceReportRead();
        }
    }

    /**
     * Registered with the page under the name "android". Each method ignores its token argument
     * and opens UserListActivity with a fixed type code and this report's id. The type and title
     * pairs match the tv0–tv3 buttons, except that type 3 uses different title text from tv3.
     * WebView calls these methods on a thread other than the UI thread.
     */
    public class JsNotify {

        @JavascriptInterface
        public void monthUserList(String token) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "1");
            bundle.putString("reportId", reportId);
            bundle.putString("title", "当月新用户清单");
            CommonTools.getInstance().startActivity(ServerReportDetailActivity.this, UserListActivity.class, bundle);
        }

        @JavascriptInterface
        public void oldMonthUserList(String token) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "3");
            bundle.putString("reportId", reportId);
            bundle.putString("title", "当月在服老用户清单");
            CommonTools.getInstance().startActivity(ServerReportDetailActivity.this, UserListActivity.class, bundle);
        }

        @JavascriptInterface
        public void weekUserList(String token) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "0");
            bundle.putString("reportId", reportId);
            bundle.putString("title", "当周新用户清单");
            CommonTools.getInstance().startActivity(ServerReportDetailActivity.this, UserListActivity.class, bundle);
        }

        @JavascriptInterface
        public void oldWeekUserList(String token) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "2");
            bundle.putString("reportId", reportId);
            bundle.putString("title", "当周老用户清单");
            CommonTools.getInstance().startActivity(ServerReportDetailActivity.this, UserListActivity.class, bundle);
        }
    }

    @Override
    protected void leftImageListening() {
        // The toolbar back button goes back within the WebView's history first and closes the
        // screen only when there is no page to return to.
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
            } else {
                finish();
            }
            // Back is always consumed here, so the base class never handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initWebViewSettings() {

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setLoadsImagesAutomatically(true);
        mWebView.requestFocus();
        webSetting.setBlockNetworkImage(false);
        webSetting.setBlockNetworkLoads(false);
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);


        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);

        webSetting.setDisplayZoomControls(false);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowFileAccessFromFileURLs(true);//允许在file下运行JavaScript
        webSetting.setAllowUniversalAccessFromFileURLs(true);//允许跨域运行
        // Caching is off, so each load fetches the report page again.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDatabaseEnabled(true);

        webSetting.setJavaScriptEnabled(true);

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setDomStorageEnabled(true);
        //和js交互.
        mWebView.addJavascriptInterface(new JsNotify(), "android");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // At 100% the bar is hidden. The title is replaced only if reloadTitle is set and
                // the page title is non-empty and not contained in the current URL; this skips
                // titles that are just the address.
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    String s = view.getTitle();
                    if (reloadTitle && !TextUtils.isEmpty(s)) {
                        String currentUrl = view.getUrl();
                        if (!currentUrl.contains(s)) {
                            LogUtil.d("onProgressChanged:" + s);
                            setPublicTitleText(s);
                        }
                    }
                } else {
                    // Any later load below 100% makes the hidden bar visible again before its
                    // progress is updated.
                    if (mProgressBar.getVisibility() == View.GONE)
                        mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(progress);
                }
            }
        });

    }


    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_server_report_detail;
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent, blanked, stopped and stripped of its clients
        // before destroy. The field is then nulled so nothing refers to the destroyed view.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearFormData();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            parent.removeView(mWebView); // Remove WebView from Parent Layout
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        // Failures while deleting the WebView database files are only printed, so they cannot stop
        // super.onDestroy from running.
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The download button starts the link request. tv0 to tv3 open UserListActivity with type
        // "0" to "3" and this report's id.
        switch (v.getId()) {
            case R.id.download:
                getPDFDownloadUrl();
                break;
            case R.id.tv0:
                Bundle bundle0 = new Bundle();
                bundle0.putString("type", "0");
                bundle0.putString("reportId", reportId);
                bundle0.putString("title", "当周新用户清单");
                CommonTools.getInstance().startActivity(this, UserListActivity.class, bundle0);
                break;
            case R.id.tv1:
                Bundle bundle1 = new Bundle();
                bundle1.putString("type", "1");
                bundle1.putString("reportId", reportId);
                bundle1.putString("title", "当月新用户清单");
                CommonTools.getInstance().startActivity(this, UserListActivity.class, bundle1);
                break;
            case R.id.tv2:
                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "2");
                bundle2.putString("reportId", reportId);
                bundle2.putString("title", "当周老用户清单");
                CommonTools.getInstance().startActivity(this, UserListActivity.class, bundle2);
                break;
            case R.id.tv3:
                Bundle bundle3 = new Bundle();
                bundle3.putString("type", "3");
                bundle3.putString("reportId", reportId);
                bundle3.putString("title", "当月老用户清单");
                CommonTools.getInstance().startActivity(this, UserListActivity.class, bundle3);
                break;
            default:
                break;
        }
    }


    private void getPDFDownloadUrl() {
        Map<String, Object> params = new HashMap<>();
        // The server receives the PDF URL and the doctor id as the watermark id, and returns the
        // link to download.
        params.put("pdfUrl", downloadUrlNoShuiyin);
        params.put("watermarkId", doctorId);
        mDataManager.getPDFDownloadUrl(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReportDowloadUrlBean>(this, true) {
                    @Override
                    protected void onSuccees(ReportDowloadUrlBean bean) throws Exception {
                        // An empty link is reported with a toast and no download is started. A
                        // request failure shows the error's localized message.
                        if (bean != null && !TextUtils.isEmpty(bean.getDownLoadUrl())) {
                            onDownloadFile(bean.getDownLoadUrl());
                        } else {
                            toast("文件下载链接为空！");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    private void onDownloadFile(String url) {
        // Files are stored in a "reports/" folder under the path DownloadManager gives for this
        // doctor, which is created if absent.
        String filePath = DownloadManager.getInstance().getFilePath(this, doctorId).concat("reports").concat("/");
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = "";
        try {
            if (url.indexOf("?") > 0) {
                int last = url.lastIndexOf("/") + 1;
                int next = url.indexOf("?");
                if (last < next) {
                    fileName = url.substring(url.lastIndexOf("/") + 1, url.indexOf("?"));
                } else {
                    fileName = System.currentTimeMillis() + ".pdf";
                }
            } else {
                fileName = url.substring(url.lastIndexOf("/") + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fileName = System.currentTimeMillis() + ".pdf";
        }
        LogUtil.e("setFileData(filePath)====>" + filePath);
        LogUtil.e("setFileData(fileName)====>" + fileName);
        File file2 = new File(filePath.concat(fileName));
        // Files are cached by name alone, so a report whose name matches a stored file opens the
        // stored copy without downloading again.
        if (!file2.exists()) {
            onDownloadFile(filePath, fileName, url);
        } else {
            //源uri文件
            Uri fileUri = Uri.parse(filePath.concat(fileName));
            LogUtil.d(tag, "filePath===>" + filePath);
            LogUtil.d(tag, "fileName===>" + fileName);
            LogUtil.d(tag, "fileUri===>" + fileUri);
            EaseFileUtils.takePersistableUriPermission(ServerReportDetailActivity.this, fileUri);
            // The stored file is opened only if it can be found through its URI; otherwise nothing
            // happens.
            if (EaseFileUtils.isFileExistByUri(ServerReportDetailActivity.this, fileUri)) {//原来的文件还存在
                EaseCompat2.openFile(ServerReportDetailActivity.this, fileUri);
            }
        }
    }

    private void onDownloadFile(String dowloadPath, String fileName, String url) {
        DownloadManager downloadManager = DownloadManager.getInstance();
        LogUtil.e("File onDownloadFile(dowloadPath)===>" + dowloadPath);
        LogUtil.e("File onDownloadFile(fileName)===>" + fileName);
        LogUtil.e("File onDownloadFile(url)===>" + url);
        if (dowloadPath != null) {
            // The connecting popup is shown before the download starts; it is dismissed in both
            // onSuccess and onFail.
            connectingPopwindow.showPopInScreenMiddle();
            //检查path文件夹是否存在
            File file = new File(dowloadPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            downloadManager
                    .downloadPath(dowloadPath)
                    .download(url, fileName, new DownFileCallback() {

                        @Override
                        public void onSuccess(DownloadInfo entity) {
                            // onSuccess also covers unsuccessful downloads. Only an error code of
                            // 200 leads to opening the saved file; any other code shows a retry
                            // toast.
                            if (entity.getError() == 200) {
                                LogUtil.e("onSuccess()--->下载成功==>" + entity.getSavepath());
                                Uri fileUri = Uri.parse(entity.getSavepath());
                                LogUtil.d(tag, "filePath===>" + fileUri);
                                EaseFileUtils.takePersistableUriPermission(ServerReportDetailActivity.this, fileUri);
                                if (EaseFileUtils.isFileExistByUri(ServerReportDetailActivity.this, fileUri)) {//原来的文件还存在
                                    EaseCompat2.openFile(ServerReportDetailActivity.this, fileUri);
                                }
                            } else {
                                toast("打开错误，请重试！");
                                LogUtil.e("onSuccess()--->更新异常中断，请重试！");
                            }
                            connectingPopwindow.dismissPop();
                        }

                        @Override
                        public void onFail(String error) {
                            LogUtil.e("onFail()--->" + error);
                            toast("打开失败");
                            connectingPopwindow.dismissPop();
                        }


                        @Override
                        public void onProgress(long totalSize, long downloadSize) {
                            runOnUiThread(() -> {
                                // The percentage is only logged. The totalSize check avoids
                                // dividing by zero; 512 of 2048 bytes gives 512*100/2048 = 25.
                                if (totalSize > 0) {
                                    int progress = (int) (downloadSize * 100 / totalSize);
                                    LogUtil.e("progress===>" + progress);
                                }
                            });

                        }

                    });
        } else {
            toast("打开失败！");
        }
    }


    private void putServiceReportRead() {
        LogUtil.d(tag, "设置报告已读===>");
        mDataManager.putServiceReportRead(reportId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, false) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        LogUtil.e(tag, "设置报告已读===>success");
                        // RESULT_OK is set whether marking the report read succeeds or fails, so
                        // the calling screen cannot tell the two apart.
                        setResult(RESULT_OK);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, "设置报告已读===>faile");
                        LogUtil.e(tag, e.getLocalizedMessage());
                        setResult(RESULT_OK);
                    }
                });
    }
}
