/*
 * Lets the user view and replace the two images of an old-style physician qualification
 * certificate, the photo page and the info page, then uploads them. initData fills two editable
 * photo grids from comma-separated URL strings, taken either from the user centre or from a
 * serialized QualificationBean in the Intent. Tapping add in a grid records which page is being
 * filled (mSelectPhoto) and opens the shared picker. Camera or album results are compressed by the
 * base class, and compressSuccess routes the file to that page's list. On submit, local files go
 * up as multipart file parts and remote http URLs as comma-joined name fields; the returned URLs
 * are saved to the user centre.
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
 * Description:旧版医师资格证上传界面
 */
public class SeniorityForOldActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_add_pic1;// 图片列表
    private RecyclerView rv_add_pic2;// 图片列表
    /**
     * Both grids are laid out four cells per row, and each adapter is built with IMG_MAX as its
     * limit on images.
     */
    private final int GV_NUM = 4;//GridView的列数
    private final int IMG_MAX = 10;// 选中图的大图最大数量
    private DiagnosisRecordAdapter recordAdapter1;
    private DiagnosisRecordAdapter recordAdapter2;
    private ArrayList<PhotoBean> mList1;
    private ArrayList<PhotoBean> mList2;
    /**
     * Set whenever a grid's picture count changes or a compressed photo arrives; onClick reads it,
     * and while it stays false, submit closes the screen without uploading.
     */
    private boolean mIsChange = false;// 是否更改 true:发生更改
    /**
     * Written by each adapter's addPic callback just before the picker opens, so compressSuccess
     * knows which page the next photo belongs to; true means the photo-page grid (rv_add_pic1).
     */
    private boolean mSelectPhoto = true;//是否是选择照片页 true：照片页,false:信息页
    /**
     * Only set when the screen is opened without isCertify; it stays null if the Intent has no
     * "data" extra.
     */
    private PromptlyBean.QualificationBean mQualification;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_seniority_for_old;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("旧版医师资格证");
        rv_add_pic1 = (RecyclerView) findViewById(R.id.rv_add_pic1);
        rv_add_pic2 = (RecyclerView) findViewById(R.id.rv_add_pic2);
        GridLayoutManager layout1 = new GridLayoutManager(this, GV_NUM);// 创建一个GridLayoutManager
        rv_add_pic1.setLayoutManager(layout1);// 给RecyclerView添加图片列表数据管理器
        SimpleItemAnimator animator1 = (SimpleItemAnimator) rv_add_pic1.getItemAnimator();// 获取动画控制器,更改item动画效果
        animator1.setSupportsChangeAnimations(false);// item动画效果为关闭展示的更改

        // The adapter receives IMG_MAX; the maxPicNumber it passes back to addPic is forwarded to
        // the picker unchanged.
        recordAdapter1 = new DiagnosisRecordAdapter(this, IMG_MAX, "");
        recordAdapter1.setEdit(true);// 设置可编辑
        recordAdapter1.setPc(new PhotoClick() {
            @Override
            public void addPic(final int maxPicNumber) {
                // Set before showing the shared picker so the asynchronous photo result is routed
                // to the photo-page list rather than the info-page list.
                mSelectPhoto = true;
                selectPhotoPop.show(maxPicNumber);
            }

            @Override
            public void numChanged(int alreadyPicNumber) {// 图片数量发生变化
                mIsChange = true;
            }

            @Override
            public void preview(List<String> photos, String path, int where, ImageView v) {
            }
        });
        rv_add_pic1.setAdapter(recordAdapter1);// 添加适配器
        //////////////////////////////////////////////信息页的RecyclerView/////////////////////////////////////////

        GridLayoutManager layout2 = new GridLayoutManager(this, GV_NUM);// 创建一个GridLayoutManager
        rv_add_pic2.setLayoutManager(layout2);// 给RecyclerView添加图片列表数据管理器
        SimpleItemAnimator animator2 = (SimpleItemAnimator) rv_add_pic2.getItemAnimator();// 获取动画控制器,更改item动画效果
        animator2.setSupportsChangeAnimations(false);// item动画效果为关闭展示的更改

        recordAdapter2 = new DiagnosisRecordAdapter(this, IMG_MAX, "");
        recordAdapter2.setEdit(true);// 设置可编辑
        recordAdapter2.setPc(new PhotoClick() {
            @Override
            public void addPic(final int maxPicNumber) {
                // Marks the info page as the target of the next picked photo; this grid shares
                // selectPhotoPop with the first grid.
                mSelectPhoto = false;
                selectPhotoPop.show(maxPicNumber);
            }

            @Override
            public void numChanged(int alreadyPicNumber) {// 图片数量发生变化
                mIsChange = true;
            }

            @Override
            public void preview(List<String> photos, String path, int where, ImageView v) {
            }
        });
        rv_add_pic2.setAdapter(recordAdapter2);// 添加适配器
        // Only the submit button is wired here; the grids' add actions are handled by the
        // adapters' PhotoClick callbacks above.
        initListener();
    }

    private void initListener() {
        findViewById(R.id.tv_submit_seniority).setOnClickListener(this);
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // selectPhotoPop is shared by both grids; the listener turns each missing permission into
        // an explanation popup with its own request code.
        selectPhotoPop = PhotoPickerDialog.buildAlert(this, new PhotoPickerDialog.OnPermissionRequestListener() {
            @Override
            public void onNoCameraPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机拍照的权限，用于上传您的医师资格证照片。", "开启", 711);
            }

            @Override
            public void onNoAlbumPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机访问相册的权限，用于上传您的医师资格证照片。", "开启", 710);
            }

            @Override
            public void requestPermissions(String[] permissions, int type) {
                // Type 1 is handled like a missing camera permission; any other type shows the
                // full-album access explanation with a different request code.
                if (type == 1) {
                    permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机拍照的权限，用于上传您的医师资格证照片。", "开启", 711);
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true, "良医在线需要开启您手机访问相册所有照片的权限，用于上传您的医师资格证照片。", "开启", 110);
                }
            }
        });
        // Runs after selectPhotoPop is built, so both popups exist before any grid can call show.
        initPermissionRemarkPopwindow();
    }

    @Override
    protected void initData() {
        super.initData();
        // The lists are reused and cleared rather than replaced, so repeated initData calls never
        // append a second copy of the URLs.
        if (mList1 == null) {
            mList1 = new ArrayList<>();
        } else {
            mList1.clear();
        }
        if (mList2 == null) {
            mList2 = new ArrayList<>();
        } else {
            mList2.clear();
        }
        try {
            //从Intent获取旧版资格证
            // isCertify为true是显示医师认证页上传的老版资格证.
            // isCertify为false是显示快速入驻页上传的老版资格证.
            String oldFrontUrl = null;
            String oldBackUrl = null;


            // Without the "isCertify" extra the flag defaults to false, so the serialized "data"
            // bean is read instead of the user centre.
            if (getIntent().getBooleanExtra("isCertify", false)) {
                //显示医师认证页上传的老版资格证.
                oldFrontUrl = UserCenterUtils.getInstance().getTeacherCertPhoto();
                oldBackUrl = UserCenterUtils.getInstance().getTeacherCertInfo();
            } else {
                //显示快速入驻页上传的老版资格证.
                mQualification = (PromptlyBean.QualificationBean) getIntent().getSerializableExtra("data");
                if (null != mQualification) {
                    oldFrontUrl = mQualification.getOldFrontUrl();
                    oldBackUrl = mQualification.getOldBackUrl();
                }
            }

            //如果照片页资格证链接不为空
            if (!TextUtils.isEmpty(oldFrontUrl)) {
                //且包括英文逗号",",则是多张图片，用逗号分隔
                if (oldFrontUrl.contains(",")) {
                    // For example "a,,b" splits into three entries; the empty one is skipped,
                    // giving two images. A trailing comma such as "a,b," produces no empty entry,
                    // because String.split drops trailing empty strings.
                    String[] photos = oldFrontUrl.split(",");
                    if (photos != null && photos.length > 0) {
                        for (int i = 0; i < photos.length; i++) {
                            PhotoBean pb = new PhotoBean();
                            if (!TextUtils.isEmpty(photos[i])) {
                                pb.setPhotoPath(photos[i]);
                                mList1.add(pb);
                            }
                        }
                    }
                } else {
                    //只有一张照片
                    PhotoBean pb = new PhotoBean();
                    // A single URL with no comma becomes one entry; it is already known to be
                    // non-empty.
                    pb.setPhotoPath(oldFrontUrl);
                    mList1.add(pb);
                }
            }
            //如果信息页资格证链接不为空
            if (!TextUtils.isEmpty(oldBackUrl)) {
                //且包括英文逗号",",则是多张图片，用逗号分隔
                if (oldBackUrl.contains(",")) {
                    // Same split-and-skip-empty rule as the photo page, filling the info-page list
                    // instead.
                    String[] infos = oldBackUrl.split(",");
                    if (infos != null && infos.length > 0) {
                        for (int i = 0; i < infos.length; i++) {
                            PhotoBean pb = new PhotoBean();
                            if (!TextUtils.isEmpty(infos[i])) {
                                pb.setPhotoPath(infos[i]);
                                mList2.add(pb);
                            }
                        }
                    }
                } else {
                    //只有一张照片
                    PhotoBean pb = new PhotoBean();
                    pb.setPhotoPath(oldBackUrl);
                    mList2.add(pb);
                }
            }

        } catch (Exception e) {
            // Any exception while reading the extras or splitting is only logged; the adapters
            // below still receive whatever entries were added before the failure.
            LogUtil.e(e.getLocalizedMessage());
        }

        // The adapters are filled even when both lists are empty, so each grid always gets a data
        // set.
        recordAdapter1.add(mList1);
        recordAdapter2.add(mList2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {// 选取图片返回
            switch (requestCode) {
                // The camera result carries no data; the photo path comes from the file the picker
                // prepared, and the busy popup stays up until compressSuccess dismisses it.
                case 10001:// 拍照的回调
                    LogUtil.d(tag, "照相的回调");
                    connectingPopwindow.showPopInScreenMiddle();
                    String loaclFilePath = selectPhotoPop.getLoaclFile().getAbsolutePath();
                    long fileSize = new File(loaclFilePath).length();
                    LogUtil.d(tag, "" + fileSize);
                    // Hands the path to the base class's compression step with 500 as its size
                    // argument; the result arrives in compressSuccess.
                    doLuBanPic(this, loaclFilePath, 500);
                    break;
                case 10:// 相册的回调
                    // A null album result returns before the busy popup is shown, so no popup is
                    // left open.
                    if (data == null) {
                        return;
                    }
                    connectingPopwindow.showPopInScreenMiddle();
                    // Each selected PhotoBean is reduced to its path; the file sizes are only
                    // logged, and the whole path list is compressed in one call.
                    ArrayList<PhotoBean> original_photos = data.getParcelableArrayListExtra("select_result");
                    List<String> photos = new ArrayList<String>();
                    for (int i = 0; i < original_photos.size(); i++) {
                        photos.add(original_photos.get(i).getPhotoPath());
                        long fSize = new File(original_photos.get(i).getPhotoPath()).length();
                        LogUtil.d(tag, "" + fSize);
                    }
                    doLuBanPic(this, photos, 500);
                    break;
                default:
                    break;
            }
        } else {
            LogUtil.d(tag, "resultCode != RESULT_OK");
        }
    }

    @Override
    protected void compressSuccess(File file) {
        // An arriving compressed photo counts as a change even if the path check below fails, so
        // submit will then validate instead of just closing.
        mIsChange = true;

        // Each call clears the target list and puts in only this one file, so it replaces that
        // page's previous images instead of adding to them.
        if (mSelectPhoto) {//如果选择了第一页
            if (mList1 != null) {
                mList1.clear();
            } else {
                mList1 = new ArrayList<>();
            }
            if (!TextUtils.isEmpty(file.getAbsolutePath())) {
                PhotoBean pb = new PhotoBean();
                // The File is stored as well as the path; submitCertifica uploads entries that
                // have a File as multipart parts and never re-uploads them as URL strings.
                pb.setFile(file);
                pb.setPhotoPath(file.getAbsolutePath());
                mList1.add(pb);
                recordAdapter1.add(mList1);
            } else {
                LogUtil.d(tag, "onActivityResult  path = 空");
            }

        } else {
            if (mList2 != null) {
                mList2.clear();
            } else {
                mList2 = new ArrayList<>();
            }
            if (!TextUtils.isEmpty(file.getAbsolutePath())) {
                PhotoBean pb = new PhotoBean();
                pb.setFile(file);
                pb.setPhotoPath(file.getAbsolutePath());
                mList2.add(pb);
                recordAdapter2.add(mList2);
            } else {
                LogUtil.d(tag, "onActivityResult  path = 空");
            }
        }
        // Closes the busy popup that onActivityResult opened before compression began.
        connectingPopwindow.dismissPop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit_seniority:
                // With no change, the button just closes the screen, so an untouched certificate
                // is never uploaded again.
                if (mIsChange) {
                    // Each page needs more than one entry in its adapter list, as the comment
                    // below notes; an adapter list of size one counts as empty.
                    List<PhotoBean> photos = recordAdapter1.getmList();
                    List<PhotoBean> infos = recordAdapter2.getmList();

                    // 列表需多于一项才视为已选择图片
                    if (photos == null || photos.size() <= 1) {
                        if (infos == null || infos.size() <= 1) {
                            toast("请上传旧版医师资格证的照片页和信息页的图片");
                        } else {
                            toast("请上传旧版医师资格证的照片页的图片");
                        }
                    } else {
                        if (infos == null || infos.size() <= 1) {
                            toast("请上传旧版医师资格证的信息页的图片");
                        } else {
                            // Called only when both pages pass the size check; otherwise the toast
                            // names the missing page or pages.
                            submitCertifica(photos, infos);
                        }
                    }

                } else {
                    this.finish();
                }

                break;
        }
    }

    /**
     * 医师认证，提交医师认证信息
     *
     * @param photos 照片页图片
     * @param infos  信息页图片
     */
    private void submitCertifica(List<PhotoBean> photos, List<PhotoBean> infos) {
        // A FORM multipart body carries the fixed task, file-type and certificate-type fields
        // along with the images.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("task", "CERTIFICATION_UPLOAD");
        builder.addFormDataPart("filetypes", "jpg");
        builder.addFormDataPart("certificateType", "teacherCertOld");

        //已上传的网络图片地址，用逗号拼接后上传
        StringBuffer photoNames = new StringBuffer();

        //添加老版资格证照片
        for (int i = 0; i < photos.size(); i++) {
            PhotoBean pb = photos.get(i);
            LogUtil.d(tag, "photos : " + photos.size());
            if (pb != null) {
                File file = pb.getFile();
                // Entries without a File are already on the server; only paths beginning with
                // "http" are kept, and other paths are dropped without a message.
                if (file == null) {

                    String path = pb.getPhotoPath();
                    if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
                        photoNames.append(path).append(",");


                    }
                } else {
                    Long filelength = file.length();
                    LogUtil.d(tag, "文件大小为 : " + filelength);
                    LogUtil.d(tag, "file : " + file);
                    // Every local file goes up as its own "teacherCertPhoto" part, named by its
                    // file name, so several files share one field name.
                    builder.addFormDataPart("teacherCertPhoto", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                }
            } else {
                LogUtil.d(tag, "pb==null,add图片的图标");
            }
        }

        if (photoNames.length() > 0) {
            // Trims the trailing comma; for example "u1,u2," becomes "u1,u2". The field is left
            // out when no remote URL was kept.
            builder.addFormDataPart("teacherCertPhotoName", photoNames.substring(0, photoNames.length() - 1));
        }

        //添加老版资格证信息页
        StringBuffer infoNames = new StringBuffer();//已上传的网络图片地址，用逗号拼接后上传
        // The info-page loop follows the same rules, using the "teacherCertInfo" field names.
        for (int i = 0; i < infos.size(); i++) {
            PhotoBean pb = infos.get(i);
            LogUtil.d(tag, "infos : " + infos.size());
            if (pb != null) {
                File file = pb.getFile();
                if (file == null) {
                    String path = pb.getPhotoPath();
                    if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
                        infoNames.append(path).append(",");
                    }
                } else {
                    Long filelength = file.length();
                    LogUtil.d(tag, "文件大小为 : " + filelength);
                    LogUtil.d(tag, "file : " + file);
                    builder.addFormDataPart("teacherCertInfo", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                }
            } else {
                LogUtil.d(tag, "pb==null,add图片的图标");
            }
        }
        if (infoNames.length() > 0) {
            builder.addFormDataPart("teacherCertInfoName", infoNames.substring(0, infoNames.length() - 1));
        }
        // Only the parts are passed on; the body's boundary and type are rebuilt by the data
        // manager call.
        List<MultipartBody.Part> parts = builder.build().parts();

        // The upload runs on the IO scheduler and the callbacks run on the main thread, so they
        // can toast and finish the screen.
        mDataManager.certifiCationUpLoad(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TitleCertOtherRespond>(this, true) {
                    @Override
                    protected void onSuccees(TitleCertOtherRespond data) throws Exception {

                        // Each returned URL is stored only when non-empty, so a partial response
                        // leaves the other saved certificate URL unchanged.
                        if (data != null && !TextUtils.isEmpty(data.getTeacherCertPhotoUrl())) {
                            LogUtil.d("getTeacherCertPhotoUrl===>" + data.getTeacherCertPhotoUrl());
                            UserCenterUtils.getInstance().setTeacherCertPhoto(data.getTeacherCertPhotoUrl());
                        }

                        if (data != null && !TextUtils.isEmpty(data.getTeacherCertInfoUrl())) {
                            LogUtil.d("getTeacherCertInfoUrl===>" + data.getTeacherCertInfoUrl());
                            UserCenterUtils.getInstance().setTeacherCertInfo(data.getTeacherCertInfoUrl());
                        }

                        SeniorityForOldActivity.this.toast("上传成功！");
                        // Returns to the caller with an empty result Bundle, presumably signalling
                        // success; what the caller does with it is not decided here.
                        CommonTools.getInstance().backForResult(SeniorityForOldActivity.this, new Bundle());
                    }


                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // A failure keeps the screen open with the user's selections, so the user
                        // can submit again after the error toast.
                        LogUtil.d(SeniorityForOldActivity.this.tag, "requestTable()==>" + e.getLocalizedMessage());
                        SeniorityForOldActivity.this.toast(e.getLocalizedMessage());
                    }
                });
    }
}
