/*
 * Prepares a picked image file for the app's use through ensureSandboxImageFile, which sorts the
 * file by three tests: whether its canonical path lies under an app-private root, whether it is
 * WebP (by extension or header bytes), and its size. WebP files go through a two-pass
 * BitmapFactory decode and are written as JPEG. Large non-WebP files outside the sandbox are
 * byte-copied into a cache subfolder. Other files come back unchanged. All helpers are static and
 * share no mutable state, and every failure path returns null instead of throwing.
 */
package cn.com.zenratix.www.doctor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 应用内文件准备（不含相册扫描）：
 * <p>
 * 1) 路径在应用沙盒内且为 WebP：解码后编码为 JPEG，写入原文件同目录（无父目录时写入缓存子目录 webp_as_jpeg/），成功后删除原文件。
 * <p>
 * 2) 路径不在沙盒内且为 WebP：解码后编码为 JPEG，写入缓存子目录 webp_as_jpeg/。
 * <p>
 * 3) 不在沙盒且非 WebP、且文件超过阈值：复制到缓存子目录 gallery_safe_copy/。
 * <p>
 * 缓存目录优先使用外部缓存目录，不可用时使用 cacheDir。
 */
public final class AppImageFileHelper {

    private static final String TAG = "AppImageFileHelper";
    /** WebP 解码后写入缓存的子目录 */
    private static final String DIR_WEBP_JPEG = "webp_as_jpeg";
    private static final String DIR_SAFE_COPY = "gallery_safe_copy";
    /** 超过此大小才复制到缓存目录 */
    private static final long SKIP_COPY_MAX_BYTES = 500 * 1024;
    /**
     * Quality passed to Bitmap.compress, on its 0–100 scale.
     */
    private static final int JPEG_QUALITY = 92;
    /** 解码上限尺寸，避免 OOM */
    private static final int MAX_BITMAP_DIMENSION = 4096;

    private AppImageFileHelper() {
    }

    /**
     * Resolves both the file and each root to canonical form before a plain string prefix test, so
     * symlinks and ".." segments are resolved first. Any IOException during resolution yields
     * false.
     */
    public static boolean isUnderAppPrivateDirs(Context context, File file) {
        if (context == null || file == null) {
            return false;
        }
        try {
            String path = file.getCanonicalFile().getAbsolutePath();
            File[] roots = new File[]{
                    context.getFilesDir(),
                    context.getCacheDir(),
                    context.getExternalFilesDir(null),
                    context.getExternalCacheDir(),
            };
            for (File r : roots) {
                // External roots are null when shared storage is unavailable; skipping them leaves
                // the internal roots to decide.
                if (r == null) {
                    continue;
                }
                String rp = r.getCanonicalFile().getAbsolutePath();
                if (path.startsWith(rp)) {
                    return true;
                }
            }
        } catch (IOException ignored) {
        }
        return false;
    }

    /**
     * 返回处理后可使用的图片文件；失败返回 null。
     */
    public static File ensureSandboxImageFile(Context context, File srcFile) {
        // Missing paths and directories return null before any classification or I/O on contents.
        if (context == null || srcFile == null || !srcFile.exists() || !srcFile.isFile()) {
            return null;
        }
        boolean inSandbox = isUnderAppPrivateDirs(context, srcFile);
        boolean srcIsWebp = isWebpFile(srcFile);
        long srcLen = srcFile.length();

        // Sandbox files that are not WebP are returned as-is whatever their size; the size
        // threshold only applies outside the sandbox.
        if (inSandbox) {
            if (srcIsWebp) {
                return convertSandboxWebpToJpeg(context, srcFile);
            }
            return srcFile;
        }

        if (srcIsWebp) {
            return encodeWebpFromPathToCacheJpeg(context, srcFile);
        }

        // 非 WebP：较小文件直接用原路径
        if (srcLen <= SKIP_COPY_MAX_BYTES) {
            return srcFile;
        }
        return copyIntoGallerySafeCopy(context, srcFile);
    }

    private static File copyIntoGallerySafeCopy(Context context, File src) {
        File dir = getSubCacheDir(context, DIR_SAFE_COPY);
        if (dir == null) {
            return null;
        }
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        // The extension keeps its dot, and dot > 0 rejects names that only start with a dot, so
        // "scan.png" gives ".png" while ".nomedia" or "scan" gives ".tmp".
        String ext = dot > 0 ? name.substring(dot) : ".tmp";
        File dst = new File(dir, "pick_" + System.currentTimeMillis() + ext);
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            while ((n = fis.read(buf)) != -1) {
                fos.write(buf, 0, n);
            }
            fos.flush();
            return dst;
        } catch (IOException e) {
            Log.w(TAG, "copyIntoGallerySafeCopy", e);
            // Removes the partial copy so a failed copy leaves no truncated file in the cache
            // folder.
            if (dst.exists()) {
                dst.delete();
            }
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 非沙盒 WebP：解码后以 .jpg 文件写入缓存子目录。
     */
    private static File encodeWebpFromPathToCacheJpeg(Context context, File src) {
        File dir = getSubCacheDir(context, DIR_WEBP_JPEG);
        if (dir == null) {
            return null;
        }
        File dst = new File(dir, "jpg_" + System.currentTimeMillis() + ".jpg");
        return decodeWebpToJpegFile(src.getAbsolutePath(), dst);
    }

    /**
     * 沙盒内 WebP：输出 .jpg 到同目录，并删除原 .webp。
     */
    private static File convertSandboxWebpToJpeg(Context context, File src) {
        // Paths without a parent component fall back to the cache route, and that route never
        // deletes the source.
        File parent = src.getParentFile();
        if (parent == null) {
            return encodeWebpFromPathToCacheJpeg(context, src);
        }
        File dst = new File(parent, "jpg_" + System.currentTimeMillis() + ".jpg");
        File jpg = decodeWebpToJpegFile(src.getAbsolutePath(), dst);
        // The source is deleted only after the JPEG exists, and only if it still resolves inside
        // the sandbox. A failed delete is ignored, and the new JPEG is still returned.
        if (jpg != null && jpg.exists() && isUnderAppPrivateDirs(context, src)) {
            src.delete();
        }
        return jpg;
    }

    private static File getSubCacheDir(Context context, String name) {
        // Prefers external cache; internal cacheDir is used when external storage is unavailable.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        // A missing folder that mkdirs cannot create yields null, which the callers pass straight
        // back as failure.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    private static boolean isWebpFile(File f) {
        if (f == null || !f.exists()) {
            return false;
        }
        // Locale.US keeps lowercasing independent of the device language, so "PHOTO.WEBP" matches.
        String n = f.getName().toLowerCase(Locale.US);
        if (n.endsWith(".webp")) {
            return true;
        }
        // Content sniffing catches WebP data saved under another extension or none.
        return hasWebpRiffHeader(f);
    }

    private static boolean hasWebpRiffHeader(File f) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            byte[] b = new byte[12];
            // Files shorter than 12 bytes, or a short first read, count as non-WebP.
            if (fis.read(b) != 12) {
                return false;
            }
            // Bytes 0–3 must read "RIFF" and bytes 8–11 "WEBP"; bytes 4–7 hold the chunk size and
            // are not checked.
            return b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F'
                    && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P';
        } catch (IOException e) {
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 将 WebP 解码并编码为 JPEG 写入 output；失败返回 null。 */
    private static File decodeWebpToJpegFile(String srcPath, File output) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only dimensions without allocating pixels; non-positive bounds mean
        // the file could not be parsed as an image.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            Log.w(TAG, "decodeWebpToJpegFile: bad bounds for " + srcPath);
            return null;
        }
        BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
        // Downsampling limits the longer side to MAX_BITMAP_DIMENSION so very large images do not
        // need a full-size bitmap.
        decodeOpts.inSampleSize = computeInSampleSize(opts.outWidth, opts.outHeight, MAX_BITMAP_DIMENSION);
        Bitmap bmp = BitmapFactory.decodeFile(srcPath, decodeOpts);
        if (bmp == null) {
            Log.w(TAG, "decodeWebpToJpegFile: decode failed " + srcPath);
            return null;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(output);
            // compress returning false leaves a possibly partial file, so it is deleted before
            // returning null.
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos)) {
                output.delete();
                return null;
            }
            fos.flush();
            return output;
        } catch (IOException e) {
            Log.w(TAG, "decodeWebpToJpegFile: write failed", e);
            if (output.exists()) {
                output.delete();
            }
            return null;
        } finally {
            // Runs on every exit once bmp is non-null, after compress has finished with the
            // pixels.
            bmp.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Doubles the factor until the longer side divided by it fits. For example, 10000×6000 with a
     * limit of 4096 tries 10000, then 5000, then 2500, and returns 4.
     */
    private static int computeInSampleSize(int outW, int outH, int maxDim) {
        int maxSide = Math.max(outW, outH);
        if (maxSide <= maxDim) {
            return 1;
        }
        int sample = 1;
        while (maxSide / sample > maxDim) {
            sample *= 2;
        }
        return sample;
    }
}
