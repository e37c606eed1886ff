/*
 * Carries the logistics response: courier company, tracking number and the trace list that the
 * tracking screen displays.
 */
package cn.com.zenratix.www.doctor.ui.user.wuliu.bean;

import cn.com.zenratix.www.doctor.ui.user.recipel.bean.LogisticsInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 订单物流跟踪（/doctor/myOrder/logisticsInfo）：快递公司、运单号和按时间倒序的轨迹。
 */
public class WuliuBean implements Serializable {
    private String logisticsCompany;
    private String logisticsNo;
    private List<LogisticsInfo> traces;

    /**
     * Returns "" instead of null so callers can join it into display text.
     */
    public String getLogisticsCompany() {
        return logisticsCompany == null ? "" : logisticsCompany;
    }

    public String getLogisticsNo() {
        return logisticsNo == null ? "" : logisticsNo;
    }

    /**
     * Unlike the string getters, this can return null, so callers must check it.
     */
    public List<LogisticsInfo> getTraces() {
        return traces;
    }
}
