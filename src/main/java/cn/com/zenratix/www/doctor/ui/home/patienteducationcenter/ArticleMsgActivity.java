/*
 * Shows a web article loaded from the "clickUrl" intent extra and lets the doctor share it with
 * patients or on social platforms, or edit or delete it when the article is their own. initView
 * reads every intent extra first, then wires the listeners, builds the share popup and sets up the
 * WebView, and only afterwards does initData load the URL. Sharing needs auditStatus "1" and
 * fetches share data; from there it either opens the share grid (chat == 1) or sends the article
 * as a card message to the patient in patientInfo. The `data` field holds the fetched article
 * bean, which is loaded only for the owner and gates the edit menu; the edit screen reports back
 * through onActivityResult.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.ShareAdapter;
import cn.com.zenratix.www.doctor.ui.base.type.ShareTypeEnum;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ArticleMsgBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ShareClickData;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.SendMessageToServer;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.WebViewJs;
import cn.com.zenratix.www.doctor.view.easeitem.DoctorScheduled;

import com.google.gson.Gson;
import com.hyphenate.easeui.model.RefreshChatListSelectEvent;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ArticleMsgActivity extends BaseActivity {
    /**
     * Sent as "articleId" in every request map built here and handed to the share adapter.
     */
    private String articleId;
    private ImageView iv_public_left_image;
    private TextView tv_public_right_tv;
    private TextView tv_public_title;
    private String doctorId;
    /**
     * Null until getArticleMsg succeeds, and reset to null when it fails, so the edit menu only
     * opens on a successfully loaded bean.
     */
    private ArticleMsgBean data;
    private PatientInfo patientInfo;
    private TextView article_share;
    /**
     * Defaults to -1 when the extra is absent, so any caller that does not pass 1 gets the direct
     * send-to-patient path.
     */
    private int chat;//为1时弹出分享弹窗，否则直接发送给患者
    private ShareAdapter shareAdapter;
    private BackgroundDarkPopupWindow sharePopWindow;
    private WebViewJs mWeb_article;
    /**
     * Loaded once by initData and refreshed by reload after an edit.
     */
    private String clickUrl;
    private String name;
    /**
     * Compared as a string: "1" allows sharing, "2" shows the rejection notice when the screen
     * opens, and any other value, including null, blocks sharing.
     */
    private String auditStatus;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_article_msg;
    }

    @Override
    protected void initView() {
        setPublicTitleText("文章");
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        tv_public_right_tv = (TextView) findViewById(R.id.tv_article_right_tv);
        tv_public_title = (TextView) findViewById(R.id.tv_article_title);
        iv_public_left_image = (ImageView) findViewById(R.id.iv_article_left_image);
        mWeb_article = (WebViewJs) findViewById(R.id.web_article);
        tv_public_title.setText("文章");
        article_share = findViewById(R.id.article_share);
        // The extras must be read before initListener and initPopWindow run, because both branch
        // on doctorId, auditStatus and articleId.
        articleId = getIntent().getStringExtra("articleId");
        doctorId = getIntent().getStringExtra("doctorId");
        name = getIntent().getStringExtra("name");
        auditStatus = getIntent().getStringExtra("auditStatus");
        chat = getIntent().getIntExtra("chat", -1);
        patientInfo = getIntent().getParcelableExtra("info");
        clickUrl = getIntent().getStringExtra("clickUrl");
        initListener();
        initPopWindow();
        initWebViewSettings();
    }

    @Override
    protected void initData() {
        super.initData();
        // The WebView settings were applied at the end of initView, so they are in effect for this
        // first load.
        mWeb_article.loadUrl(clickUrl);
    }

    /**
     * Requests the article bean with task GET_TEACHING_ARTICLE_V3 and stores the result through
     * setData. It runs only for the article's owner, from initListener, and again after an edit
     * returns.
     */
    private void getArticleMsg() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_TEACHING_ARTICLE_V3");
        // `articleId + ""` turns a null id into the string "null" instead of a null map value.
        map.put("articleId", articleId + "");
        mDataManager.getTeaChingArticleV3(articleId, map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArticleMsgBean>() {
                    @Override
                    protected void onSuccees(ArticleMsgBean bean) throws Exception {
                        setData(bean);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean passive) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        // Clearing the bean on failure stops a bean from an earlier load being
                        // reused after a refresh fails.
                        setData(null);
                        // Only gateway errors reach the user as a toast; other failures are only
                        // logged.
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * Hands the adapter the article name, a message built from the current doctor's name, the
     * share data, the article id and the popup itself. It then applies the dark background styling
     * and shows the popup from the bottom of the screen, anchored to the share button.
     */
    private void showSharePop(final ShareClickData data) {
        if (data == null) {
            return;
        }
        shareAdapter.setLabPos(name, DoctorInfoManager.getInstance().getDoctorName().concat("医生分享了一篇疾病知识文章，如有疑问可向医生发起咨询。"), data, articleId, sharePopWindow);
        sharePopWindow.setDarkStyle(1);
        sharePopWindow.setDarkColor(ContextCompat.getColor(this, R.color.color_66000000));
        sharePopWindow.resetDarkPosition();
        sharePopWindow.setAnimationStyle(R.style.popwindow_anim_style_bottom);
        sharePopWindow.showAtLocation(article_share, Gravity.BOTTOM, 0, 0);
    }

    private void initListener() {
        article_share.setOnClickListener((v) -> {
            // An approved article has status "1"; an empty or null status fails the isEmpty check
            // and falls through to the notice dialog.
            if (!TextUtils.isEmpty(auditStatus) && auditStatus.equals("1")) {
                Map<String, Object> map = new HashMap<>();
                map.put("task", "GET_SHARE_DATA_V2");
                map.put("articleId", articleId);
                mDataManager.getShareDataV2(map).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<ShareClickData>(this, true) {
                            @Override
                            protected void onSuccees(ShareClickData data) throws Exception {
                                // The share data drives the popup only when chat is 1. Otherwise
                                // getShareData makes a second request, SEND_ARTICLE_V2, for the
                                // payload it sends to the patient.
                                if (chat == 1) {
                                    showSharePop(data);
                                } else {
                                    getShareData();
                                }
                            }

                            @Override
                            protected void onFailure(Throwable e, boolean passive) throws Exception {
                                if (e instanceof GateWayErrorException) {
                                    toast(e.getLocalizedMessage());
                                }
                            }
                        });
            } else {
                // A single-button notice shown when the article is not approved; tapping it only
                // dismisses the dialog.
                IosDialog dialog = new IosDialog(this);
                dialog.hideLeft();
                dialog.setTv_sureback_popwindow_countermand("知道了");
                dialog.setTv_alert_message("审核通过后的文章才可以进行分享");
                dialog.setOnDialogClickListener(v1 -> dialog.dismiss());
                dialog.show();
            }
        });
        iv_public_left_image.setOnClickListener(v -> finish());
        // String.valueOf makes a null doctorId into "null", so equals cannot throw. Only the owner
        // sees the right-hand action and triggers the detail fetch.
        if (String.valueOf(doctorId).equals(DoctorInfoManager.getInstance().getDoctorId())) {
            tv_public_right_tv.setVisibility(View.VISIBLE);
            tv_public_right_tv.setOnClickListener((v) -> {
                // The edit menu needs the bean fetched by getArticleMsg, because editing passes
                // that bean on to PushActivity.
                if (data != null) {
                    showEditPop();
                } else {
                    toast("暂无法编辑！");
                }
            });
            getArticleMsg();
        } else {
            tv_public_right_tv.setVisibility(View.GONE);
        }
    }

    //初始化分享弹窗
    private void initPopWindow() {
        // The popup and adapter are built once here and reused by every later showSharePop call.
        final View pop = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        sharePopWindow = new BackgroundDarkPopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView shareRecycler = (RecyclerView) pop.findViewById(R.id.share_recycler);
        TextView cancelView = (TextView) pop.findViewById(R.id.tv_cancel_share);
        // Share targets are laid out in four vertical columns.
        shareRecycler.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        shareAdapter = new ShareAdapter(this, 1);
        shareRecycler.setAdapter(shareAdapter);
        cancelView.setOnClickListener((v) -> sharePopWindow.dismiss());
        // initPopWindow runs only from initView, so the rejection notice appears once, when the
        // screen opens.
        if ("2".equals(auditStatus)) {
            IosDialog dialog = new IosDialog(this);
            dialog.hideLeft();
            dialog.setTv_sureback_popwindow_countermand("知道了");
            dialog.setTv_alert_message("文章审核不通过，请重新编辑后提交审核");
            dialog.setOnDialogClickListener(v -> dialog.dismiss());
            dialog.show();
        }
        // Each share-target tap reports the chosen platform through shareArticleV2.
        shareAdapter.setOnShareTypeClickListener(shareTypeEnum -> shareArticleV2(articleId, shareTypeEnum));
        // Asks for album or storage access before saving or sharing to QQ or QZone. The request
        // code passed on is 1086 when hasPermission is true and 10 otherwise. Any other type still
        // creates the remark popup but shows nothing.
        shareAdapter.setOnSaveToAblumClickListener((noAlblumType, hasPermission) -> {
            initPermissionRemarkPopwindow();
            openTakePhoto = false;
            int requestCode = 1086;
            switch (noAlblumType) {
                case ABLUM:
                    permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机访问相册的权限，用于保存图片到本地。", "开启", hasPermission ? requestCode : 10);
                    break;
                case QQ:
                    permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机访问存储设备的权限，用于分享到QQ。", "开启", hasPermission ? requestCode : 10);
                    break;
                case QZONE:
                    permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机访问存储设备的权限，用于分享到QQ空间。", "开启", hasPermission ? requestCode : 10);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Builds a new drop-down with edit and delete on each call. Being focusable and touchable
     * outside lets a tap elsewhere close it, and it opens 50 px right of and 50 px above the
     * bottom of the action view.
     */
    private void showEditPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_sanjiao_pop, null);
        PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_edit = view.findViewById(R.id.pop_edit);
        TextView tv_del = view.findViewById(R.id.pop_del);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popwindow_anim_style_top);
        pop.showAsDropDown(tv_public_right_tv, 50, -50);
        tv_edit.setOnClickListener(v -> {
            pop.dismiss();
            Bundle bundle = new Bundle();
            // The bean goes to PushActivity under the key "data", and the request code 0x14d is
            // the one onActivityResult checks.
            bundle.putSerializable("data", data);
            CommonTools.getInstance().startActivityForResult(this, PushActivity.class, bundle, 0x14d);
        });
        tv_del.setOnClickListener(v -> {
            pop.dismiss();
            IosDialog dialog = new IosDialog(this);
            dialog.setTv_alert_message("是否删除文章");
            dialog.setTvSurebackPopwindowBack("取消", R.color.color_007CFA);
            // The delete request is sent only after the user confirms. On success the screen
            // closes; on failure the error is logged and shown as a toast.
            dialog.setOnDialogClickListener(v4 -> {
                dialog.dismiss();
                Map<String, Object> map = new HashMap<>();
                map.put("task", "DELETE_ARTICLE");
                map.put("articleId", articleId + "");
                mDataManager.deleteTeaChingArticle(articleId, map).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<Object>() {
                            @Override
                            protected void onSuccees(Object o) throws Exception {
                                finish();
                            }

                            @Override
                            protected void onFailure(Throwable e, boolean passive) throws Exception {
                                LogUtil.e(tag, e.getLocalizedMessage());
                                toast(e.getLocalizedMessage());
                            }
                        });
            });
            dialog.show();
        });
    }

    /**
     * Fetches the payload for sending to a patient. The untyped response is serialized back to
     * JSON with Gson so that sendShareToPatients can parse it as a DoctorScheduled.
     */
    private void getShareData() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "SEND_ARTICLE_V2");
        map.put("articleId", articleId);
        mDataManager.sendArticleV2(articleId, map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        sendShareToPatients(new Gson().toJson(o));
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean passive) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * 文章分享数量标记
     *
     * @param articleId
     * @param shareTypeEnum
     */
    private void shareArticleV2(String articleId, ShareTypeEnum shareTypeEnum) {
        // Maps each share type to the platform code the server records. Types with no mapping
        // leave this empty, and then no request is sent.
        String targetPlatform = "";
        switch (shareTypeEnum) {
            case Wechat:
                targetPlatform = "wx_user";
                break;
            case WechatCrile:
                targetPlatform = "wx_circle";
                break;
            case WechatCollect:
                targetPlatform = "wx_colect";
                break;
            case QQ:
                targetPlatform = "QQ";
                break;
            case QQArea:
                targetPlatform = "qzone";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(targetPlatform)) {
            Map<String, Object> map = new HashMap<>();
            map.put("task", "SHARE_ARTICLE_V2");
            map.put("articleId", articleId);
            map.put("targetPlatform", targetPlatform);
            // Only counts the share on the server. The result is just logged and does not affect
            // the share itself.
            mDataManager.shareArticleV2(articleId, map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        protected void onSuccees(Object o) throws Exception {
                            LogUtil.e(tag, "患教中心-标记患教教文章分享数量====>成功");
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean passive) throws Exception {
                            LogUtil.e(tag, e.getLocalizedMessage());
                            LogUtil.e(tag, "患教中心-标记患教教文章分享数量====>失败");
                        }
                    });
        }
    }

    //发送分享给患者
    private void sendShareToPatients(String data) {
        // A parse exception is printed and leaves shareData null, which then ends the method
        // before any dialog is shown.
        DoctorScheduled shareData = null;
        try {
            shareData = JsonMananger.jsonToBean(data, DoctorScheduled.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shareData == null) {
            LogUtil.d(tag, "data = null");
            return;
        }
        IosDialog dialog = new IosDialog(this);
        // A type of "video" selects the video-article wording for the confirmation prompt; any
        // other type uses the general wording.
        if (shareData.getType().equals("video")) {
            dialog.setTv_alert_message("确定分享患教视频文章");
        } else {
            dialog.setTv_alert_message("确定分享患教文章");
        }
        DoctorScheduled finalShareData = shareData;
        dialog.setOnDialogClickListener(v -> {
            // The chat member id is "user" followed by the patient id, so a patient_id of 42 gives
            // "user42".
            String member = "user" + patientInfo.patient_id;
            SendMessageToServer.getInstance().sendCardMessage("文章分享", member, finalShareData, "doctorArticle");
            // After sending, it posts a chat-list refresh event. It then closes this screen and,
            // through their static references, the two education-center screens if they are still
            // alive, leaving the user back in the chat.
            EventBus.getDefault().post(new RefreshChatListSelectEvent(true));
            finish();
            if (MyCenterActivity.myCenterActivity != null) {
                MyCenterActivity.myCenterActivity.finish();
            }
            if (PatientEducationCenter.educationCenter != null) {
                PatientEducationCenter.educationCenter.finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to a successful return from the edit screen started with 0x14d. An explicit
        // isPhoto of false closes this screen; a missing extra defaults to true, and a null intent
        // also leads to a refresh.
        if (resultCode == RESULT_OK && requestCode == 0x14d) {
            if (data != null && !data.getBooleanExtra("isPhoto", true)) {
                finish();
            } else {
                getArticleMsg();
                // Fetches the bean again so a later edit uses the saved version, and reloads the
                // page to show the new content.
                mWeb_article.reload();
            }
        }
    }

    /*
   WebView设置
     */
    private void initWebViewSettings() {
        // Runs at the end of initView, before initData loads clickUrl.
        WebSettings webSettings = mWeb_article.getSettings();
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        mWeb_article.requestFocus();
        webSettings.setBlockNetworkImage(false);//不阻止加载网络图片
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//支持https+http混合模式
        webSettings.setAllowFileAccess(true);//设置运行在WebView中的内容可以访问图片等文件
        // With no cache, the reload after an edit fetches the page from the network instead of
        // showing a stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);//开启数据库存储API
        webSettings.setJavaScriptEnabled(true);//设置支持JavaScript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//是否允许JS打开新的窗口
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕大小
        webSettings.setUseWideViewPort(true);//支持viewport
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置适应屏幕
        webSettings.setDomStorageEnabled(true);//是否开启DOM存储API权限
    }

    /**
     * The only place that writes the `data` field, used by both the success and the failure
     * branches of getArticleMsg.
     */
    private void setData(ArticleMsgBean data) {
        this.data = data;
    }
}
