/*
 * Decodes the picked image once at reduced size, can crop it to a centred square, caps the long
 * side and shows the result for confirmation. mClipBitmap carries the clipped image from initView
 * to backWithClip. On confirm the bitmap is handed to whichever known caller started the page and
 * is also written as a JPEG into the cache directory, and that file's Uri is returned. Cancelling,
 * or an image that cannot be read, finishes the page without setting a result.
 */
package cn.com.zenratix.www.doctor.ui.corp;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.certify.CertifyHeadActivity;
import cn.com.zenratix.www.doctor.ui.user.mine.ChooseHeadActivity;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 裁剪头像(请求码144): 打开 intent data 里的图片, "type" 为 1 时裁成居中的正方形, 为 0 时保留整张;
 * 长边缩到 MAX_SIDE 以内. 确定后把结果放进调用页的静态 bitmap(CertifyHeadActivity.mBitmap /
 * ChooseHeadActivity.bitmap), 同时存成文件, 以文件 Uri 作为 data 返回 RESULT_OK.
 */
public class ClipImageActivity extends BaseActivity {

    private static final int MAX_SIDE = 800;

    private Bitmap mClipBitmap;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_clip_image;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText("裁剪头像");
        ImageView iv_clip_image = findViewById(R.id.iv_clip_image);
        // A missing "type" extra defaults to 0, which keeps the whole picture.
        mClipBitmap = clip(getIntent().getData(), getIntent().getIntExtra("type", 0));
        if (mClipBitmap == null) {
            toast("图片读取失败");
            finish();
            return;
        }
        iv_clip_image.setImageBitmap(mClipBitmap);
        findViewById(R.id.tv_clip_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_clip_sure).setOnClickListener(v -> backWithClip());
    }

    /**
     * 读图(按 MAX_SIDE 采样)并裁剪; 读不到返回 null
     */
    private Bitmap clip(Uri uri, int type) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first pass only reads the dimensions, so a very large photo is never decoded at
            // full size.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Doubles the sample while halving once more would still leave the long side at
            // MAX_SIDE or more: a 4000x3000 photo goes 1→2→4 and stops at 4 because 4000/8 = 500,
            // so it decodes near 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            // A new Options object keeps inJustDecodeBounds from carrying over, and the stream is
            // reopened because the first one was consumed.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                source = BitmapFactory.decodeStream(in, null, options);
            }
            if (source == null) {
                return null;
            }
            int width = source.getWidth();
            int height = source.getHeight();
            int x = 0;
            int y = 0;
            // For the square, the shorter side sets the size and the offsets centre it: 1000x750
            // gives side 750, x 125 and y 0.
            if (type == 1) {
                int side = Math.min(width, height);
                x = (width - side) / 2;
                y = (height - side) / 2;
                width = side;
                height = side;
            }
            // Sampling only gets the long side under twice MAX_SIDE, so this scaling finishes the
            // job: an uncropped 1000x750 scales by 0.8 to 800x600, while the 750 square stays as
            // is because the factor is capped at 1.
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(width, height));
            Bitmap clipped = Bitmap.createBitmap(source, x, y, width, height);
            if (scale < 1f) {
                clipped = Bitmap.createScaledBitmap(clipped, Math.round(width * scale), Math.round(height * scale), true);
            }
            return clipped;
        } catch (Exception e) {
            LogUtil.e(tag, "clip()==>" + e.getLocalizedMessage());
            return null;
        }
    }

    private void backWithClip() {
        // getCallingActivity is non-null only when this page was started for a result; otherwise
        // neither static field is touched.
        ComponentName caller = getCallingActivity();
        String callerName = caller == null ? "" : caller.getClassName();
        if (callerName.equals(CertifyHeadActivity.class.getName())) {
            CertifyHeadActivity.mBitmap = mClipBitmap;
        } else if (callerName.equals(ChooseHeadActivity.class.getName())) {
            ChooseHeadActivity.bitmap = mClipBitmap;
        }
        // A timestamped name keeps one clip from overwriting an earlier one.
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            mClipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            LogUtil.e(tag, "backWithClip()==>" + e.getLocalizedMessage());
            // After a failed save the page stays open and no result is set.
            toast("图片保存失败");
            return;
        }
        Intent intent = new Intent();
        intent.setData(Uri.fromFile(file));
        setResult(RESULT_OK, intent);
        finish();
    }
}
