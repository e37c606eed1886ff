/*
 * Upload result; the caller treats an empty address as a failure.
 */
package cn.com.zenratix.www.doctor.ui.certify.bean;

/**
 * 图片上传(PHOTO_UPLOAD)的结果
 */
public class UploadFileBean {

    /**
     * 上传后的网络地址
     */
    public String uploadImageUrl;
    public String msg;
}
