/*
 * Carries one report list entry as strings filled by deserialization, and setIsRead is its only
 * mutator, so a screen can change the read flag locally without fetching the entry again.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;

/**
 * 评估报告列表的一项；isRead "0" 为未读，reportType "2" 为阶段性报告
 */
public class PinggubaogaoItemBean implements Serializable {
    private String id;
    private String title;
    private String assessment;
    /**
     * Both flags are strings rather than numbers or booleans, so compare them with equals against
     * the expected text.
     */
    private String isRead;
    private String reportType;
    private String imgUrl;
    private String reportUrl;
    private String patientName;
    private String babyName;
    private String evaluationTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAssessment() {
        return assessment;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getReportType() {
        return reportType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getBabyName() {
        return babyName;
    }

    public String getEvaluationTime() {
        return evaluationTime;
    }
}
