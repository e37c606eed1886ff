/*
 * Holds a link string and a text marker for unread reports; both read back as an empty string when
 * null.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;

public class ChengzhangtReportBean implements Serializable {

    private String growUpPlanUrl;
    private String hasNoReadReport;

    public String getGrowUpPlanUrl() {
        return growUpPlanUrl == null ?"":growUpPlanUrl;
    }

    /**
     * The marker is a String, not a boolean, so callers compare its text.
     */
    public String getHasNoReadReport() {
        return hasNoReadReport == null ?"":hasNoReadReport;
    }

    public void setGrowUpPlanUrl(String growUpPlanUrl) {
        this.growUpPlanUrl = growUpPlanUrl;
    }

    public void setHasNoReadReport(String hasNoReadReport) {
        this.hasNoReadReport = hasNoReadReport;
    }
}
