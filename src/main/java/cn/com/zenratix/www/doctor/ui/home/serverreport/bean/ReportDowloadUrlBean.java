/*
 * Serializable holder for a single report download URL whose getter returns an empty string
 * instead of null.
 */
package cn.com.zenratix.www.doctor.ui.home.serverreport.bean;

import java.io.Serializable;

public class ReportDowloadUrlBean implements Serializable {

    private String downLoadUrl;

    public String getDownLoadUrl() {
        return downLoadUrl == null ? "" : downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }
}
