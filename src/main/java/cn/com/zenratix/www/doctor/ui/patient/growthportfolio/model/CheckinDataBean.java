/*
 * Holds one name and value pair as plain strings; with no setters, only deserialization or
 * reflection can fill them.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;

/**
 * 打卡/检查报告里的一项指标：名称与数值
 */
public class CheckinDataBean implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
