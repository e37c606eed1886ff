/*
 * Shows, adds and uploads the photos of a doctor's title certificate. initData seeds the photo
 * grid from a stored comma-separated URL string. That string comes from UserCenterUtils when the
 * intent carries isCertify, otherwise from the PracticeBean extra "data". New photos come from the
 * album (request 10) or the camera (request 10001) and go through doLuBanPic; compressSuccess then
 * puts them into the adapter. mIsChange decides whether submit uploads or just closes.
 * submitCertifica sends new files as multipart parts and already-uploaded http URLs as one joined
 * field, stores the returned URL and returns to the caller.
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
 * 医生职称证书认证界面
 *
 */
public class DoctorCertificaActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv_add_pic;
    /**
     * Column count of the photo grid. IMG_MAX is passed to the adapter's constructor.
     */
    private final int GV_NUM = 4;
    private final int IMG_MAX = 10;
    private DiagnosisRecordAdapter recordAdapter;
    /**
     * Stays false until a compressed photo arrives or the adapter reports a count change; while
     * false, the submit button just finishes the screen.
     */
    private boolean mIsChange = false;
    private PromptlyBean.PracticeBean mPractice;


    /**
     * Holds whichever photos were last loaded or picked. It is replaced by the album result and
     * cut back to a single entry in compressSuccess.
     */
    private ArrayList<PhotoBean> mList;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_doctor_certifica;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("职称证书");
        rv_add_pic = findViewById(R.id.rv_add_pic);
        GridLayoutManager grid = new GridLayoutManager(this, GV_NUM);
        rv_add_pic.setLayoutManager(grid);
        ((SimpleItemAnimator) rv_add_pic.getItemAnimator()).setSupportsChangeAnimations(false);
        recordAdapter = new DiagnosisRecordAdapter(this, IMG_MAX, "");
        recordAdapter.setEdit(true);
        recordAdapter.setPc(new PhotoClick() {
            @Override
            public void addPic(int type) {
                // selectPhotoPop is built in initPopwindow, which must have run before the user
                // can tap the add cell.
                selectPhotoPop.show(type);
            }

            @Override
            public void preview(List<String> picList, String title, int pos, ImageView view) {

            }

            @Override
            public void numChanged(int pos) {
                mIsChange = true;
            }
        });
        rv_add_pic.setAdapter(recordAdapter);

        findViewById(R.id.tv_submit_certifica).setOnClickListener(this);
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        selectPhotoPop = PhotoPickerDialog.buildAlert(this, new PhotoPickerDialog.OnPermissionRequestListener() {
            @Override
            public void requestPermissions(String[] permissions, int requestCode) {
                // Request code 1 gets the camera-permission text; any other code gets the album
                // text. The trailing numbers are handed to the popup as given.
                if (requestCode == 1) {
                    permissionRemarkPopwindow.setContentAndShow(true, "杏林助手需要开启您手机拍照的权限，用于上传您的职称证书。",
                            "开启", 711);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "杏林助手需要开启您手机访问相册所有照片的权限，用于上传您的职称证书。",
                            "开启", 110);
                }
            }

            @Override
            public void onNoCameraPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "杏林助手需要开启您手机拍照的权限，用于上传您的职称证书。",
                        "开启", 711);
            }

            @Override
            public void onNoAlbumPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "杏林助手需要开启您手机访问相册的权限，用于上传您的职称证书。",
                        "开启", 710);
            }
        });
        initPermissionRemarkPopwindow();
    }

    @Override
    protected void initData() {
        super.initData();
        // Clearing rather than reusing the list means a repeated initData call does not duplicate
        // the seeded photos.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        try {
            String url = null;
            if (getIntent().getBooleanExtra("isCertify", false)) {
                url = UserCenterUtils.getInstance().getTitleCertOtherUrl();

            } else {
                mPractice = (PromptlyBean.PracticeBean) getIntent().getSerializableExtra("data");
                if (mPractice != null) {
                    url = mPractice.getTitleCertOtherUrl();
                }
            }
            if(!TextUtils.isEmpty(url)){
                // Example: "a,,b" splits into "a", "", "b"; the empty piece is skipped, giving two
                // photos. A string with no comma becomes a single photo.
                if(url.contains(",")){
                    String[]urls=url.split(",");
                    if(urls!=null&&urls.length>0){
                        for(int i=0;i<urls.length;i++){
                            PhotoBean photoBean=new PhotoBean();
                            if(!TextUtils.isEmpty(urls[i])){
                                photoBean.setPhotoPath(urls[i]);
                                mList.add(photoBean);
                            }
                        }
                    }
                }else{
                    PhotoBean photoBean=new PhotoBean();
                    photoBean.setPhotoPath(url);
                    mList.add(photoBean);
                }

            }


        } catch (Exception e) {
            // Any failure while reading the extras, such as an unexpected type under "data", is
            // only logged. Whatever was added before the failure is still shown.
            LogUtil.e(e.getLocalizedMessage());
        }

        // Called even when nothing was found, in which case it receives an empty list.
        recordAdapter.add(mList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "resultCode != RESULT_OK");
            return;
        }
        // The album returns PhotoBeans under "select_result". Their paths are collected and passed
        // with 500 to doLuBanPic.
        if (requestCode == 10) {
            if (data == null) {
                return;
            }
            // The progress popup shown here is dismissed in compressSuccess.
            connectingPopwindow.showPopInScreenMiddle();
            //这个是从相册返回的
            mList = data.getParcelableArrayListExtra("select_result");
            List<String> strList = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                strList.add(mList.get(i).getPhotoPath());
                LogUtil.d(tag, "" + new File(mList.get(i).getPhotoPath()).length());
            }
            doLuBanPic(this, strList, 500);
        } else if (requestCode == 10001) {
            LogUtil.d(tag, "照相的回调");
            connectingPopwindow.showPopInScreenMiddle();
            // The camera writes to the dialog's local file, whose absolute path is compressed the
            // same way as album picks.
            String path = selectPhotoPop.getLoaclFile().getAbsolutePath();
            LogUtil.d(tag, "" + new File(path).length());
            doLuBanPic(this, path, 500);
        }
    }

    @Override
    protected void compressSuccess(File file) {
        // Every compressed file marks the screen as changed, so submit will upload instead of
        // closing.
        mIsChange = true;
        // mList is cut to just this file, so each call passes the adapter only the photo that was
        // just compressed.
        if (mList != null) {
            mList.clear();
        } else {
            mList = new ArrayList<>();
        }
        String path = file.getAbsolutePath();
        if (!TextUtils.isEmpty(path)) {
            PhotoBean bean = new PhotoBean();
            bean.setFile(file);
            bean.setPhotoPath(path);
            mList.add(bean);
            recordAdapter.add(mList);
        } else {
            LogUtil.d(tag, "onActivityResult  path = 空");
        }
        // Dismissed on both branches, so an empty path still clears the progress popup.
        connectingPopwindow.dismissPop();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit_certifica) {
            // When nothing changed, the screen closes without any upload.
            if (mIsChange) {
                List<PhotoBean> list = recordAdapter.getmList();
                if (list != null) {
                    // Upload needs more than two entries. One or two entries show the "at least
                    // two" toast, and zero asks for a picture. The count includes every entry the
                    // adapter returns, even null ones, which submitCertifica skips.
                    if(list.size()>2){
                        submitCertifica(list);
                    }else {
                        if(list.size()>0){
                            toast("最少上传两张（首页和信息页）！");
                        }else {
                            toast("请选择图片");
                        }
                    }

                } else {
                    toast("请选择图片");
                }
            } else {
                finish();
            }
        }
    }


    /**
     * 上传确定
     */
    private void submitCertifica(List<PhotoBean> list) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // 加入消息类型
        builder.addFormDataPart("task", "CERTIFICATION_UPLOAD");
        builder.addFormDataPart("filetypes", "jpg");
        builder.addFormDataPart("certificateType", "titleCertOther");
        // Collects already-uploaded photos as a comma-joined URL list.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            PhotoBean pb = list.get(i);
            LogUtil.d(tag, "list : " + list.size());
            if (pb != null) {
                File f = pb.getFile();
                // A photo with no local file is kept only when its path starts with "http". Any
                // other path without a file is dropped from the upload.
                if(f==null){
                    String url=pb.getPhotoPath();
                    if(!TextUtils.isEmpty(url)&&url.startsWith("http")){
                        sb.append(url).append(",");
                    }
                }else{
                    Long size = f.length();
                    LogUtil.d(tag, "文件大小为 : " + size);
                    LogUtil.d(tag, "file : " + f);
                    builder.addFormDataPart("titleCertOther", f.getName(),
                            RequestBody.create(MediaType.parse("image/*"), f));
                }

            } else {
                LogUtil.d(tag, "pb==null,add图片的图标");
            }
        }
        if(sb.length()>0){
            builder.addFormDataPart("titleCertOtherName", sb.substring(0,sb.length()-1));
        }
        // Only the parts are handed on, so the data layer gets the fields and files without the
        // built body.
        List<MultipartBody.Part> parts = builder.build().parts();
        mDataManager.certifiCationUpLoad(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TitleCertOtherRespond>(this, true) {
                    @Override
                    protected void onSuccees(TitleCertOtherRespond respondBean) throws Exception {
                        // The stored URL is what initData reads on the next isCertify launch. The
                        // success toast and return happen even when the response has no URL.
                        if (respondBean!=null&&!TextUtils.isEmpty(respondBean.getTitleCertOtherUrl())) {
                            LogUtil.d("titleCertOtherUrl===>"+respondBean.getTitleCertOtherUrl());
                            UserCenterUtils.getInstance().setTitleCertOtherUrl(respondBean.getTitleCertOtherUrl());

                        }
                        toast("上传成功！");
                        // Returns an empty bundle; the caller learns only that the upload
                        // succeeded.
                        CommonTools.getInstance().backForResult(DoctorCertificaActivity.this, new Bundle());

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());

                    }
                });
    }

}
