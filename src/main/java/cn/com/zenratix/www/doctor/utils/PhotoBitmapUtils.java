/*
 * Reads a photo's EXIF orientation, rotates the decoded image when needed and writes the result as
 * a new timestamped JPEG; the original file is never written to. The singleton holds no state, so
 * its methods can be called in any order.
 */
package cn.com.zenratix.www.doctor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 拍照/选图后的图片处理：按 EXIF 方向转正、保存到应用目录
 */
public class PhotoBitmapUtils {

    private static PhotoBitmapUtils instance;

    private PhotoBitmapUtils() {
    }

    public static synchronized PhotoBitmapUtils getInstance() {
        if (instance == null) {
            instance = new PhotoBitmapUtils();
        }
        return instance;
    }

    /**
     * 按 EXIF 方向把照片转正。无需旋转时返回原路径；旋转后另存为 name 开头的 jpg 并返回新路径；失败时返回 ""
     */
    public String amendRotatePhoto(String originalPath, Context context, String name) {
        if (TextUtils.isEmpty(originalPath) || !new File(originalPath).exists()) {
            return "";
        }
        int degree = readPictureDegree(originalPath);
        // A photo that needs no rotation is not decoded at all, and the caller gets its own path
        // back.
        if (degree == 0) {
            return originalPath;
        }
        // Decodes at full size; a failed decode returns "".
        Bitmap bitmap = BitmapFactory.decodeFile(originalPath);
        if (bitmap == null) {
            return "";
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File file = savePhotoToSD4File(rotated, context, name);
        // Checked because createBitmap may return the source itself. Once the rotated copy is
        // saved, the decoded source is no longer needed.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return file == null ? "" : file.getAbsolutePath();
    }

    /**
     * 照片的 EXIF 旋转角度（0、90、180、270）
     */
    public int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped, transposed, transversed or missing orientations all count as 0, so they
                // are not rotated.
                default:
                    return 0;
            }
        } catch (IOException e) {
            LogUtil.e("PhotoBitmapUtils", "readPictureDegree: " + e.getMessage());
            return 0;
        }
    }

    /**
     * 把图片存成 jpg（应用的图片目录下，文件名以 name 开头），失败返回 null
     */
    public File savePhotoToSD4File(Bitmap bitmap, Context context, String name) {
        if (bitmap == null || context == null) {
            return null;
        }
        // Uses cacheDir/photo when getExternalFilesDir returns null, meaning external storage is
        // unavailable.
        File dir = context.getExternalFilesDir("photo");
        if (dir == null) {
            dir = new File(context.getCacheDir(), "photo");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // For example, name "avatar" gives "avatar_" plus the current milliseconds plus ".jpg"; an
        // empty name uses "photo".
        File file = new File(dir, (TextUtils.isEmpty(name) ? "photo" : name) + "_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file;
        } catch (IOException e) {
            LogUtil.e("PhotoBitmapUtils", "savePhotoToSD4File: " + e.getMessage());
            return null;
        }
    }
}
