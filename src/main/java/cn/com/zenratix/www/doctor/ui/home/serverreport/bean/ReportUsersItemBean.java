/*
 * Extends the baby record with three report fields, so one item can be used wherever a baby item
 * is expected.
 */
package cn.com.zenratix.www.doctor.ui.home.serverreport.bean;

import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.BabayItemBean;

import java.io.Serializable;

/**
 * 服务报告中的用户（宝宝）：在宝宝信息之外带用户编号、成长计划地址与是否有未读报告("1"为有)
 */
public class ReportUsersItemBean extends BabayItemBean implements Serializable {
    private String userId;
    private String growUpPlanUrl;
    /**
     * A string that may be null, so compare it as "1".equals(value) rather than calling a method
     * on it.
     */
    private String hasNoReadReport;

    public String getUserId() {
        return userId;
    }

    public String getGrowUpPlanUrl() {
        return growUpPlanUrl;
    }

    public String getHasNoReadReport() {
        return hasNoReadReport;
    }
}
