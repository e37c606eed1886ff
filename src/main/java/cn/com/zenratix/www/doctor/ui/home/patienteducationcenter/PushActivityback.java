/*
 * Composes an article as text with images or as a video, then passes the title, content and ids to
 * PushTypeActivity to choose a category. initView binds the views, shows a two-page guide the
 * first time, sizes the video view and wires the listeners. initData either fills the fields from
 * an ArticleMsgBean passed as the "data" extra (editing) or offers to restore a draft. The draft
 * lives in preferences under "etTitle" and "etContent", kept current by the text watchers. Picked
 * images are compressed and inserted into the rich editor. When the category screen returns OK,
 * the draft is cleared and this screen finishes with RESULT_OK.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ArticleMsgBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ContentListBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.StringUtils;
import cn.com.zenratix.www.doctor.view.guide.NewbieGuide;
import cn.com.zenratix.www.doctor.view.guide.core.Controller;
import cn.com.zenratix.www.doctor.view.guide.listener.OnLayoutInflatedListener;
import cn.com.zenratix.www.doctor.view.guide.model.GuidePage;
import cn.com.zenratix.www.doctor.view.rich.RichEditText;
import cn.com.zenratix.www.doctor.view.rich.bean.ImagePlate;
import cn.com.zenratix.www.doctor.view.rich.bean.RichImageSpan;
import cn.com.zenratix.www.doctor.view.videoplayer.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.donkingliang.imageselector.entry.PhotoBean;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 发布文章
 */
public class PushActivityback extends BaseActivity implements View.OnClickListener {
    private RadioGroup rg_text_or_video;
    private EditText etTitle;
    private RichEditText etContent;
    private View push_bottom;
    /**
     * Height of the bottom toolbar in pixels, set to 46dp in initView; text mode restores it after
     * video mode has set it to 0.
     */
    private int pushBottomHeight = 0;
    private View add_video;
    private View ll_video, delete_video;
    private JzvdStd videoview;
    private IosDialog dialog;
    //暂存本地需要的缓存
    private String title, content;
    //数据回显的需要的数据  以及再发布的时候需要的数据 等
    ArticleMsgBean mData;
    /**
     * Empty for a new article; in edit mode it holds the bean's id as text and goes to the
     * category screen unchanged.
     */
    private String articleId = "";
    //"text" 是图文      其他是视频
    private String articleType = "text";
    //文章属性
    private String categoryId = "";
    private String propertySource = "";
    private String videoPath = "";
    //暂存的图片的key value 对
    private Map<String, String> photoMap;
    /**
     * Points at the live screen; it is set in initView and cleared in onDestroy only when it still
     * refers to this object, so a newer screen's reference is not wiped by an older one being
     * destroyed.
     */
    public static PushActivityback instance;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_push;
    }

    @Override
    protected void recycle() {
        try {
            // Video players are reset unless the current player's screen field is 1; any exception
            // is caught so the base recycle still runs.
            if (videoview != null && JzvdStd.CURRENT_JZVD != null) {
                if (JzvdStd.CURRENT_JZVD.screen != 1) {
                    JzvdStd.resetAllVideos();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.recycle();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void leftImageListening() {
        super.leftImageListening();
        hideInput();
    }

    @Override
    protected void initView() {
        instance = this;
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("发布文章");
        setPublicTitleRightText("发布");
        rg_text_or_video = findViewById(R.id.rg_text_or_video);
        etTitle = findViewById(R.id.et_title);
        etContent = findViewById(R.id.et_content);
        push_bottom = findViewById(R.id.push_bottom);
        add_video = findViewById(R.id.add_video);
        ll_video = findViewById(R.id.ll_video);
        videoview = findViewById(R.id.videoview);
        delete_video = findViewById(R.id.delete_video);
        // The "pushgui" flag defaults to true, so the guide shows once; it is set to false before
        // showing, so it will not show again even if this screen closes early.
        if (PreferenceUtils.getInstance().getPreferences("pushgui", true)) {
            PreferenceUtils.getInstance().setPreferences("pushgui", false);
            NewbieGuide.with(this)
                    .alwaysShow(true)
                    .setLabel("page")
                    .addGuidePage(GuidePage.newInstance()
                            .addHighLight(etTitle)
                            .setLayoutRes(R.layout.view_push_gui)
                    )
                    .addGuidePage(GuidePage.newInstance()
                            .setEverywhereCancelable(false)
                            .addHighLight(etContent)
                            .setLayoutRes(R.layout.view_push_gui2).setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                @Override
                                public void onLayoutInflated(View view, final Controller controller) {
                                    view.findViewById(R.id.tv_push_gui_ok).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            controller.remove();
                                        }
                                    });
                                }
                            })
                    )
                    .show();
        }
        pushBottomHeight = DisplayUtil.dp2px(46);
        int screenWidth = DisplayUtil.getInstance().getScreenWidth(this);
        // The video view keeps a 343:192 width-to-height ratio; for a 1080 px wide screen the
        // height is round(1080 × 192 / 343) = round(604.5…) = 605 px.
        int height = Math.round(screenWidth * 192f / 343);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(screenWidth, height);
        videoview.setLayoutParams(mLayoutParams);
        initListener();
    }

    @Override
    protected void initData() {
        photoMap = new HashMap<>();
        Serializable data = getIntent().getSerializableExtra("data");

        if (data != null) {
            //编辑
            mData = (ArticleMsgBean) data;
            // String.valueOf turns the bean's id, category and source into text for the Bundle
            // built in rightTextListening.
            articleId = String.valueOf(mData.getId());
            etTitle.setText(mData.getName());
            categoryId = String.valueOf(mData.getCategoryId());
            propertySource = String.valueOf(mData.getPropertySource());
            articleType = mData.getType();
            String s = mData.getContent();
            //将人类看的懂的   分解成 图片和 文字 然后 填充数据
            List<ContentListBean> contentListAll1 = StringUtils.htmlSplit(s);
            if (articleType.equals("text")) {
                rg_text_or_video.check(R.id.rb_text);
                reSetContent(contentListAll1);
            } else {
                rg_text_or_video.check(R.id.rb_video);
            }
        } else {
            //发布
            setPublicTitleRightTextColor(R.color.color_999999);
            title = PreferenceUtils.getInstance().getPreferences("etTitle", "");
            content = PreferenceUtils.getInstance().getPreferences("etContent", "");
            // The restore dialog is offered only when the saved title and content are both
            // non-empty.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                initDialog();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoview != null && videoview.getVisibility() == View.VISIBLE) {
            //暂停播放

            JzvdStd.goOnPlayOnPause();
        }

    }


    /**
     * @param contentListAll1 分类数据源
     *                        数据回显在 限制最大的宽度
     */
    private void reSetContent(List<ContentListBean> contentListAll1) {
        // Images are scaled to the screen width minus 32dp; on a 1080 px screen at density 3 that
        // is 1080 − 96 = 984 px.
        final int maxWidthNow = DisplayUtil.getInstance().getScreenWidth(this) - DisplayUtil.dp2px(32);
        StringBuffer sbTemp = new StringBuffer();
        for (int i = 0; i < contentListAll1.size(); i++) {
            ContentListBean data = contentListAll1.get(i);
            // A photo part not yet wrapped is wrapped in <pushImg> markers on its own line, so the
            // pattern below finds every image path in the rebuilt text.
            if (data.getType().equals("photo")) {
                if (data.getContent().contains("<pushImg>")) {
                    sbTemp.append(data.getContent());
                } else {
                    sbTemp.append("\n<pushImg>").append(data.getContent()).append("</pushImg>\n");
                }

            } else {
                sbTemp.append(data.getContent());
            }
        }
        String content = sbTemp.toString();
        final SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        String regex = "<pushImg?>(.+?)</pushImg?>";
        final Pattern p = Pattern.compile(regex);
        final Matcher m = p.matcher(content);
        RequestOptions options = new RequestOptions().
                centerCrop().
                placeholder(R.mipmap.ic_launcher).
                error(R.mipmap.ic_launcher);
        // Each match's start and end are taken from the plain text before any span is added, so
        // they line up with the text set into the editor at the end of this method.
        while (m.find()) {
            final String path = m.group(0);
            String path2 = path.replace("<pushImg>", "").replace("</pushImg>", "");
            Object url = path2;
            // The span's Uri is parsed from the whole match, tags included, while the load uses
            // the path with the tags stripped.
            final Uri uri = Uri.parse(path);
            final int st = m.start(0);
            final int end = m.end(0);
            LogUtil.e("path======>" + path);
            RequestBuilder<Bitmap> builder = Glide.with(this)
                    .asBitmap()
                    .skipMemoryCache(true);
            //本地图片按文件加载
            if (!path2.startsWith("http")) {
                url = new File(path2);
            }
            builder.load(url)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Bitmap bitmap = ImagePlate.zoomBitmapToFixWidth(resource, maxWidthNow);
                            RichImageSpan richImageSpan = new RichImageSpan(PushActivityback.this, bitmap, uri);
                            // The image arrives asynchronously after setText, so the span is added
                            // only if the editor's text still reaches the match end; if the user
                            // has shortened the text meanwhile, the image is dropped instead of
                            // failing.
                            if (end <= etContent.length()) {
                                etContent.getText().setSpan(richImageSpan, st, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    });
        }
        // The editor gets the marker text first; image spans are laid over those marker ranges as
        // each bitmap loads.
        etContent.setText(spannable);
    }

    private void initDialog() {
        dialog = new IosDialog(this);
        dialog.setTv_sureback_popwindow_countermand("恢复");
        dialog.setTv_alert_message("是否恢复上次的内容");
        // Confirming restores the saved title and runs the saved content through the same
        // split-and-rebuild path as edit mode.
        dialog.setOnDialogClickListener(view -> {
            etTitle.setText(title);
            List<ContentListBean> contentListAll5 = StringUtils.htmlSplit(content);
            reSetContent(contentListAll5);
        });
        dialog.show();
    }

    @Override
    protected void rightTextListening() {

        String title = etTitle.getText().toString().trim();
        // The content is the editor's plain text, so restored images are sent as their <pushImg>
        // marker text.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            toast("请输入完整内容");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("articleId", articleId);
        bundle.putString("categoryId", categoryId);
        bundle.putString("propertySource", propertySource);
        //这里启动文章分类
        CommonTools.getInstance().startActivityForResult(this, PushTypeActivity.class, bundle, 334);

    }

    private void initListener() {
        etTitle.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The action text is darkened only when both title and content are non-empty;
                // otherwise it stays grey.
                if (charSequence.length() > 0) {
                    if (!TextUtils.isEmpty(etContent.getText().toString().trim())) {

                        setPublicTitleRightTextColor(R.color.color_333333);
                    } else {
                        setPublicTitleRightTextColor(R.color.color_999999);
                    }
                    // Each title change is written to preferences at once, which is what initData
                    // later offers to restore.
                    PreferenceUtils.getInstance().setPreferences("etTitle", charSequence.toString());
                } else {
                    PreferenceUtils.getInstance().setPreferences("etTitle", "");
                    setPublicTitleRightTextColor(R.color.color_999999);
                }
                // The toast fires only when the length is exactly 64, so it shows when that count
                // is reached, not for every later keystroke.
                if (charSequence.length() == 64) {
                    toast("文章标题字数已达上限");
                }
            }

        });
        etContent.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    String trim = etTitle.getText().toString().trim();
                    if (!TextUtils.isEmpty(trim)) {

                        setPublicTitleRightTextColor(R.color.color_333333);
                    } else {
                        setPublicTitleRightTextColor(R.color.color_999999);
                    }
                    // Like the title, each content change is saved as the draft, including the
                    // marker text of images.
                    PreferenceUtils.getInstance().setPreferences("etContent", charSequence.toString());

                } else {
                    PreferenceUtils.getInstance().setPreferences("etContent", "");
                    setPublicTitleRightTextColor(R.color.color_999999);
                }
            }
        });
        rg_text_or_video.setOnCheckedChangeListener((radioGroup, i) -> {
            //隐藏键盘
            hideInput();
            if (i == R.id.rb_text) {
                //图文 改变布局状态
                RelativeLayout.LayoutParams mLayoutParams1 = (RelativeLayout.LayoutParams) push_bottom.getLayoutParams();
                mLayoutParams1.height = pushBottomHeight;
                push_bottom.setLayoutParams(mLayoutParams1);
                etContent.setVisibility(View.VISIBLE);
                add_video.setVisibility(View.GONE);
                ll_video.setVisibility(View.GONE);
            } else if (i == R.id.rb_video) {
                RelativeLayout.LayoutParams mLayoutParams1 = (RelativeLayout.LayoutParams) push_bottom.getLayoutParams();
                // In video mode the toolbar collapses to zero height and the editor hides; the add
                // button shows only while videoPath is empty, otherwise the video area shows.
                mLayoutParams1.height = 0;
                push_bottom.setLayoutParams(mLayoutParams1);
                etContent.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(videoPath)) {
                    add_video.setVisibility(View.GONE);
                    ll_video.setVisibility(View.VISIBLE);
                } else {
                    add_video.setVisibility(View.VISIBLE);
                    ll_video.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.radio_btn_pic).setOnClickListener(this);
        add_video.setOnClickListener(this);
        delete_video.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.radio_btn_pic) {
            hideInput();
            // Opens a single-image picker without camera or cropping; the result comes back with
            // request code 11.
            ImageSelector.builder()
                    .useCamera(false)
                    .setSingle(true)
                    .setCrop(false)
                    .canPreview(true)
                    .start(this, 11);
        } else if (i == R.id.add_video) {
            toast("add_video");
        } else if (i == R.id.delete_video) {
            toast("delete_video");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //选择图片
                case 11:
                    // The keyboard is reopened on the editor so typing can continue after the
                    // image is inserted.
                    showInput(etContent);
                    if (data != null) {
                        ArrayList<PhotoBean> select_result = data.getParcelableArrayListExtra("select_result");
                        // Only the first selected photo is compressed; ignoreBy(200) tells the
                        // compressor to skip files under that size limit, and the output is named
                        // "push" plus the current time in milliseconds with ".png".
                        Luban.with(this)
                                .load(select_result.get(0).getPhotoPath())
                                .ignoreBy(200)
                                .setRenameListener(filePath -> "push" + System.currentTimeMillis() + ".png")
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        String path = file.getAbsolutePath();
                                        if (!TextUtils.isEmpty(path)) {
                                            LogUtil.d(tag, file.length() + "");
                                            // The compressed path is recorded and then handed to
                                            // the editor, which inserts it as an image.
                                            photoMap.put(path, "");
                                            etContent.setImg(path);
                                        } else {
                                            LogUtil.d(tag, "onActivityResult  path = 空");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                }).launch();

                    }
                    break;
                case 334:
                    // Once the category screen reports success, the draft keys are emptied so the
                    // next new article does not offer this content for restore.
                    PreferenceUtils.getInstance().setPreferences("etTitle", "");
                    PreferenceUtils.getInstance().setPreferences("etContent", "");
                    setResult(RESULT_OK);
                    finish();
                    break;
            }

        }


    }
}
