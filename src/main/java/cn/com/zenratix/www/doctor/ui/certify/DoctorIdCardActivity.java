/*
 * Lets a doctor attach front and back identity card images, upload them as a multipart form, and
 * then open a web page for real-name verification at the URL the server returns. Tapping a side's
 * add image sets mType and opens the picker. onActivityResult rotates the chosen file and starts
 * compression, and compressSuccess then stores the compressed path in tempPath or backPath
 * according to mType. deleteType records which images from an earlier upload were removed, and the
 * submit button uses it to decide which sides must be replaced. When the verification page returns
 * OK, the other certification screens are closed and the stored verify status may be updated.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.dialog.PhotoPickerDialog;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.certify.bean.IDCardResultData;
import cn.com.zenratix.www.doctor.ui.user.promptly.bean.PromptlyBean;
import cn.com.zenratix.www.doctor.ui.user.sign.MySign4ZzfwActivity;
import cn.com.zenratix.www.doctor.ui.web.WebRenzhengActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.PhotoBitmapUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import com.hyphenate.easeui.utils.FileType;
import com.hyphenate.helpdesk.easeui.runtimepermission.PermissionsManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传身份证
 */
public class DoctorIdCardActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_remark1, tv_yihouzaishuo;
    private ImageView img_old_front_add, img_old_front_close, img_old_back_add, img_old_back_close;
    /**
     * Path of the compressed front image chosen in this session; an empty string means no new
     * front image, and submitPhotos then sends no front part.
     */
    private String tempPath = "";
    private String backPath = "";
    /**
     * Side that the next picked image fills: 1 for front, 2 for back, -1 before any pick;
     * compressSuccess ignores any other value.
     */
    private int mType = -1;
    /**
     * The close handlers add 1 for the front and 2 for the back, each only once, so the value
     * stays within 0 to 3; picking a new image does not lower it.
     */
    private int deleteType = 0; //0-未删除，1-删掉正面，2-删掉反面，3-正反面都删了
    /**
     * Earlier upload record passed in the "data" extra; null when nothing was passed, and the
     * submit button then requires both new images.
     */
    private PromptlyBean.IdCardBean mIdCard;
    private boolean mIsSelect = false;
    private boolean isShowYhzs = false;
    /**
     * Entry point from the intent, -1 when absent; 0 and 6 get special handling on the remark, the
     * upload form, the later-button and the verification result.
     */
    private int come_from = -1;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_doctor_id_card;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("身份证");

        // Extras are read only when an intent exists, so both flags keep their defaults otherwise.
        if (getIntent() != null) {
            isShowYhzs = getIntent().getBooleanExtra("show_yhzs_button", false);
            come_from = getIntent().getIntExtra("come_from", -1);
        }

        img_old_front_add = findViewById(R.id.img_old_front_add);
        img_old_front_close = findViewById(R.id.img_old_front_close);
        img_old_back_add = findViewById(R.id.img_old_back_add);
        img_old_back_close = findViewById(R.id.img_old_back_close);
        tv_remark1 = findViewById(R.id.tv_remark1);
        //来源为6时不显示提示
        tv_remark1.setVisibility(come_from == 6 ? View.GONE : View.VISIBLE);
        tv_yihouzaishuo = findViewById(R.id.tv_yihouzaishuo);
        // The later-button is shown and clickable only when the caller asks for it with
        // "show_yhzs_button".
        if (isShowYhzs) {
            tv_yihouzaishuo.setVisibility(View.VISIBLE);
            tv_yihouzaishuo.setOnClickListener(this);
            tv_yihouzaishuo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        } else {
            tv_yihouzaishuo.setVisibility(View.GONE);
        }

        initListener();
    }

    private void initListener() {
        findViewById(R.id.tv_idcard_submin).setOnClickListener(this);
        img_old_front_add.setOnClickListener(this);
        img_old_front_close.setOnClickListener(this);
        img_old_back_add.setOnClickListener(this);
        img_old_back_close.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Casting null is allowed, so the null check that follows covers both a missing extra and
        // an empty record.
        Serializable mData = getIntent().getSerializableExtra("data");
        mIdCard = (PromptlyBean.IdCardBean) mData;
        if (mData != null) {
            // A side is loaded and its close button revealed only when its URL is non-empty, so
            // the user can remove an image already on the server.
            if (!TextUtils.isEmpty(mIdCard.getFrontUrl())) {
                ImageLoaderManager.getInstance().loadNoCache(this, mIdCard.getFrontUrl(), img_old_front_add);
                img_old_front_close.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mIdCard.getBackUrl())) {
                ImageLoaderManager.getInstance().loadNoCache(this, mIdCard.getBackUrl(), img_old_back_add);
                img_old_back_close.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // Picker permission callbacks all end in the explanation popup: a missing camera
        // permission uses code 711, a missing album permission uses 710, and requestPermissions
        // maps code 1 to the camera message and any other code to 110.
        selectPhotoPop = PhotoPickerDialog.buildAlert(this, new PhotoPickerDialog.OnPermissionRequestListener() {
            @Override
            public void onNoCameraPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机拍照的权限，用于上传您的身份证照片。", "开启", 711);
            }

            @Override
            public void onNoAlbumPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机访问相册的权限，用于上传您的身份证照片。", "开启", 710);
            }

            @Override
            public void requestPermissions(String[] permissions, int code) {
                if (code == 1) {
                    permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机拍照的权限，用于上传您的身份证照片。", "开启", 711);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机访问相册所有照片的权限，用于上传您的身份证照片。", "开启", 110);
                }
            }
        });
        initPermissionRemarkPopwindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_old_front_add:
                // mType must be set before the picker opens, because the result arrives later in
                // onActivityResult and compressSuccess and carries no side of its own.
                mType = 1;
                selectPhotoPop.showPopWithSystemAlbum();
                break;
            case R.id.img_old_front_close:
                img_old_front_add.setImageResource(R.drawable.add_pic);
                img_old_front_close.setVisibility(View.INVISIBLE);
                // Clearing the path stops any earlier new front image from being uploaded.
                tempPath = "";
                mIsSelect = true;
                // Example: deleting the front moves 0 to 1, and deleting the back later moves 1 to
                // 3; deleting the front again at 1 or 3 changes nothing.
                if (deleteType == 0 || deleteType == 2) {
                    deleteType += 1; //删掉正面;
                }
                break;
            case R.id.img_old_back_add:
                mType = 2; //选择背面
                selectPhotoPop.showPopWithSystemAlbum();
                break;
            case R.id.img_old_back_close:
                img_old_back_add.setImageResource(R.drawable.add_pic);
                img_old_back_close.setVisibility(View.INVISIBLE);
                backPath = "";
                mIsSelect = true;
                if (deleteType == 0 || deleteType == 1) {
                    deleteType += 2; //删掉反面
                }
                break;
            case R.id.tv_idcard_submin:
                if (mIdCard != null) {
                    //身份证已上传过
                    if (mIdCard.getStatus().equals("已上传")) {
                        switch (deleteType) {
                            case 0: //默认
                                submitCertifica();
                                break;
                            case 1://删掉正面
                                if (TextUtils.isEmpty(tempPath)) {
                                    toast("请上传身份证正面");
                                } else {
                                    submitCertifica();
                                }
                                break;
                            case 2: // 删掉反面
                                if (TextUtils.isEmpty(backPath)) {
                                    toast("请上传身份证反面");
                                } else {
                                    submitCertifica();
                                }
                                break;
                            case 3: //都删了
                                // With both sides deleted, both new paths are required, although
                                // the message mentions front or back.
                                if (TextUtils.isEmpty(backPath) || TextUtils.isEmpty(tempPath)) {
                                    toast("请上传身份证正面或反面");
                                } else {
                                    submitCertifica();
                                }
                                break;
                        }
                    } else {
                        // Without an earlier upload, both sides must be picked before submitting.
                        if (!TextUtils.isEmpty(backPath) && !TextUtils.isEmpty(tempPath)) {
                            submitCertifica();
                        } else {
                            toast("请上传身份证正面或反面");
                        }
                    }

                } else {
                    if (!TextUtils.isEmpty(backPath) && !TextUtils.isEmpty(tempPath)) {
                        submitCertifica();
                    } else {
                        toast("请上传身份证正面或反面");
                    }
                }
                break;
            case R.id.tv_yihouzaishuo:
                // The other certification screens are closed through their static references, and
                // status "1" is stored only when entered from source 0 with the later-button
                // shown.
                if (CertifyActivity.certifyActivity != null) {
                    CertifyActivity.certifyActivity.finish();
                }
                if (CertifyHeadActivity.certifyHeadActivity != null) {
                    CertifyHeadActivity.certifyHeadActivity.finish();
                }
                if (come_from == 0 && isShowYhzs) {
                    //修改医生认证状态
                    DoctorInfoManager.getInstance().setVerifyStatus("1");
                }
                leftImageListening();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            LogUtil.d(tag, "resultCode != RESULT_OK");
            return;
        }
        // 10086 is the code used when submitPhotos opens the verification page, so this branch
        // runs after verification reports success.
        if (requestCode == 10086) {
            setResult(Activity.RESULT_OK);
            if (CertifyActivity.certifyActivity != null) {
                CertifyActivity.certifyActivity.finish();
            }
            if (CertifyHeadActivity.certifyHeadActivity != null) {
                CertifyHeadActivity.certifyHeadActivity.finish();
            }
            // From source 0 the status becomes "1" when the later-button was shown and "3"
            // otherwise; from source 6 the signing screen is opened before this screen finishes.
            if (come_from == 0) {
                //修改医生认证状态
                if (isShowYhzs) {
                    DoctorInfoManager.getInstance().setVerifyStatus("1");
                } else {
                    DoctorInfoManager.getInstance().setVerifyStatus("3");
                }
            } else if (come_from == 6) {
                CommonTools.getInstance().startActivity(DoctorIdCardActivity.this, MySign4ZzfwActivity.class, null);
            }
            finish();
        }
        // The rotation step receives the same tag as the multipart field name for the current
        // side, so mType also picks the tag here.
        if (requestCode == 10001) {
            String path = selectPhotoPop.getLoaclFile().getPath();
            if (mType == 2) {
                path = PhotoBitmapUtils.getInstance().amendRotatePhoto(path, this, "identityCardReverse");
            } else {
                path = PhotoBitmapUtils.getInstance().amendRotatePhoto(path, this, "identityCardFront");
            }
            // An empty path after rotation stops the flow before compression, so the shown image
            // and the stored path stay unchanged.
            if (TextUtils.isEmpty(path)) {
                LogUtil.d(tag, "onActivityResult  path = 空");
                return;
            }
            //旋转后的本地file
            File mFile = new File(path);
            //本地存储图片
            selectPhotoPop.setLoaclFile(mFile);
            //压缩
            doLuBanPic(this, path, 500);
            //标注图片已经修改
            mIsSelect = true;
        }
        if (requestCode == 10) {
            //系统相册得到图片
            if (data == null) {
                return;
            }
            Uri selectedImage = data.getData();
            if (selectedImage == null) {
                return;
            }
            // The album returns a content URI, so its DATA column is queried to get a file path
            // for rotation and compression.
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            if (c == null) {
                return;
            }
            String imagePath = null;
            try {
                // getColumnIndex returns -1 when the column is missing, so only a non-negative
                // index is read; the finally block closes the cursor even when reading throws.
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(filePathColumns[0]);
                    if (columnIndex >= 0) {
                        imagePath = c.getString(columnIndex);
                    }
                }
            } finally {
                c.close();
            }
            if (TextUtils.isEmpty(imagePath)) {
                LogUtil.d(tag, "onActivityResult  path = 空");
                return;
            }

            File file = new File(imagePath);
            // Only files whose type resolves to "image" go on to rotation and compression;
            // anything else shows a centered toast and changes nothing.
            String fileType = FileType.getMIMEType(file);
            if (fileType.equals("image")) {
                if (mType == 2) {
                    imagePath = PhotoBitmapUtils.getInstance().amendRotatePhoto(imagePath, this, "identityCardReverse");
                } else {
                    imagePath = PhotoBitmapUtils.getInstance().amendRotatePhoto(imagePath, this, "identityCardFront");
                }
                if (TextUtils.isEmpty(imagePath)) {
                    LogUtil.d(tag, "onActivityResult  path = 空");
                    return;
                }
                //旋转后的本地file
                File mFile = new File(imagePath);
                //本地存储图片
                selectPhotoPop.setLoaclFile(mFile);
                //压缩
                doLuBanPic(this, imagePath, 500);
                //标注图片已经修改
                mIsSelect = true;
            } else {
                Toast toast = Toast.makeText(this, "请选择图片上传", Toast.LENGTH_SHORT);
                toast.setText("请选择图片上传");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

    }

    @Override
    protected void compressSuccess(File file) {
        // Called with the compressed file; its absolute path is stored for the side in mType and
        // previewed, and the close button is shown again.
        switch (mType) {
            case 1:
                tempPath = file.getAbsolutePath();
                ImageLoaderManager.getInstance().loadNoCache(this, tempPath, img_old_front_add);
                img_old_front_close.setVisibility(View.VISIBLE);
                break;
            case 2:
                backPath = file.getAbsolutePath();
                ImageLoaderManager.getInstance().loadNoCache(this, backPath, img_old_back_add);
                img_old_back_close.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 提交图片
     */
    private void submitCertifica() {
        // The upload runs only when the camera permission is granted and either the device runs
        // API 33 or later or both storage permissions are granted. Without the camera permission,
        // code 12 asks for camera and storage together on older devices when storage is also
        // missing, and code 11 asks for the camera alone otherwise. When only storage is missing,
        // code 10 is used.
        if (PermissionsManager.getInstance().lacksPermission(this, Manifest.permission.CAMERA)) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机拍照的权限，用实名制认证。", "开启", 11);
            } else {
                if (PermissionsManager.getInstance().hasNoAllPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                    initPermissionRemarkPopwindow();
                    permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机的拍照和访问存储设备的权限，用实名制认证。", "开启", 12);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机拍照的权限，用实名制认证。", "开启", 11);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                submitPhotos();
            } else {
                if (PermissionsManager.getInstance().hasNoAllPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                    initPermissionRemarkPopwindow();
                    permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机访问存储设备的权限，用实名制认证。", "开启", 10);
                } else {
                    submitPhotos();
                }
            }
        }

    }

    private void submitPhotos() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A side is added only when it has a new path, so a resubmission with nothing deleted
        // sends only the fixed fields below.
        if (null != tempPath && !TextUtils.isEmpty(tempPath)) {
            File frontFile = new File(tempPath);
            RequestBody frontBody = RequestBody.create(MediaType.parse("image/*"), frontFile);
            builder.addFormDataPart("identityCardFront", frontFile.getName(), frontBody);
        }
        if (null != backPath && !TextUtils.isEmpty(backPath)) {
            File backFile = new File(backPath);
            RequestBody backBody = RequestBody.create(MediaType.parse("image/*"), backFile);
            builder.addFormDataPart("identityCardReverse", backFile.getName(), backBody);
        }
        // These fixed fields are sent on every upload; "channel" is added only for source 6.
        builder.addFormDataPart("task", "IDENTITYCARD_UPLOAD");
        builder.addFormDataPart("filetypes", "jpg");
        builder.addFormDataPart("certificateType", "idCard");
        //来源为6时增加渠道标记
        if (come_from == 6) {
            builder.addFormDataPart("channel", "1");
        }
        // The built form's parts are passed on; the request runs on the io scheduler and its
        // result is handled on the main thread.
        List<MultipartBody.Part> parts = builder.build().parts();
        mDataManager.certifiCationUpLoadIDCard(parts)//
                .subscribeOn(Schedulers.io())//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(new BaseObserver<IDCardResultData>(this, true) {

                    @Override
                    protected void onSuccees(IDCardResultData mData) throws Exception {

                        // An empty verification URL is treated as a server error, and no page is
                        // opened.
                        String authenticationURL = mData.getAuthenticationURL();
                        if (TextUtils.isEmpty(authenticationURL)) {
                            DoctorIdCardActivity.this.toast("上传服务器出错！");
                        } else {
                            //拼接上医生id
                            if (!authenticationURL.contains("doctorId=")) {
                                if (authenticationURL.contains("?")) {
                                    authenticationURL = authenticationURL.concat("&doctorId=".concat(DoctorInfoManager.getInstance().getDoctorId()));
                                } else {
                                    authenticationURL = authenticationURL.concat("?doctorId=".concat(DoctorInfoManager.getInstance().getDoctorId()));
                                }
                            }
                            LogUtil.d(DoctorIdCardActivity.this.tag, "submitCertifica()==>" + authenticationURL);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", authenticationURL);
                            bundle.putString("title", "实名制认证");
                            bundle.putBoolean("beian", true);
                            // The verification page is started for result with 10086, which
                            // onActivityResult handles to finish the flow.
                            CommonTools.getInstance().startActivityForResult(DoctorIdCardActivity.this, WebRenzhengActivity.class, bundle, 10086);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean yes) throws Exception {
                        // On failure the localized message is logged and shown to the user; the
                        // chosen paths are kept, so the user can submit again.
                        LogUtil.d(DoctorIdCardActivity.this.tag, "requestTable()==>" + e.getLocalizedMessage());
                        DoctorIdCardActivity.this.toast(e.getLocalizedMessage());
                    }

                });
    }

}
