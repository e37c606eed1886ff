/*
 * Wraps a single read-only reportUrl string that is filled by deserialization.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child;

import java.io.Serializable;

/**
 * 全面报告的评估结果
 */
public class Evaluation implements Serializable {
    private String reportUrl;

    public String getReportUrl() {
        return reportUrl;
    }
}
