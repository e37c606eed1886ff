/*
 * Holds one report with its id, type, time, hospital and name, a list of picture paths and a list
 * of CheckinDataBean entries. String getters return an empty string for null. Both lists are
 * returned as set and may be null, so callers check them before iterating.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;
import java.util.List;

public class BaogaoDetailBean implements Serializable {

    private String id;
    private String reportType;
    private String time;
    private String hospital;
    private String reportName;
    private List<String> pictures;
    private List<CheckinDataBean> projects;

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

    public List<String> getPictures() {
        return pictures;
    }

    /**
     * Neither get nor set copies the list; the reference is shared with whoever set it.
     */
    public List<CheckinDataBean> getProjects() {
        return projects;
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

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public void setProjects(List<CheckinDataBean> projects) {
        this.projects = projects;
    }
}
