/*
 * Holds one academic recommendation together with the zone it belongs to. The only constructor
 * sets just the type and the four zone fields, so the other fields stay null unless set by other
 * means. readStatus is the only field with a setter.
 */
package cn.com.zenratix.www.doctor.ui.home.learnnotify.bean;

import java.io.Serializable;

/**
 * 学术推荐（专区）：academicId为推荐编号，zone*为所属专区；readStatus "1"为已读。
 * 输入专区编号进入专区时只用(type, zoneName, zoneType, zoneIcon, zoneId)构造
 */
public class LearnNotifyListV2Bean implements Serializable {
    private String type;
    private String academicId;
    private String title;
    private String time;
    private String readStatus;
    private String zoneName;
    private String zoneType;
    private String zoneIcon;
    private String zoneId;

    /**
     * Leaves academicId, title, time and readStatus null; all of their getters except
     * getAcademicId return empty strings in that case.
     */
    public LearnNotifyListV2Bean(String type, String zoneName, String zoneType, String zoneIcon, String zoneId) {
        this.type = type;
        this.zoneName = zoneName;
        this.zoneType = zoneType;
        this.zoneIcon = zoneIcon;
        this.zoneId = zoneId;
    }

    public String getType() {
        return type;
    }

    /**
     * Unlike title or time, this returns null when unset, as do getType and the zone type, icon
     * and id getters.
     */
    public String getAcademicId() {
        return academicId;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    public String getReadStatus() {
        return readStatus == null ? "" : readStatus;
    }

    /**
     * Stored as given; getReadStatus maps null back to an empty string, which does not equal the
     * read value "1".
     */
    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getZoneName() {
        return zoneName == null ? "" : zoneName;
    }

    public String getZoneType() {
        return zoneType;
    }

    public String getZoneIcon() {
        return zoneIcon;
    }

    public String getZoneId() {
        return zoneId;
    }
}
