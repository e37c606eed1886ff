/*
 * Shrinks an image file to two-thirds of its width and height, writes it as a JPEG into a
 * doctorImg folder under the external cache, and returns that file or null on failure.
 * setImageToSmall decodes the file and makes the thumbnail, then saveBitmapToFile picks the name
 * and compresses. The int that setImageToSmall receives as size reaches Bitmap.compress as the
 * JPEG quality.
 */
package cn.com.zenratix.www.doctor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CompressImage {
    private final String tag = "CompressImage";
    private static volatile CompressImage instance;
    /**
     * Scale factor for both dimensions; a 3000x2000 image becomes 2001x1334 after the int casts
     * truncate.
     */
    private final float COMPRESS_PARAM = 0.667f;

    private CompressImage() {
        if (instance != null) throw new IllegalStateException("instance has existed");
    }

    public static CompressImage getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new CompressImage();
        }
    }

    public File setImageToSmall(Context context, String filePath, int size, final String FID) {

        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (null == bitmap) {
            LogUtil.d(tag, "setImageToSmall  decode = null");
            return null;
        }
        // Because the target keeps the source aspect ratio, the centre crop done by
        // extractThumbnail removes at most a rounding pixel.
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, (int) (bitmap.getWidth() * COMPRESS_PARAM), (int) (bitmap.getHeight() * COMPRESS_PARAM));
        if (null == thumbnail) {
            LogUtil.d(tag, "setImageToSmall  bitmap = null");
            return null;
        }
        return saveBitmapToFile(context, thumbnail, size, FID);
    }

    private File saveBitmapToFile(Context context, Bitmap bitmap, final int kb, String FID) {
        String filePath = context.getExternalCacheDir().getAbsolutePath() + File.separator + "doctorImg";
        File pathFile = new File(filePath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        File file = null;
        // A non-empty FID gives a stable name, so a second call with the same FID overwrites the
        // earlier file.
        if(!TextUtils.isEmpty(FID)) {
            String fileName = FID+".jpg";
            file = new File(pathFile, fileName);
        }else {
            long time = System.currentTimeMillis();
            String fileName = time+".jpg";
            file = new File(pathFile,fileName);
            // Moves the timestamp forward one millisecond at a time until the name is free, so two
            // saves within the same millisecond get different files.
            while (file.exists()){
                time++;
                fileName = time + ".jpg";
                file = new File(pathFile,fileName);
            }
        }
        boolean compress;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // Bitmap.compress takes the quality on a 0..100 scale, and this value comes
                // straight from setImageToSmall's size argument.
                compress = bitmap.compress(Bitmap.CompressFormat.JPEG, kb, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // When compress reports failure this returns null, although the file has already been
        // created on disk.
        return compress ? file : null;
    }

    /**
     * 按质量压缩图片，每次降低质量，直到大小不超过指定值
     *
     * @param bitmap
     * @param size   由外部传入的值，即指定的图片大小（KB）
     * @return 压缩失败时返回null
     */
    @Deprecated
    private Bitmap compressImage(Bitmap bitmap, final int size) {
        int quality = 60;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        if (!compress) {
            LogUtil.d(tag, "compress = " + compress);
            return null;
        }
        LogUtil.d(tag, "size : " + size);
        while (baos.toByteArray().length / 1024 > size) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        LogUtil.d(tag, "大小为 : " + baos.toByteArray().length);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(bais, null, null);
    }
}
