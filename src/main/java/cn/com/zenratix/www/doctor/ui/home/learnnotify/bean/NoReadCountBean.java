/*
 * Carries only the academic recommendation unread count as text, returned as an empty string when
 * missing.
 */
package cn.com.zenratix.www.doctor.ui.home.learnnotify.bean;

import java.io.Serializable;

/**
 * 学术推荐未读条数
 */
public class NoReadCountBean implements Serializable {
    private String noReadCount;

    public String getNoReadCount() {
        return noReadCount == null ? "" : noReadCount;
    }
}
