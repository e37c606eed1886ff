/*
 * Takes a link from the clipboard or from typing, previews it in a web view and shows the page
 * title for editing. Each onResume, while the paste panel is visible, showClip reads the clipboard
 * and, if there is text, clears it and shows it in a dialog. Confirming the dialog puts the text
 * into the link field, or, once the preview is showing, loads it if it is a network URL. The "添加"
 * action switches from the link field to the title panel and the web view, and renames the action
 * to "发布". The dialog is built in initPopwindow, and showClip relies on it existing by then.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.WebViewJs;

import com.hyphenate.helpdesk.easeui.widget.IosDialog;

/**
 * 发布粘贴链接
 */
public class PushClipeActivity extends BaseActivity {
    /**
     * llt_clip_content is the link-entry panel; its visibility decides whether the dialog and the
     * title action work on the text field or the web view.
     */
    private LinearLayout llt_push_clip, llt_clip_content;
    private EditText et_clip_content;
    private EditText et_clip_content_title;
    private LinearLayout llt_clip_content_title;
    private WebViewJs web_clip_content;
    private IosDialog iosDialog;
    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_push_clipe;

    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("粘贴链接");
        setPublicTitleRightText("添加");
        llt_push_clip = findViewById(R.id.llt_push_clip);
        llt_clip_content = findViewById(R.id.llt_clip_content);
        et_clip_content = findViewById(R.id.et_clip_content);
        llt_clip_content_title = findViewById(R.id.llt_clip_content_title);
        et_clip_content_title = findViewById(R.id.et_clip_content_title);
        web_clip_content = findViewById(R.id.web_clip_content);
        initWebViewSettings(web_clip_content);
        initListener();

    }

    @Override
    protected void netRequestFirst(int requestType) {

    }

    @Override
    protected void onRequestSuccess(int requestType, String result) {

    }

    @Override
    protected void onRequestFail(int requestType, int errorCode, String result) {

    }

    private void initListener() {
        web_clip_content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each page title the web view reports overwrites the title field, so a user edit
                // there is replaced if the page reports a new title.
                et_clip_content_title.setText(title);
            }
        });
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        iosDialog = new IosDialog(this);
        iosDialog.setTvSurebackPopwindowBack("取消", ContextCompat.getColor(this, R.color.color_4C97FF));
        iosDialog.setOnDialogClickListener(new IosDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(View view) {
                // While the link field is visible, the clipboard text only fills it; afterwards
                // the web view is cleared and the text is loaded only if it is an http or https
                // URL.
                if (llt_clip_content.getVisibility() == View.VISIBLE) {
                    et_clip_content.setText(clipContent);
                } else {
                    web_clip_content.removeAllViews();
                    if (URLUtil.isNetworkUrl(clipContent)) {
                        web_clip_content.loadUrl(clipContent);
                    }
                }
            }
        });
    }

    /**
     * Last clipboard or typed text; shared by showClip, the dialog listener and
     * rightTextListening.
     */
    private String clipContent = "";

    @Override
    protected void rightTextListening() {
        // The typed text replaces clipContent only while the link field is visible; after
        // switching, the value from the switch or a later clipboard read is kept.
        if (llt_clip_content.getVisibility() == View.VISIBLE) {
            clipContent = et_clip_content.getText().toString();
        }
        // The switch happens only for a non-empty network URL typed in link mode; any other input
        // leaves the screen as it is, with no message.
        if (!TextUtils.isEmpty(clipContent) && llt_clip_content.getVisibility() == View.VISIBLE
                && URLUtil.isNetworkUrl(clipContent)) {
            //加载网络链接
            llt_clip_content_title.setVisibility(View.VISIBLE);
            llt_clip_content.setVisibility(View.GONE);
            //加载进去
            web_clip_content.loadUrl(clipContent);
            setPublicTitleRightText("发布");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (llt_push_clip.getVisibility() == View.VISIBLE) {
            showClip();
        }

    }

    private void showClip() {
        clipContent = getClipContent();
        // getClipContent returns "null" when the clip item has no text, because String.valueOf of
        // a null reference gives that word, so it is excluded here.
        if (!TextUtils.isEmpty(clipContent) && !clipContent.equals("null")) {
            // Clearing before showing means the same clipboard text is not offered again on the
            // next onResume.
            clearClipboard();
            iosDialog.setTv_alert_message(clipContent);
            iosDialog.show();
        }

    }


    /**
     * 获取剪贴板内容
     *
     * @return 剪贴板中的内容
     */
    public static String getClipContent() {
        String content = "";
        ClipboardManager clipboardManager = (ClipboardManager) LYZXApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData clipdata = clipboardManager.getPrimaryClip();
            if (clipdata.getItemCount() > 0) {
                // Only the first clip item is read; an empty clipboard or a missing service yields
                // the empty string.
                content = String.valueOf(clipdata.getItemAt(0).getText());
            }
        }
        return content;
    }

    /**
     * 清空剪贴板
     */
    public static void clearClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) LYZXApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboardManager != null) {
            try {
                ClipData clipdata = clipboardManager.getPrimaryClip();
                // The current clip is set again and then replaced by empty text; any failure is
                // only logged.
                clipboardManager.setPrimaryClip(clipdata);
                clipboardManager.setText("");
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
        }
    }

    /**
     * JavaScript and DOM storage are on so pages can run scripts, caching is off so each load
     * fetches fresh content, file access is off and mixed content is allowed.
     */
    private void initWebViewSettings(WebViewJs view) { // 设置web属性
        WebSettings webSetting = view.getSettings();

        webSetting.setLoadsImagesAutomatically(true);
        view.requestFocus();
        webSetting.setBlockNetworkImage(false);
        // 允许混合内容
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSetting.setAllowFileAccess(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置缩放比例
        webSetting.setLoadWithOverviewMode(true);
        //开启dom storage
        webSetting.setDomStorageEnabled(true);
    }
}
