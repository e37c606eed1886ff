/*
 * Wraps the single address returned after uploading a file; url may be null.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean;

import java.io.Serializable;

/**
 * 公共文件上传结果：url为文件地址
 */
public class UploadFileRespond implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
