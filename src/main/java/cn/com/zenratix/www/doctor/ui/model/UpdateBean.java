/*
 * Read-only update details; every field is a string that may be null, so forcibly_update has to be
 * compared as text rather than parsed as a boolean.
 */
package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateBean implements Serializable {
    private String version;             //新版本号
    private String forcibly_update;     //"1" 强制更新
    private String directions;          //更新说明
    private String download_url;        //安装包地址
    /**
     * Holds a mode value that no getter interprets; its meaning is left to the caller.
     */
    private String download_type;       //下载方式
    private String download_web_url;    //网页下载地址

    public String getVersion() {
        return version;
    }

    public String getForcibly_update() {
        return forcibly_update;
    }

    public String getDirections() {
        return directions;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getDownload_type() {
        return download_type;
    }

    public String getDownload_web_url() {
        return download_web_url;
    }
}
