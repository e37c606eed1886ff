/*
 * Holds a single unread count as a string; getNoReadCount returns "" when it is null.
 */
package cn.com.zenratix.www.doctor.ui.home.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class NotReadRemindCountData extends BaseResponse implements Serializable {
    private String noReadCount;

    public String getNoReadCount() {
        return noReadCount == null ? "" : noReadCount;
    }

    public void setNoReadCount(String noReadCount) {
        this.noReadCount = noReadCount;
    }
}
