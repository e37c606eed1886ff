/*
 * Screen where a doctor adds a custom service with a title, a price, a description and an optional
 * picture. The picture comes back through onActivityResult, is rotation-corrected, scaled to a
 * third of the screen width and saved to a file that becomes imgFile. Saving validates the fields
 * in order. With a picture, it first uploads the file, parks the fields in mTitle, mPrice and
 * mDescribe, and sends the add-service request from setImgUrl with the returned URL. Without one,
 * it sends the request directly. The static sAddCustomService points at the live instance from
 * initView until recycle.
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

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.dialog.PhotoPickerDialog;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.certify.bean.UploadFileBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.MoneyEditUtils;
import cn.com.zenratix.www.doctor.utils.PhotoBitmapUtils;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import com.donkingliang.imageselector.entry.PhotoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AddCustomService extends BaseActivity implements View.OnClickListener{
    /**
     * The price field is bound to R.id.tv_input_price, and initView attaches the MoneyEditUtils
     * handling to it.
     */
    private EditText et_service_name, et_service_describe, tv_service_price;
    private ImageView iv_service_pic;
    private View pic_delete;
    /**
     * The scaled preview bitmap. The save path uploads a picture only when both it and imgFile are
     * set.
     */
    private Bitmap bitmap;
    private File imgFile;
    /**
     * Blocks a second add-service request while one is in flight. Both the success and failure
     * callbacks clear it.
     */
    private boolean sending = false;
    public static AddCustomService sAddCustomService;
    /**
     * These three hold the validated field values across the asynchronous upload, because
     * setImgUrl runs later and reads them instead of the views.
     */
    private String mTitle;
    private String mPrice;
    private String mDescribe;

    @Override
    protected void recycle() {
        super.recycle();
        if (bitmap != null && !bitmap.isRecycled()) {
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
        imgFile = null;
        sAddCustomService = null;
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        // Each picker callback opens the permission explanation popup, passing on the button text
        // and a code for the popup to use.
        selectPhotoPop = PhotoPickerDialog.buildAlert(this, new PhotoPickerDialog.OnPermissionRequestListener() {
            @Override
            public void onNoCameraPermission() {
                permissionRemarkPopwindow.setContentAndShow(true,
                        "良医在线需要开启您手机拍照的权限，用于上传您的服务照片。",
                        "开启", 711
                );
            }

            @Override
            public void onNoAlbumPermission() {
                permissionRemarkPopwindow.setContentAndShow(true,
                        "良医在线需要开启您手机访问相册的权限，用于上传您的服务照片。",
                        "开启", 710
                );
            }

            @Override
            public void requestPermissions(String[] permissions, int requestCode) {
                // Request code 1 shows the camera wording. Any other code shows the wording for
                // access to all album photos.
                if (requestCode == 1){
                    permissionRemarkPopwindow.setContentAndShow(true,
                            "良医在线需要开启您手机拍照的权限，用于上传您的服务照片。",
                            "开启", 711
                    );
                } else {
                    permissionRemarkPopwindow.setContentAndShow(true,
                            "良医在线需要开启您手机访问相册所有照片的权限，用于上传您的服务照片。",
                            "开启", 110
                    );
                }
            }
        });
        // The popup is created after the picker is built. The picker's callbacks only use it
        // later, when a permission is missing.
        initPermissionRemarkPopwindow();
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.add_custom_service;
    }

    @Override
    protected void initView() {
        sAddCustomService = this;
        setPublicTitleText(getString(R.string.add_custom_service1));
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setText();
        iv_service_pic = findViewById(R.id.iv_service_pic);
        et_service_name = findViewById(R.id.et_service_name);
        tv_service_price = findViewById(R.id.tv_input_price);
        et_service_describe = findViewById(R.id.et_service_describe);
        pic_delete = findViewById(R.id.iv_pic_delete);

        findViewById(R.id.tv_save_service).setOnClickListener(this);
        iv_service_pic.setOnClickListener(this);
        pic_delete.setOnClickListener(this);
        MoneyEditUtils.afterDotTwo(tv_service_price);
    }

    private void setText() {
        String name = getString(R.string.service_name);
        setColorText(findViewById(R.id.tv_service_name), name);
        String price = getString(R.string.service_price);
        setColorText(findViewById(R.id.tv_service_price), price);
        String describe = getString(R.string.service_describe);
        setColorText(findViewById(R.id.tv_service_describe), describe);
    }

    private void setColorText(TextView textView, String name) {
        textView.setText(name);
    }

    /**
     * This screen loads nothing when it opens.
     */
    @Override
    protected void netRequestFirst(int requestCode) {

    }

    @Override
    protected void rightTextListening() {
        saveService();
    }

    private void saveService() {
        // Checks stop at the first failure, each with its own toast: an empty title, then an
        // invalid price, then an empty description.
        String title = et_service_name.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            toast(getString(R.string.service_title_empty));
            return;
        }
        String price = tv_service_price.getText().toString().trim();
        if (!checkPrice(price)) return;
        String describe = et_service_describe.getText().toString().trim();
        if (TextUtils.isEmpty(describe)) {
            toast(getString(R.string.service_describe_empty));
            return;
        }
        // setImgToSmall sets bitmap before it writes the file. If the write fails, bitmap is
        // non-null but imgFile stays null, so the service is saved without a picture.
        if (bitmap != null && imgFile != null) {
            if (imgFile != null){
                mTitle = title;
                mPrice = price;
                mDescribe = describe;
                sendImgRequest();
            }
        } else sendSaveService(title, price, describe, null);
    }

    /**
     * Accepts non-empty text that parses as a float, has no leading or trailing dot, and has at
     * most two digits after a dot. For example, "12.5" passes: the dot is at index 2, the length
     * is 4, and 4 − 2 = 2. "12.345" fails because 6 − 2 = 4 > 3. ".5" and "5." fail the start and
     * end test.
     */
    private boolean checkPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            toast(R.string.service_price_empty);
            return false;
        }
        try {
            // The parsed value is not used. The parse only rejects non-numeric text such as "abc".
            Float f = Float.parseFloat(price);
        } catch (Exception e){
            toast(R.string.service_describe_price_error);
            return false;
        }
        int length = price.length();
        int numPoint = price.indexOf(".");
        if (price.startsWith(".") || price.endsWith(".")){
            toast(R.string.service_describe_price_error);
            return false;
        }
        // length − numPoint counts the dot plus the digits after it, so a value over 3 means more
        // than two decimals.
        if (numPoint != -1 && (numPoint + 1 == length || length - numPoint > 3)){
            toast(R.string.service_describe_price_error);
            return false;
        }

        return true;
    }

    private void sendSaveService(String title, String price, String describe, String picUrl) {
        if (!sending) {
            sending = true;
            Map<String, Object> map = new HashMap<>();
            map.put("task", "ADD_SERVICE");
            map.put("servicetitle", title);
            map.put("serviceprice", price);
            map.put("description", describe);
            // The picture URL is sent only when an upload produced one.
            if (picUrl != null) map.put("servicepic", picUrl);
            mDataManager.getAddService(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        protected void onSuccees(Object data) throws Exception {
                            sending = false;
                            LogUtil.d(tag, "服务添加成功");
                            // Removes the compressed temporary image once the server has stored
                            // the service.
                            if (imgFile != null && imgFile.exists()) imgFile.delete();
                            toast(getString(R.string.service_save_succeed));
                            // RESULT_OK tells the calling screen that a service was added before
                            // this screen closes.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            sending = false;
                            LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                            toast(e.getLocalizedMessage());
                        }
                    });
            // Logged as soon as the request is subscribed, before any response arrives.
            LogUtil.d(tag, "保存服务请求已发送");
        }
    }

    private void sendImgRequest() {
        // A multipart form carries the image file under the "file" part, plus the task and
        // file-type fields. The upload's success hands its result to setImgUrl.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
        builder.addFormDataPart("file", imgFile.getName(), fileBody);
        builder.addFormDataPart("task", "PHOTO_UPLOAD");
        builder.addFormDataPart("filetypes", "jpg");
        List<MultipartBody.Part> parts = builder.build().parts();

        mDataManager.getUploadFileRequest(parts)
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

    private void setImgUrl(UploadFileBean fileBean) {
        // A null result or an empty URL shows the generic error and sends no save, so the user can
        // tap save again.
        if (fileBean == null) {
            LogUtil.d(tag, "AddCustomService    setImgUrl   fileBean = null");
            toastErrorMessage();
            return;
        }
        String url = fileBean.uploadImageUrl;
        if (TextUtils.isEmpty(url)) {
            LogUtil.d(tag, "AddCustomService    setImgUrl   url = 空");
            toastErrorMessage();
            return;
        }
        LogUtil.d(tag, "setImgUrl   url : " + url);
        sendSaveService(mTitle, mPrice, mDescribe, url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_service_pic:
                // Hides the keyboard so it does not sit over the picker.
                CommonTools.getInstance().hideKeyboard(et_service_name);
                selectPhotoPop.show(1);
                break;
            case R.id.iv_pic_delete:
                deletePic();
                break;
            case R.id.tv_save_service:
                saveService();
                break;
        }
    }

    private void deletePic() {
        // Restores the placeholder image and hides the delete control. It clears bitmap and
        // imgFile so the next save goes without a picture.
        iv_service_pic.setImageResource(R.drawable.add_pic);
        pic_delete.setVisibility(View.GONE);
        bitmap = null;
        imgFile = null;
    }
    private void addPic() {
        pic_delete.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRequestSuccess(int requestCode, String json) {

    }

    @Override
    protected void onRequestFail(int requestCode, int state, String failMsg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored.
        if (resultCode != RESULT_OK) {
            LogUtil.d(tag, "AddCustomService - onActivityResult  resultCode != RESULT_OK");
            return;
        }
        // 10001: camera, 10: album
        if (requestCode == 10001) {
            LogUtil.d(tag, "照相的回调");
            // The camera writes to the dialog's local file, so its path is read from there rather
            // than from the intent.
            String path = selectPhotoPop.getLoaclFile().getPath();
            if (TextUtils.isEmpty(path)) {
                LogUtil.d(tag, "onActivityResult  path = 空");
                return;
            }
            path = PhotoBitmapUtils.getInstance().amendRotatePhoto(path, this, "");
            //取得图片
            setImgToSmall(path);
        } else if (requestCode == 10) {
            LogUtil.d(tag, "相册的选择");
            // The album result is a list under "select_result", and only the first photo is used.
            List<PhotoBean> photos = data.getParcelableArrayListExtra("select_result");
            String path = photos.get(0).getPhotoPath();
            //取得图片
            path = PhotoBitmapUtils.getInstance().amendRotatePhoto(path, this, "");
            setImgToSmall(path);
        }
    }

    private void setImgToSmall(String path) {
        LogUtil.d(tag, "setImgToSamll  path : " + path);
        // A path that cannot be decoded shows the error, and the current picture stays unchanged.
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
        DisplayMetrics info = CommonTools.getInstance().getDisplayMetrics();
        int displayWidth = info.widthPixels;
        int displayHeight = info.heightPixels;
        LogUtil.d(tag, "widthPixels : " + displayWidth);
        LogUtil.d(tag, "heightPixels : " + displayHeight);
        // Wider photos are scaled down to a third of the screen width with the same aspect ratio.
        // For example, on a 1080-pixel-wide screen, reqWidth is 360. A 3000×4000 photo gives
        // 360/3000 = 0.12, so reqHeight is 480 and the result is 360×480. Photos 360 pixels wide
        // or narrower are kept as decoded.
        int reqWidth = displayWidth / 3;
        if (reqWidth < width) {
            float division = (float) reqWidth / width;
            int reqHeight = (int) (division * height);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, reqWidth, reqHeight);
            LogUtil.d(tag, "m : " + reqWidth);
            LogUtil.d(tag, "n : " + reqHeight);
        }
        //压缩
        File file = CommonTools.getInstance().saveBitmapToFile(getApplicationContext(), bitmap, 100);
        // The preview, the delete control and imgFile are updated only after the file is written,
        // because imgFile is what gets uploaded.
        if (file != null) {
            LogUtil.d(tag, "图片压缩成功");
            LogUtil.d(tag, file.getAbsolutePath());
            iv_service_pic.setImageBitmap(bitmap);
            addPic();
            imgFile = file;
        } else {
            LogUtil.d(tag, "图片压缩失败");
        }
    }
}
