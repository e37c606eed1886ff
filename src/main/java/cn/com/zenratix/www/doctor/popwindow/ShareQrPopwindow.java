/*
 * Shows a line of text and a QR image loaded from a URL in a centered popup. Close forwards action
 * 10023. Save forwards action 10022, then draws the root layout into a bitmap and writes it to the
 * photo album on a background thread, showing a toast with the result. Below Android 13, if
 * WRITE_EXTERNAL_STORAGE is missing, it notifies OnSaveToAblumClickListener instead of saving.
 * Every click dismisses afterwards.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.ToastUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import com.hyphenate.helpdesk.easeui.runtimepermission.PermissionsManager;

/**
 * 分享二维码pop
 */
public class ShareQrPopwindow extends BasePopwindow {


    private TextView tv_diagnosis;
    private ImageView iv_qr_chufang;
    private View root_layout;//根布局

    /**
     * This class calls it only when the storage permission is missing, and always passes false.
     */
    public interface OnSaveToAblumClickListener {
        void noAblumPerssions(boolean noAblumPerssion);
    }

    /**
     * May stay null. A missing permission then ends the save with no feedback.
     */
    OnSaveToAblumClickListener onSaveToAblumClickListener;

    public ShareQrPopwindow(Activity activity) {
        super(activity);
    }

    @Override
    protected void initPopwindowView() {
        root_layout = findViewById(R.id.root_layout);
        tv_diagnosis = findViewById(R.id.tv_diagnosis);
        iv_qr_chufang = findViewById(R.id.iv_qr_chufang);
        View iv_close = findViewById(R.id.iv_close);
        View tv_save_pic = findViewById(R.id.tv_save_pic);
        addClickListener(iv_close);
        addClickListener(tv_save_pic);
    }


    @Override
    protected void click(int viewId) {
        // saveToPhoto runs before dismissPop, and the bitmap is captured synchronously inside it.
        // The layout is therefore still attached and laid out when it is drawn.
        if (viewId == R.id.iv_close) {
            transportAction(10023, object);
        } else if (viewId == R.id.tv_save_pic) {
            transportAction(10022, object);
            saveToPhoto();
        }
        dismissPop();
    }

    /**
     * The QR image is whatever the loader has put into iv_qr_chufang. A save tapped before it
     * appears captures the view as it currently looks.
     */
    public void setOneContentAndShow(String one_content, String qrUrl) {
        tv_diagnosis.setText(one_content);
        ImageLoaderManager.getInstance().load(context, qrUrl, iv_qr_chufang);
        showPopInScreenMiddle();
    }

    private void saveToPhoto() {
        // From API 33 (TIRAMISU) on, the save goes ahead without checking WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            saveToAblum();
        } else {
            // lacksPermission returning true means the permission is not granted.
            boolean noAblumPerssion = PermissionsManager.getInstance().lacksPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            LogUtil.d("存储权限noAblumPerssion===>" + noAblumPerssion);
            if (noAblumPerssion) {
                if (onSaveToAblumClickListener != null) {
                    onSaveToAblumClickListener.noAblumPerssions(false);
                }
            } else {
                saveToAblum();
            }
        }
    }


    private void saveToAblum() {
        // The bitmap is built on the main thread and written off the main thread.
        // The whole root layout, including the QR image, is captured as it is
        // currently drawn.
        Bitmap viewBitmap = null;
        try {
            if (root_layout != null) {
                viewBitmap = getBitmapFromView(root_layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The variable is copied into a final one because the thread lambda can only capture
        // effectively final locals.
        final Bitmap bitmap = viewBitmap;
        new Thread(() -> {
            try {
                // A null bitmap means either root_layout was null or the capture threw an
                // exception, which was only logged.
                if (bitmap != null) {
                    // The toasts below are shown through the main thread's Looper.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    // The name is "compose" plus the current milliseconds plus ".jpg". Two saves
                    // in the same millisecond get the same name.
                    String fileName = getFileName();
                    boolean saveSuccess = CommonTools.getInstance().saveBitmap(context, bitmap, fileName);
                    if (saveSuccess) {
                        mainHandler.post(() -> ToastUtils.getInstance().centreTextToastShort(context, context.getString(R.string.saved_to_photoalbum)));
                    } else {
                        mainHandler.post(() -> ToastUtils.getInstance().centreTextToastShort(context, context.getString(R.string.saved_to_photoalbum_failed)));
                    }
                } else {
                    ToastUtils.getInstance().centreTextToastShort(context, context.getString(R.string.saved_to_photoalbum_failed));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }


    private String getFileName() {
        return "compose"
                .concat(String.valueOf(System.currentTimeMillis())).concat(".jpg");
    }


    public Bitmap getBitmapFromView(View view) {
        // RGB_565 has no alpha channel. Zero width or height makes createBitmap throw, and
        // saveToAblum catches that and leaves the bitmap null.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view
                        .getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        // Lays the view out again at its current bounds so that draw uses those exact coordinates.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Drawable bgDrawable = view.getBackground();
        // Paints the background first, or white when there is none, so transparent regions come
        // out white in the saved image.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }


    @Override
    protected int getPopwindowViewId() {
        return R.layout.pop_share_qr;
    }

    public void setOnSaveToAblumClickListener(OnSaveToAblumClickListener onSaveToAblumClickListener) {
        this.onSaveToAblumClickListener = onSaveToAblumClickListener;
    }
}
