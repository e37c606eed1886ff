/*
 * A read-only record entry. The record screen opens a web page when url is non-empty, otherwise
 * loads a treatment process by id, and ignores the tap when both are empty.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean;

import java.io.Serializable;

/**
 * 健康档案的一个条目：type medication 用药方案，其他为诊疗过程（id 对应）
 */
public class HealthRecordsListBean implements Serializable {
    private String id;
    private String type;
    private String title;
    private String icon;
    private String url;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
