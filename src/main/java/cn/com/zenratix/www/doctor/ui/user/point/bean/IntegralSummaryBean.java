/*
 * Pairs a points total with an extraction status, both kept as text. Nothing here parses the total
 * or checks the status.
 */
package cn.com.zenratix.www.doctor.ui.user.point.bean;

import java.io.Serializable;

public class IntegralSummaryBean implements Serializable {

    private String extractAppStatus;
    private String total;

    public String getExtractAppStatus() {
        return extractAppStatus==null?"":extractAppStatus;
    }

    /**
     * An unset total comes back as an empty string, not "0". A caller that parses it as a number
     * must handle that case.
     */
    public String getTotal() {
        return total==null?"":total;
    }

    public void setExtractAppStatus(String extractAppStatus) {
        this.extractAppStatus = extractAppStatus;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
