/*
 * Edit screen for one custom service, passed in the launching intent under "value". It fills the
 * title, price, description and picture from that object and lets the user replace or remove the
 * picture. It then sends an edit or a delete request to the server, returning RESULT_OK and
 * finishing on success. Saving checks the three text fields, then either submits at once or first
 * uploads a newly chosen, downscaled photo and submits with the URL the upload returns.
 * mService.servicepic is cleared whenever the picture is replaced or removed, so an empty value at
 * save time routes the save through the upload path.
 */
package cn.com.zenratix.www.doctor.ui.patient.customservice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.dialog.PhotoPickerDialog;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.certify.bean.UploadFileBean;
import cn.com.zenratix.www.doctor.ui.patient.customservice.bean.CustomService;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.MoneyEditUtils;
import cn.com.zenratix.www.doctor.utils.PhotoBitmapUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.donkingliang.imageselector.entry.PhotoBean;
import com.hyphenate.helpdesk.easeui.widget.IosDialog;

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

public class CustomServiceDetails extends BaseActivity implements View.OnClickListener {

    private ImageView iv_service_pic;
    private EditText et_service_name;
    private EditText tv_service_price;
    private EditText et_service_describe;
    private View delete_service;
    private View pic_delete;
    private CustomService mService;
    /**
     * Photo chosen on this screen, possibly downscaled. It is null when none was picked or after
     * the picture is removed. Together with imgFile, its presence selects the upload path in
     * saveService.
     */
    private Bitmap bitmap;
    private IosDialog iosDialogdel;
    /**
     * Compressed copy of the chosen photo written by setImgToSmall. This is the file that gets
     * uploaded, and it is deleted after a successful edit.
     */
    private File imgFile;

    /**
     * Checked form values held while the photo upload runs, so setImgUrl can pass them to
     * sendEditService once the URL arrives.
     */
    private String mTitle;
    private String mPrice;
    private String mDescribe;

    /**
     * Static handle to the running screen, assigned at the start of initView and cleared in
     * recycle.
     */
    public static CustomServiceDetails sCustomServiceDetails;

    @Override
    protected void recycle() {
        super.recycle();
        if (bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }
        mTitle = null;
        mPrice = null;
        mDescribe = null;
        iv_service_pic = null;
        et_service_name = null;
        et_service_describe = null;
        tv_service_price = null;
        delete_service = null;
        mService = null;
        pic_delete = null;
        imgFile = null;
        sCustomServiceDetails = null;
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        selectPhotoPop = PhotoPickerDialog.buildAlert(this, new PhotoPickerDialog.OnPermissionRequestListener() {
            @Override
            public void onNoCameraPermission() {
                permissionRemarkPopwindow.setContentAndShow(true, "安康助手需要开启您手机拍照的权限，用于上传您的服务照片。", "开启", 711);
            }

            @Override
            public void onNoAlbumPermission() {
                //无手机相册访问&摄取影像权限
                permissionRemarkPopwindow.setContentAndShow(true, "安康助手需要开启您手机访问相册的权限，用于上传您的服务照片。", "开启", 710);
            }

            @Override
            public void requestPermissions(String[] permissions, int requestCode) {
                if (requestCode == 1) {
                    //无相机权限
                    permissionRemarkPopwindow.setContentAndShow(true, "安康助手需要开启您手机拍照的权限，用于上传您的服务照片。", "开启", 711);
                } else {
                    //无手机相册访问所有照片权限
                    permissionRemarkPopwindow.setContentAndShow(true, "安康助手需要开启您手机访问相册所有照片的权限，用于上传您的服务照片。", "开启", 110);
                }
            }
        });
        initPermissionRemarkPopwindow();

        //删除对话框
        iosDialogdel = new IosDialog(this);
        iosDialogdel.setTv_alert_message("确认删除该自定义服务？");
        iosDialogdel.setTvSurebackPopwindowBack("取消", ContextCompat.getColor(this, R.color.color_007CFA));
        // Confirming the dialog sends the delete request; the cancel button only gets its label
        // and colour set here.
        iosDialogdel.setOnDialogClickListener(new IosDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(View view) {
                sendDeleteService();
            }
        });
    }

    /*
    服务器请求
    删除服务
     */
    private void sendDeleteService() {
        // Deletes by the id of the service received in the intent. On success it returns RESULT_OK
        // and finishes; on failure it only shows the error text.
        String serviceid = mService.serviceid;
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DELETE_SERVICE");
        map.put("serviceid", serviceid);
        mDataManager
                .getDeleteService(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object object) throws Exception {
                        LogUtil.d(tag, "服务删除成功");
                        toast(getString(R.string.service_delete_succeed));
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "删除服务请求已发送");
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Assigned before the intent checks, so the static handle is set even when the screen
        // finishes at once for missing data.
        sCustomServiceDetails = this;
        if (intent == null) {
            LogUtil.d(tag, tag + "    initView   intent = null");
            toastErrorMessage();
            finish();
            return;
        }
        // The service to edit must arrive as a Parcelable extra named "value". Without it, an
        // error is shown and the screen finishes before any view is bound.
        mService = intent.getParcelableExtra("value");
        if (mService == null) {
            LogUtil.d(tag, tag + "    initView   mService = null");
            toastErrorMessage();
            finish();
            return;
        }
        setPublicTitleText(getString(R.string.custom_service));
        setImageRight(R.drawable.icon_del_service);
        setRightWhichShow(false);
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setText();
        iv_service_pic = (ImageView) findViewById(R.id.iv_service_pic);
        et_service_name = (EditText) findViewById(R.id.et_service_name);
        tv_service_price = (EditText) findViewById(R.id.tv_input_price);
        et_service_describe = (EditText) findViewById(R.id.et_service_describe);
        delete_service = findViewById(R.id.tv_delete_service);
        pic_delete = findViewById(R.id.iv_pic_delete);
        tv_service_price.setOnClickListener(this);
        iv_service_pic.setOnClickListener(this);
        delete_service.setOnClickListener(this);
        pic_delete.setOnClickListener(this);
        // Fields are filled only after every input view is bound, because setContent writes into
        // them.
        setContent();
        MoneyEditUtils.afterDotTwo(tv_service_price);
    }

    private void setContent() {
        // Copies the service's fields into the inputs. A non-empty picture URL is loaded into the
        // image view with add_pic as placeholder. The remove-picture icon appears only once the
        // loaded bitmap is actually set.
        String servicetitle = mService.servicetitle;
        CommonTools.getInstance().maxLength(servicetitle, 15);
        et_service_name.setText(servicetitle);
        String serviceprice = mService.serviceprice;
        tv_service_price.setText(serviceprice);
        String description = mService.description;
        et_service_describe.setText(description);
        String servicepic = mService.servicepic;
        if (!TextUtils.isEmpty(servicepic)) {
            ImageLoaderManager.getInstance().loadPic(this, servicepic, R.drawable.add_pic, new BitmapImageViewTarget(iv_service_pic) {
                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);
                    addPic();
                }
            });
        }
    }

    private void setText() {
        String serviceNameText = getString(R.string.service_name);
        TextView tv_service_name = (TextView) findViewById(R.id.tv_service_name);
        setColorText(tv_service_name, serviceNameText);

        String servicePriceText = getString(R.string.service_price);
        TextView tv_service_price = (TextView) findViewById(R.id.tv_service_price);
        setColorText(tv_service_price, servicePriceText);

        String serviceDescribeText = getString(R.string.service_describe);
        TextView tv_service_describe = (TextView) findViewById(R.id.tv_service_describe);
        setColorText(tv_service_describe, serviceDescribeText);
    }

    private void setColorText(TextView textView, String str) {
        textView.setText(str);
    }

    @Override
    protected void rightImageListening() {
        if (!iosDialogdel.isShowing()) {
            iosDialogdel.show();
        }
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.custom_service_details;
    }

    @Override
    protected void netRequestFirst(int requestCode) {

    }

    @Override
    protected void onRequestSuccess(int requestCode, String message) {

    }

    private void saveService() {
        // Checks title, price and description in that order; the first failure shows its message
        // and stops. For example, an empty title shows service_title_empty and the price is never
        // checked.
        String title = et_service_name.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            toast(getString(R.string.service_title_empty));
            return;
        }
        String price = tv_service_price.getText().toString().trim();
        boolean check = checkPrice(price);
        if (!check) return;
        String describe = et_service_describe.getText().toString().trim();
        if (TextUtils.isEmpty(describe)) {
            toast(getString(R.string.service_describe_empty));
            return;
        }
        // An empty servicepic means the old picture was replaced or removed. If a freshly
        // compressed photo exists (bitmap and imgFile both set), the photo is uploaded first and
        // the edit request follows from setImgUrl. Otherwise the edit is sent with no picture. A
        // picture that was kept is sent with its existing URL.
        String servicepic = mService.servicepic;
        if (TextUtils.isEmpty(servicepic)) {
            //判断有无
            //1.图片已选择但是未提交
            if (bitmap != null) {
                if (imgFile != null) {
                    //整理所需的修改信息
                    if (imgFile != null) {
                        // Kept in fields because the edit request is sent from the upload
                        // callback, after this method has returned.
                        mTitle = title;
                        mPrice = price;
                        mDescribe = describe;
                        sendImgRequest();
                    }
                    return;
                }
            }
            //2.没有选择图片
            sendEditService(title, price, describe, null);
        } else {
            //图片有值
            sendEditService(title, price, describe, servicepic);
        }

    }

    /*
    检查价格的有效性
     */
    private boolean checkPrice(String price) {
        // Accepts a non-empty string that Float.parseFloat can read, that neither starts nor ends
        // with a dot, and that has at most two digits after the dot.
        if (TextUtils.isEmpty(price)) {
            toast(R.string.service_price_empty);
            return false;
        }
        // A price that does not parse is rejected with the price error toast.
        try {
            Float.parseFloat(price);
        } catch (Exception e) {
            toast(R.string.service_describe_price_error);
            return false;
        }
        // For "12.345", indexOf is 2 and length is 6, so 6 - 2 = 4 > 3 and the price is rejected.
        // "12.34" gives 5 - 2 = 3 and passes. "12." is already refused by the endsWith test above.
        int length = price.length();
        int indexOf = price.indexOf(".");
        //首位和最后一位不能有小数点
        if (price.startsWith(".") || price.endsWith(".")) {
            toast(R.string.service_describe_price_error);
            return false;
        } else if (indexOf != -1) {
            if (indexOf + 1 == length || length - indexOf > 3) {
                toast(R.string.service_describe_price_error);
                return false;
            }
        }
        return true;
    }

    /*
    服务器请求
    提交编辑的服务
     */
    private void sendEditService(String title, String price, String describe, String picUrl) {
        // When picUrl is null the servicepic key is left out of the request entirely, which is how
        // a removed picture is sent. Title, price and description are always included.
        String serviceid = mService.serviceid;
        Map<String, Object> map = new HashMap<>();
        map.put("task", "EDIT_SERVICE");
        map.put("serviceid", serviceid);
        map.put("servicetitle", title);
        map.put("serviceprice", price);
        map.put("description", describe);
        if (picUrl != null) {
            map.put("servicepic", picUrl);
        }

        mDataManager
                .getEditService(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object object) throws Exception {
                        LogUtil.d(tag, "服务修改成功");
                        //当修改服务需要上传图片并修改成功后，要删除本地图片
                        if (imgFile != null) {
                            if (imgFile.exists()) {
                                imgFile.delete();
                            }
                        }
                        toast(getString(R.string.service_save_succeed));
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "保存服务请求已发送");
    }

    /*
    图片上传
    服务器请求
     */
    private void sendImgRequest() {
        // Sends the compressed photo as a multipart form: the file part plus task and filetypes
        // fields. On success the returned bean goes to setImgUrl, which continues with the edit
        // request.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //file
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
        builder.addFormDataPart("file", imgFile.getName(), fileBody);
        //task
        builder.addFormDataPart("task", "PHOTO_UPLOAD");
        //file types
        builder.addFormDataPart("filetypes", "jpg");
        List<MultipartBody.Part> parts = builder.build().parts();

        mDataManager
                .getUploadFileRequest(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UploadFileBean>(this, true) {
                    @Override
                    protected void onSuccees(UploadFileBean uploadFileBean) throws Exception {
                        setImgUrl(uploadFileBean);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "已发送上传图片请求");
    }

    private void setImgUrl(UploadFileBean uploadFileBean) {
        // A null bean or an empty uploadImageUrl shows an error and stops here. No edit request is
        // sent, and the entered values stay in the form.
        if (uploadFileBean == null) {
            LogUtil.d(tag, "AddCustomService    setImgUrl   fileBean = null");
            toastErrorMessage();
            return;
        }
        String uploadImageUrl = uploadFileBean.uploadImageUrl;
        if (TextUtils.isEmpty(uploadImageUrl)) {
            LogUtil.d(tag, "AddCustomService    setImgUrl   url = 空");
            toastErrorMessage();
            return;
        }
        LogUtil.d(tag, "setImgUrl   url : " + uploadImageUrl);
        //开始发送提交服务的请求
        sendEditService(mTitle, mPrice, mDescribe, uploadImageUrl);
    }

    /*
    错误回调
     */
    @Override
    protected void onRequestFail(int requestCode, int errorCode, String message) {
        toastErrorMessage();
    }

    @Override
    public void onClick(View v) {
        // Tapping the picture hides the keyboard and opens the photo picker, and the remove icon
        // clears the picture. The tv_delete_service view runs saveService; the delete request
        // comes only from the title bar's right image.
        switch (v.getId()) {
            case R.id.iv_service_pic:
                CommonTools.getInstance().hideKeyboard(et_service_name);
                selectPhotoPop.show(1);
                break;
            case R.id.iv_pic_delete:
                deletePic();
                break;
            case R.id.tv_delete_service:
                saveService();
                break;
        }
    }

    private void deletePic() {
        // Restores the placeholder, hides the remove icon and clears both the chosen photo and
        // servicepic. The next save therefore sends the edit without a servicepic key.
        iv_service_pic.setImageResource(R.drawable.add_pic);
        pic_delete.setVisibility(View.GONE);
        bitmap = null;
        imgFile = null;
        mService.servicepic = null;
    }

    private void addPic() {
        pic_delete.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Both branches correct the photo's rotation
        // through PhotoBitmapUtils before compressing it.
        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "AddCustomService - onActivityResult  resultCode != RESULT_OK");
            return;
        }
        if (requestCode == 10001) {
            //照相的回调
            LogUtil.d(tag, "照相的回调");
            //收到照相的回调之后,拿到照片的路径
            String path = selectPhotoPop.getLoaclFile().getPath();
            if (TextUtils.isEmpty(path)) {
                LogUtil.d(tag, "onActivityResult  path = 空");
                return;
            }
            path = PhotoBitmapUtils.getInstance().amendRotatePhoto(path, this, "");
            setImgToSmall(path);
        } else if (requestCode == 10) {
            //说明是相册的选择
            LogUtil.d(tag, "相册的选择");
            // Only the first of the photos selected under "select_result" is used.
            ArrayList<PhotoBean> photos = data.getParcelableArrayListExtra("select_result");
            //取一张图片
            String photoPath = photos.get(0).getPhotoPath();
            photoPath = PhotoBitmapUtils.getInstance().amendRotatePhoto(photoPath, this, "");
            setImgToSmall(photoPath);
        }
    }

    /**
     * 图片压缩成小图
     *
     * @param path
     */
    private void setImgToSmall(String path) {
        LogUtil.d(tag, "setImgToSamll  path : " + path);
        // Decodes the file at full size. If the file cannot be decoded, an error is shown and the
        // previous picture and imgFile are left untouched.
        Bitmap decoded = BitmapFactory.decodeFile(path);
        if (decoded == null) {
            LogUtil.d(tag, "setImgToSmall  decodeFile = null");
            toastErrorMessage();
            return;
        }
        bitmap = decoded;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        LogUtil.d(tag, "width : " + width);
        LogUtil.d(tag, "height : " + height);
        DisplayMetrics displayMetrics = CommonTools.getInstance().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        LogUtil.d(tag, "widthPixels : " + widthPixels);
        LogUtil.d(tag, "heightPixels : " + heightPixels);
        int n;
        // The target width is one third of the screen width, and only wider photos are scaled,
        // keeping the aspect ratio. For example, on a 1080-pixel-wide screen m is 360. A 4000 x
        // 3000 photo then gets n = 360 / 4000 * 3000 = 270, giving a 360 x 270 thumbnail. A photo
        // 300 pixels wide is kept as decoded.
        int m = widthPixels / 3;
        if (m < width) {
            n = (int) (((float) m / (float) width) * height);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, m, n);
            LogUtil.d(tag, "m : " + m);
            LogUtil.d(tag, "n : " + n);
        }
        // The bitmap is written to a file, passing 40. Only when a file comes back is the preview
        // shown, imgFile replaced and servicepic cleared. If no file comes back, the bitmap field
        // still holds the new image but nothing else changes.
        File file = CommonTools.getInstance().saveBitmapToFile(getApplicationContext(), bitmap, 40);
        if (file != null) {
            LogUtil.d(tag, "图片压缩成功");
            LogUtil.d(tag, file.getAbsolutePath());
            iv_service_pic.setImageBitmap(bitmap);
            imgFile = file;
            addPic();
            changePic();
        } else {
            LogUtil.d(tag, "图片压缩失败");
        }
    }

    private void changePic() {
        // Clearing the stored URL makes saveService treat the picture as new and upload imgFile.
        mService.servicepic = null;
    }

}
