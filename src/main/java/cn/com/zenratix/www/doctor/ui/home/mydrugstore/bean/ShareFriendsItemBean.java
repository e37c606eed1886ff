/*
 * Holds the content of a web page shared to WeChat friends or Moments: link, title, description
 * and an image field. All four are read-only strings.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import java.io.Serializable;

/**
 * 微信好友/朋友圈网页分享内容
 */
public class ShareFriendsItemBean implements Serializable {
    private String webpageUrl;
    private String title;
    private String description;
    /**
     * The image is carried as a string; there is no byte array field.
     */
    private String hdImageData;

    public String getWebpageUrl() {
        return webpageUrl;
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
