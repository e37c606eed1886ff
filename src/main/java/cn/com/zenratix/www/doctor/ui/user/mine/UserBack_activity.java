/*
 * Collects a complaint or suggestion with an optional phone number and up to four pictures, posts
 * it as a multipart form, and closes the screen once the request succeeds. initView wires the
 * character counter, the picture grid and the submit button, and initPopwindow builds the photo
 * picker. The picker's camera or album result comes back through onActivityResult. Camera shots
 * are read from the picker's own file, while album picks are copied from their content Uri into
 * the cache directory, and either kind is then added to mPicAdapter. submit validates the fields
 * and then reads the adapter's list to attach each picture file to the request.
 */
package cn.com.zenratix.www.doctor.ui.user.mine;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.dialog.PhotoPickerDialog;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.user.mine.adapter.AddPic_recyclerAdapter;
import cn.com.zenratix.www.doctor.ui.user.mine.bean.Addpic_been;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.newphotoview.Info;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 投诉与建议：选择类型，填写内容（最多 500 字）、可选联系电话，最多附 4 张图片，提交后关闭。
 */
public class UserBack_activity extends BaseActivity {

    /**
     * Serves as the grid's column count and as both limit arguments of the picture adapter, so
     * four pictures fill exactly one row.
     */
    private static final int MAX_PIC = 4;
    /**
     * Shared by the live counter and by the length check in submit, so both report against the
     * same limit.
     */
    private static final int MAX_TEXT = 500;

    private RadioGroup rg_user_back_type;
    private EditText et_user_back_content, et_user_back_phone;
    private TextView tv_user_back_count;
    private AddPic_recyclerAdapter mPicAdapter;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_user_back;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.mine_user_back));
        rg_user_back_type = findViewById(R.id.rg_user_back_type);
        et_user_back_content = findViewById(R.id.et_user_back_content);
        et_user_back_phone = findViewById(R.id.et_user_back_phone);
        tv_user_back_count = findViewById(R.id.tv_user_back_count);
        // Rewrites the counter on every edit; 123 typed characters show as "123/500". Nothing here
        // stops typing past the limit; submit rejects it later.
        et_user_back_content.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_user_back_count.setText(s.length() + "/" + MAX_TEXT);
            }
        });
        RecyclerView rv_user_back_pic = findViewById(R.id.rv_user_back_pic);
        rv_user_back_pic.setLayoutManager(new GridLayoutManager(this, MAX_PIC));
        mPicAdapter = new AddPic_recyclerAdapter(this, getResources().getDisplayMetrics().widthPixels, MAX_PIC, MAX_PIC);
        mPicAdapter.setPc(new AddPic_recyclerAdapter.PhotoClick() {
            @Override
            public void addPic(int max) {
                // Opens the picker's album option and ignores the max the adapter passes in.
                selectPhotoPop.showPopWithSystemAlbum();
            }

            @Override
            public void preview(Info info, String url) {
                CommonTools.getInstance().startBigImageActivity(UserBack_activity.this, url);
            }

            @Override
            public void numChanged(int num) {
                // The picture count is only logged; nothing else on this screen depends on it.
                LogUtil.d(tag, "图片数量：" + num);
            }
        });
        rv_user_back_pic.setAdapter(mPicAdapter);
        findViewById(R.id.tv_user_back_submit).setOnClickListener(v -> submit());
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // Built after super.initPopwindow so the base popups exist before this picker's permission
        // callbacks can use permissionRemarkPopwindow.
        selectPhotoPop = PhotoPickerDialog.buildAlert(this, new PhotoPickerDialog.OnPermissionRequestListener() {
            @Override
            public void requestPermissions(String[] permissions, int requestCode) {
                // A requestCode of 1 from the picker is forwarded as 711 and any other value as
                // 110. The two callbacks below pass 711 and 710 directly.
                permissionRemarkPopwindow.setContentAndShow(true, "示例应用需要开启您手机拍照或相册的权限，用于上传反馈图片。", "开启", requestCode == 1 ? 711 : 110);
            }

            @Override
            public void onNoCameraPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "示例应用需要开启您手机拍照的权限，用于上传反馈图片。", "开启", 711);
            }

            @Override
            public void onNoAlbumPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "示例应用需要开启您手机访问相册的权限，用于上传反馈图片。", "开启", 710);
            }
        });
        initPermissionRemarkPopwindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed picks add nothing; only RESULT_OK results go on to pick a file.
        if (resultCode != RESULT_OK) return;
        File file = null;
        if (requestCode == 10001) {//拍照
            // Takes the file the picker prepared before launching the camera, instead of reading
            // the returned intent.
            file = selectPhotoPop.getLoaclFile();
        } else if (requestCode == 10 && intent != null && intent.getData() != null) {//相册
            // Album results arrive as a content Uri, so they need both a non-null intent and
            // non-null data before they can be copied.
            file = copyToCache(intent.getData());
        }
        // Guards against a missing camera file or a failed copy, so the adapter only receives
        // pictures that exist on disk.
        if (file != null && file.exists()) {
            mPicAdapter.add(new Addpic_been(file.getAbsolutePath(), file));
        }
    }

    /**
     * 相册返回的是 content Uri，复制到缓存目录得到可上传的文件
     */
    private File copyToCache(Uri uri) {
        // Names the copy with the current millisecond, so repeated picks get separate cache files.
        File file = new File(getCacheDir(), "feedback_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null; the method then reports no file, and
            // try-with-resources still closes the output stream.
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of stream; both streams are
            // closed by try-with-resources even when an exception is thrown.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file;
        } catch (Exception e) {
            LogUtil.e(tag, "copyToCache " + e.getMessage());
            return null;
        }
    }

    private void submit() {
        String content = et_user_back_content.getText().toString().trim();
        // Checks run in order: content is required after trimming, must not exceed 500 characters,
        // and the phone is checked last. The first failing check shows its toast and stops the
        // submit.
        if (TextUtils.isEmpty(content)) {
            toast(R.string.mine_user_back_hint);
            return;
        }
        if (content.length() > MAX_TEXT) {
            toast("不能超过" + MAX_TEXT + "字");
            return;
        }
        String phone = et_user_back_phone.getText().toString().trim();
        // The phone is optional; it is validated only when something was typed.
        if (!TextUtils.isEmpty(phone) && !CommonTools.getInstance().isMobileNO(phone)) {
            toast("请输入合法的手机号码");
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("task", "USER_FEEDBACK");
        // 1 投诉，2 建议
        builder.addFormDataPart("type", rg_user_back_type.getCheckedRadioButtonId() == R.id.rb_user_back_suggest ? "2" : "1");
        builder.addFormDataPart("content", content);
        // The phone part is sent even when left blank, as an empty string.
        builder.addFormDataPart("phone", phone);
        List<Addpic_been> pics = mPicAdapter.getmList();
        for (Addpic_been been : pics) {
            // Entries without a File are skipped, so only real local pictures become feedback_file
            // parts, one part per picture.
            if (been != null && been.getFile() != null) {
                File file = been.getFile();
                builder.addFormDataPart("feedback_file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
            }
        }
        // The upload runs on the io scheduler and the result is handled on the main thread;
        // success shows a toast and closes the screen, failure logs and toasts the error message.
        mDataManager.getUserFeedback(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccees(Object o) throws Exception {
                        toast(R.string.mine_user_back_sent);
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "getUserFeedback==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
    }

    @Override
    protected void recycle() {
        super.recycle();
        // Destroys the picture adapter and drops the reference, so later recycle calls skip this
        // step.
        if (mPicAdapter != null) {
            mPicAdapter.destroy();
            mPicAdapter = null;
        }
    }
}
