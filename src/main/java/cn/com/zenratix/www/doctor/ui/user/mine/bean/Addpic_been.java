/*
 * Pairs a picked picture's File, which submit uploads, with its absolute path, which serves as the
 * display url; both are set only by the constructor.
 */
package cn.com.zenratix.www.doctor.ui.user.mine.bean;

import java.io.File;
import java.io.Serializable;

/**
 * 反馈页选中的一张图片：本地文件及其用于显示的路径。
 */
public class Addpic_been implements Serializable {
    private String url;
    private File file;

    public Addpic_been(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }
}
