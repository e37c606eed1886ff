/*
 * Carries one check-in record as read-only fields, whose checkinData entries are CheckinDataBean
 * name and value pairs and whose images are plain strings.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;
import java.util.List;

/**
 * 某天的一条打卡记录：打卡类型、各项指标与照片
 */
public class DakaItemBean implements Serializable {
    private String id;
    private String typeName;
    /**
     * The time stays raw text, because nothing here parses or formats it.
     */
    private String time;
    private List<CheckinDataBean> checkinData;
    private List<String> images;

    public String getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTime() {
        return time;
    }

    public List<CheckinDataBean> getCheckinData() {
        return checkinData;
    }

    public List<String> getImages() {
        return images;
    }
}
