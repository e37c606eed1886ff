/*
 * Serializable holder for one banner's image address, click address and show flag, all kept as
 * strings. Each getter returns an empty string in place of an unset or null field, so callers need
 * no null checks.
 */
package cn.com.zenratix.www.doctor.ui.base;

import java.io.Serializable;

public class BannerBean implements Serializable {

    private String homeTopBannerUrl;
    private String clickUrl;
    /**
     * The show flag stays a raw string; nothing here turns it into a boolean.
     */
    private String isShow;

    public String getClickUrl() {
        return clickUrl == null ? "" : clickUrl;
    }

    public String getHomeTopBannerUrl() {
        return homeTopBannerUrl == null ? "" : homeTopBannerUrl;
    }

    public String getIsShow() {
        return isShow == null ? "" : isShow;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setHomeTopBannerUrl(String homeTopBannerUrl) {
        this.homeTopBannerUrl = homeTopBannerUrl;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }
}
