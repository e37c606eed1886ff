/*
 * Lets the doctor pick one certificate photo, compress it and upload it, then hands the resulting
 * address back to the calling page through UserCenterUtils rather than through the result bundle.
 * A tap on the image opens the picker. onActivityResult turns the album Uri or the camera file
 * into a path and starts compression. compressSuccess keeps the compressed file in mFile and
 * previews it, and the submit button then uploads mFile. A successful upload saves the local path
 * and the network address together, and submitting with nothing new but an earlier address just
 * returns without uploading.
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
import cn.com.zenratix.www.doctor.ui.certify.bean.UploadFileBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 认证资料上传(有邀请码时, 请求码106): 拍照或相册选一张证书照片, 压缩后上传(PHOTO_UPLOAD),
 * 网络地址存入 UserCenterUtils.setCertifyNetFile, 认证页从那里读取.
 */
public class UploadCertifyInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_certify_info;
    private TextView tv_certify_info_hint;
    /**
     * 本次新选并压缩好的照片, 为空表示没有改动
     */
    private File mFile;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_upload_certify_info;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("认证资料");
        iv_certify_info = findViewById(R.id.iv_certify_info);
        tv_certify_info_hint = findViewById(R.id.tv_certify_info_hint);
        // The image and the submit button share onClick, which tells them apart by view id.
        iv_certify_info.setOnClickListener(this);
        findViewById(R.id.tv_submit_certify_info).setOnClickListener(this);
        // 已上传过的照片: 本地文件优先, 否则显示网络地址
        String local = UserCenterUtils.getInstance().getCertifyLocalFile();
        String net = UserCenterUtils.getInstance().getCertifyNetFile();
        // A local path counts only if its file still exists, so a deleted file falls through to
        // the network address; with neither, the image and hint keep their layout defaults.
        if (!TextUtils.isEmpty(local) && new File(local).exists()) {
            ImageLoaderManager.getInstance().load(this, new File(local), iv_certify_info);
            tv_certify_info_hint.setText("已上传");
        } else if (!TextUtils.isEmpty(net)) {
            ImageLoaderManager.getInstance().load(this, net, iv_certify_info);
            tv_certify_info_hint.setText("已上传");
        }
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // selectPhotoPop is assigned here and read in onClick and onActivityResult, so this setup
        // must have run before the image is tapped.
        selectPhotoPop = PhotoPickerDialog.buildAlert(this, new PhotoPickerDialog.OnPermissionRequestListener() {
            @Override
            public void onNoCameraPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "需要开启您手机拍照的权限，用于上传您的认证资料。", "开启", 711);
            }

            @Override
            public void onNoAlbumPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "需要开启您手机访问相册的权限，用于上传您的认证资料。", "开启", 710);
            }

            @Override
            public void requestPermissions(String[] permissions, int requestCode) {
                // Request code 1 gets the camera wording; any other code gets the wider album
                // wording and its own popup code.
                if (requestCode == 1) {
                    permissionRemarkPopwindow.setContentAndShow(true, "需要开启您手机拍照的权限，用于上传您的认证资料。", "开启", 711);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "需要开启您手机访问相册所有照片的权限，用于上传您的认证资料。", "开启", 110);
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
            // A freshly compressed file always wins over an earlier upload, so picking a new photo
            // and submitting replaces the stored address.
            if (mFile != null) {
                uploadCertifyInfo(mFile);
            } else if (!TextUtils.isEmpty(UserCenterUtils.getInstance().getCertifyNetFile())) {
                // 没有改动, 已上传的照片仍然有效
                CommonTools.getInstance().backForResult(this, new Bundle());
            } else {
                toast("请选择认证资料照片");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves mFile and the preview as they were.
        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "resultCode != RESULT_OK");
            return;
        }
        String path = null;
        // The album branch needs a non-null Uri; the camera branch ignores the returned intent and
        // uses the file the picker holds.
        if (requestCode == 10 && data != null && data.getData() != null) {
            //相册
            path = getRealPathFromUri(this, data.getData());
        } else if (requestCode == 10001 && selectPhotoPop.getLoaclFile() != null) {
            //拍照
            path = selectPhotoPop.getLoaclFile().getAbsolutePath();
        }
        // Any other request code, or a Uri that resolves to no path, ends here before the progress
        // popup is shown.
        if (TextUtils.isEmpty(path)) {
            LogUtil.d(tag, "onActivityResult  path = 空");
            return;
        }
        // The progress popup stays up until compressSuccess dismisses it.
        connectingPopwindow.showPopInScreenMiddle();
        doLuBanPic(this, path, 500);
    }

    @Override
    protected void compressSuccess(File file) {
        connectingPopwindow.dismissPop();
        // mFile is set only after compression, so submit uploads the compressed copy rather than
        // the original, and the hint marks it as not yet uploaded.
        mFile = file;
        ImageLoaderManager.getInstance().load(this, file, iv_certify_info);
        tv_certify_info_hint.setText("未上传");
    }

    private void uploadCertifyInfo(File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The form has three parts: the image under "file" with its own file name, plus the fixed
        // task and filetypes fields; only the parts list is passed to the request.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        builder.addFormDataPart("task", "PHOTO_UPLOAD");
        builder.addFormDataPart("filetypes", "jpg");
        List<MultipartBody.Part> parts = builder.build().parts();
        mDataManager.getUploadFileRequest(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UploadFileBean>(this, true) {
                    @Override
                    protected void onSuccees(UploadFileBean bean) throws Exception {
                        // An empty address counts as a server error: nothing is stored and the
                        // page stays open for another try.
                        if (bean == null || TextUtils.isEmpty(bean.uploadImageUrl)) {
                            toast("上传服务器出错！");
                            return;
                        }
                        // The local path and the network address are written together, so the
                        // local-first preview in initView shows the image that was uploaded.
                        UserCenterUtils.getInstance().setCertifyLocalFile(file.getAbsolutePath());
                        UserCenterUtils.getInstance().setCertifyNetFile(bean.uploadImageUrl);
                        toast("上传成功！");
                        // Returns with an empty bundle; the caller reads the address from
                        // UserCenterUtils.
                        CommonTools.getInstance().backForResult(UploadCertifyInfoActivity.this, new Bundle());
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "uploadCertifyInfo()==>" + e.getLocalizedMessage());
                        // The error text is shown as is; mFile is kept, so submit can be tapped
                        // again.
                        toast(e.getLocalizedMessage());
                    }
                });
    }
}
