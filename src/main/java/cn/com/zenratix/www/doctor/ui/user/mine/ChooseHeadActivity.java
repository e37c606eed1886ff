/*
 * Lets the doctor view and replace their avatar. On open it shows the saved photo URL, or a
 * default image when none is saved. The three-dot title icon opens the photo picker. Camera and
 * album results go to a crop step, and the cropped image is compressed with Luban and uploaded as
 * a multipart form. On a good reply the new URL is stored and the local file is shown. The
 * picker's local file is shared state: capture writes it, compression replaces it, and display
 * reads it. selectedImage is the crop target and must be non-null when the crop result arrives.
 */
package cn.com.zenratix.www.doctor.ui.user.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.dialog.PhotoPickerDialog;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver2;
import cn.com.zenratix.www.doctor.ui.user.mine.bean.DoctorUpdateImg;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PhotoBitmapUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ChooseHeadActivity extends BaseActivity  {

    private ImageView iv;
    /**
     * Public and static, so it outlives any one instance. This class only reads it in the crop
     * result and recycles and nulls it in recycle(). A non-null value there selects the bitmap
     * branch over the intent's data path.
     */
    public static Bitmap bitmap;
    private File imgFile;
    /**
     * Temp URI from CommonTools, passed as the crop target on every skipToCorp call. If it is
     * null, the crop result shows an error instead of uploading.
     */
    private Uri selectedImage;
    @Override
    protected int getMainViewResourceId() {
        return R.layout.choose_head_activity;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitle();

        selectedImage = CommonTools.getInstance().getTempUri();
        String photoUrl = DoctorInfoManager.getInstance().getPhotoUrl();
        iv = findViewById(R.id.iv_head);
        // A null or empty URL falls back to DoctorInfoManager's default head image. Otherwise the
        // remote image loads with a placeholder chosen by sex: "1" picks the male drawable and any
        // other value the female one.
        if (TextUtils.isEmpty(photoUrl)) {
            int defaultHeadImg = DoctorInfoManager.getInstance().getDefaultHeadImg();
            iv.setImageResource(defaultHeadImg);
        } else {
            if (DoctorInfoManager.getInstance().getDoctorSex().equals("1")) {
                ImageLoaderManager.getInstance().load(this, photoUrl, iv, R.drawable.default_man);
            } else {
                ImageLoaderManager.getInstance().load(this, photoUrl, iv, R.drawable.default_woman);
            }
        }

    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // The picker reports missing permissions through this listener, and each callback opens
        // the shared permission-remark popup with a message and a code. Request code 1 and
        // onNoCameraPermission both give the camera text with 711; any other request code gives
        // the all-photos album text with 110, and onNoAlbumPermission gives 710.
        selectPhotoPop = PhotoPickerDialog.buildAlert(this, new PhotoPickerDialog.OnPermissionRequestListener() {
            @Override
            public void requestPermissions(String[] permissions, int requestCode) {
                if (requestCode == 1) {
                    permissionRemarkPopwindow.setContentAndShow(true, "示例应用需要开启您手机拍照的权限，用于上传您的个人头像。", "开启", 711);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "示例应用需要开启您手机访问相册所有照片的权限，用于上传您的个人头像。", "开启", 110);
                }
            }

            @Override
            public void onNoCameraPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "示例应用需要开启您手机拍照的权限，用于上传您的个人头像。", "开启", 711);

            }

            @Override
            public void onNoAlbumPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "示例应用需要开启您手机访问相册的权限，用于上传您的个人头像。", "开启", 710);

            }
        });
        // Called after the listener is built. The callbacks only reach permissionRemarkPopwindow
        // when they fire, so the popup only has to exist by the time the user acts.
        initPermissionRemarkPopwindow();
    }

    private void setPublicTitle() {
        // From here on, log lines in this screen use the simple class name as their tag.
        tag=getClass().getSimpleName();
        setPublicTitleText(getString(R.string.doctor_head));
        iv_public_right.setImageResource(R.drawable.three_dian);
        setRightWhichShow(false);
    }

    @Override
    protected void leftImageListening() {

        // Returns with a null result payload, the same way the hardware back key does in
        // onKeyDown.
        CommonTools.getInstance().backForResult(this,null);
    }

    @Override
    protected void rightImageListening() {
        selectPhotoPop.showPopWithSystemAlbum();
    }


    /**
     * Handles the upload reply: a null body or an empty uploadImageUrl shows the upload-failed
     * toast. Otherwise the URL is saved in DoctorInfoManager and the view shows the local file
     * instead of downloading the new URL.
     */
    private void setImg(DoctorUpdateImg img) {
        if (img == null) {
            LogUtil.d(tag, "setImg  data = null");
            updateFailed();
            return;
        }
        String uploadImageUrl = img.uploadImageUrl;
        if (TextUtils.isEmpty(uploadImageUrl)) {
            LogUtil.d(tag, "setImg  url = 空");
            updateFailed();
            return;
        }
        LogUtil.d(tag, uploadImageUrl);
        DoctorInfoManager.getInstance().setPhotoUrl(uploadImageUrl);
        // The compress callback set this file just before the upload, so it is the file that was
        // sent.
        File loaclFile = selectPhotoPop.getLoaclFile();
        if (null != loaclFile) {
            ImageLoaderManager.getInstance().load(LYZXApplication.getInstance(), loaclFile.getAbsoluteFile(), iv, R.drawable.ease_default_image);
        }
        toast(getString(R.string.change_succeed));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed result is ignored for every request code.
        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "ChooseHeadActivity - onActivityResult  resultCode != RESULT_OK");
            return;
        }
        // The camera wrote into the picker's local file, and its file URI goes to crop with
        // selectedImage as output. The crop result is handled below under 144.
        if (requestCode == 10001) {//拍照返回
            LogUtil.d(tag, "照相的回调");
            Uri uri = Uri.fromFile(selectPhotoPop.getLoaclFile());
            CommonTools.getInstance().skipToCorp(this, uri, selectedImage, 1);
        } else if (requestCode == 10) {//相册选择返回
            // An album result needs the intent to carry the picked URI; without an intent nothing
            // happens.
            if (intent == null) {
                return;
            } else {
                Uri data = intent.getData();
                CommonTools.getInstance().skipToCorp(this, data, selectedImage, 1);
            }
        } else if (requestCode == 144) {//裁剪完成的接收，把裁剪后的图片获取并进行上传
            if (selectedImage == null) {
                toastErrorMessage();
                return;
            }
            // The cropped image comes from one of two sources. If the static bitmap is set, it is
            // first saved to a file; otherwise the returned URI's path is used directly as a file
            // path.
            if (bitmap != null) {
                File file = PhotoBitmapUtils.getInstance().savePhotoToSD4File(bitmap, getApplicationContext(), "lyzx");
                // Luban's ignoreBy(200) leaves files under 200 KB uncompressed. On success the
                // output file becomes the picker's local file and is uploaded; on error the
                // upload-failed toast is shown.
                Luban.with(this).load(file).ignoreBy(200).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.d("length", file.length() + "");
                        selectPhotoPop.setLoaclFile(file);
                        sendDoctorImg(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(tag, "compress error ==> " + e.getLocalizedMessage());
                        updateFailed();
                    }
                }).launch();
            } else {
                Uri data = intent.getData();
                if (data != null) {
                    String path = data.getPath();
                    final File mFile = new File(path);
                    Luban.with(this).load(mFile).ignoreBy(200).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            selectPhotoPop.setLoaclFile(mFile);
                            sendDoctorImg(mFile);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.d(tag, "compress error ==> " + e.getLocalizedMessage());
                            updateFailed();
                        }
                    }).launch();
                } else {
                    toast("No image is set to show");
                }

            }

        }
    }

    private void saveImg() {
        if (imgFile == null) {
            LogUtil.d(tag, "saveImg  imgFile = null");
            return;
        }
        sendDoctorImg(imgFile);
    }

    private void sendDoctorImg(File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        builder.addFormDataPart("file", file.getName(), body);
        builder.addFormDataPart("task", "UPDATE_DOCTORURL");
        List<MultipartBody.Part> list = builder.build().parts();
        mDataManager.getUpdateDocImg(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver2(this) {
                    @Override
                    protected void onSuccees(DoctorUpdateImg data) throws Exception {
                        LogUtil.d(tag, "图片上传成功");
                        setImg(data);

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        // Logged as soon as the subscription is set up, before any reply arrives.
        LogUtil.d(tag, "医生更新头像请求已发送");
    }


    /**
     * Nulling after recycle keeps later null checks from touching a recycled bitmap. Because the
     * field is static, this also clears it for any later instance.
     */
    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {//主动释放bitmap
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Teardown hook from BaseActivity: frees the shared bitmap and deletes imgFile when it is set.
     */
    @Override
    protected void recycle() {
        super.recycle();
        recycleBitmap();
        if (imgFile != null) {
            imgFile.delete();
            imgFile = null;
        }

    }


    private void updateFailed() {
        toast(getString(R.string.upload_failed));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and sends it the same way as the title back icon, so super's
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonTools.getInstance().backForResult(this,null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
