/*
 * Pairs the user list with total, held as a string; parse it before doing arithmetic, and expect
 * null if it is absent.
 */
package cn.com.zenratix.www.doctor.ui.home.serverreport.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务报告中的用户列表，total为人数
 */
public class ReportUsersListBean implements Serializable {
    private String total;
    private List<ReportUsersItemBean> list;

    public String getTotal() {
        return total;
    }

    public List<ReportUsersItemBean> getList() {
        return list;
    }
}
