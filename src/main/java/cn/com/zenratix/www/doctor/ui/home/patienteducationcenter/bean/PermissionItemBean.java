/*
 * Holds one visibility option as an id and a display name; unlike the read-only beans beside it,
 * it has setters, so callers can build or change an option locally.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean;

import java.io.Serializable;

/**
 * 文章可见范围（权限）：permissionId编号，permissionValue名称
 */
public class PermissionItemBean implements Serializable {
    private String permissionId;
    private String permissionValue;

    public String getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(String permissionId) {
        this.permissionId = permissionId;
    }

    public String getPermissionValue() {
        return permissionValue;
    }

    public void setPermissionValue(String permissionValue) {
        this.permissionValue = permissionValue;
    }
}
