/*
 * Holds the latest system message for the home screen; each getter turns null into an empty
 * string, so a missing field shows as blank instead of throwing.
 */
package cn.com.zenratix.www.doctor.ui.home.systemmessage.bean;

import java.io.Serializable;

/**
 * 最新一条系统消息（首页展示），noReadCount为未读条数，空串表示没有
 */
public class SystemMsgBean implements Serializable {
    private String title;
    private String msgContent;
    private String time;
    private String noReadCount;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getMsgContent() {
        return msgContent == null ? "" : msgContent;
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    public String getNoReadCount() {
        return noReadCount == null ? "" : noReadCount;
    }
}
