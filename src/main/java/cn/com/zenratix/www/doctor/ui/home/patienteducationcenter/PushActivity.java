/*
 * Screen for writing or editing a teaching article, either as text blocks mixed with images in a
 * rich text editor or as one mp4 video, which it hands on to PushTypeActivity for the next step.
 * initView wires the views and listeners. initData fills the form from one of three sources: an
 * article bean passed in, an article fetched by id, or a draft the user may restore from
 * preferences. It also loads the permission options so that one is selected by default. Picked
 * images and videos come back through onActivityResult, and images are processed off the main
 * thread before they are inserted. When PushTypeActivity returns OK under request code 334, its
 * result is passed back and this screen closes.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.dialog.MyPermissionChecker;
import cn.com.zenratix.www.doctor.dialog.MyPermissionResultCallback;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ArticleMsgBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ContentListBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.PermissionItemBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.StringUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.videoplayer.JZDataSource;
import cn.com.zenratix.www.doctor.view.videoplayer.Jzvd;
import cn.com.zenratix.www.doctor.view.videoplayer.JzvdStd;
import cn.com.zenratix.www.doctor.view.xrichtext.IImageLoader;
import cn.com.zenratix.www.doctor.view.xrichtext.ImageUtils;
import cn.com.zenratix.www.doctor.view.xrichtext.RichTextEditor;
import cn.com.zenratix.www.doctor.view.xrichtext.SDCardUtil;
import cn.com.zenratix.www.doctor.view.xrichtext.TransformationScale;
import cn.com.zenratix.www.doctor.view.xrichtext.XRichText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.donkingliang.imageselector.entry.PhotoBean;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.hyphenate.helpdesk.easeui.runtimepermission.PermissionsManager;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.permissions.PermissionConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布文章
 */
public class PushActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initView and cleared in onDestroy only while it still points to this object, so an
     * older instance being destroyed does not clear a newer one that has already replaced it.
     */
    public static PushActivity instance;
    private RadioGroup rg_text_or_video;
    private TextView tv_authority;
    private EditText etTitle;
    /**
     * Keeps text and image blocks in order. buildEditData turns them into the ContentListBean list
     * used for publishing and for the draft.
     */
    private RichTextEditor etContent;//富文本编辑器
    private View push_bottom;
    private View add_video;
    private View ll_video;
    private JzvdStd videoview;
    private View delete_video;
    private IosDialog dialog;
    /**
     * Screen width and height in pixels, used as the bound when a picked image is scaled down
     * before it is saved and inserted.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Holds the subscription of whichever showDataSync overload ran last. It is disposed in
     * recycle so late callbacks do not touch the editor after teardown.
     */
    private Disposable subsLoading; //异步载入资源
    /**
     * Subscription of the image insertion pipeline, disposed in recycle for the same reason.
     */
    private Disposable subsInsert;

    /**
     * Resets all players only when a current player exists whose screen value is not 1, then
     * disposes both pipelines. Exceptions are swallowed so super.recycle always runs.
     */
    @Override
    protected void recycle() {
        try {
            if (videoview != null) {
                if (JzvdStd.CURRENT_JZVD != null && JzvdStd.CURRENT_JZVD.screen != 1) {
                    JzvdStd.resetAllVideos();
                }
            }
            if (subsLoading != null && !subsLoading.isDisposed()) {
                subsLoading.dispose();
            }
            if (subsInsert != null && !subsInsert.isDisposed()) {
                subsInsert.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.recycle();
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance registered when an older one finishes after
        // it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Closes the soft keyboard as well when the back image in the title bar is used.
     */
    @Override
    protected void leftImageListening() {
        super.leftImageListening();
        hideInput();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_push;
    }

    /**
     * Pixel height of the bottom bar in text mode, converted from 46dp in initView. Video mode
     * collapses the bar to 0 and text mode restores this value.
     */
    private int pd46 = 0;
    /**
     * Path or URL of the chosen video. An empty string means no video, and both the publish check
     * and the mode switch branch on that.
     */
    private String videoAPath="";
    /**
     * Thumbnail of the video: a locally saved frame after picking, or the article icon when
     * editing. It is sent as the item's videoIcon only when it starts with http.
     */
    private String videoImagePath="";

    @Override
    protected void initView() {
        // Registered first so the static reference is valid for the rest of setup.
        instance = this;
        // The image loader must be installed before any editor content is added, because the
        // editor loads its images through it.
        initImageLoading();
        StatusBarUtil.setStatusTextColor(true, PushActivity.this, R.color.white);
        setPublicTitleText("发布文章");
        setPublicTitleRightText("发布");
        setPublicTitleRightTextColor(R.color.color_zhu_460);
        screenWidth = DisplayUtil.getInstance().getScreenWidth(this);
        screenHeight = DisplayUtil.getInstance().getScreenHeight(this);
        rg_text_or_video = findViewById(R.id.rg_text_or_video);
        tv_authority = findViewById(R.id.tv_authority);
        etTitle = findViewById(R.id.et_title);
        etContent = findViewById(R.id.et_content);
        push_bottom = findViewById(R.id.push_bottom);
        add_video = findViewById(R.id.add_video);
        ll_video = findViewById(R.id.ll_video);
        videoview = findViewById(R.id.videoview);
        delete_video = findViewById(R.id.delete_video);
        // The video view keeps a 343:192 shape across the screen width. For example, a width of
        // 1080 px gives 1080*192/343 = 604.55, which rounds to a height of 605 px.
        pd46 = DisplayUtil.dp2px(46);
        int width = DisplayUtil.getInstance().getScreenWidth(this);
        int height = Math.round(width * 192f / 343f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        videoview.setLayoutParams(layoutParams);
        // Listeners are attached only after every view has been found, since they reference those
        // fields.
        initListener();
    }

    private void initImageLoading() {
        //添加富文本编辑器的图片加载库的初始化代码
        XRichText.getInstance().setImageLoader(new IImageLoader() {
            @Override
            public void loadImage(final String imagePath, final ImageView imageView, int imageHeight) {
                LogUtil.e("---", "imageHeight: " + imageHeight);
                // Remote paths are fetched once as a bitmap, and only after that succeeds is a
                // second load issued into the view with placeholder and error images. Local paths
                // skip the first fetch.
                if (imagePath.startsWith("http")) {
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(imagePath)
                            .dontAnimate()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    Glide.with(getApplicationContext())
                                            .asBitmap()
                                            .load(imagePath)
                                            .placeholder(R.drawable.img_load_fail)
                                            .error(R.drawable.img_load_fail)
                                            .into(new TransformationScale(imageView));
                                }
                            });
                } else {
                    // Both branches use the application context, so the loads are not tied to this
                    // activity's lifecycle.
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(imagePath)
                            .placeholder(R.drawable.img_load_fail)
                            .error(R.drawable.img_load_fail)
                            .into(new TransformationScale(imageView));
                }
            }
        });
    }

    /**
     * Empty for a new article. It is set from the bean in setData or from the intent before
     * fetching, and is passed on when publishing.
     */
    private String articleId = "";
    /**
     * Default mode for a new article. setData overwrites it, and it selects text or video layout
     * there.
     */
    private String articleType = "text";
    private String propertySource = "";

    /**
     * Sources are tried in priority order: a serialized ArticleMsgBean under "data", then an
     * "articleId" to fetch, then a stored draft. The draft is offered only when both its stored
     * title and content are non-empty. The local articleId shadows the field, which is assigned
     * only on the fetch path.
     */
    @Override
    protected void initData() {
        Object data = getIntent().getSerializableExtra("data");
        String articleId = getIntent().getStringExtra("articleId");
        if (data != null) {
            mData = (ArticleMsgBean) data;
            setData();
        } else {
            if (!TextUtils.isEmpty(articleId)) {
                this.articleId = articleId;
                getArticleMsg();
            } else {
                String title = PreferenceUtils.getInstance().getPreferences("etTitle", "");
                String content = PreferenceUtils.getInstance().getPreferences("etContent", "");
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                    initDialog(title, content);
                }
            }
        }
        // Runs on every path and does not open the picker, so a default permission can be chosen
        // whether or not the article supplies one.
        getAuthorty(false);
    }

    /**
     * Article being edited. Set from the intent or from the fetch, then read by setData.
     */
    ArticleMsgBean mData;

    /**
     * Copies mData into the form. Any type other than "text" is handled as a video article.
     */
    private void setData() {
        articleId = String.valueOf(mData.getId());
        etTitle.setText(mData.getName());
        propertySource = String.valueOf(mData.getPropertySource());
        articleType = mData.getType();
        String permissionId = mData.getPermissionId();
        String permissionValue = mData.getPermissionValue();
        // A permission is preset only when both id and value are present. Otherwise
        // permissionItemBean stays as it was, and getAuthorty may fill in the first option.
        // Because this overwrites the selection whenever both fields exist, the article's
        // permission wins whichever request returns first.
        if (!TextUtils.isEmpty(permissionId) && !TextUtils.isEmpty(permissionValue)) {
            permissionItemBean = new PermissionItemBean();
            permissionItemBean.setPermissionId(permissionId);
            permissionItemBean.setPermissionValue(permissionValue);
            tv_authority.setText(permissionItemBean.getPermissionValue());
        }
        List<ContentListBean> contentList = mData.getContentList();
        if (articleType.equals("text")) {
            rg_text_or_video.check(R.id.rb_text);
            etContent.setVisibility(View.VISIBLE);
            add_video.setVisibility(View.GONE);
            ll_video.setVisibility(View.GONE);
            delete_video.setVisibility(View.GONE);
            // Text articles are rebuilt block by block from the stored content list, not from
            // HTML.
            showDataSync(contentList);
        } else {
            rg_text_or_video.check(R.id.rb_video);
            etContent.setVisibility(View.GONE);
            // Playback goes through the application proxy URL, while videoAPath keeps the original
            // URL, which is what gets published. Turning SAVE_PROGRESS off stops the player from
            // resuming at a stored position.
            if(!TextUtils.isEmpty(mData.getVideoUrl())){
                add_video.setVisibility(View.GONE);
                ll_video.setVisibility(View.VISIBLE);
                delete_video.setVisibility(View.VISIBLE);
                videoAPath=mData.getVideoUrl();
                videoImagePath=mData.getIcon();
                String proxyUrl = LYZXApplication.getProxy().getProxyUrl(mData.getVideoUrl());
                JZDataSource jzDataSource = new JZDataSource(proxyUrl, "");
                Jzvd.SAVE_PROGRESS = false;
                videoview.setUp(jzDataSource, 0);
                ImageLoaderManager.getInstance().load(this, mData.getIcon(), videoview.thumbImageView);
            }else{
                add_video.setVisibility(View.VISIBLE);
                ll_video.setVisibility(View.GONE);
                delete_video.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the full article by id on the io scheduler and handles the answer on the main
     * thread. On success it stores the bean and fills the form. On failure it logs the message and
     * shows it as a toast.
     */
    private void getArticleMsg() {
        Map<String, Object> personalCenter = new HashMap<>();
        personalCenter.put("task", "GET_TEACHING_ARTICLE_V3");//动作
        personalCenter.put("articleId", String.valueOf(articleId));
        mDataManager.getTeaChingArticleV3(articleId, personalCenter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ArticleMsgBean>(PushActivity.this, true) {
            @Override
            protected void onSuccees(ArticleMsgBean bean) throws Exception {
                mData = bean;
                setData();
            }

            @SuppressLint("LongLogTag")
            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                LogUtil.e(tag, e.getLocalizedMessage());
                toast(e.getLocalizedMessage());
            }
        });
    }

    //防止挂在后台的时候视频还是播放的状态
    @Override
    protected void onPause() {
        super.onPause();
        // Only acts when the video view is visible, that is, in video mode.
        if (videoview != null && videoview.getVisibility() == View.VISIBLE) {
            JzvdStd.goOnPlayOnPause();
        }
    }

    /**
     * Clears the editor, emits each stored item from an io thread, and appends them on the main
     * thread in list order. "photo" items become image views and every other type becomes a text
     * block. A failure on one item is caught inside onNext, so the remaining items are still
     * added.
     */
    private void showDataSync(final List<ContentListBean> listBeans) {
        etContent.clearAllLayout();
        Observable.create((ObservableOnSubscribe<ContentListBean>) emitter -> {
            try {
                for (int i = 0; i < listBeans.size(); i++) {
                    emitter.onNext(listBeans.get(i));
                }
                emitter.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ContentListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so recycle can cancel loading if the screen closes midway.
                        subsLoading = d;
                    }

                    @Override
                    public void onNext(ContentListBean s) {
                        try {
                            if (etContent != null) {
                                if (s.getType().equals("photo")) {
                                    String content = s.getContent();
                                    etContent.addImageViewAtIndex(etContent.getLastIndex(), content);
                                } else {
                                    String content = s.getContent();
                                    etContent.addEditTextAtIndex(etContent.getLastIndex(), content);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The loading popup is dismissed only if it exists and is showing, so this
                    // also works when no popup was opened.
                    @Override
                    public void onError(Throwable e) {
                        if (connectingPopwindow != null && connectingPopwindow.popIsShowing()) {
                            connectingPopwindow.dismissPop();
                        }
                        //解析错误，图片不存在或已损坏
                        toast("解析错误：图片不存在或已损坏");
                    }

                    // An empty text block is appended after the last item, so there is always a
                    // field to type into after a trailing image.
                    @Override
                    public void onComplete() {
                        if (connectingPopwindow != null && connectingPopwindow.popIsShowing()) {
                            connectingPopwindow.dismissPop();
                        }
                        if (etContent != null) {
                            etContent.addEditTextAtIndex(etContent.getLastIndex(), "");
                        }
                    }
                });
    }


    //异步解析html内容
    private void showDataSync(final String html) {
        // Used when restoring a draft. The saved HTML is split by showEditData off the main
        // thread, and the pieces are added in order on the main thread.
        etContent.clearAllLayout();
        Observable.create((ObservableOnSubscribe<String>) e -> showEditData(e, html)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subsLoading = d;
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            if (etContent != null) {
                                // A piece counts as an image only when it contains both "<img" and
                                // "src=". Its src value is then extracted as the image path. Every
                                // other piece is added as plain text.
                                if (s.contains("<img") && s.contains("src=")) {//imagePath可能不存在或已经被删除
                                    String imagePath = StringUtils.getImgSrc(s);
                                    etContent.addImageViewAtIndex(etContent.getLastIndex(), imagePath);
                                } else {
                                    etContent.addEditTextAtIndex(etContent.getLastIndex(), s);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (connectingPopwindow != null && connectingPopwindow.popIsShowing()) {
                            connectingPopwindow.dismissPop();
                        }
                        //解析错误，图片不存在或已损坏
                        toast("解析错误：图片不存在或已损坏");
                    }

                    // As in the list version, a trailing empty text block keeps the end of the
                    // editor editable.
                    @Override
                    public void onComplete() {
                        if (connectingPopwindow != null && connectingPopwindow.popIsShowing()) {
                            connectingPopwindow.dismissPop();
                        }
                        if (etContent != null) {
                            etContent.addEditTextAtIndex(etContent.getLastIndex(), "");
                        }
                    }
                });
    }

    /**
     * Runs on the io scheduler. It relies on StringUtils.cutStringByImgTag to split the HTML into
     * alternating text and img pieces, and emits them in order. Any exception goes to onError,
     * which shows the parse-error toast.
     */
    protected void showEditData(ObservableEmitter<String> emitter, String content) {
        try {
            List<String> textList = StringUtils.cutStringByImgTag(content);//分割html
            for (int i = 0; i < textList.size(); i++) {
                String text = textList.get(i);
                emitter.onNext(text);
            }
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }


    /**
     * Offers to restore the previous draft. Confirming sets the title and re-parses the saved HTML
     * through the string overload of showDataSync. The listener captures the title and content
     * passed in.
     */
    private void initDialog(String title, final String content) {
        dialog = new IosDialog(this);
        dialog.setTv_sureback_popwindow_countermand("恢复");
        dialog.setTv_alert_message("是否恢复上次的内容");
        dialog.setOnDialogClickListener(view -> {
            etTitle.setText(title);
            showDataSync(content);
        });
        dialog.show();
    }


    /**
     * Publish action. With no permission selected, it opens the picker instead and stops. Text
     * mode needs a non-empty trimmed title and at least one block. Video mode needs a title and a
     * chosen video. The mode is read from the radio group, not from articleType.
     */
    @Override
    protected void rightTextListening() {
        if (permissionItemBean == null) {
            selectAuthority();
            return;
        }
        String title = etTitle.getText().toString().trim();
        if (rg_text_or_video.getCheckedRadioButtonId() == R.id.rb_text) {//文本文章
            List<ContentListBean> contentBeanList = etContent.buildEditData();
            if (TextUtils.isEmpty(title) || contentBeanList == null || contentBeanList.size() <= 0) {
                toast("请输入完整内容");
            } else {
                // The HTML form of the content is saved as a draft before leaving, but only when
                // it is non-empty. The initial draft check reads it back under the same key.
                String contentHtml = getEditData(contentBeanList);
                if (!TextUtils.isEmpty(contentHtml)) {
                    PreferenceUtils.getInstance().setPreferences("etContent", contentHtml);
                }
                Bundle mBundle = new Bundle();
                mBundle.putString("articleType", "text");
                mBundle.putString("title", title);
                // The cast requires the list from buildEditData to be Serializable, or it throws
                // ClassCastException.
                mBundle.putSerializable("contentBeanList", (Serializable) contentBeanList);
                mBundle.putString("articleId", articleId);
                mBundle.putString("propertySource", propertySource);
                mBundle.putString("videoImagePath", "");
                mBundle.putString("permissionId",permissionItemBean.getPermissionId());
                mBundle.putString("permissionValue",permissionItemBean.getPermissionValue());
                // PushTypeActivity is started under request code 334. onActivityResult forwards
                // its OK result and closes this screen.
                CommonTools.getInstance().startActivityForResult(PushActivity.this, PushTypeActivity.class, mBundle, 334);
            }
        }else {//视频文章
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(videoAPath)) {
                toast("请输入完整内容");
            } else {
                // A video article is sent as a one-item list whose content is the video path and
                // whose type is "video".
                List<ContentListBean> contentBeanList=new ArrayList<>();
                ContentListBean bean=new ContentListBean();
                // Only a remote thumbnail becomes the item's icon. A locally saved frame reaches
                // the next screen only through the videoImagePath extra.
                if(videoImagePath.startsWith("http")){
                    bean.setVideoIcon(videoImagePath);
                }
                bean.setContent(videoAPath);
                bean.setType("video");
                contentBeanList.add(bean);

                Bundle mBundle = new Bundle();
                mBundle.putString("articleType", "video");
                mBundle.putString("title", title);
                mBundle.putSerializable("contentBeanList", (Serializable) contentBeanList);
                mBundle.putString("articleId", articleId);
                mBundle.putString("propertySource", propertySource);
                mBundle.putString("videoImagePath", videoImagePath);//视频进行本地预览的时候
                mBundle.putString("permissionId",permissionItemBean.getPermissionId());
                mBundle.putString("permissionValue",permissionItemBean.getPermissionValue());
                CommonTools.getInstance().startActivityForResult(PushActivity.this, PushTypeActivity.class, mBundle, 334);
            }
        }
    }


    //将编辑内容拼接成html格式
    private String getEditData(List<ContentListBean> list) {
        // Items of type "txt" are appended as they are, "photo" items become img tags, and other
        // types are dropped. For example, [txt "Hi", photo "/a.jpg"] gives Hi<img src="/a.jpg"/>.
        // An empty list gives "", and an exception returns whatever was built so far.
        StringBuilder content = new StringBuilder();
        try {
            for (ContentListBean itemBean : list) {//遍历所有的内容不为空的bean
                if (itemBean.getType().equals("txt")) {
                    content.append(itemBean.getContent());
                } else if (itemBean.getType().equals("photo")) {
                    content.append("<img src=\"").append(itemBean.getContent()).append("\"").append("/>");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content.toString();
    }

    private void initListener() {
        tv_authority.setOnClickListener(this);
        // Deleting an image in the editor also deletes the file at its path. Empty paths are
        // skipped, and the toast appears only when the delete reports success.
        etContent.setOnRtImageDeleteListener(imgePath -> {
            if (!TextUtils.isEmpty(imgePath)) {
                boolean deleteFile = SDCardUtil.deleteFile(imgePath);
                if (deleteFile) {
                    toast("删除成功：" + imgePath);
                }
            }
        });
        // Switching modes closes the keyboard and toggles visibility only. Editor content and the
        // chosen video are kept, so switching back restores them. Video mode shows either the add
        // button or the video panel, depending on whether videoAPath is set.
        rg_text_or_video.setOnCheckedChangeListener((group, checkedId) -> {
            hideInput();
            if (checkedId == R.id.rb_text) {
                RelativeLayout.LayoutParams mpara = (RelativeLayout.LayoutParams) push_bottom.getLayoutParams();
                mpara.height = pd46;
                push_bottom.setLayoutParams(mpara);
                etContent.setVisibility(View.VISIBLE);
                add_video.setVisibility(View.GONE);
                ll_video.setVisibility(View.GONE);
                delete_video.setVisibility(View.GONE);
            } else if (checkedId == R.id.rb_video) {
                RelativeLayout.LayoutParams mpara = (RelativeLayout.LayoutParams) push_bottom.getLayoutParams();
                mpara.height = 0;
                push_bottom.setLayoutParams(mpara);
                etContent.setVisibility(View.GONE);
                if (TextUtils.isEmpty(videoAPath)){
                    add_video.setVisibility(View.VISIBLE);
                    ll_video.setVisibility(View.GONE);
                    delete_video.setVisibility(View.GONE);
                }else{
                    add_video.setVisibility(View.GONE);
                    ll_video.setVisibility(View.VISIBLE);
                    delete_video.setVisibility(View.VISIBLE);
                }
            }
        });

        // The picture button in the bottom bar inserts images into the editor.
        findViewById(R.id.radio_btn_pic).setOnClickListener(this);
        add_video.setOnClickListener(this);
        delete_video.setOnClickListener(this);
    }

    /**
     * On API 33 and above (TIRAMISU), read permission is checked for the specific media type
     * through MyPermissionChecker. Below that, the storage read and write permissions are checked
     * together through PermissionsManager.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_video:
                hideInput();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    boolean canGo=MyPermissionChecker.isCheckReadStorage(SelectMimeType.ofVideo(),PushActivity.this);
                    if(canGo){
                        selectVideo();
                    }else{
                        String[] needPermissions = PermissionConfig.getReadPermissionArray(PushActivity.this, SelectMimeType.ofVideo());
                        MyPermissionChecker.getInstance().checkPhotoPermissions(PushActivity.this, needPermissions, new MyPermissionResultCallback() {
                            // Permission granted after the request, so picking goes ahead straight
                            // away.
                            @Override
                            public void onGranted() {
                                selectVideo();
                            }

                            // On denial, the popup points the user to the system settings instead
                            // of asking again.
                            @Override
                            public void onDenied() {
                                initPermissionRemarkPopwindow();
                                permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-康宁助手-权限中开启访问存储设备的权限，以便正常使用康宁助手", "设置", 111);
                            }

                            // Before the system request, an explanation popup is shown, and
                            // openTakePhoto is reset first.
                            @Override
                            public void requestPermissions(String[] permissions) {
                                openTakePhoto = false;
                                initPermissionRemarkPopwindow();
                                permissionRemarkPopwindow.setContentAndShow(true, "康宁助手需要开启您手机访问存储设备的权限，用于上传资源文件。", "开启", 712);
                            }
                        });
                    }
                }else{
                    // When the check reports missing permissions, an explanation popup is shown
                    // and the picker is not opened.
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
                    boolean lacksPermissions = PermissionsManager.getInstance().hasNoAllPermissions(PushActivity.this, permissions);
                    if (lacksPermissions) {//没有权限
                        openTakePhoto = false;
                        initPermissionRemarkPopwindow();
                        permissionRemarkPopwindow.setContentAndShow(true, "康宁助手需要开启您手机访问存储设备的权限，用于上传资源文件。", "开启", 10);
                    } else {//有权限
                        selectVideo();
                    }
                }
                break;
            case R.id.delete_video:
                // Clearing both paths makes the publish check fail until a new video is chosen.
                // The player setup is left as it was, and only its panel is hidden.
                videoAPath="";
                videoImagePath = "";
                add_video.setVisibility(View.VISIBLE);
                ll_video.setVisibility(View.GONE);
                delete_video.setVisibility(View.GONE);
                break;
            case R.id.radio_btn_pic:
                hideInput();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    boolean canGo=MyPermissionChecker.isCheckReadStorage(SelectMimeType.ofImage(),PushActivity.this);
                    if(canGo){
                        // Multi-select of up to 9 images with no camera and no crop. Results come
                        // back under request code 11 and are inserted by insertImagesSync.
                        ImageSelector.builder()
                                .useCamera(false) // 设置是否使用拍照
                                .setSingle(false)  //设置是否单选
                                .setCrop(false)  // 设置是否使用图片剪切功能。
                                .setMaxSelectCount(9) // 图片的最大选择数量
                                .canPreview(true) //是否可以预览图片
                                .start(PushActivity.this, 11); // 打开相册
                    }else{
                        String[] needPermissions = PermissionConfig.getReadPermissionArray(PushActivity.this, SelectMimeType.ofImage());
                        MyPermissionChecker.getInstance().checkPhotoPermissions(PushActivity.this, needPermissions, new MyPermissionResultCallback() {
                            @Override
                            public void onGranted() {
                                ImageSelector.builder()
                                        .useCamera(false) // 设置是否使用拍照
                                        .setSingle(false)  //设置是否单选
                                        .setCrop(false)  // 设置是否使用图片剪切功能。
                                        .setMaxSelectCount(9) // 图片的最大选择数量
                                        .canPreview(true) //是否可以预览图片
                                        .start(PushActivity.this, 11); // 打开相册
                            }

                            @Override
                            public void onDenied() {
                                initPermissionRemarkPopwindow();
                                permissionRemarkPopwindow.setContentAndShow(true, "在设置-应用-康宁助手-权限中开启访问相册的权限，以便正常使用康宁助手", "设置", 111);
                            }

                            @Override
                            public void requestPermissions(String[] permissions) {
                                openTakePhoto = false;
                                initPermissionRemarkPopwindow();
                                permissionRemarkPopwindow.setContentAndShow(true, "康宁助手需要开启您手机访问相册的权限，用于上传照片。", "开启", 710);
                            }
                        });
                    }
                }else{
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
                    boolean lacksPermissions = PermissionsManager.getInstance().hasNoAllPermissions(PushActivity.this, permissions);
                    if (lacksPermissions) {//没有权限
                        openTakePhoto = false;
                        initPermissionRemarkPopwindow();
                        permissionRemarkPopwindow.setContentAndShow(true, "康宁助手需要开启您手机访问相册的权限，用于上传照片。", "开启", 10);
                    } else {//有权限
                        ImageSelector.builder()
                                .useCamera(false) // 设置是否使用拍照
                                .setSingle(false)  //设置是否单选
                                .setCrop(false)  // 设置是否使用图片剪切功能。
                                .setMaxSelectCount(9) // 图片的最大选择数量
                                .canPreview(true) //是否可以预览图片
                                .start(PushActivity.this, 11); // 打开相册
                    }
                }
                break;
            case R.id.tv_authority:
                selectAuthority();
                break;
            default:
                break;
        }
    }

    /**
     * authoritys holds the options and permissions holds their display values. Index i in one
     * matches index i in the other, which showAuthorty relies on.
     */
    private List<PermissionItemBean> authoritys;
    /**
     * The selected permission. null means none has been chosen, and publishing opens the picker
     * first.
     */
    private PermissionItemBean permissionItemBean;
    private List<String> permissions;
    /**
     * Uses the cached options when there are any. Otherwise it fetches them and shows the picker
     * once they arrive.
     */
    private void selectAuthority() {
        if (authoritys!=null&&authoritys.size()>0) {
            showAuthorty();
        } else {
            LogUtil.d(tag, "获取权限列表发起请求");
            getAuthorty(true);
        }
    }

    /**
     * Each success replaces both lists. The first option becomes the selection only when nothing
     * is selected yet, so a preset from setData or the user's choice is kept. A null or empty
     * answer leaves permissions empty and shows no picker, even when isShow is true.
     */
    private void getAuthorty(boolean isShow) {
        mDataManager.permission("GET_TEACHING_PERMISSION").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<PermissionItemBean>>(PushActivity.this, true) {
            @SuppressLint("LongLogTag")
            @Override
            protected void onSuccees(List<PermissionItemBean> list) throws Exception {
                LogUtil.d(tag, "获取权限列表请求成功结果=");
                authoritys = list;
                permissions = new ArrayList<>();
                if (authoritys != null && authoritys.size() > 0) {
                    for(int i=0;i<authoritys.size();i++){
                        if (i==0) {
                            if (permissionItemBean == null) {
                                permissionItemBean = authoritys.get(0);
                                tv_authority.setText(permissionItemBean.getPermissionValue());
                            }
                        }
                        permissions.add(authoritys.get(i).getPermissionValue());
                    }
                    if (isShow) {
                        showAuthorty();
                    }
                }
            }

            @SuppressLint("LongLogTag")
            @Override
            protected void onFailure(Throwable e, boolean b) throws Exception {
                LogUtil.d(tag, "获取权限列表请求失败结果=" + e);
                toast(e.getLocalizedMessage());
            }
        });
    }

    private void showAuthorty() {
        // The position returned by the popup indexes both parallel lists, so the selection and the
        // label shown stay in step.
        CommonTools.getInstance().showPopSelectMarriage(PushActivity.this, "请选择", permissions, (position, id, title, popWindow) -> {
            permissionItemBean = authoritys.get(position);
            tv_authority.setText(permissions.get(position));
        });
    }

    /**
     * Returns whether picking may go ahead. When permission is missing, it shows the photo or
     * storage explanation according to isPhoto and returns false.
     */
    private boolean checkSDPermission(boolean isPhoto) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }else{
            // This is true when WRITE_EXTERNAL_STORAGE is missing. On API 33 and above the method
            // returns true without checking.
            boolean lacksPermission = PermissionsManager.getInstance().lacksPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (lacksPermission) {//没有权限
                initPermissionRemarkPopwindow();
                openTakePhoto = false;
                if (isPhoto) {
                    permissionRemarkPopwindow.setContentAndShow(true, "康宁助手需要开启您手机访问相册的权限，用于上传照片。", "开启", 10);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "康宁助手需要开启您手机访问存储设备的权限，用于上传资源文件。", "开启", 10);
                }
                return false;
            } else {//有权限
                return true;
            }
        }
    }

    /**
     * Uses the system document picker, limited to openable video files, inside a chooser. The
     * result returns under request code 335.
     */
    private void selectVideo() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        startActivityForResult(Intent.createChooser(intent, "选择要导入的视频"), 335);
    }


    /**
     * Results other than RESULT_OK are ignored, so cancelling any picker leaves the form
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {//插入图片
                insertImagesSync(data);
            }else if (requestCode == 335) {
                // The picked URI is first resolved to a file path, because MediaMetadataRetriever
                // and the player here are given a path. A null or unreadable path throws, and the
                // catch shows the load-failed toast.
                try {
                    String videoPath=getFilePath(PushActivity.this, data.getData());
                    LogUtil.e("videoPath="+videoPath);
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    Bitmap bitmap;
                    try {
                        media.setDataSource(videoPath);// videoPath 本地视频的路径
                        // getFrameAtTime takes microseconds, so this asks for the sync frame
                        // closest to the very start. The retriever is released in finally even
                        // when reading fails.
                        bitmap= media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    } finally {
                        media.release();
                    }
                    bitmap = ImageUtils.compressImage(bitmap, 500);
                    // The frame is compressed and saved to storage, and the saved path becomes the
                    // local thumbnail.
                    String videoImagePath= SDCardUtil.saveToSdCard(PushActivity.this,  bitmap);
                    LogUtil.e("thumbnailImagePath="+videoImagePath);
                    // Only paths ending in "mp4" are accepted. Otherwise the current video and
                    // fields stay unchanged.
                    if(videoPath.endsWith("mp4")){
                        JZDataSource jzDataSource = new JZDataSource(videoPath, "");
                        Jzvd.SAVE_PROGRESS = false;
                        videoview.setUp(jzDataSource, 0);
                        ImageLoaderManager.getInstance().load(this,videoImagePath,videoview.thumbImageView);
                        add_video.setVisibility(View.GONE);
                        delete_video.setVisibility(View.VISIBLE);
                        ll_video.setVisibility(View.VISIBLE);
                        videoAPath=videoPath;
                        this.videoImagePath=videoImagePath;
                    }else{
                        toast("您选择的不是mp4格式的视频文件！");
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getLocalizedMessage());
                    toast("视频文件加载失败");
                }
            }else if(requestCode==334){//文章创建成功
                // Passes PushTypeActivity's result back to whoever opened this screen, then closes
                // it.
                setResult(RESULT_OK,data);
                finish();
            }
        }
    }

    /**
     * 异步插入图片
     *
     */
    private void insertImagesSync(final Intent data) {
        // Shows the loading popup before work starts. Both onError and onComplete dismiss it. The
        // selection is read from the "select_result" extra on an io thread.
        connectingPopwindow.showPopInScreenMiddle();
        etContent.measure(0, 0);

        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                ArrayList<PhotoBean> images = data.getParcelableArrayListExtra("select_result");
                if (images != null && images.size() > 0) {
                    for (int i = 0; i < images.size(); i++) {
                        PhotoBean imageItem = images.get(i);
                        // Each image is scaled down to fit the screen size, then saved as a copy.
                        // The editor shows the copy, not the original file.
                        Bitmap bitmap=ImageUtils.getSmallBitmap(imageItem.getPhotoPath() , screenWidth,screenHeight);
                        String savedPath = SDCardUtil.saveToSdCard(PushActivity.this,  bitmap);
                        // A null saved path is skipped, so one failed save does not stop the other
                        // images.
                        if (savedPath != null) {
                            emitter.onNext(savedPath);
                        }
                    }
                }
                emitter.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            // Kept so recycle can cancel insertion if the screen closes midway.
            @Override
            public void onSubscribe(Disposable d) {
                subsInsert = d;
            }

            // Each saved image is inserted through insertImage, in the order the pictures were
            // selected.
            @Override
            public void onNext(String imagePath) {
                if (imagePath != null) {
                    etContent.insertImage(imagePath);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (connectingPopwindow != null && connectingPopwindow.popIsShowing()) {
                    connectingPopwindow.dismissPop();
                }
                toast("图片插入失败");
            }

            // An empty or missing selection completes at once and still shows the success toast.
            @Override
            public void onComplete() {
                if (connectingPopwindow != null && connectingPopwindow.popIsShowing()) {
                    connectingPopwindow.dismissPop();
                }
                toast("图片插入成功");
            }
        });
    }

    /**
     * Turns a picked URI into a file path. Document URIs are first mapped to a query target or
     * returned directly, then content URIs are queried for the DATA column and file URIs give
     * their path. Any other scheme returns null.
     */
    public String getFilePath(Context context, Uri m_imgUri) throws URISyntaxException {
        String filePath = null;
        Uri imgUri = m_imgUri;
        String selection = null;
        String[] selectionArgs = null;

        // 按不同类型的Uri分别解析出查询条件
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), imgUri)) {//DocumentProvider
            // For a document id such as "primary:Movies/clip.mp4", the result is the external
            // storage directory + "/Movies/clip.mp4". The part before the colon is not used.
            if (isExternalStorageDocument(imgUri)) {//内部存储
                String docId = DocumentsContract.getDocumentId(imgUri);
                String[] split = docId.split(":");

                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(imgUri)) {
                // A "raw:" id already holds the path, so its prefix is stripped. An "msf:" id is
                // looked up by _id in the Files table. Any other id must be numeric, or
                // Long.valueOf throws NumberFormatException to the caller.
                String id = DocumentsContract.getDocumentId(imgUri);
                // Older versions give a numeric id of the downloads table. Newer ones give "raw:"
                // plus the file's path, or "msf:" plus the _id of the file's MediaStore row.
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                } else if (id.startsWith("msf:")) {
                    imgUri = MediaStore.Files.getContentUri("external");
                    selection = "_id=?";
                    selectionArgs = new String[]{id.substring(4)};
                } else {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    imgUri = contentUri;
                }
            } else if (isMediaDocument(imgUri)) {
                // An id such as "video:42" queries the Video table with _id=42. An unrecognised
                // type keeps the document URI as the query target, still with the _id selection.
                String docId = DocumentsContract.getDocumentId(imgUri);
                String[] split = docId.split(":");
                String type = split[0];

                if ("image".equals(type)) {
                    imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    imgUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    imgUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection="_id=?";
                selectionArgs=new String[]{split[1]};
            }
        }// MediaStore (and general)
        // Any query failure, such as a null cursor or a missing DATA column, is caught, and
        // filePath stays null.
        if ("content".equalsIgnoreCase(imgUri.getScheme())) {
            String[] projection = {MediaStore.Video.Media.DATA};
            try (Cursor cursor = context.getContentResolver().query(imgUri, projection, selection, selectionArgs, null)) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return filePath;
        } else if ("file".equalsIgnoreCase(imgUri.getScheme())) {
            filePath = imgUri.getPath();
            return filePath;
        }

        return filePath;
    }

    /**
     * True for documents from the external storage provider, whose ids take the form
     * "volume:relative path".
     */
    public boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * True for documents from the downloads provider, whose ids are handled by prefix above.
     */
    public boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * True for documents from the media provider, whose ids take the form "type:_id".
     */
    public boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

}
