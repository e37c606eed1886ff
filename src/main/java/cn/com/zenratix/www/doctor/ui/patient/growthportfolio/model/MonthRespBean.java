/*
 * Holds one month's check-in summary: a total count, a keep-up count and the list of check-in
 * days, all as text.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;
import java.util.List;

public class MonthRespBean implements Serializable {

    private String checkinTotalCount;
    private String keepUpCheckinCount;
    private List<String> checkinDayArr;

    public List<String> getCheckinDayArr() {
        return checkinDayArr;
    }

    /**
     * Unlike most beans here, these getters return null for unset fields, so check for null before
     * parsing or comparing.
     */
    public String getCheckinTotalCount() {
        return checkinTotalCount;
    }

    public String getKeepUpCheckinCount() {
        return keepUpCheckinCount;
    }

    public void setCheckinDayArr(List<String> checkinDayArr) {
        this.checkinDayArr = checkinDayArr;
    }

    public void setCheckinTotalCount(String checkinTotalCount) {
        this.checkinTotalCount = checkinTotalCount;
    }

    public void setKeepUpCheckinCount(String keepUpCheckinCount) {
        this.keepUpCheckinCount = keepUpCheckinCount;
    }
}
