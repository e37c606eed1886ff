/*
 * Read-only treatment detail. The record screen copies title, time, hospital and content into text
 * views and gives images to a three-column photo grid before showing the panel.
 */
package cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 诊疗过程详情
 */
public class TreatmentProcessBean implements Serializable {
    private String title;
    private String time;
    private String hospital;
    private String content;
    private List<String> images;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getHospital() {
        return hospital;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }
}
