/*
 * Holds one page of report items; list may be null when absent from the data.
 */
package cn.com.zenratix.www.doctor.ui.home.serverreport.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务报告分页列表
 */
public class ReportListBean implements Serializable {
    private List<ReportItemBean> list;

    public List<ReportItemBean> getList() {
        return list;
    }
}
