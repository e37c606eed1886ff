/*
 * Shows one saved common prescription passed in the launching Intent, lists its drugs in a
 * RecyclerView, and lets the doctor edit it, switch its QR-code sharing on or off, view the QR
 * code and share it to WeChat. The list given to the adapter is padded with a null header slot at
 * index 0 and, when the overall QR status is "1", a null footer slot at the end. initView, onClick
 * and onActivityResult each add or remove these slots, so they must stay in step with the
 * adapter's footer flag. Editing goes through ComposeDrugMsgActivity with request code 903, and
 * the edited drugs come back through RecommendDrugManager rather than the result Intent. Sharing
 * first fetches share data in loadMiniShareData, then shareToWechat picks a mini-program, chat or
 * moments share by the returned type.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.ShareQrPopwindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter.ComposeDrugMsgAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ComposePharmacyBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.RespondSetPrescriptionShare;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ShareFriendsItemBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ShareMiniItemBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.ShareMiniWechatBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.ImageForShareUtils;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives clicks for the QR, WeChat-share and edit buttons through onClick, which initListener
 * registers.
 */
public class ComposeDrugDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * App id handed to WXAPIFactory when the WeChat API is created for mini-program shares.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private RecyclerView compose_drug_recycler;
    private ComposeDrugMsgAdapter composeDrugMsgAdapter;
    /**
     * Prescription read from the Intent extra "data". Its name, drugs and QR fields are updated in
     * place after edits and share-status changes, and it is passed on to the edit screen.
     */
    private ComposePharmacyBean mDataBean;
    /**
     * Adapter's backing list, holding a null header at index 0 and, when getAllQrCodeStatus is
     * "1", a trailing null footer. Example: two drugs with QR enabled give [null, d1, d2, null],
     * size 4.
     */
    private List<DrugList> mDrugsList;
    private View iv_share_qr;
    /**
     * Created on the first QR click and reused after that.
     */
    private ShareQrPopwindow shareQrPopwindow;
    /**
     * Latest response from loadMiniShareData. shareToWechat reads it without a null check, so it
     * must be set before that call.
     */
    private ShareMiniWechatBean mShareMiniWechatBean;
    /**
     * Umeng callback for chat and moments shares. Each outcome dismisses the connecting popup that
     * shareToWechat shows before sharing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            connectingPopwindow.dismissPop();
            LogUtil.e("share", "onStart===>>" + share_media.getName());
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            connectingPopwindow.dismissPop();
            LogUtil.e("share", "onResult===>>" + share_media.getName());
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            connectingPopwindow.dismissPop();
            LogUtil.e("share", "onError===>>" + throwable.getLocalizedMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            connectingPopwindow.dismissPop();
            LogUtil.e("share", "onCancel===>>" + share_media.getName());
        }
    };
    /**
     * Created on the first mini-program share and reused after that.
     */
    private IWXAPI api;


    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_compose_drug_detail;
    }

    @Override
    protected void recycle() {
        super.recycle();
        RecommendDrugManager.getInstance().clearRecommend(true);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("常用处方详情");
        compose_drug_recycler = findViewById(R.id.compose_drug_recycler);
        iv_share_qr = findViewById(R.id.iv_share_qr);
        composeDrugMsgAdapter = new ComposeDrugMsgAdapter(this);
        compose_drug_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        compose_drug_recycler.setAdapter(composeDrugMsgAdapter);
        // Any exception while reading or shaping the prescription, including a missing extra,
        // shows an error toast and closes the screen before any listener is attached.
        try {
            mDataBean = (ComposePharmacyBean) getIntent().getSerializableExtra("data");
            String name = mDataBean.getName();
            composeDrugMsgAdapter.setComposeMsg(name);
            mDrugsList = mDataBean.getDrugs();
            if (mDrugsList == null) {
                mDrugsList = new ArrayList<>();
            }
            // The null at index 0 reserves the header position. The prescription name reaches the
            // adapter separately through setComposeMsg.
            mDrugsList.add(0, null);
            // The QR section appears only when the overall status is "1". The prescription's own
            // status then decides the QR button's visibility and the switch's starting state.
            // Example: overall "1", own "0" means the button is hidden and the footer shows with
            // the switch off.
            if (mDataBean.getAllQrCodeStatus().equals("1")) {
                if (mDataBean.getQrCodeStatus().equals("1")) {
                    iv_share_qr.setVisibility(View.VISIBLE);
                } else {
                    iv_share_qr.setVisibility(View.GONE);
                }
                // The trailing null reserves the footer slot for the QR switch. onClick removes it
                // before editing, and onActivityResult adds it back.
                mDrugsList.add(null);
                composeDrugMsgAdapter.setHasFooter(true);
                composeDrugMsgAdapter.setOpenSwitch(mDataBean.getQrCodeStatus().equals("1"));
            } else {
                iv_share_qr.setVisibility(View.GONE);
                composeDrugMsgAdapter.setHasFooter(false);
            }
            composeDrugMsgAdapter.setmData(mDrugsList);
        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage());
            toast("数据错误！");
            finish();
            return;
        }
        if (mDataBean == null) {
            toast("处方数据错误！");
            finish();
            return;
        }
        initListener();
    }

    /**
     * Registers the three buttons with onClick and maps the adapter's QR switch to a server call,
     * sending "1" for on and "0" for off.
     */
    private void initListener() {
        iv_share_qr.setOnClickListener(this);
        findViewById(R.id.iv_share_wechat).setOnClickListener(this);
        findViewById(R.id.tv_edit_compose_bottom).setOnClickListener(this);
        composeDrugMsgAdapter.setmOnQrSwichListener((switchButton, open) -> {
            if (open) {
                settingShareStatus("1");
            } else {
                settingShareStatus("0");
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share_qr:
                showQrPopuwindow();
                break;
            // Opens the edit screen as an edit, not an add, with the current bean and request code
            // 903.
            case R.id.tv_edit_compose_bottom:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAdd", false);
                bundle.putSerializable("data", mDataBean);
                // Drops the footer null before editing, so the list no longer ends with the
                // placeholder while the edit screen runs. Both branches of onActivityResult
                // restore it.
                if (mDataBean.getAllQrCodeStatus().equals("1")) {
                    mDrugsList.remove(mDrugsList.size() - 1);
                }
                LogUtil.e("tv_edit_compose_bottom-=====>" + (mDataBean == null));
                RecommendDrugManager.getInstance().setChangeDrug(true);
                CommonTools.getInstance().startActivityForResult(this, ComposeDrugMsgActivity.class, bundle, 903);
                break;
            // Passing true makes a successful fetch continue straight into shareToWechat.
            case R.id.iv_share_wechat:
                loadMiniShareData(true);
                break;
        }
    }

    private void showQrPopuwindow() {
        // The popup and its listener are built once. Saving to the album first shows a permission
        // explanation, using request code 1086 when isShow is true and 10 otherwise.
        if (shareQrPopwindow == null) {
            shareQrPopwindow = new ShareQrPopwindow(this);
            shareQrPopwindow.setOnSaveToAblumClickListener(isShow -> {
                initPermissionRemarkPopwindow();
                openTakePhoto = false;
                if (isShow) {
                    permissionRemarkPopwindow.setContentAndShow(true, "本应用需要开启您手机访问相册的权限，用于保存图片到本地。", "开启", 1086);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "本应用需要开启您手机访问相册的权限，用于保存图片到本地。", "开启", 10);
                }
            });
        }
        // Runs on every click, so the popup shows the current name and the QR URL last stored by
        // settingShareStatus.
        shareQrPopwindow.setOneContentAndShow(mDataBean.getName(), mDataBean.getQrCodeUrl());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 903 with RESULT_OK, the new name comes from the "diagnoseName" extra and the
        // drugs from RecommendDrugManager. The fresh list is then padded again the same way
        // initView pads it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 903) {
                String diagnoseName = data.getStringExtra("diagnoseName");
                mDataBean.setName(diagnoseName);
                mDrugsList = RecommendDrugManager.getInstance().getRecommendList();
                composeDrugMsgAdapter.setComposeMsg(diagnoseName);
                mDataBean.setDrugs(mDrugsList);
                // An empty list gets a header and, if QR is enabled, a footer: [] becomes [null]
                // or [null, null].
                if (mDrugsList != null && mDrugsList.size() == 0) {
                    mDrugsList.add(0, null);
                    if (mDataBean.getAllQrCodeStatus().equals("1")) {
                        mDrugsList.add(null);
                    }
                    composeDrugMsgAdapter.setmData(mDrugsList);
                } else if (mDrugsList.size() > 0) {
                    if (mDrugsList.get(0) == null) {
                        if (mDataBean.getAllQrCodeStatus().equals("1")) {
                            mDrugsList.add(null);
                        }
                        composeDrugMsgAdapter.setmData(mDrugsList);
                    } else {
                        mDrugsList.add(0, null);
                        if (mDataBean.getAllQrCodeStatus().equals("1")) {
                            mDrugsList.add(null);
                        }
                        composeDrugMsgAdapter.setmData(mDrugsList);
                    }
                }
                // Tells the launching screen the prescription changed so it can refresh.
                setResult(Activity.RESULT_OK);
            }

        } else {
            LogUtil.d(tag, "onActivityResult   resultCode != RESULT_OK");
            // On cancel, the footer removed in onClick is put back so the list again matches the
            // adapter's footer flag.
            if (requestCode == 903) {
                if (mDataBean.getAllQrCodeStatus().equals("1")) {
                    mDrugsList.add(null);
                }
            }
        }
    }

    /**
     * 设置分享状态
     *
     * @param qrCodeStatus "1" 开启，"0" 关闭
     */
    private void settingShareStatus(final String qrCodeStatus) {
        // Sends the single-prescription QR setting for this prescription id. The reply is handled
        // on the main thread, since it touches views.
        Map<String, Object> map = new HashMap<>();
        map.put("task", "SINGLE_PRESCRIPTION_QRCODE_SETTING");
        map.put("prescriptionId", String.valueOf(mDataBean.getId()));
        map.put("qrCodeStatus", qrCodeStatus);
        mDataManager.singlePrescriptionShareWechar(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespondSetPrescriptionShare>(this, true) {
                    @Override
                    protected void onSuccees(RespondSetPrescriptionShare share) throws Exception {
                        // On a non-null reply, the QR button follows the requested status and the
                        // bean takes the server's status and URL, so the next QR popup shows them.
                        if (share != null) {
                            iv_share_qr.setVisibility(qrCodeStatus.equals("1") ? View.VISIBLE : View.GONE);
                            mDataBean.setQrCodeStatus(share.getQrCodeStatus());
                            mDataBean.setQrCodeUrl(share.getQrCodeUrl());
                            setResult(Activity.RESULT_OK);
                        } else {
                            // A null reply undoes the user's toggle in the UI by setting the
                            // switch to the opposite of the request. Example: requesting "1" sets
                            // it back to off.
                            composeDrugMsgAdapter.setOpenSwitch(!qrCodeStatus.equals("1"));
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // A failure also turns the switch back to the opposite of the request,
                        // then logs and toasts the error.
                        composeDrugMsgAdapter.setOpenSwitch(!qrCodeStatus.equals("1"));
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });

    }

    /**
     * Fetches the share payload for this prescription. With isShare false, the reply is only
     * cached in mShareMiniWechatBean.
     */
    private void loadMiniShareData(boolean isShare) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "PRESCRIPTION_SHARE_WECHAR");
        map.put("prescriptionId", String.valueOf(mDataBean.getId()));
        mDataManager.prescriptionShareWechar(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShareMiniWechatBean>(this, true) {
                    @Override
                    protected void onSuccees(ShareMiniWechatBean bean) throws Exception {
                        mShareMiniWechatBean = bean;
                        if (mShareMiniWechatBean != null && isShare)
                            shareToWechat();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Shows the connecting popup, and every branch below must dismiss it. For types "2" and "3",
     * the Umeng listener does this.
     */
    private void shareToWechat() {
        connectingPopwindow.showPopInScreenMiddle();
        ShareAction shareAction = new ShareAction(this);
        // Type "1" sends a mini-program card through the WeChat SDK, "2" a web link to a chat
        // through Umeng, and "3" a web link to moments through Umeng. Any other type only shows a
        // failure toast.
        switch (mShareMiniWechatBean.getType()) {
            case "1":
                ShareMiniItemBean miniProject = mShareMiniWechatBean.getMiniProject();
                if (miniProject != null) {
                    // Loads the card image asynchronously with Glide. The success and failure
                    // callbacks build the same message and differ only in how the thumbnail is
                    // made.
                    Glide.with(this)
                            .asBitmap()
                            .placeholder(R.drawable.default_drug_photo)
                            .load(miniProject.getHdImageData())
                            .into(new SimpleTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    if (api == null) {
                                        api = WXAPIFactory.createWXAPI(ComposeDrugDetailActivity.this, WX_APP_ID, false);
                                    }
                                    WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                                    miniProgram.webpageUrl = TextUtils.isEmpty(miniProject.getWebpageUrl()) ? miniProject.getPath() : miniProject.getWebpageUrl(); // 兼容低版本的网页链接
                                    String miniProgramType = miniProject.getMiniProgramType();
                                    // Any value other than "1" or "2" selects the release build.
                                    if (miniProgramType.equals("1"))
                                        miniProgram.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;// 正式版:0，测试版:1，体验版:2
                                    else if (miniProgramType.equals("2"))
                                        miniProgram.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;// 正式版:0，测试版:1，体验版:2
                                    else
                                        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                                    miniProgram.userName = miniProject.getUserName();     // 小程序原始id
                                    miniProgram.path = miniProject.getPath();            //小程序页面路径
                                    WXMediaMessage msg = new WXMediaMessage(miniProgram);
                                    msg.title = miniProject.getTitle();                    // 小程序消息title
                                    msg.description = miniProject.getDescription();               // 小程序消息desc
                                    // The loaded image is redrawn at its own size for the card. If
                                    // isOverSize reports it over the 120 limit, it is first zoomed
                                    // with 500 by 400 and then turned into a thumbnail with the
                                    // same limit.
                                    Bitmap bitmap = ImageForShareUtils.drawWXMiniBitmap(resource, resource.getWidth(), resource.getHeight());
                                    if (ImageForShareUtils.isOverSize(bitmap, 120)) {
                                        msg.thumbData = ImageForShareUtils.createBitmapThumbnail(ImageForShareUtils.zoomImage(bitmap, 500.0, 400.0), 120);
                                    } else {
                                        msg.thumbData = ImageForShareUtils.createBitmapThumbnail(bitmap, 120);
                                    }
                                    // Logs the thumbnail size in whole KiB, rounded down. Example:
                                    // 51200 bytes logs 50.
                                    LogUtil.e("isOverSize()==========>" + (msg.thumbData.length / 1024));
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    // Tag is "miniProgram" followed by the current time in
                                    // milliseconds, so separate sends get different transactions.
                                    req.transaction = buildTransaction("miniProgram");
                                    req.message = msg;
                                    req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
                                    api.sendReq(req);
                                    // Dismissed once the request is handed to WeChat, since this
                                    // path has no share callback.
                                    connectingPopwindow.dismissPop();
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    if (api == null) {
                                        api = WXAPIFactory.createWXAPI(ComposeDrugDetailActivity.this, WX_APP_ID, false);
                                    }
                                    WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                                    miniProgram.webpageUrl = TextUtils.isEmpty(miniProject.getWebpageUrl()) ? miniProject.getPath() : miniProject.getWebpageUrl(); // 兼容低版本的网页链接
                                    String miniProgramType = miniProject.getMiniProgramType();
                                    if (miniProgramType.equals("1"))
                                        miniProgram.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;// 正式版:0，测试版:1，体验版:2
                                    else if (miniProgramType.equals("2"))
                                        miniProgram.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;// 正式版:0，测试版:1，体验版:2
                                    else
                                        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                                    miniProgram.userName = miniProject.getUserName();     // 小程序原始id
                                    miniProgram.path = miniProject.getPath();            //小程序页面路径
                                    WXMediaMessage msg = new WXMediaMessage(miniProgram);
                                    msg.title = miniProject.getTitle();                    // 小程序消息title
                                    msg.description = miniProject.getDescription();               // 小程序消息desc
                                    // With no loaded image, the default drug photo is decoded from
                                    // resources as the thumbnail. It is recycled only after the
                                    // request is sent.
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                            R.drawable.default_drug_photo);
                                    msg.thumbData = ImageForShareUtils.bmpToByteArray(bitmap, true);
                                    LogUtil.e("isOverSize()==========>" + (msg.thumbData.length / 1024));
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = buildTransaction("miniProgram");
                                    req.message = msg;
                                    req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
                                    api.sendReq(req);
                                    bitmap.recycle();
                                    connectingPopwindow.dismissPop();
                                }
                            });
                } else {
                    toast("分享失败");
                    connectingPopwindow.dismissPop();
                }
                break;
            case "2":
                //微信分享
                ShareFriendsItemBean weChatUser = mShareMiniWechatBean.getWeChatUser();
                if (weChatUser != null) {
                    // Web link share for a WeChat chat. The thumbnail falls back to the default
                    // drug photo when the image URL is empty.
                    UMWeb web = new UMWeb(weChatUser.getWebpageUrl());
                    web.setTitle(weChatUser.getTitle());
                    web.setDescription(weChatUser.getDescription());
                    String hdImageData = weChatUser.getHdImageData();
                    if (TextUtils.isEmpty(hdImageData))
                        web.setThumb(new UMImage(this, R.drawable.default_drug_photo));
                    else
                        web.setThumb(new UMImage(this, hdImageData));
                    shareAction.withMedia(web);
                    // The listener dismisses the connecting popup on start, result, error or
                    // cancel.
                    shareAction.setCallback(shareListener);
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                    shareAction.share();
                } else {
                    toast("分享失败");
                    connectingPopwindow.dismissPop();
                }
                break;
            case "3":
                //微信朋友圈分享
                ShareFriendsItemBean weChatCircle = mShareMiniWechatBean.getWeChatUser();
                if (weChatCircle != null) {
                    UMWeb web = new UMWeb(weChatCircle.getWebpageUrl());
                    web.setTitle(weChatCircle.getTitle());
                    web.setDescription(weChatCircle.getDescription());
                    String hdImageData = weChatCircle.getHdImageData();
                    if (TextUtils.isEmpty(hdImageData))
                        web.setThumb(new UMImage(this,
                                R.drawable.default_drug_photo));
                    else
                        web.setThumb(new UMImage(this, hdImageData));
                    shareAction.withMedia(web);
                    shareAction.setCallback(shareListener);
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    shareAction.share();
                } else {
                    toast("分享失败");
                    connectingPopwindow.dismissPop();
                }
                break;
            // An unknown type cannot be shared, so the popup is dismissed here.
            default:
                toast("分享失败！");
                connectingPopwindow.dismissPop();
                break;
        }
    }

    /**
     * 构建唯一标识
     */
    private String buildTransaction(String type) {
        // Example: type "miniProgram" at 1700 ms gives "miniProgram1700". A null type gives only
        // the millisecond count.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
