/*
 * Saves bitmaps as JPEG files in a richtext folder under the app's external files directory,
 * falling back to the internal files directory, and deletes files by path. Failures come back as
 * null or false instead of exceptions.
 */
package cn.com.zenratix.www.doctor.view.xrichtext;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.com.zenratix.www.doctor.utils.LogUtil;

/**
 * 富文本图片存取（应用自己的图片目录）
 */
public class SDCardUtil {

    private SDCardUtil() {
    }

    /**
     * 存成 JPEG，返回文件路径；失败返回 null
     */
    public static String saveToSdCard(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // getExternalFilesDir returns null when shared storage is unavailable.
        File dir = context.getExternalFilesDir("richtext");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "richtext");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The current millis plus the bitmap's hash code keep names apart for different bitmaps
        // saved in the same millisecond.
        File file = new File(dir, System.currentTimeMillis() + "-" + bitmap.hashCode() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100; the path is returned unless an IOException occurs.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e("SDCardUtil", "saveToSdCard: " + e.getMessage());
            return null;
        }
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // False for a missing path, a directory, or a failed delete.
        return file.isFile() && file.delete();
    }
}
