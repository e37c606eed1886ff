/*
 * Holds one item of the older academic recommendation list, and every getter turns a missing field
 * into an empty string, so callers get "" instead of null.
 */
package cn.com.zenratix.www.doctor.ui.home.learnnotify.bean;

import java.io.Serializable;

/**
 * 学术推荐列表项（旧接口）
 */
public class LearnNotifyListBean implements Serializable {
    private String academicId;
    private String title;
    private String time;

    public String getAcademicId() {
        return academicId == null ? "" : academicId;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getTime() {
        return time == null ? "" : time;
    }
}
