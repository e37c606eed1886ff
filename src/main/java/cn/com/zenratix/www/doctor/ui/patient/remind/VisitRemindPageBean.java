/*
 * Carries one page of visit reminders together with the overall count, both available only through
 * getters.
 */
package cn.com.zenratix.www.doctor.ui.patient.remind;

import java.io.Serializable;
import java.util.List;

/**
 * 复诊提醒分页：本页的提醒与总数
 */
public class VisitRemindPageBean implements Serializable {
    /**
     * The total is kept as text, not as a number.
     */
    private String total;
    private List<VisitRemindBean> list;

    public String getTotal() {
        return total;
    }

    public List<VisitRemindBean> getList() {
        return list;
    }
}
