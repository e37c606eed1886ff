/*
 * Carries the latest item from the older academic recommendation interface; both getters return an
 * empty string instead of null.
 */
package cn.com.zenratix.www.doctor.ui.home.learnnotify.bean;

import java.io.Serializable;

/**
 * 最新一条学术推荐（旧接口）
 */
public class NewLearnNotifyBean implements Serializable {
    private String title;
    private String time;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getTime() {
        return time == null ? "" : time;
    }
}
