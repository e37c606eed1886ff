/*
 * Holds a permission row's title and click URL; getters return "" for null, which callers treat as
 * "no URL".
 */
package cn.com.zenratix.www.doctor.ui.user.mine.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class SettingPermissionBean extends BaseResponse implements Serializable {

    private String clickUrl;
    private String title;

    public String getClickUrl() {
        return clickUrl==null?"":clickUrl;
    }

    public String getTitle() {
        return title==null?"":title;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
