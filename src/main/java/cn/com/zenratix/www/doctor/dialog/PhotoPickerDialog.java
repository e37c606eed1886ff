/*
 * Offers camera, album and cancel actions in a full-screen dialog owned by a BaseActivity. Each
 * action first checks runtime permissions through MyPermissionChecker; when a request is still
 * needed, the callback passes it to OnPermissionRequestListener with request code 1 for the camera
 * or 2 for the album. Once permitted, the camera or picker is started from the activity, whose
 * onActivityResult receives code 10001 for a photo and 10 for album picks. The show variants set
 * the pick limit and picker kind before displaying, and after a camera result the host reads the
 * saved image from getLoaclFile.
 */
package cn.com.zenratix.www.doctor.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.permissions.PermissionConfig;

import java.io.File;

/**
 * 使用 MyPermissionChecker 获取相册和拍照权限
 */
public class PhotoPickerDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = "CommonPickerDialog";

    private BaseActivity context;
    OnPermissionRequestListener onPermissionRequestListener;

    private boolean mDismiss = true;
    private boolean mIsHead=false;

    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = false;
    /**
     * Maximum images for the multi-select picker, 9 unless a show overload sets it; the system
     * picker ignores it.
     */
    private int chooseNum=9;
    /**
     * True selects the ImageSelector picker, false the system picker; the value persists across
     * later plain show() calls.
     */
    private boolean choose=true;
    private Uri photoUri;
    private File loaclFile;

    private OnButtonClickListener mButtonClickListener;

    private PhotoPickerDialog(BaseActivity context, OnPermissionRequestListener onPermissionRequestListener) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        super.setContentView(R.layout.dialog_photo_picker);
        this.context = context;
        this.onPermissionRequestListener = onPermissionRequestListener;
        initView();
    }

    private void initView() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        findViewById(R.id.tv_takephoto).setOnClickListener(this);
        findViewById(R.id.tv_album).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);


        // Goes through the overrides below, so both mirrored flags are true and onTouchEvent
        // cancels on a finger-down reaching the dialog.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Unless setDismissFalse was called, the dialog is dismissed first, before any permission
        // prompt or other activity starts. The cancel button has no case and only dismisses.
        if (mDismiss || v.getId() == R.id.tv_cancel) {
            dismiss();
        }
        switch (v.getId()) {
            case R.id.tv_takephoto:
                takePhoto2();
                break;
            case R.id.tv_album:
                // With read access already held the album opens at once; otherwise the read
                // permissions PermissionConfig lists for images go to checkPhotoPermissions.
                boolean readStorage = MyPermissionChecker.isCheckReadStorage(SelectMimeType.ofImage(), getContext());
                if (readStorage) {
                    showAlbum();
                } else {
                    String[] permissionArray = PermissionConfig.getReadPermissionArray(context, SelectMimeType.ofImage());

                        MyPermissionChecker.getInstance().checkPhotoPermissions(context,  permissionArray, new MyPermissionResultCallback() {
                            @Override
                            public void onGranted() {
                                showAlbum();
                            }

                            @Override
                            public void onDenied() {
                                if (onPermissionRequestListener != null) {
                                    onPermissionRequestListener.onNoAlbumPermission();
                                }
                            }

                            @Override
                            public void requestPermissions(String[] permission) {
                                if (onPermissionRequestListener != null) {
                                    // Code 2 lets the host tell the album request apart from the
                                    // camera request, which uses 1.
                                    onPermissionRequestListener.requestPermissions(permission, 2);
                                }
                            }

                        });
                }

                break;
        }
    }

    public void takePhoto2() {
        // The camera opens only through onGranted; a denial is reported through
        // onNoCameraPermission and nothing else happens.
        MyPermissionChecker.getInstance().checkCameraPermissions(context, PermissionConfig.CAMERA, new MyPermissionResultCallback() {
            @Override
            public void onGranted() {
                openCamera();
            }

            @Override
            public void onDenied() {
                if (onPermissionRequestListener != null) {
                    onPermissionRequestListener.onNoCameraPermission();
                }
            }

            @Override
            public void requestPermissions(String[] permission) {
                if (onPermissionRequestListener != null) {
                    onPermissionRequestListener.requestPermissions(permission, 1);
                }
            }

        });
    }

    //启动相机，并接收图片，这里和Activity关联
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A name made of fr_crop_ and the current milliseconds gives each capture a new file under
        // the app's external pictures folder.
        String fileName = String.format("fr_crop_%s.jpg", System.currentTimeMillis());
        loaclFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        //Android 7.0以上系统不再允许在 app 之间通过分享 file://Uri来实现文件分享
        photoUri = FileProvider.getUriForFile(context,
                "cn.com.zenratix.www.doctor.MyAppProvider",
                loaclFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                photoUri);
        // Because EXTRA_OUTPUT is set, the photo is written to loaclFile rather than returned in
        // the result intent, so the host reads it via getLoaclFile.
        context.startActivityForResult(takePictureIntent, 10001);
    }

    public File getLoaclFile() {
        return loaclFile;
    }

    public void showAlbum() {
        // Both branches use request code 10: the ImageSelector path allows up to chooseNum images
        // without a camera tile, while the system ACTION_PICK path returns a single image.
        if(choose){
            ImageSelector.builder()
                    .useCamera(false) // 设置是否使用拍照
                    .setSingle(false) //设置是否单选
                    .canPreview(true) //是否点击放大图片查看
                    .setMaxSelectCount(chooseNum) // 图片的最大选择数量
                    .start(context, 10);
        }else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            context.startActivityForResult(intent, 10);
        }
    }





    /**
     * Keeps the multi-select picker and only changes the limit.
     */
    public void show(int chooseNum) {
        show(chooseNum,true);
    }

    public void show(int chooseNm,boolean choose) {
        this.chooseNum=chooseNm;
        this.choose=choose;
        show();
    }

    /**
     * Leaves chooseNum unchanged, since the system picker does not use it.
     */
    public void showPopWithSystemAlbum() {
        this.choose=false;
        show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCancelable && mCanceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
            cancel();
            return true;
        }

        return super.onTouchEvent(event);
    }

    public static PhotoPickerDialog buildAlert(BaseActivity context,OnPermissionRequestListener onPermissionRequestListener) {
        return new PhotoPickerDialog(context,onPermissionRequestListener);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        mCancelable = flag;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        mCanceledOnTouchOutside = cancel;
    }

    /**
     * After this, only the cancel button dismisses the dialog from onClick; camera and album
     * clicks leave it open.
     */
    public void setDismissFalse() {
        this.mDismiss = false;
    }

    public interface OnButtonClickListener {
        void onClick(int i);
    }

    /**
     * Replaces the file getLoaclFile returns; the next openCamera call overwrites it again.
     */
    public void setLoaclFile(File loaclFile) {
        this.loaclFile = loaclFile;
    }

    public void setOnButtonClick(OnButtonClickListener mButtonClickListener) {
        this.mButtonClickListener = mButtonClickListener;
    }

    /**
     * Host hooks: requestPermissions gets the permissions still to ask for, with code 1 for camera
     * or 2 for album, and the onNo methods report a denial.
     */
    public interface OnPermissionRequestListener{

        void requestPermissions(String[] permission, int requestCode);
        void onNoCameraPermission();
        void onNoAlbumPermission();

    }
}
