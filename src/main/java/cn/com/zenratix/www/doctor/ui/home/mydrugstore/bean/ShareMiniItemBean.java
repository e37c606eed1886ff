/*
 * Serializable holder for the content of a WeChat mini-program share, read only through getters.
 * It has no setters and no constructor arguments, so its fields change only through means that
 * bypass these methods, such as Java deserialization; until then every getter returns null.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;

/**
 * 微信小程序分享内容；miniProgramType "1"测试版 "2"体验版，其它为正式版
 */
public class ShareMiniItemBean implements Serializable {
    private String webpageUrl;
    private String path;
    private String userName;
    private String miniProgramType;
    private String title;
    private String description;
    /**
     * Held as a String and returned unchanged, with no decoding of any kind.
     */
    private String hdImageData;

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getPath() {
        return path;
    }

    public String getUserName() {
        return userName;
    }

    public String getMiniProgramType() {
        return miniProgramType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getHdImageData() {
        return hdImageData;
    }
}
