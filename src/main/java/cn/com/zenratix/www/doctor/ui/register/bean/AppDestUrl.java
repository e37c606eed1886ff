/*
 * Carries one URL string alongside the BaseResponse fields; getAppdescUrl returns "" instead of
 * null when no URL was set.
 */
package cn.com.zenratix.www.doctor.ui.register.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class AppDestUrl extends BaseResponse implements Serializable {

    public String appdescUrl;

    public String getAppdescUrl() {
        return appdescUrl == null ? "" : appdescUrl;
    }

    public void setAppdescUrl(String appdescUrl) {
        this.appdescUrl = appdescUrl;
    }

}
