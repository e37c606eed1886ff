/*
 * Carries a summary of the latest service report: a show flag, an unread count, a time and a
 * title. All are strings, and the getters return "" instead of null.
 */
package cn.com.zenratix.www.doctor.ui.home.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class LastServiceReportData extends BaseResponse implements Serializable {
    private String isShow;
    private String noReadCount;
    private String time;
    private String title;

    public String getIsShow() {
        return isShow == null ? "" : isShow;
    }

    /**
     * Count kept as text. A caller that parses it as a number must allow for "" when it was never
     * set.
     */
    public String getNoReadCount() {
        return noReadCount == null ? "" : noReadCount;
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setNoReadCount(String noReadCount) {
        this.noReadCount = noReadCount;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
