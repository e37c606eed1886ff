/*
 * Shows a doctor's existing filing photo and uploads a replacement. initView draws the photo and
 * status passed in under "data". Tapping the image opens the picker dialog built in initPopwindow;
 * onActivityResult then resolves the chosen image to a path and starts compression, and
 * compressSuccess stores the compressed file in mFile and previews it. Submitting sends mFile as a
 * multipart certificate upload and returns RESULT_OK through backForResult on success, or simply
 * closes when no new photo was picked.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.dialog.PhotoPickerDialog;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.certify.bean.TitleCertOtherRespond;
import cn.com.zenratix.www.doctor.ui.user.promptly.bean.PromptlyBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 互联网医院备案: 医生照片. 显示备案中已有的照片("data" 为 DoctorPhotoBean), 选新照片后
 * 以证书上传(CERTIFICATION_UPLOAD, certificateType doctorPhoto)提交, 成功后返回.
 */
public class DoctorPhotoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_certify_info;
    private TextView tv_certify_info_hint;
    /**
     * This stays null until a picked image has been compressed, and whether it is set decides if
     * submit uploads or just closes.
     */
    private File mFile;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_upload_certify_info;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("医生照片");
        iv_certify_info = findViewById(R.id.iv_certify_info);
        tv_certify_info_hint = findViewById(R.id.tv_certify_info_hint);
        iv_certify_info.setOnClickListener(this);
        findViewById(R.id.tv_submit_certify_info).setOnClickListener(this);
        PromptlyBean.DoctorPhotoBean photoBean = null;
        try {
            // The read is wrapped because the extra may be absent or of another type, and a
            // failure here only leaves the stored photo undrawn.
            photoBean = (PromptlyBean.DoctorPhotoBean) getIntent().getSerializableExtra("data");
        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage());
        }
        if (photoBean != null && !TextUtils.isEmpty(photoBean.getPhotoURL())) {
            ImageLoaderManager.getInstance().load(this, photoBean.getPhotoURL(), iv_certify_info);
            // An empty status is shown as uploaded, because a photo URL is already present.
            tv_certify_info_hint.setText(TextUtils.isEmpty(photoBean.getStatus()) ? "已上传" : photoBean.getStatus());
        }
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // Each callback shows the permission explanation with its own request code. requestCode 1
        // from the picker is handled like the camera case, and any other value like the album
        // case.
        selectPhotoPop = PhotoPickerDialog.buildAlert(this, new PhotoPickerDialog.OnPermissionRequestListener() {
            @Override
            public void onNoCameraPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "需要开启您手机拍照的权限，用于上传您的医生照片。", "开启", 711);
            }

            @Override
            public void onNoAlbumPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "需要开启您手机访问相册的权限，用于上传您的医生照片。", "开启", 710);
            }

            @Override
            public void requestPermissions(String[] permissions, int requestCode) {
                if (requestCode == 1) {
                    permissionRemarkPopwindow.setContentAndShow(true, "需要开启您手机拍照的权限，用于上传您的医生照片。", "开启", 711);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "需要开启您手机访问相册所有照片的权限，用于上传您的医生照片。", "开启", 110);
                }
            }
        });
        initPermissionRemarkPopwindow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_certify_info) {
            selectPhotoPop.showPopWithSystemAlbum();
        } else if (v.getId() == R.id.tv_submit_certify_info) {
            // 没有选新照片就直接关闭
            if (mFile != null) {
                uploadDoctorPhoto(mFile);
            } else {
                // Finishing without setResult gives the caller RESULT_CANCELED, so nothing is
                // reported upstream.
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the previous preview and mFile untouched.
        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "resultCode != RESULT_OK");
            return;
        }
        String path = null;
        // Request code 10 delivers a content Uri, which is resolved to a file path. Request code
        // 10001 takes the file the picker dialog holds instead.
        if (requestCode == 10 && data != null && data.getData() != null) {
            path = getRealPathFromUri(this, data.getData());
        } else if (requestCode == 10001 && selectPhotoPop.getLoaclFile() != null) {
            path = selectPhotoPop.getLoaclFile().getAbsolutePath();
        }
        if (TextUtils.isEmpty(path)) {
            LogUtil.d(tag, "onActivityResult  path = 空");
            return;
        }
        // The connecting popup shown here is dismissed in compressSuccess, once the compressed
        // file arrives.
        connectingPopwindow.showPopInScreenMiddle();
        doLuBanPic(this, path, 500);
    }

    @Override
    protected void compressSuccess(File file) {
        connectingPopwindow.dismissPop();
        mFile = file;
        ImageLoaderManager.getInstance().load(this, file, iv_certify_info);
        // Marks the preview as not yet sent until submit succeeds.
        tv_certify_info_hint.setText("未上传");
    }

    private void uploadDoctorPhoto(File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("task", "CERTIFICATION_UPLOAD");
        builder.addFormDataPart("filetypes", "jpg");
        builder.addFormDataPart("certificateType", "doctorPhoto");
        // The file part's field name is the same string as the certificateType value.
        builder.addFormDataPart("doctorPhoto", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        List<MultipartBody.Part> parts = builder.build().parts();
        // The request runs on the io scheduler and its callbacks run on the main thread, where the
        // toasts and finishing the Activity have to happen.
        mDataManager.certifiCationUpLoad(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TitleCertOtherRespond>(this, true) {
                    @Override
                    protected void onSuccees(TitleCertOtherRespond respond) throws Exception {
                        toast("上传成功！");
                        // The result carries an empty Bundle, so the new photo itself is not
                        // passed back.
                        CommonTools.getInstance().backForResult(DoctorPhotoActivity.this, new Bundle());
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "uploadDoctorPhoto()==>" + e.getLocalizedMessage());
                        // A failure keeps mFile, so tapping submit again retries the same file.
                        toast(e.getLocalizedMessage());
                    }
                });
    }
}
