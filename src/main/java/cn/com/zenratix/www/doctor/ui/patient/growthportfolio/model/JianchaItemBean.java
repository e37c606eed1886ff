/*
 * Holds the summary of one report as text: id, report type, time, hospital and name. Each getter
 * returns an empty string for null.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;

public class JianchaItemBean implements Serializable {

    private String id;
    private String reportType;
    private String time;
    private String hospital;
    private String reportName;

    /**
     * An empty string here means no id was set, so check isEmpty before using it in a lookup.
     */
    public String getId() {
        return id == null ?"":id;
    }

    public String getReportType() {
        return reportType == null ?"":reportType;
    }

    public String getTime() {
        return time == null ?"":time;
    }

    public String getHospital() {
        return hospital == null ?"":hospital;
    }

    public String getReportName() {
        return reportName == null ?"":reportName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }
}
