package cn.com.zenratix.www.doctor.utils.compress;

import java.io.File;

public interface CompressImage {
    /**
     *  压缩图片
     * @param limitSize  指定的大小
     * @return  压缩后的图片
     */
    File compressReturnFile(String filePath, int limitSize);

    /**
     * Takes the same input as compressReturnFile but returns the compressed image's path.
     */
    String compressReturnPath(String filePath, int limitSize);

}
