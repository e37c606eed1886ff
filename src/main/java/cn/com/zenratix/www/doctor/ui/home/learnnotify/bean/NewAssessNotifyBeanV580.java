/*
 * Carries the home page assessment report summary; getters return empty strings for missing
 * fields, and noReadCount stays text that must be parsed before numeric use.
 */
package cn.com.zenratix.www.doctor.ui.home.learnnotify.bean;

import java.io.Serializable;

/**
 * 首页评估报告：未读的评估报告数与最新一条标题
 */
public class NewAssessNotifyBeanV580 implements Serializable {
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
