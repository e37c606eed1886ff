/*
 * Plain row object for a locally stored notification, with getters and setters on every field;
 * unlike most beans here it is not Serializable, so it cannot go into an Intent as a Serializable
 * extra.
 */
package cn.com.zenratix.www.doctor.ui.model;

/**
 * 系统通知（本地数据库一行）
 */
public class NotifyBean {
    private int n_id;
    private String content;
    private String time;
    /**
     * 5 已读，6 未读
     */
    private int read;

    public int getN_id() {
        return n_id;
    }

    public void setN_id(int n_id) {
        this.n_id = n_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
