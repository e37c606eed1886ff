/*
 * Holds one detailed report: strings for the report id, type, name, hospital and time, nested
 * objects for baby info, evaluation, secondary sex, sleep quality and total target, and a list of
 * picture paths. String getters turn null into an empty string. The nested objects and the picture
 * list come back exactly as set and may be null, so callers must check them before reading into
 * them. Serializing the bean only succeeds when every nested object and the list it holds are
 * serializable too.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child.BabyInfo;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child.Evaluation;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child.SecondarySex;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child.SleepQuality;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child.TotalTarget;

import java.io.Serializable;
import java.util.List;

public class AllRoundBaogaoDetailBean implements Serializable {

    private BabyInfo babyInfo;
    private Evaluation evaluation;
    private String hospital;
    private String hospitalId;
    private String id;
    private String reportName;
    private String reportType;
    private SecondarySex secondarySex;
    private SleepQuality sleepQuality;
    private String time;
    private TotalTarget totalTarget;
    private List<String> pictures;

    /**
     * May return null when no baby info was set; none of the nested types has an empty fallback.
     */
    public BabyInfo getBabyInfo() {
        return babyInfo;
    }

    public Evaluation getEvaluation() {
        return evaluation;
    }

    public String getHospital() {
        return hospital == null ?"":hospital;
    }

    public String getHospitalId() {
        return hospitalId == null ?"":hospitalId;
    }

    public String getId() {
        return id == null ?"":id;
    }

    public String getReportName() {
        return reportName == null ?"":reportName;
    }

    public String getReportType() {
        return reportType== null ?"":reportType;
    }

    public SecondarySex getSecondarySex() {
        return secondarySex;
    }

    public SleepQuality getSleepQuality() {
        return sleepQuality;
    }

    /**
     * Time is kept as text in whatever format the setter received; a missing time reads as an
     * empty string.
     */
    public String getTime() {
        return time== null ?"":time;
    }

    public TotalTarget getTotalTarget() {
        return totalTarget;
    }

    /**
     * Returns the same reference that was set, so changes made through it affect this bean.
     */
    public List<String> getPictures() {
        return pictures;
    }

    public void setBabyInfo(BabyInfo babyInfo) {
        this.babyInfo = babyInfo;
    }

    public void setEvaluation(Evaluation evaluation) {
        this.evaluation = evaluation;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }
    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setSecondarySex(SecondarySex secondarySex) {
        this.secondarySex = secondarySex;
    }

    public void setSleepQuality(SleepQuality sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotalTarget(TotalTarget totalTarget) {
        this.totalTarget = totalTarget;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }
}
