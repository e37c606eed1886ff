/*
 * Builds the grid of share targets shown inside a popup and carries out the tapped share through
 * the Umeng ShareAction API. The constructor's type argument picks a label array and a matching
 * icon array. onBindViewHolder sizes each cell and routes a tap to selectShare, then dismisses the
 * popup. The host must supply content through setters before any tap: setLabPos gives the title,
 * description, link or click data and the popup, and setSaveView gives the view that is captured
 * for image shares and album saves. Missing storage permission, patient-send taps and other-share
 * taps are passed back to the host through three listener interfaces.
 */
package cn.com.zenratix.www.doctor.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.ui.base.type.NoAlblumType;
import cn.com.zenratix.www.doctor.ui.base.type.ShareTypeEnum;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ShareClickData;
import cn.com.zenratix.www.doctor.ui.patient.sendgroup.GroupSendChoosePatient;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.ToastUtils;
import cn.com.zenratix.www.doctor.view.roundimageview.RoundedImageView;

import com.hyphenate.helpdesk.easeui.runtimepermission.PermissionsManager;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {
    /**
     * Icon ids kept parallel to shareList, so the icon at index i belongs to the label at index i.
     * Both arrays are indexed with the same adapter position in onBindViewHolder.
     */
    private int imgArr[];
    private Activity mContext;
    /**
     * Chooses both the cell set and the branch taken in selectShare. Types 1 and 4 use the
     * six-cell set with a leading custom cell, type 2 uses the six-cell set led by save-to-photo,
     * and any other value gets the five platform cells only.
     */
    private int mType;
    private String mTitle;
    private String mContant;
    private String mArticleId;
    /**
     * Starts as an empty string, so TextUtils.isEmpty is true and no link media is attached until
     * the URL overload of setLabPos stores a non-empty value.
     */
    private String mUrl = "";
    /**
     * Only the ShareClickData overload of setLabPos sets this. Type 1 positions 1 to 5 read their
     * link URLs from it, so that overload must be called before such a tap.
     */
    private ShareClickData mDataBean;
    /**
     * Dismissed after every tap in onBindViewHolder, so one of the setLabPos overloads must have
     * stored it before the first click.
     */
    private BackgroundDarkPopupWindow mSharePopWindow;
    private String[] shareList;
    /**
     * For types 2, 3 and 4, each tap captures this view as the shared image. When it is null,
     * selectShare shows a failure toast and returns before its switch, which also blocks the save
     * cell of type 2 and the leading cell of type 4. saveAblum captures the same view.
     */
    private View shareViewToPhoto;

    private int imageShareType;
    private String share_title;
    private String sharePhotoUrl;

    public ShareAdapter(Activity context, int type) {
        mContext = context;
        mType = type;
        // Positions 1 to 5 are the platforms and position 0 is the extra leading action. The label
        // array must have no more entries than imgArr, because getItemCount counts labels while
        // binding indexes imgArr with the same position.
        if (type == 1 || type == 4) {
            shareList = mContext.getResources().getStringArray(R.array.share_list);
            imgArr = new int[]{
                            R.drawable.icon_share_huanze,
                            R.drawable.umeng_socialize_wechat,
                            R.drawable.umeng_socialize_wxcircle,
                            R.drawable.umeng_socialize_fav,
                            R.drawable.umeng_socialize_qq,
                            R.drawable.umeng_socialize_qzone
                    };
        } else if (type == 2) {
            // Same six-cell shape as types 1 and 4, but position 0 saves the captured view to the
            // album instead.
            shareList = mContext.getResources().getStringArray(R.array.share_list1);
            imgArr = new int[]{
                            R.drawable.save_to_photo,
                            R.drawable.umeng_socialize_wechat,
                            R.drawable.umeng_socialize_wxcircle,
                            R.drawable.umeng_socialize_fav,
                            R.drawable.umeng_socialize_qq,
                            R.drawable.umeng_socialize_qzone
                    };
        } else {
            // Without a leading action, the platforms sit at positions 0 to 4. That is why the
            // type 3 and fallback switches in selectShare use indices one lower than the other
            // types.
            shareList = mContext.getResources().getStringArray(R.array.share_list2);
            imgArr = new int[]{
                            R.drawable.umeng_socialize_wechat,
                            R.drawable.umeng_socialize_wxcircle,
                            R.drawable.umeng_socialize_fav,
                            R.drawable.umeng_socialize_qq,
                            R.drawable.umeng_socialize_qzone
                    };
        }
    }

    @Override
    public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareHolder(LayoutInflater.from(mContext).inflate(R.layout.item_share, parent, false));
    }

    @Override
    public void onBindViewHolder(ShareHolder holder, int position) {
        // Each cell is set to a quarter of the display width, so four cells fit across. For
        // example, a 1080 px wide display gives 270 px cells.
        ViewGroup.LayoutParams itemLp = holder.item_root.getLayoutParams();
        itemLp.width = getWidth() / 4;
        holder.item_root.setLayoutParams(itemLp);
        //填充布局数据
        holder.tvItemShare.setText(shareList[position]);
        holder.imgItemShare.setImageResource(imgArr[position]);
        // The listener keeps the position it was bound with and passes it straight to selectShare,
        // whose switch maps it to a platform according to mType.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击条目事件
                selectShare(position);
                // Runs after selectShare returns, including its early returns on a missing save
                // view or an API 33+ QQ share, so the popup closes on every tap.
                mSharePopWindow.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null label array yields an empty grid rather than a NullPointerException.
        return shareList == null ? 0 : shareList.length;
    }

    /**
     * Shared by every share started from selectShare. Only onError gives the user feedback; start,
     * success and cancel are only logged.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param share_media 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtil.e("share", "onStart===>>" + share_media.getName());

        }

        /**
         * @descrption 分享成功的回调
         * @param share_media 平台名称
         */
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            LogUtil.e("share", "onResult===>>" + share_media.getName());
        }

        /**
         * @descrption 分享失败的回调
         * @param share_media 平台名称
         * @param throwable 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Throwable messages may be null or empty. Both cases take the generic failure toast
            // without any substring test.
            String result = throwable.getLocalizedMessage();
            if (TextUtils.isEmpty(result)){
                ToastUtils.getInstance().centreTextToastShort(mContext, "分享失败！！");
            }else {
                // A message containing the text "2008" gets the app-not-installed toast. Any other
                // non-empty message gets the generic failure toast.
                if (result.contains("2008")){
                    ToastUtils.getInstance().centreTextToastShort(mContext, "没有安装相关应用！");
                }else {
                    ToastUtils.getInstance().centreTextToastShort(mContext, "分享失败！");
                }
            }

            LogUtil.e("share", "onError===>>" + throwable.getLocalizedMessage());
        }

        /**
         * @descrption 分享取消的回调
         * @param share_media 平台名称
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media) {


            LogUtil.e("share", "onCancel===>>" + share_media.getName());
        }
    };

    /**
     * 分享
     */
    private void selectShare(int position) {
        // A fresh ShareAction is built on every tap, so media, callback and platform set for an
        // earlier tap never carry over.
        ShareAction shareAction = new ShareAction(mContext);
        // Image-based types: the shared media is a bitmap captured from shareViewToPhoto, with
        // mTitle as text.
        if (mType == 2 || mType == 4 || mType ==3) {
            if (shareViewToPhoto == null) {
                ToastUtils.getInstance().centreTextToastShort(mContext, "分享失败");
                return;
            } else {
                // The capture happens at tap time, so it shows the view's current content.
                // getBitmapFromView needs the view to have a non-zero laid-out size.
                UMImage image = new UMImage(mContext, getBitmapFromView(shareViewToPhoto));//资源文件
                shareAction.withText(mTitle);
                shareAction.withMedia(image);
                shareAction.setCallback(shareListener);
            }

        } else {
            // Link-based types (1 and any type other than 2, 3 and 4). With an empty mUrl, this
            // block attaches no media. Type 1 cases attach their own UMWeb below in any case.
            if (!TextUtils.isEmpty(mUrl)) {
                UMWeb  web = new UMWeb(mUrl);
                web.setTitle(mTitle);//标题
                web.setDescription(mContant);//描述
                UMImage image = new UMImage(mContext, R.mipmap.ic_launcher);//资源文件
                web.setThumb(image);  //缩略图
                shareAction.withMedia(web);
                shareAction.setCallback(shareListener);
            }
        }
        // Type 1 shares article links. Each platform case builds its own UMWeb from mDataBean and
        // reports the chosen target to onShareTypeClickListener once share() has been called.
        if (mType == 1) {
            switch (position) {
                case 1:
                    // WeChat friends and moments use the click data's WeChat URL and the
                    // white-background launcher thumbnail. Favorites, QQ and QZone use getClickUrl
                    // with the regular launcher icon.
                    UMWeb webChat =new UMWeb(mDataBean.getClickUrl_wx());
                    webChat.setTitle(mTitle);//标题
                    webChat.setDescription(mContant);//描述
                    UMImage chatImg =new UMImage( mContext, R.drawable.ic_launcher_white_bg);//资源文件
                    webChat.setThumb(chatImg);  //缩略图
                    shareAction.withMedia(webChat);

                    shareAction.setCallback(shareListener);
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                    // share() only starts the share. The type listener below is notified right
                    // away and does not wait for shareListener's result.
                    shareAction.share();
                    if (onShareTypeClickListener != null) {
                        onShareTypeClickListener.onShareType(ShareTypeEnum.Wechat);
                    }
                    break;
                case 2:
                    UMWeb circleWeb =new UMWeb(mDataBean.getClickUrl_wx());
                    circleWeb.setTitle(mTitle);//标题
                    circleWeb.setDescription(mContant);//描述
                    UMImage circleImg =new UMImage( mContext, R.drawable.ic_launcher_white_bg);//资源文件
                    circleWeb.setThumb(circleImg);  //缩略图
                    shareAction.withMedia(circleWeb);

                    shareAction.setCallback(shareListener);
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    shareAction.share();
                    if (onShareTypeClickListener != null) {
                        onShareTypeClickListener.onShareType(ShareTypeEnum.WechatCrile);
                    }
                    break;
                case 3:
                    UMWeb collectWeb =new UMWeb(mDataBean.getClickUrl());
                    collectWeb.setTitle(mTitle);//标题
                    collectWeb.setDescription(mContant);//描述
                    UMImage collectImg =new UMImage( mContext, R.mipmap.ic_launcher);//资源文件
                    collectWeb.setThumb(collectImg);  //缩略图
                    shareAction.withMedia(collectWeb);

                    shareAction.setCallback(shareListener);
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE);
                    shareAction.share();
                    if (onShareTypeClickListener != null) {
                        onShareTypeClickListener.onShareType(ShareTypeEnum.WechatCollect);
                    }
                    break;
                case 4:
                    // On API 33 (TIRAMISU) and above, the WRITE_EXTERNAL_STORAGE check is skipped
                    // and the share goes ahead directly. The return ends selectShare just as break
                    // would, since nothing follows the switch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                        // Every QQ and QZone path initialises the Tencent instance and marks
                        // permission as granted right before setting the platform.
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        UMWeb qqWeb =new UMWeb(mDataBean.getClickUrl());
                        qqWeb.setTitle(mTitle);//标题
                        qqWeb.setDescription(mContant);//描述
                        UMImage qqImg =new UMImage( mContext, R.mipmap.ic_launcher);//资源文件
                        qqWeb.setThumb(qqImg);  //缩略图
                        shareAction.withMedia(qqWeb);

                        shareAction.setCallback(shareListener);
                        shareAction.setPlatform(SHARE_MEDIA.QQ);
                        shareAction.share();
                        if (onShareTypeClickListener != null) {
                            onShareTypeClickListener.onShareType(ShareTypeEnum.QQ);
                        }
                        return;
                    }
                    // Below API 33, a missing storage permission stops the share. The host is told
                    // through onSaveToAblumClickListener with the QQ type and false, and no type
                    // notification is sent.
                    boolean noAblumPerssion = PermissionsManager.getInstance().lacksPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    LogUtil.d("存储权限noAblumPerssion===>"+noAblumPerssion);
                    if (noAblumPerssion){
                        if (onSaveToAblumClickListener != null) {
                            onSaveToAblumClickListener.noAblumPerssions(NoAlblumType.QQ,false);
                        }
                    }else {
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        UMWeb  qqWeb =new UMWeb(mDataBean.getClickUrl());
                        qqWeb.setTitle(mTitle);//标题
                        qqWeb.setDescription(mContant);//描述
                        UMImage qqImg =new UMImage( mContext, R.mipmap.ic_launcher);//资源文件
                        qqWeb.setThumb(qqImg);  //缩略图
                        shareAction.withMedia(qqWeb);

                        shareAction.setCallback(shareListener);
                        shareAction.setPlatform(SHARE_MEDIA.QQ);
                        shareAction.share();
                        if (onShareTypeClickListener != null) {
                            onShareTypeClickListener.onShareType(ShareTypeEnum.QQ);
                        }
                    }
                    break;
                case 5:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        UMWeb  qzoneWeb =new UMWeb(mDataBean.getClickUrl());
                        qzoneWeb.setTitle(mTitle);//标题
                        qzoneWeb.setDescription(mContant);//描述
                        UMImage qzoneImg =new UMImage( mContext, R.mipmap.ic_launcher);//资源文件
                        qzoneWeb.setThumb(qzoneImg);  //缩略图
                        shareAction.withMedia(qzoneWeb);

                        shareAction.setCallback(shareListener);
                        shareAction.setPlatform(SHARE_MEDIA.QZONE);
                        shareAction.share();
                        if (onShareTypeClickListener != null) {
                            onShareTypeClickListener.onShareType(ShareTypeEnum.QQArea);
                        }
                        return;
                    }
                    boolean qzonenoAblumPerssion = PermissionsManager.getInstance().lacksPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    LogUtil.d("存储权限noAblumPerssion===>"+qzonenoAblumPerssion);
                    if (qzonenoAblumPerssion){
                        if (onSaveToAblumClickListener != null) {
                            onSaveToAblumClickListener.noAblumPerssions(NoAlblumType.QZONE,false);
                        }
                    }else {
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        UMWeb  qzoneWeb =new UMWeb(mDataBean.getClickUrl());
                        qzoneWeb.setTitle(mTitle);//标题
                        qzoneWeb.setDescription(mContant);//描述
                        UMImage qzoneImg =new UMImage( mContext, R.mipmap.ic_launcher);//资源文件
                        qzoneWeb.setThumb(qzoneImg);  //缩略图
                        shareAction.withMedia(qzoneWeb);

                        shareAction.setCallback(shareListener);
                        shareAction.setPlatform(SHARE_MEDIA.QZONE);
                        shareAction.share();
                        if (onShareTypeClickListener != null) {
                            onShareTypeClickListener.onShareType(ShareTypeEnum.QQArea);
                        }
                    }

                    break;
                case 0:
                    // Position 0 opens the patient picker with the article id, the title and the
                    // "send_article" marker in the extras, instead of starting a Umeng share.
                    Bundle bundle = new Bundle();
                    bundle.putString("mArticleId", mArticleId);
                    bundle.putString("title", mTitle);
                    bundle.putString("extras", "send_article");
                    CommonTools.getInstance().startActivity(mContext, GroupSendChoosePatient.class, bundle);
                    if (onShareTypeClickListener != null) {
                        onShareTypeClickListener.onShareType(ShareTypeEnum.MyPatient);
                    }
                    break;
            }
        } else if (mType == 2) {
            switch (position) {
                case 1:
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                    shareAction.share();
                    break;
                case 2:
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    shareAction.share();
                    break;
                case 3:
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE);
                    shareAction.share();
                    break;
                case 4:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        shareAction.setPlatform(SHARE_MEDIA.QQ);
                        shareAction.share();
                        return;
                    }
                    boolean noAblumPerssion = PermissionsManager.getInstance().lacksPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    LogUtil.d("存储权限noAblumPerssion===>"+noAblumPerssion);
                    if (noAblumPerssion){
                        if (onSaveToAblumClickListener != null) {
                            onSaveToAblumClickListener.noAblumPerssions(NoAlblumType.QQ,false);
                        }
                    }else {
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        shareAction.setPlatform(SHARE_MEDIA.QQ);
                        shareAction.share();
                    }
                    break;
                case 5:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        shareAction.setPlatform(SHARE_MEDIA.QZONE);
                        shareAction.share();
                        return;
                    }
                    boolean noAblumPerssionQzone = PermissionsManager.getInstance().lacksPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    LogUtil.d("存储权限noAblumPerssion===>"+noAblumPerssionQzone);
                    if (noAblumPerssionQzone){
                        if (onSaveToAblumClickListener != null) {
                            onSaveToAblumClickListener.noAblumPerssions(NoAlblumType.QZONE,false);
                        }
                    }else {
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        shareAction.setPlatform(SHARE_MEDIA.QZONE);
                        shareAction.share();
                    }
                    break;
                case 0:
                    // Position 0 saves the captured view instead of sharing. This is only reached
                    // when shareViewToPhoto is non-null, because of the early return above.
                    saveToPhoto();
                    break;
            }
        } else if(mType ==4){
            switch (position) {
                case 1:
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                    shareAction.share();
                    break;
                case 2:
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    shareAction.share();
                    break;
                case 3:
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE);
                    shareAction.share();
                    break;
                case 4:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        shareAction.setPlatform(SHARE_MEDIA.QQ);
                        shareAction.share();
                        return;
                    }
                    boolean qqNoAblumPerssion = PermissionsManager.getInstance().lacksPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    LogUtil.d("存储权限noAblumPerssion===>"+qqNoAblumPerssion);
                    if (qqNoAblumPerssion){
                        if (onSaveToAblumClickListener != null) {
                            onSaveToAblumClickListener.noAblumPerssions(NoAlblumType.QQ,false);
                        }
                    }else {
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        shareAction.setPlatform(SHARE_MEDIA.QQ);
                        shareAction.share();
                    }
                    break;
                case 5:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        shareAction.setPlatform(SHARE_MEDIA.QZONE);
                        shareAction.share();
                        return;
                    }
                    boolean qqZoneNoAblumPerssion = PermissionsManager.getInstance().lacksPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    LogUtil.d("存储权限noAblumPerssion===>"+qqZoneNoAblumPerssion);
                    if (qqZoneNoAblumPerssion){
                        if (onSaveToAblumClickListener != null) {
                            onSaveToAblumClickListener.noAblumPerssions(NoAlblumType.QZONE,false);
                        }
                    }else {
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        shareAction.setPlatform(SHARE_MEDIA.QZONE);
                        shareAction.share();
                    }
                    break;
                case 0:
                    // Position 0 is left entirely to the host. With no listener set, the tap does
                    // nothing except close the popup.
                    if (onShareOtherClickListener != null) {
                        onShareOtherClickListener.ClickShareOther();
                    }
                    break;
            }
        } else if (mType == 3) {
            switch (position) {
                case 0:
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                    shareAction.share();
                    break;
                case 1:
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    shareAction.share();
                    break;
                case 2:
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE);
                    shareAction.share();
                    break;
                case 3:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        shareAction.setPlatform(SHARE_MEDIA.QQ);
                        shareAction.share();
                        return;
                    }
                    boolean qqNoAblumPerssion = PermissionsManager.getInstance().lacksPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    LogUtil.d("存储权限noAblumPerssion===>"+qqNoAblumPerssion);
                    if (qqNoAblumPerssion){
                        if (onSaveToAblumClickListener != null) {
                            onSaveToAblumClickListener.noAblumPerssions(NoAlblumType.QQ,false);
                        }
                    }else {
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        shareAction.setPlatform(SHARE_MEDIA.QQ);
                        shareAction.share();
                    }
                    break;
                case 4:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        shareAction.setPlatform(SHARE_MEDIA.QZONE);
                        shareAction.share();
                        return;
                    }
                    boolean noAblumPerssion = PermissionsManager.getInstance().lacksPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    LogUtil.d("存储权限noAblumPerssion===>"+noAblumPerssion);
                    if (noAblumPerssion){
                        if (onSaveToAblumClickListener != null) {
                            onSaveToAblumClickListener.noAblumPerssions(NoAlblumType.QZONE,false);
                        }
                    }else {
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        shareAction.setPlatform(SHARE_MEDIA.QZONE);
                        shareAction.share();
                    }
                    break;
            }
        }else {
            switch (position) {
                case 0:
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                    shareAction.share();
                    break;
                case 1:
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    shareAction.share();
                    break;
                case 2:
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE);
                    shareAction.share();
                    break;
                case 3:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        shareAction.setPlatform(SHARE_MEDIA.QQ);
                        shareAction.share();
                        return;
                    }
                    boolean qqNoAblumPerssion = PermissionsManager.getInstance().lacksPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    LogUtil.d("存储权限noAblumPerssion===>"+qqNoAblumPerssion);
                    if (qqNoAblumPerssion){
                        if (onSaveToAblumClickListener != null) {
                            onSaveToAblumClickListener.noAblumPerssions(NoAlblumType.QQ,false);
                        }
                    }else {
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        shareAction.setPlatform(SHARE_MEDIA.QQ);
                        shareAction.share();
                    }
                    break;
                case 4:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        shareAction.setPlatform(SHARE_MEDIA.QZONE);
                        shareAction.share();
                        return;
                    }
                    boolean noAblumPerssion = PermissionsManager.getInstance().lacksPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    LogUtil.d("存储权限noAblumPerssion===>"+noAblumPerssion);
                    if (noAblumPerssion){
                        if (onSaveToAblumClickListener != null) {
                            onSaveToAblumClickListener.noAblumPerssions(NoAlblumType.QZONE,false);
                        }
                    }else {
                        Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
                        Tencent.setIsPermissionGranted(true);
                        shareAction.setPlatform(SHARE_MEDIA.QZONE);
                        shareAction.share();
                    }
                    break;
            }
        }
    }

    /**
     * Returns the default display's width in pixels, read from WindowManager. onBindViewHolder
     * divides it by four for each cell.
     */
    private int getWidth() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Looks up the icon, label and root layout once per inflated cell, so rebinding only sets data
     * and width.
     */
    class ShareHolder extends RecyclerView.ViewHolder {
        public RoundedImageView imgItemShare;
        public TextView tvItemShare;
        public RelativeLayout item_root;

        public ShareHolder(View view) {
            super(view);
            imgItemShare = (RoundedImageView) view.findViewById(R.id.img_item_share);
            tvItemShare = (TextView) view.findViewById(R.id.tv_item_share);
            item_root = (RelativeLayout) view.findViewById(R.id.item_root);
        }
    }

    /**
     * Entry point for the type 2 save cell. On API 33 and above, saving never waits on
     * WRITE_EXTERNAL_STORAGE. Below that, a missing permission is reported with the ABLUM type and
     * false, and nothing is saved.
     */
    private void saveToPhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            saveAblum();
            return;
        }
        boolean noAblumPerssion = PermissionsManager.getInstance().lacksPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LogUtil.d("存储权限noAblumPerssion===>"+noAblumPerssion);
        if (noAblumPerssion){
            if (onSaveToAblumClickListener != null) {
                onSaveToAblumClickListener.noAblumPerssions(NoAlblumType.ABLUM,false);
            }
        }else {
            saveAblum();
        }
    }

    /**
     * The capture has to stay on the calling UI thread because it draws the view. Only the file
     * write moves to the worker thread.
     */
    private void saveAblum() {
        // Saving runs off the main thread. The result toast is posted back to the main thread.
        // The snapshot is taken on the main thread from the view passed to setSaveView(View).
        Bitmap viewBitmap = null;
        try {
            if (shareViewToPhoto != null) {
                viewBitmap = getBitmapFromView(shareViewToPhoto);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A final copy is needed because the lambda may capture only effectively final locals.
        final Bitmap snapshot = viewBitmap;
        new Thread(() -> {
            try {
                if (snapshot != null) {
                    String fileName = getFileName();
                    // saveBitmap's boolean result decides which toast is posted back through
                    // runOnUiThread.
                    final boolean saved = CommonTools.getInstance().saveBitmap(mContext, snapshot, fileName);
                    mContext.runOnUiThread(() -> {
                        if (saved)
                            ToastUtils.getInstance().centreTextToastShort(mContext, mContext.getString(R.string.saved_to_photoalbum));
                        else
                            ToastUtils.getInstance().centreTextToastShort(mContext, mContext.getString(R.string.saved_to_photoalbum_failed));
                    });
                }else {
                    ToastUtils.getInstance().centreTextToastShort(mContext, mContext.getString(R.string.saved_to_photoalbum_failed));
                }
            } catch (Exception e) {
                // Exceptions thrown while saving are only printed, and no toast is shown for them.
                e.printStackTrace();
            }
        }).start();
    }

    private String getFileName() {
        return (imageShareType == 0 ? "topatient" : "todoctor")
                + DoctorInfoManager.getInstance().getDoctorId() + "share.jpg";
    }

    /**
     * 根据任意一个view获取bitmap
     */
    public Bitmap getBitmapFromView(final View view) {
        // RGB_565 stores no alpha, so the capture is fully opaque. Bitmap.createBitmap throws if
        // the view has not been laid out and its width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // Re-applies the view's current bounds, so its size and position stay as they are before
        // drawing.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Drawable bgDrawable = view.getBackground();
        // Painting the background, or white when there is none, first keeps parts the view leaves
        // transparent from showing the bitmap's initial pixels.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // Draws the view and its children onto the bitmap on top of the fill.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Used for type 1 shares. This overload sets the click data, but it neither sets nor clears
     * mUrl.
     */
    public void setLabPos(String shareTitle, String shareContant, ShareClickData shareClickData, String articleId, BackgroundDarkPopupWindow pop) {
        mTitle = shareTitle;
        mContant = shareContant;
        mDataBean = shareClickData;
        mSharePopWindow = pop;
        mArticleId = articleId;
    }

    /**
     * Used for link shares with a plain URL. This overload neither sets nor clears mDataBean, and
     * a null URL counts as empty to TextUtils.isEmpty.
     */
    public void setLabPos(String shareTitle, String shareContant, String mUrl, String articleId, BackgroundDarkPopupWindow pop) {
        mTitle = shareTitle;
        mContant = shareContant;
        this.mUrl = mUrl;
        mSharePopWindow = pop;
        mArticleId = articleId;
    }

    /**
     * Null until set. Each call site checks for null, so without a listener a permission gap just
     * ends the tap silently.
     */
    OnSaveToAblumClickListener onSaveToAblumClickListener;
    /*权限勾选回调*/
    public void setOnSaveToAblumClickListener(OnSaveToAblumClickListener listener){
        onSaveToAblumClickListener = listener;
    }

    public interface OnSaveToAblumClickListener{
        /**
         * Every call in this adapter passes false as the second argument, and the first argument
         * names the QQ, QZONE or ABLUM action that was blocked.
         */
        void noAblumPerssions(NoAlblumType type, boolean isAgrre);
    }

    /**
     * Only the type 1 branch of selectShare calls this listener: once after each started platform
     * share, and once after the patient picker is opened.
     */
    OnShareTypeClickListener onShareTypeClickListener;
    /*分享友盟勾选回调*/
    public void setOnShareTypeClickListener(OnShareTypeClickListener listener){
        onShareTypeClickListener = listener;
    }

    public interface OnShareTypeClickListener{
        /**
         * Receives the chosen target right after share() or the picker launch, not after the share
         * finishes.
         */
        void onShareType(ShareTypeEnum shareType);
    }

    /**
     * Only reached from position 0 of type 4, and only when shareViewToPhoto is set.
     */
    OnShareOtherClickListener onShareOtherClickListener;
    public void setOnShareOtherClickListener(OnShareOtherClickListener listener){
        onShareOtherClickListener = listener;
    }

    public interface OnShareOtherClickListener{
        void ClickShareOther();
    }

    /**
     * Stores the view used for every image share and for album saves. It has to be laid out by the
     * time of the tap, since it is captured at that moment.
     */
    public void setSaveView(View shareView) {
        shareViewToPhoto = shareView;
    }
    public void setSaveView(String url) {
        sharePhotoUrl = url;
    }
    public void setShowImageType(int shareType) {
        imageShareType = shareType;
    }
}
