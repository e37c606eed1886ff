/*
 * Collects a doctor's head photo, specialties, introduction and certificate uploads for one
 * certification step, then submits them together with identity fields taken from the launching
 * intent. initView reads the intent extras, binds views, shows one of two upload rows depending on
 * whether an invitation code was passed, pre-fills state from DoctorInfoManager via
 * getDataFromCache, and wires the click handler. Each click opens a sub-screen with its own
 * request code, and onActivityResult turns each result into label text, the
 * mIcon4Quality/mIcon4Identify values that gate submission, and writes to the shared
 * UserCenterUtils store. The head photo runs through picker, crop, Luban compression and
 * uploadHeadPhoto, which stores the returned URL in mPhotoUrl. Submit calls doCertifyDoctor, and
 * the observer either finishes this flow or moves on to DoctorIdCardActivity.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.dialog.PhotoPickerDialog;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.certify.bean.UploadFileBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.roundimageview.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 医生信息认证
 */

public class CertifyHeadActivity extends BaseActivity implements View.OnClickListener {

    // 0.全局变量
    public static CertifyHeadActivity certifyHeadActivity; //认证第1页
    /**
     * Shows, in order of preference, a cached head URL, a stored local head path, a sex-based
     * default drawable, or the 60dp thumbnail built after a successful upload.
     */
    private RoundedImageView ivHead; //头像
    /**
     * Visible only when an invitation code was passed; clicking it opens UploadCertifyInfoActivity
     * with request code 106.
     */
    private LinearLayout ll_need_upload;
    /**
     * Label inside the invitation-code row; set to the uploaded text only when request 106 finds a
     * net file in the shared store.
     */
    private TextView tvCertify;
    /**
     * Shown instead of ll_need_upload when no invitation code was passed.
     */
    private LinearLayout ll_no_code;
    /**
     * These rows open the sub-screens that answer with request codes 107, 108 and 109.
     */
    private LinearLayout ll_seniority,ll_doctor_job,ll_doctor_certification; //主治医生证 + 医师执业证
    private TextView tv_seniority,tv_doctor_job,tv_doctor_certification;
    private LinearLayout ll_good_at; //擅长
    private TextView tvGoodat; //是否填写完
    private LinearLayout ll_introduction; //介绍
    private TextView tvIntroduction; //是否填写完
    /**
     * Starts disabled and is enabled by a non-empty 106 result, by any 107 result, or by cached
     * certificate data when there is no invitation code.
     */
    private TextView tv_submit; //下一步

    /**
     * Empty until filled from the cache or from an upload response; doCertifyDoctor sends it only
     * when it is non-empty and does not end in "null".
     */
    private String mPhotoUrl = "";
    /**
     * Checked first on submit and sent as identifyCard; set to the 106 net file or to "0" after a
     * 107 result.
     */
    private String mIcon4Quality = ""; //主治医生证
    /**
     * Fallback for submission, used only when mIcon4Quality is empty; set to "0" by
     * getDataFromCache when cached teacher certificate data is present.
     */
    private String mIcon4Identify = "";
    /**
     * Read from the intent; it decides which upload row shows, whether cached data may enable
     * submit, which verify status is stored on success, and it is sent as agencyPhone.
     */
    private String mInvitCode;
    /**
     * Static, so it is shared across instances; it holds the bitmap that case 144 writes to a file
     * and, after an upload, the 60dp thumbnail. recycle() releases it.
     */
    public static Bitmap mBitmap; //bitmap大对象
    /**
     * Replaced in initView by the "sex" extra; "1" selects the male default image and any other
     * value the female one.
     */
    private String mSex = "1";
    private String mGoodAt = "";
    private String mIntroduction = "";

    /**
     * Temporary URI from CommonTools, passed as the crop output target; case 144 treats a null
     * value as an error.
     */
    private Uri selectedImage;

    @Override
    protected void initView() {
        // Static handle so other screens can reach this instance; recycle() clears it only if it
        // still points here, so a newer instance keeps its own reference.
        certifyHeadActivity = this;
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.changeStatusBarTextColor(CertifyHeadActivity.this, true);
        mInvitCode = getIntent().getStringExtra("invitCode");
        mSex = getIntent().getStringExtra("sex");
        ivHead = findViewById(R.id.iv_head); //头像
        ll_need_upload = findViewById(R.id.ll_need_upload);
        tvCertify = findViewById(R.id.tv_need_upload);
        ll_no_code = findViewById(R.id.ll_no_code);
        ll_seniority = findViewById(R.id.ll_seniority);
        tv_seniority = findViewById(R.id.tv_seniority);
        ll_doctor_job = findViewById(R.id.ll_doctor_job);
        tv_doctor_job = findViewById(R.id.tv_doctor_job);
        ll_doctor_certification = findViewById(R.id.ll_doctor_certification);
        tv_doctor_certification = findViewById(R.id.tv_doctor_certification);

        ll_good_at = findViewById(R.id.ll_good_at);
        tvGoodat = findViewById(R.id.tv_good_at);
        ll_introduction = findViewById(R.id.ll_introduction);
        tvIntroduction = findViewById(R.id.tv_introduction);
        tv_submit = findViewById(R.id.tv_submit);
        // Disabled until a certificate result or cached data proves there is something to submit.
        tv_submit.setEnabled(false);
        // With an invitation code the user uploads through the single 106 row; without one, the
        // separate certificate rows are shown.
        if(!TextUtils.isEmpty(mInvitCode)){
            ll_need_upload.setVisibility(View.VISIBLE);
            ll_no_code.setVisibility(View.GONE);
        }else{
            ll_need_upload.setVisibility(View.GONE);
            ll_no_code.setVisibility(View.VISIBLE);
        }
        // Fetched before any picking starts because both the album (10) and camera (10001) paths
        // hand it to skipToCorp as the crop destination.
        selectedImage = CommonTools.getInstance().getTempUri();
        // Must run after the findViewById calls because it writes label text and may enable
        // tv_submit.
        getDataFromCache();
        initListener();
    }

    private void initListener() {
        ivHead.setOnClickListener(this);
        ll_need_upload.setOnClickListener(this);
        ll_seniority.setOnClickListener(this);
        ll_doctor_job.setOnClickListener(this);
        ll_doctor_certification.setOnClickListener(this);
        ll_good_at.setOnClickListener(this);
        ll_introduction.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    protected void leftImageListening() {
        this.finish();
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // The picker dialog reports missing permissions through these callbacks, and each one
        // shows the rationale popup with its own request code.
        selectPhotoPop = PhotoPickerDialog.buildAlert(this, new PhotoPickerDialog.OnPermissionRequestListener() {
            @Override
            public void onNoCameraPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "康途需要开启您手机拍照的权限，用于上传您的个人头像。", "开启", 711);
            }

            @Override
            public void onNoAlbumPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "康途需要开启您手机访问相册的权限，用于上传您的个人头像。", "开启", 710);

            }

            @Override
            public void requestPermissions(String[] permissionList, int requestCode) {
                // Request code 1 is handled as the camera case; any other code gets the album
                // rationale.
                if (requestCode == 1) { //相机
                    permissionRemarkPopwindow.setContentAndShow(true, "康途需要开启您手机拍照的权限，用于上传您的个人头像。", "开启", 711);
                } else { //相册
                    permissionRemarkPopwindow.setContentAndShow(true, "康途需要开启您手机访问相册所有照片的权限，用于上传您的个人头像。", "开启", 110);
                }

            }
        });

        // Runs after the picker is built, so the permissionRemarkPopwindow the callbacks use is
        // set up in the same step.
        initPermissionRemarkPopwindow();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A stored head view path, which uploadHeadPhoto sets before the request is sent, takes
        // precedence. Without one, the sex default is loaded only while mPhotoUrl is empty, so a
        // URL loaded by getDataFromCache is not replaced on resume.
        if (!TextUtils.isEmpty(UserCenterUtils.getInstance().getHeadView())) {
            ImageLoaderManager.getInstance().load(CertifyHeadActivity.this, UserCenterUtils.getInstance().getHeadView(), ivHead);
        } else {
            if (TextUtils.isEmpty(mPhotoUrl)) {
                if (mSex.equals("1")) {
                    ImageLoaderManager.getInstance().load(CertifyHeadActivity.this, R.drawable.default_man, ivHead);
                } else {
                    ImageLoaderManager.getInstance().load(CertifyHeadActivity.this, R.drawable.default_woman, ivHead);
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled or failed results are just logged and
        // leave the state as it was.
        switch (resultCode) {
            case RESULT_OK://成功码
                switch (requestCode) {
                    // An album pick is not used directly; its URI is sent to crop, which writes to
                    // selectedImage and comes back as request 144.
                    case 10: //相册
                        if (data == null) return;
                        Uri uri = data.getData();
                        CommonTools.getInstance().skipToCorp(this, uri, selectedImage, 0);
                        break;
                    // Specialties text from FillInfoActivity type 0; an empty value keeps the
                    // previous mGoodAt and label.
                    case 101:
                        if (data == null) {
                            LogUtil.d("onActivityResult data == null");
                            return;
                        }
                        String value = data.getStringExtra("value");
                        if (!TextUtils.isEmpty(value)) {
                            mGoodAt = value;
                            tvGoodat.setText("已填");
                            UserCenterUtils.getInstance().setCertify_Goodat(value);
                        }
                        break;
                    // Introduction text from FillInfoActivity type 1, handled the same way as 101.
                    case 102:
                        //介绍
                        if (data == null) {
                            LogUtil.d("onActivityResult data == null");
                            return;
                        }
                        String introduction = data.getStringExtra("value");
                        if (!TextUtils.isEmpty(introduction)) {
                            mIntroduction = introduction;
                            tvIntroduction.setText("已填");
                            UserCenterUtils.getInstance().setCertify_Introduction(introduction);
                        }
                        break;
                    // The upload screen leaves its result in the shared store, not in the intent.
                    // An empty result disables submit and clears mIcon4Quality, so submit then
                    // depends on mIcon4Identify.
                    case 106:
                        String netFile = UserCenterUtils.getInstance().getCertifyNetFile();
                        LogUtil.d("DUCK", "netFile : " + netFile);
                        if (!TextUtils.isEmpty(netFile)) {
                            tvCertify.setText("已上传");
                            tv_submit.setEnabled(true);
                        } else {
                            tv_submit.setEnabled(false);
                        }
                        mIcon4Quality = netFile;
                        break;
                    // Returning from the attending-certificate screen counts as uploaded; the
                    // value "0" makes submit take its first branch and send "0" as identifyCard.
                    case 107:
                        tv_seniority.setText("已上传");
                        tv_submit.setEnabled(true);
                        mIcon4Quality = "0";
                        break;
                    // Cases 108 and 109 only update labels and do not change what submission is
                    // allowed.
                    case 108:
                        tv_doctor_job.setText("已上传");
                        break;
                    case 109:
                        tv_doctor_certification.setText("已上传");
                        break;
                    // Crop result. With a bitmap available it is saved at quality 100, compressed
                    // by Luban (files under 200 KB are left as they are), stored in the dialog and
                    // uploaded. Without one, the returned URI path is stored as the local file but
                    // no upload starts.
                    case 144:
                        if (selectedImage == null) {
                            toastErrorMessage();
                        } else {
                            if (mBitmap != null) {
                                File outFile = CommonTools.getInstance().saveBitmapToFile(getApplicationContext(), mBitmap, 100);
                                Luban.with(this).load(outFile).ignoreBy(200).setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        Log.d("length", "" + file.length());
                                        selectPhotoPop.setLoaclFile(file);
                                        uploadHeadPhoto();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        toast(getString(R.string.upload_failed));
                                    }
                                }).launch();

                            } else {
                                Uri uri2 = data != null ? data.getData() : null;
                                if (uri2 != null) {
                                    String path = uri2.getPath();
                                    File file = new File(path);
                                    selectPhotoPop.setLoaclFile(file);
                                }else{
                                    toast("未设置头像");
                                }
                            }
                        }
                        break;
                    // A camera shot is cropped from the file the picker dialog recorded, using the
                    // same crop target as the album path.
                    case 10001:
                        LogUtil.d(tag, "照相的回调");
                        Uri uri1 = Uri.fromFile(selectPhotoPop.getLoaclFile());
                        CommonTools.getInstance().skipToCorp(this, uri1, selectedImage, 0);
                        break;
                }
                break;
            default:
                LogUtil.d(tag, "resultCode:" + resultCode);
                LogUtil.d(tag, "onActivityResult resultCode != RESULT_OK");
                break;
        }

    }

    /**
     * Copies existing doctor data from DoctorInfoManager into the UserCenterUtils certify store
     * and sets the matching labels. For the head it tries the profile URL first, then the certify
     * head, then a sex-based default; with an empty sex nothing is loaded.
     */
    public void getDataFromCache() {
        //1.填充头像昵称 + 头像
        String head = DoctorInfoManager.getInstance().getPhotoUrl();
        String headPath = UserCenterUtils.getInstance().getCertify_Head();
        LogUtil.d("DUCK", "certify_head : " + head);
        LogUtil.d("DUCK", "headPath : " + headPath);
        if (!TextUtils.isEmpty(head)) {
            mPhotoUrl = head;
            ImageLoaderManager.getInstance().loadImgNoAnim(this, mPhotoUrl, ivHead, R.drawable.default_man);
        } else if (!TextUtils.isEmpty(headPath)) {
            mPhotoUrl = headPath;
            ImageLoaderManager.getInstance().load(CertifyHeadActivity.this, mPhotoUrl, ivHead, R.drawable.default_man);
        } else {
            if (!TextUtils.isEmpty(mSex)) {
                LogUtil.d("DUCK", "sex : " + mSex);
                if (mSex.equals("1")) {
                    ImageLoaderManager.getInstance().load(CertifyHeadActivity.this, R.drawable.default_man, ivHead);
                } else {
                    ImageLoaderManager.getInstance().load(CertifyHeadActivity.this, R.drawable.default_woman, ivHead);
                }
            }
        }
        //2.擅长
        String goodat = DoctorInfoManager.getInstance().getDoctorSpecialties(); //主治疾病
        LogUtil.d("DUCK", "goodat : " + goodat);
        if (!TextUtils.isEmpty(goodat)) {
            mGoodAt = goodat;
            tvGoodat.setText("已填");
            UserCenterUtils.getInstance().setCertify_Goodat(goodat);
        }
        //3.介绍
        String introduction = DoctorInfoManager.getInstance().getDoctorDescription();
        LogUtil.d("DUCK", "introduction : " + introduction);
        if (!TextUtils.isEmpty(introduction)) {
            mIntroduction = introduction;
            tvIntroduction.setText("已填");
            UserCenterUtils.getInstance().setCertify_Introduction(mIntroduction);
        }
        // Read before the certificate checks and used at the no-card-number rule below.
        String cardNum = DoctorInfoManager.getInstance().getIdentifyCard();
        //4.主治医生证
        if (!TextUtils.isEmpty(DoctorInfoManager.getInstance().getTeacherCertNew())) {
            UserCenterUtils.getInstance().setTeacherCertNew(DoctorInfoManager.getInstance().getTeacherCertNew()); //绑定
            mIcon4Identify = "0";
        }
        if (!TextUtils.isEmpty(DoctorInfoManager.getInstance().getTeacherCertPhoto())) {
            UserCenterUtils.getInstance().setTeacherCertPhoto(DoctorInfoManager.getInstance().getTeacherCertPhoto()); //绑定
        }
        if (!TextUtils.isEmpty(DoctorInfoManager.getInstance().getTeacherCertInfo())) {
            UserCenterUtils.getInstance().setTeacherCertInfo(DoctorInfoManager.getInstance().getTeacherCertInfo()); //绑定
        }
        //4.1执业医师证
        if (!TextUtils.isEmpty(DoctorInfoManager.getInstance().getPhyCertNew())) {
            UserCenterUtils.getInstance().setPhyCertNew(DoctorInfoManager.getInstance().getPhyCertNew()); //绑定
        }
        if (!TextUtils.isEmpty(DoctorInfoManager.getInstance().getPhyCertPhoto())) {
            UserCenterUtils.getInstance().setPhyCertPhoto(DoctorInfoManager.getInstance().getPhyCertPhoto()); //绑定
        }
        if (!TextUtils.isEmpty(DoctorInfoManager.getInstance().getPhyCertInfo())) {
            UserCenterUtils.getInstance().setPhyCertInfo(DoctorInfoManager.getInstance().getPhyCertInfo()); //绑定
        }

        // Without an ID card number, a photo-plus-info pair also counts. Example: new empty, photo
        // and info set, cardNum empty gives "0"; the same data with a non-empty cardNum leaves
        // mIcon4Identify unchanged by this block.
        if (TextUtils.isEmpty(cardNum)) {
            if ((!TextUtils.isEmpty(DoctorInfoManager.getInstance().getTeacherCertNew())) ||
                    (!TextUtils.isEmpty(DoctorInfoManager.getInstance().getTeacherCertPhoto()) && !TextUtils.isEmpty(DoctorInfoManager.getInstance().getTeacherCertInfo()))) {
                mIcon4Identify = "0";
            }
        }
        // A certificate row counts as uploaded when the new-style value exists, or when both the
        // photo and the info value exist.
        if(!TextUtils.isEmpty(DoctorInfoManager.getInstance().getTeacherCertNew()) || (!TextUtils.isEmpty(DoctorInfoManager.getInstance().getTeacherCertPhoto()) && !TextUtils.isEmpty(DoctorInfoManager.getInstance().getTeacherCertInfo()))){
            tv_seniority.setText("已上传");
        }
        if(!TextUtils.isEmpty(DoctorInfoManager.getInstance().getPhyCertNew()) ||  (!TextUtils.isEmpty(DoctorInfoManager.getInstance().getPhyCertPhoto()) && !TextUtils.isEmpty(DoctorInfoManager.getInstance().getPhyCertInfo()))){
            tv_doctor_job.setText("已上传");
        }

        // Either the title certificate or its other URL marks the certification row as uploaded;
        // both are copied to the store.
        if (!TextUtils.isEmpty(DoctorInfoManager.getInstance().getTitleCert())) {
            tv_doctor_certification.setText("已上传");
            UserCenterUtils.getInstance().setTitleCert(DoctorInfoManager.getInstance().getTitleCert());
        }
        if (!TextUtils.isEmpty(DoctorInfoManager.getInstance().getTitleCertOtherUrl())) {
            tv_doctor_certification.setText("已上传");
            UserCenterUtils.getInstance().setTitleCertOtherUrl(DoctorInfoManager.getInstance().getTitleCertOtherUrl());
        }

        // Cached data can enable submit only in the no-invitation-code flow; with a code,
        // submission waits for the 106 result.
        if(TextUtils.isEmpty(mInvitCode)){
            if(!TextUtils.isEmpty(mIcon4Identify)){
                tv_submit.setEnabled(true);
            }
        }
    }


    /**
     * Requires selectPhotoPop to hold a local file. The local path is saved as the head view
     * before sending, so onResume shows it even if the upload fails.
     */
    private void uploadHeadPhoto() {
        String path = selectPhotoPop.getLoaclFile().getAbsolutePath(); //本地路径
        UserCenterUtils.getInstance().setHeadView(path);
        MultipartBody.Builder builder = null;
        RequestBody body = null;
        File file = selectPhotoPop.getLoaclFile();
        // Builds a multipart form with the image part plus the task and filetypes fields, then
        // passes its parts as a list because getUploadFileRequest takes parts.
        builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        body = RequestBody.create(MediaType.parse("image/*"), file);
        builder.addFormDataPart("file", file.getName(), body);
        builder.addFormDataPart("task", "PHOTO_UPLOAD");
        builder.addFormDataPart("filetypes", "jpg");
        MultipartBody multipartBody = builder.build();
        List<MultipartBody.Part> parts = multipartBody.parts();
        // The upload runs on the IO scheduler and the result is handled on the main thread, where
        // the views are updated.
        mDataManager.getUploadFileRequest(parts).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<UploadFileBean>(CertifyHeadActivity.this, true) {
            @Override
            protected void onSuccees(UploadFileBean uploadFileBean) throws Exception {
                if (uploadFileBean != null) {
                    // The server URL becomes mPhotoUrl and is what doCertifyDoctor sends. The
                    // local path is also stored, and a 60x60dp thumbnail replaces the image view
                    // content.
                    mPhotoUrl = uploadFileBean.uploadImageUrl;
                    UserCenterUtils.getInstance().setCertify_Head(mPhotoUrl);
                    String path = selectPhotoPop.getLoaclFile().getPath();
                    UserCenterUtils.getInstance().setCertify_Head_File(path);
                    mBitmap = ImageLoaderManager.getInstance().getImageThumbnail(path, CommonTools.getInstance().dp2px(CertifyHeadActivity.this, 60), CommonTools.getInstance().dp2px(CertifyHeadActivity.this, 60));
                    LogUtil.d("图片路径 : " + path);
                    if (mBitmap != null) {
                        LogUtil.d("bitmap不为空");
                        ivHead.setImageBitmap(mBitmap);
                    }
                } else {
                    toast(uploadFileBean.msg);
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                toast(e.getLocalizedMessage());
            }
        });
    }

    @Override
    protected void recycle() {
        super.recycle();
        if (certifyHeadActivity == this) {
            certifyHeadActivity = null;
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }

        UserCenterUtils.getInstance().removeCertifyInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                // Opens the picker; its results come back as 10 (album) or 10001 (camera) and both
                // then go to crop.
                selectPhotoPop.showPopWithSystemAlbum();
                break;
            case R.id.ll_need_upload:
                CommonTools.getInstance().startActivityForResult(this, UploadCertifyInfoActivity.class,null, 106);
                break;
            case R.id.ll_seniority:
                //点击主治
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                bundle.putBoolean("isCertify",true);
                CommonTools.getInstance().startActivityForResult(this,SelectNewOrOldActivity.class, bundle, 107);
                break;
            case R.id.ll_doctor_job:
                //执业 新
                Bundle bundle_job = new Bundle();
                bundle_job.putInt("type", 1);
                bundle_job.putBoolean("isCertify",true);
                CommonTools.getInstance().startActivityForResult(this, SelectNewOrOldActivity.class, bundle_job, 108);
                break;
            case R.id.ll_doctor_certification:
                //点击认证页
                Bundle bundle_certify = new Bundle();
                bundle_certify.putBoolean("isCertify",true);
                CommonTools.getInstance().startActivityForResult(this, DoctorCertificaActivity.class, bundle_certify, 109);
                break;
            case R.id.ll_good_at:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 0);
                CommonTools.getInstance().startActivityForResult(this, FillInfoActivity.class, bundle1, 101);
                break;
            case R.id.ll_introduction:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 1);
                CommonTools.getInstance().startActivityForResult(this, FillInfoActivity.class, bundle2, 102);
                break;
            case R.id.tv_submit:
                // mIcon4Quality wins over mIcon4Identify. The two branches differ only in the
                // identifyCard value, and qualificationCard is always sent empty. Name, hospital,
                // department, title and nation come from the launching intent.
                if (!TextUtils.isEmpty(mIcon4Quality)) { //主治
                    String name = getIntent().getStringExtra("name");
                    String hospitalId = getIntent().getStringExtra("hospitalId");
                    String hospitalName = getIntent().getStringExtra("hospitalName");
                    String departmentId = getIntent().getStringExtra("departmentId");
                    String departmentName = getIntent().getStringExtra("departmentName");
                    String doctorTitle = getIntent().getStringExtra("jobname");
                    String nationName = getIntent().getStringExtra("nationName");
                    String qualificationCard = "";
                    String identifyCard = mIcon4Quality;
                    doCertifyDoctor(DoctorInfoManager.getInstance().getDoctorId(), mPhotoUrl, name, mSex, hospitalId, hospitalName, departmentId, departmentName,doctorTitle , mGoodAt, mIntroduction, qualificationCard, identifyCard, mInvitCode, nationName);
                } else if (!TextUtils.isEmpty(mIcon4Identify)) {
                    String name = getIntent().getStringExtra("name");
                    String hospitalId = getIntent().getStringExtra("hospitalId");
                    String hospitalName = getIntent().getStringExtra("hospitalName");
                    String departmentId = getIntent().getStringExtra("departmentId");
                    String departmentName = getIntent().getStringExtra("departmentName");
                    String doctorTitle = getIntent().getStringExtra("jobname");
                    String nationName = getIntent().getStringExtra("nationName");
                    String qualificationCard = "";
                    String identifyCard = mIcon4Identify;
                    doCertifyDoctor(DoctorInfoManager.getInstance().getDoctorId(), mPhotoUrl, name, mSex, hospitalId, hospitalName, departmentId, departmentName,doctorTitle , mGoodAt, mIntroduction, qualificationCard, identifyCard, mInvitCode, nationName);
                } else {
                    toast("认证资料必须上传");
                }
                break;
        }
    }

    /**
     * Shared result handler for the certify request. If the real-name status is "1", it sets
     * RESULT_OK, finishes CertifyActivity if it still exists, stores verify status "1" (with an
     * invitation code) or "3" (without), and finishes. Otherwise it clears the certify store and
     * opens DoctorIdCardActivity with request code 112.
     */
    private BaseObserver observer = new BaseObserver<Object>(CertifyHeadActivity.this, true) {
        @Override
        protected void onSuccees(Object o) throws Exception {
            String realName = DoctorInfoManager.getInstance().getRealNameStatus();
            if (realName != null && realName.equals("1")) {
                setResult(RESULT_OK);
                if (CertifyActivity.certifyActivity != null) {
                    CertifyActivity.certifyActivity.finish();
                }
                if (!TextUtils.isEmpty(mInvitCode)) {
                    DoctorInfoManager.getInstance().setVerifyStatus("1");
                } else {
                    DoctorInfoManager.getInstance().setVerifyStatus("3");
                }
                finish();
            } else {
                Bundle bundle = new Bundle();
                UserCenterUtils.getInstance().removeCertifyInfo();
                LogUtil.d("认证成功啦");
                if (!TextUtils.isEmpty(mInvitCode)) {
                    bundle.putBoolean("show_yhzs_button", true);
                } else {
                    bundle.putBoolean("show_yhzs_button", false);
                }
                // Closed here because this branch keeps the activity alive and opens another
                // screen instead of finishing.
                observer.closeProgressDialog();
                bundle.putInt("come_from", 0);
                bundle.putBoolean("isShowBeian",false);
                // come_from 0 and isShowBeian false configure the ID card screen for this flow;
                // show_yhzs_button follows whether an invitation code exists.
                CommonTools.getInstance().startActivityForResult(CertifyHeadActivity.this, DoctorIdCardActivity.class, bundle, 112);
            }
        }

        @Override
        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
            LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
            toast(e.getLocalizedMessage());
        }
    };

    /**
     * 认证医生
     *
     * @param userId
     * @param photoUrl
     * @param doctorName
     * @param doctorSex
     * @param hospitalId
     * @param hospitalName
     * @param departmentId
     * @param departmentName
     * @param doctorTitle
     * @param doctorSpecialties
     */

    private void doCertifyDoctor(String userId, String photoUrl, String doctorName, String doctorSex, String hospitalId, String hospitalName, String departmentId, String departmentName, String doctorTitle, String doctorSpecialties, String doctorDescription, String qualificationCard, String identifyCard, String agencyPhone, String nationName) {
        // Builds the DOCTOR_VERIFY_V3 form. photoUrl is left out when empty or ending in "null",
        // and hospitalId and departmentId are left out when null. All other keys are always put,
        // even if their value is null. The invitation code is sent under agencyPhone.
        Map<String, Object> params = new HashMap<>();
        params.put("task", "DOCTOR_VERIFY_V3");
        params.put("userid", userId);
        if (!TextUtils.isEmpty(photoUrl) && !photoUrl.endsWith("null")) {
            params.put("photoUrl", photoUrl);
        }
        params.put("doctorName", doctorName);
        params.put("doctorSex", doctorSex);
        if (hospitalId != null) {
            params.put("hospitalId", hospitalId);
        }
        params.put("hospitalName", hospitalName);
        if (departmentId != null) {
            params.put("departmentId", departmentId);
        }
        params.put("departmentName", departmentName);
        params.put("doctorTitle", doctorTitle);
        params.put("doctorDescription", doctorDescription);
        params.put("doctorSpecialties", doctorSpecialties);
        params.put("identifyCard", identifyCard);
        params.put("agencyPhone", agencyPhone);
        params.put("qualificationCard", qualificationCard);
        params.put("nationName", nationName);

        // Sent on the IO scheduler; the shared observer handles the outcome on the main thread.
        mDataManager.certifyDoctor(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * Layout inflated by BaseActivity; it must contain every view id that initView looks up.
     */
    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_certify_head;
    }
}
