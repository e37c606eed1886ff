/*
 * Describes one special zone entry with an icon, ID, name and type string. The icon, name and type
 * getters treat null and "" alike, giving "" for icon and name and "1" for type. getZoneId returns
 * the stored value as is. toString prints the raw fields, so it shows null where the getters would
 * show defaults.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import android.text.TextUtils;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class NewSpecialsBean extends BaseResponse implements Serializable {
    private String zoneIcon;//	专区图标
    private String zoneId;//		专区编码
    private String zoneName;//	专区名字
    private String zoneType;//类型(1为4只小鸡，2为7只小鸡)

    /**
     * An unset icon reads as "", so a check for an empty icon succeeds.
     */
    public String getZoneIcon() {
        return TextUtils.isEmpty(zoneIcon) ? "" : zoneIcon;
    }

    public String getZoneName() {
        return TextUtils.isEmpty(zoneName) ? "" : zoneName;
    }

    public String getZoneType() {
        // A zone with no type reads as "1", so it is handled as that type; any other value passes
        // through unchecked.
        return TextUtils.isEmpty(zoneType) ? "1" : zoneType;
    }

    @Override
    public String toString() {
        return "NewSpecialsBean{" +
                "zoneIcon='" + zoneIcon + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", zoneType='" + zoneType + '\'' +
                '}';
    }

    public String getZoneId() {
        // No default here: an unset zone ID comes back as null.
        return zoneId;
    }

    public void setZoneIcon(String zoneIcon) {
        this.zoneIcon = zoneIcon;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setZoneType(String zoneType) {
        this.zoneType = zoneType;
    }
}
