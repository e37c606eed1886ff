/*
 * Describes one service package in a management list: its id, title, price, duration, address and
 * publish flag as strings, plus a selection flag. String getters return "" for unset fields; the
 * selection flag is a public field that starts true, so each new item counts as selected until
 * setCheck(false) or a direct write clears it.
 */
package cn.com.zenratix.www.doctor.ui.user.valueadd.model;

import java.io.Serializable;

/**
 * 服务包管理对象
 */

public class ServicePackageManagerItemBean implements Serializable{
    /**
     * Publish state is a string, not a boolean, and getIsPublish yields "" when it is unset.
     */
    private String isPublish;//是否上架
    private String serverPackAmount;//服务包价格
    private String serverPackId;//服务包ID
    private String serverPackTime;//服务包时长
    private String serverPackTitle;//服务包标题
    private String serverPackUrl;//服务包地址
    /**
     * Public and also reached through isCheck and setCheck, so writes from either path change the
     * same value; it starts as true, not false.
     */
    public boolean isCheck=true;//是否选中 默认选中

    public String getIsPublish() {
        return isPublish == null ? "" : isPublish;
    }

    public String getServerPackAmount() {
        return serverPackAmount == null ? "" : serverPackAmount;
    }

    public String getServerPackId() {
        return serverPackId == null ? "" : serverPackId;
    }

    public String getServerPackTime() {
        return serverPackTime == null ? "" : serverPackTime;
    }

    public String getServerPackTitle() {
        return serverPackTitle == null ? "" : serverPackTitle;
    }

    public String getServerPackUrl() {
        return serverPackUrl == null ? "" : serverPackUrl;
    }
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public void setServerPackAmount(String serverPackAmount) {
        this.serverPackAmount = serverPackAmount;
    }

    public void setServerPackId(String serverPackId) {
        this.serverPackId = serverPackId;
    }

    public void setServerPackTime(String serverPackTime) {
        this.serverPackTime = serverPackTime;
    }

    public void setServerPackTitle(String serverPackTitle) {
        this.serverPackTitle = serverPackTitle;
    }

    public void setServerPackUrl(String serverPackUrl) {
        this.serverPackUrl = serverPackUrl;
    }


}
