/*
 * Shows the doctor's new-version practising certificate as an editable photo grid and uploads it.
 * initData fills the grid from a comma-separated URL string, taken from the user centre or from
 * the serializable "data" extra. Tapping the add cell opens the photo picker. Gallery or camera
 * results return through onActivityResult, are compressed, and reach compressSuccess, which adds
 * them to the adapter and marks the page changed. Submitting sends new files as multipart parts
 * plus the kept remote URLs, and stores the returned URL before returning a result.
 */
package cn.com.zenratix.www.doctor.ui.certify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.dialog.PhotoPickerDialog;
import cn.com.zenratix.www.doctor.listener.PhotoClick;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.certify.bean.TitleCertOtherRespond;
import cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.adapter.DiagnosisRecordAdapter;
import cn.com.zenratix.www.doctor.ui.user.promptly.bean.PromptlyBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

import com.donkingliang.imageselector.entry.PhotoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 新版医师执业证
 */
public class DoctorJobForNewActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_add_pic;
    /**
     * Column count of the GridLayoutManager, so photos wrap after four per row.
     */
    private final int GV_NUM = 4;   //图片一行显示个数
    /**
     * Passed to the adapter as its photo limit.
     */
    private final int IMG_MAX = 10; //图片最大张数
    /**
     * Scratch list reused to hand photos to the adapter; it is cleared before each load or
     * compressed result, so it never holds the full grid.
     */
    private ArrayList<PhotoBean> mList;     //承接图片选择器里面的数据
    /**
     * Set by adapter count changes or a compressed photo; while false, the submit button only
     * closes the page.
     */
    private boolean mIsChange = false;      //记录是否已经修改
    private DiagnosisRecordAdapter recordAdapter;
    /**
     * Only filled when the page is not opened with "isCertify"; it is the alternative source of
     * the certificate URL.
     */
    private PromptlyBean.ProfessionalBean mProfessional;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_doctor_job_for_new;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("新版医师执业证");
        rv_add_pic = findViewById(R.id.rv_add_pic);
        GridLayoutManager manager = new GridLayoutManager(this, GV_NUM);
        rv_add_pic.setLayoutManager(manager);
        ((SimpleItemAnimator) rv_add_pic.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter is put in edit mode so it offers the add cell, whose taps arrive in addPic
        // below.
        recordAdapter = new DiagnosisRecordAdapter(this, IMG_MAX, "");
        recordAdapter.setEdit(true);
        recordAdapter.setPc(new PhotoClick() {
            @Override
            public void preview(List<String> list, String path, int index, ImageView sharedElement) {

            }

            @Override
            public void addPic(int position) {
                // Opens the picker for the tapped cell; its result comes back through
                // onActivityResult.
                selectPhotoPop.show(position);
            }

            @Override
            public void numChanged(int num) {
                mIsChange = true;
            }
        });
        rv_add_pic.setAdapter(recordAdapter);
        findViewById(R.id.tv_submit_job).setOnClickListener(this);
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        //初始化图片选择弹窗
        selectPhotoPop = PhotoPickerDialog.buildAlert(this, new PhotoPickerDialog.OnPermissionRequestListener() {
            @Override
            public void onNoCameraPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "康宁云诊需要开启您手机拍照的权限，用于上传您的医师执业证照片。", "开启", 711);
            }

            @Override
            public void onNoAlbumPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "康宁云诊需要开启您手机访问相册的权限，用于上传您的医师执业证照片。", "开启", 710);
            }

            @Override
            public void requestPermissions(String[] permissions, int requestCode) {
                // Request code 1 gets the camera wording; every other code gets the album wording.
                if (requestCode == 1) {
                    permissionRemarkPopwindow.setContentAndShow(true, "康宁云诊需要开启您手机拍照的权限，用于上传您的医师执业证照片。", "开启", 711);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "康宁云诊需要开启您手机访问相册所有照片的权限，用于上传您的医师执业证照片。", "开启", 110);
                }
            }
        });
        // Runs after selectPhotoPop is built, so the popup the callbacks above use is set up
        // before any of them can fire.
        initPermissionRemarkPopwindow();
    }

    @Override
    protected void initData() {
        super.initData();
        // Reset rather than recreate, so calling initData again does not double the photos handed
        // to the adapter.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        try {
            String url = null;
            //从上个页面获取证书
            if (getIntent().getBooleanExtra("isCertify", false)) {
                url = UserCenterUtils.getInstance().getPhyCertNew();
            } else {
                mProfessional = (PromptlyBean.ProfessionalBean) getIntent().getSerializableExtra("data");
                if (mProfessional != null) {
                    url = mProfessional.getNewVersionUrl();
                }
            }
            // The URL may hold several paths joined by commas: "a,,b" splits into "a", "", "b",
            // and the empty piece is skipped, giving two photos.
            if (!TextUtils.isEmpty(url)) {
                if (url.contains(",")) {
                    String[] sts = url.split(",");
                    if (sts != null && sts.length > 0) {
                        for (int i = 0; i < sts.length; i++) {
                            PhotoBean photoBean = new PhotoBean();
                            if (!TextUtils.isEmpty(sts[i])) {
                                photoBean.setPhotoPath(sts[i]);
                                mList.add(photoBean);
                            }
                        }
                    }
                } else {
                    PhotoBean photoBean = new PhotoBean();
                    photoBean.setPhotoPath(url);
                    mList.add(photoBean);
                }
            }
        } catch (Exception e) {
            // A failure while reading extras is only logged; the adapter still gets whatever
            // photos were parsed before it.
            LogUtil.e(e.getLocalizedMessage());
        }
        recordAdapter.add(mList);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 10 is the gallery result and carries the chosen photos under "select_result";
            // code 10001 is the camera result, whose image sits in the picker's local file, so it
            // needs no intent data.
            if (requestCode == 10) {
                if (data == null) return;
                //从图片选择器返回
                connectingPopwindow.showPopInScreenMiddle();
                ArrayList<PhotoBean> arrayList = data.getParcelableArrayListExtra("select_result");
                List<String> compressList = new ArrayList<>();
                for (int i = 0; i < arrayList.size(); i++) {
                    compressList.add(arrayList.get(i).getPhotoPath());
                    LogUtil.d(tag, new File(arrayList.get(i).getPhotoPath()).length() + "");
                }
                // The whole selection is compressed in one call with the size argument 500.
                doLuBanPic(this, compressList, 500);
            } else if (requestCode == 10001) {
                //从照相返回
                LogUtil.d(tag, "照相的回调");
                connectingPopwindow.showPopInScreenMiddle();
                String path = selectPhotoPop.getLoaclFile().getAbsolutePath();
                LogUtil.d(tag, new File(path).length() + "");
                doLuBanPic(this, path, 500);
            }
        } else {
            LogUtil.d(tag, "resultCode != RESULT_OK");
        }
    }

    @Override
    protected void compressSuccess(File file) {
        mIsChange = true;
        if (mList != null) {
            mList.clear();
        } else {
            mList = new ArrayList<>();
        }
        String path = file.getAbsolutePath();
        if (!TextUtils.isEmpty(path)) {
            PhotoBean photoBean = new PhotoBean();
            photoBean.setFile(file);
            photoBean.setPhotoPath(path);
            mList.add(photoBean);
            // Only the one new photo is handed to the adapter's add.
            recordAdapter.add(mList);
        } else {
            LogUtil.d(tag, "onActivityResult  path = 空");
        }
        connectingPopwindow.dismissPop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit_job:
                if (mIsChange) {
                    final List<PhotoBean> list = recordAdapter.getmList();
                    if (list != null) {
                        // More than one adapter entry is required; entries that are null are
                        // skipped during upload as the add-icon cell.
                        if (list.size() > 1) {
                            //提交
                            submitCertifica(list);
                        } else {
                            toast("请选择图片");
                        }
                    } else {
                        toast("请选择图片");
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    private void submitCertifica(final List<PhotoBean> list) {
        // Form fields task, filetypes and certificateType are always sent, whatever photos are
        // present.
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //必传参数
        multipartBody.addFormDataPart("task", "CERTIFICATION_UPLOAD");
        multipartBody.addFormDataPart("filetypes", "jpg");
        multipartBody.addFormDataPart("certificateType", "phyCertNew");

        //记录服务器路径
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            PhotoBean pb = list.get(i);
            LogUtil.d(tag, "list : " + list.size());
            File file;
            if (pb != null) {
                file = pb.getFile();
                // A bean without a file was loaded in initData; only paths starting with "http"
                // are kept, other file-less paths are dropped.
                if (file == null) {
                    String path = pb.getPhotoPath();
                    //说明是网络图片
                    if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
                        sb.append(path).append(",");
                    }
                    continue;
                }
                Long fileLength = file.length();
                LogUtil.d(tag, "文件大小为 : " + fileLength);
                LogUtil.d(tag, "file : " + file);
                multipartBody.addFormDataPart("phyCertNew", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));

            } else {
                LogUtil.d(tag, "pb==null,add图片的图标");
            }
        }
        // The trailing comma is cut: remote paths A and B build "A,B," and are sent as "A,B".
        if (sb.length() > 0) {
            //将旧证书上传
            multipartBody.addFormDataPart("phyCertNewName", sb.substring(0, sb.length() - 1));
        }

        // The built body is broken into its parts, because the data manager takes a list of parts
        // rather than a body.
        List<MultipartBody.Part> imageList = multipartBody.build().parts();

        // The request runs on the IO scheduler and its callbacks on the main thread, so the toasts
        // and page exit below touch the UI safely.
        mDataManager.certifiCationUpLoad(imageList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TitleCertOtherRespond>(this, true) {
                    @Override
                    protected void onSuccees(TitleCertOtherRespond t) throws Exception {
                        if (t != null) {
                            // The stored certificate URL is only replaced when the server returns
                            // a non-empty one; the success toast and return still happen either
                            // way.
                            if (!TextUtils.isEmpty(t.getPhyCertNewUrl())) {
                                LogUtil.d("phyCertNewUrl===>" + t.getPhyCertNewUrl());
                                UserCenterUtils.getInstance().setPhyCertNew(t.getPhyCertNewUrl());
                            }
                        }
                        DoctorJobForNewActivity.this.toast("上传成功！");
                        // Returns to the caller with an empty result bundle once the upload
                        // succeeds.
                        CommonTools.getInstance().backForResult(DoctorJobForNewActivity.this, new Bundle());
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Failures are logged and shown as a toast, and the page stays open so the
                        // user can submit again.
                        LogUtil.d(DoctorJobForNewActivity.this.tag, "requestTable()==>" + e.getLocalizedMessage());
                        DoctorJobForNewActivity.this.toast(e.getLocalizedMessage());
                    }
                });
    }
}
