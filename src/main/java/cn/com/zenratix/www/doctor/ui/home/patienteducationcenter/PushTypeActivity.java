/*
 * Final step in publishing a patient-education article. It reads the draft from the launching
 * Intent, loads the department's teaching categories into a three-column grid with multiple
 * selection, and then publishes. publish() gathers the selected category ids. If any photo or
 * video segment still points to a local path, it goes through upload(), which sends those files in
 * one multipart request, writes the returned URLs into the same segment objects, and then calls
 * send(); otherwise it calls send() directly. send() serializes contentBeanList, so upload must
 * finish changing it first.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter.CliadViewAdapter;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.ContentListBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.FenleiItemBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.PushTypeBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.UploadFileRespond;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 发布文章的最后一步：选择文章分类后发布。
 * 由编辑页(请求码334)带入articleType、title、contentBeanList、articleId、propertySource、
 * videoImagePath、permissionId、permissionValue（旧编辑页带content与categoryId），
 * 发布成功返回RESULT_OK，编辑页再把结果交给它的调用方
 */
public class PushTypeActivity extends BaseActivity {
    private TextView tv_push_title;
    private TextView tv_push_permission;
    private CliadViewAdapter mAdapter;
    /**
     * Backs the grid: the click handler indexes it with adapter positions, and selectedIds reads
     * its select flags, so the adapter's data must keep this list's order.
     */
    private final List<PushTypeBean.DataBean.TypedataBean> mTypes = new ArrayList<>();
    /**
     * categoryId is used only to preselect a category in the grid; send reports the grid's
     * selection instead.
     */
    private String articleType, title, articleId, propertySource, permissionId, permissionValue, categoryId, videoImagePath;
    /**
     * Ordered article segments. upload() rewrites local paths inside these same objects, and
     * send() serializes this list.
     */
    private List<ContentListBean> contentBeanList;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_push_type;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("选择分类");
        articleType = getIntent().getStringExtra("articleType");
        if (TextUtils.isEmpty(articleType)) {
            articleType = "text";
        }
        title = getIntent().getStringExtra("title");
        articleId = getIntent().getStringExtra("articleId");
        propertySource = getIntent().getStringExtra("propertySource");
        permissionId = getIntent().getStringExtra("permissionId");
        permissionValue = getIntent().getStringExtra("permissionValue");
        categoryId = getIntent().getStringExtra("categoryId");
        videoImagePath = getIntent().getStringExtra("videoImagePath");
        // Unchecked cast: the extra must be a List of ContentListBean, or a ClassCastException
        // will surface once elements are read.
        contentBeanList = (List<ContentListBean>) getIntent().getSerializableExtra("contentBeanList");
        String content = getIntent().getStringExtra("content");
        // Fallback when no segment list is passed: a non-empty content extra becomes a single
        // "txt" segment. With neither extra, the list stays empty and an empty contentList is
        // published.
        if (contentBeanList == null) {
            contentBeanList = new ArrayList<>();
            if (!TextUtils.isEmpty(content)) {
                contentBeanList.add(new ContentListBean("txt", content));
            }
        }
        tv_push_title = findViewById(R.id.tv_push_title);
        tv_push_title.setText(title);
        tv_push_permission = findViewById(R.id.tv_push_permission);
        // The label is added only when there is a value, so an absent permission shows nothing
        // rather than a bare label.
        tv_push_permission.setText(TextUtils.isEmpty(permissionValue) ? "" : "可见范围：".concat(permissionValue));
        RecyclerView rv_push_type = findViewById(R.id.rv_push_type);
        rv_push_type.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new CliadViewAdapter(this);
        // Toggles rather than sets, which allows multiple selection; only the tapped cell is
        // rebound.
        mAdapter.setOnCliadItemClickListener(position -> {
            PushTypeBean.DataBean.TypedataBean bean = mTypes.get(position);
            bean.setSelect(!bean.isSelect());
            mAdapter.notifyItemChanged(position);
        });
        rv_push_type.setAdapter(mAdapter);
        findViewById(R.id.btn_push_publish).setOnClickListener(v -> publish());
    }

    @Override
    protected void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_TEACHING_CATEGORY_LIST_V2");
        map.put("departmentId", String.valueOf(DoctorInfoManager.getInstance().getDepartpmentId()));
        mDataManager.getTeachingCategoryListV2(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<FenleiItemBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<FenleiItemBean> data) throws Exception {
                        // Cleared first so that a repeated load does not duplicate categories.
                        mTypes.clear();
                        if (data != null) {
                            for (FenleiItemBean item : data) {
                                PushTypeBean.DataBean.TypedataBean bean = new PushTypeBean.DataBean.TypedataBean(item.getId(), item.getName());
                                // An item starts selected when its id equals the categoryId extra.
                                // With no extra, categoryId is null and equals returns false, so
                                // nothing is preselected; a null id is never selected.
                                bean.setSelect(item.getId() != null && item.getId().equals(categoryId));
                                mTypes.add(bean);
                            }
                        }
                        // Called even when data is null, which leaves the grid empty.
                        mAdapter.setmData(mTypes);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // On failure the grid stays empty, so publish can only stop at the
                        // empty-selection check.
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * 选中的分类编号，逗号分隔；没有选中时为空串
     */
    static String selectedIds(List<PushTypeBean.DataBean.TypedataBean> types) {
        StringBuilder ids = new StringBuilder();
        for (PushTypeBean.DataBean.TypedataBean bean : types) {
            if (bean.isSelect()) {
                // A comma goes before every id except the first; for example, selected ids 3 and 7
                // give "3,7".
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(bean.getId());
            }
        }
        return ids.toString();
    }

    private void publish() {
        String ids = selectedIds(mTypes);
        // An empty result means nothing was selected, so nothing is uploaded or sent.
        if (TextUtils.isEmpty(ids)) {
            toast("请至少选择一个分类");
            return;
        }
        List<ContentListBean> locals = new ArrayList<>();
        for (ContentListBean bean : contentBeanList) {
            String content = bean.getContent();
            // Only photo or video segments whose non-empty content does not start with "http"
            // count as local files. Text segments and segments already uploaded pass through
            // untouched, so a retry after a successful upload skips the upload.
            if (("photo".equals(bean.getType()) || "video".equals(bean.getType())) && !TextUtils.isEmpty(content) && !content.startsWith("http")) {
                locals.add(bean);
            }
        }
        if (locals.isEmpty()) {
            send(ids);
        } else {
            upload(locals, ids);
        }
    }

    /**
     * 本机的图片（或视频及其封面）先上传，换成返回的地址后再发布
     */
    private void upload(List<ContentListBean> locals, String ids) {
        boolean video = "video".equals(articleType);
        // A cover is added only for video articles whose cover path is non-empty and local.
        boolean withIcon = video && !TextUtils.isEmpty(videoImagePath) && !videoImagePath.startsWith("http");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("task", "ARTICLE_FILE_UPLOAD");
        for (ContentListBean bean : locals) {
            File file = new File(bean.getContent());
            // Every file uses the form name "file". Parts keep the order of locals and the cover
            // comes last, and onSuccees relies on that order.
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(video ? "video/*" : "image/*"), file));
        }
        if (withIcon) {
            File icon = new File(videoImagePath);
            builder.addFormDataPart("file", icon.getName(), RequestBody.create(MediaType.parse("image/*"), icon));
        }
        // The "task" field is part of this list too, as its first part.
        List<MultipartBody.Part> parts = builder.build().parts();
        (video ? mDataManager.publicFileUploadForVideo(parts) : mDataManager.publicFileUpload(parts))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<UploadFileRespond>>(this, true) {
                    @Override
                    protected void onSuccees(List<UploadFileRespond> urls) throws Exception {
                        // If fewer URLs come back than local files, the upload stops with nothing
                        // rewritten and nothing sent.
                        if (urls == null || urls.size() < locals.size()) {
                            toast("文件上传失败，请重试");
                            return;
                        }
                        // URLs are paired with segments by index. The result is right only if the
                        // server answers in the part order built above.
                        for (int i = 0; i < locals.size(); i++) {
                            // locals holds the same objects as contentBeanList, so this update is
                            // what send serializes.
                            locals.get(i).setContent(urls.get(i).getUrl());
                        }
                        // The cover URL is expected right after the file URLs and is attached to
                        // the first local segment. For example, with two files and a cover,
                        // urls[0] and urls[1] replace content and urls[2] becomes the video icon.
                        // With no extra URL, no icon is set.
                        if (withIcon && urls.size() > locals.size()) {
                            locals.get(0).setVideoIcon(urls.get(locals.size()).getUrl());
                        }
                        send(ids);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        // Segment contents are unchanged here, so tapping publish again uploads
                        // the same local files again.
                        toast("文件上传失败，请重试");
                    }
                });
    }

    private void send(String ids) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "PUBLISH_TEACHING_ARTICLE_V3");
        // Null extras are sent as "" so the map never carries null; type cannot be null because
        // initView gives it a default.
        map.put("articleId", articleId == null ? "" : articleId);
        map.put("title", title == null ? "" : title);
        map.put("type", articleType);
        // Segment field names become the JSON keys, so renaming ContentListBean's fields changes
        // the request body.
        map.put("contentList", new Gson().toJson(contentBeanList));
        // The comma-joined selection from the grid is sent; the single categoryId extra is not
        // sent.
        map.put("categoryIds", ids);
        map.put("propertySource", propertySource == null ? "" : propertySource);
        map.put("permissionId", permissionId == null ? "" : permissionId);
        mDataManager.publishTeaChingArticleV3(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        toast("发布成功，等待审核");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Gateway errors and non-network errors show their own message; only plain
                        // network errors show the generic connection text.
                        if (e instanceof GateWayErrorException || !isNetWorkError) {
                            toast(e.getLocalizedMessage());
                        } else {
                            toast("网络异常，请检查网络连接！");
                        }
                    }
                });
    }
}
