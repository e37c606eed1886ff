/*
 * Holds one system message: its type, read flag, title, content, icon, click target and publish
 * time. Most string getters turn a null field into "", so the adapter can call equals and show
 * text without null checks. getAppEvent is the one string getter that can return null.
 */
package cn.com.zenratix.www.doctor.ui.home.systemmessage.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class SystemMsgListBean extends BaseResponse implements Serializable {
    private String appEvent;     // 处理事件
    private String clickType;    // 处理类型
    private String clickUrl;     // 跳转地址
    private String icon;         // 图片或图标地址
    private int id;
    private String msgContent; // 消息内容
    private String msgType;      // 消息类型(text-文本消息)
    private String readFlag;   // 阅读标识(1-已读)
    private long time;           // 发布时间
    private String title;        // 消息标题

    public String getAppEvent() {
        // Unlike the other string getters, this returns null when the field was never set.
        return appEvent;
    }

    public String getClickType() {
        return clickType != null ? clickType : "";
    }

    public String getClickUrl() {
        return clickUrl != null ? clickUrl : "";
    }

    public String getIcon() {
        return icon != null ? icon : "";
    }

    public int getId() {
        return id;
    }

    public String getMsgContent() {
        return msgContent != null ? msgContent : "";
    }

    public String getMsgType() {
        // The adapter treats exactly "text" as a text message; anything else, "" included, is
        // shown as a picture message.
        return msgType != null ? msgType : "";
    }

    public String getReadFlag() {
        // The adapter hides the new-message mark only for "1"; "" from a null flag counts as
        // unread.
        return readFlag != null ? readFlag : "";
    }

    public long getTime() {
        // The adapter passes this to new Date, so it is read as epoch milliseconds; it is 0 when
        // never set.
        return time;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setAppEvent(String appEvent) {
        this.appEvent = appEvent;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
