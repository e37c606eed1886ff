/*
 * Carries the home page latest academic recommendation and its unread count; each getter returns
 * an empty string rather than null, so noReadCount can be "" and needs parsing.
 */
package cn.com.zenratix.www.doctor.ui.home.learnnotify.bean;

import java.io.Serializable;

/**
 * 首页最新一条学术推荐，noReadCount为未读条数
 */
public class NewLearnNotifyBeanV520 implements Serializable {
    private String title;
    private String time;
    private String noReadCount;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    public String getNoReadCount() {
        return noReadCount == null ? "" : noReadCount;
    }
}
