/*
 * Groups the reply to a same-drug replacement: a message, a diagnosis-state flag, a list of
 * LySelectBean drugs and a list of RemoveSameDrugBean records. Both lists are returned as stored
 * and may be null.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ReplaceSameDrugBean implements Serializable {
    private String msg;//				String
    private String isWriteDiagnose;// 	诊断是否已经填写,1否,0是	number	true 1
    private List<LySelectBean> drugs;
    private List<RemoveSameDrugBean> records;

    public String getMsg() {
        return TextUtils.isEmpty(msg) ? "" : msg;
    }

    public List<LySelectBean> getDrugs() {
        return drugs;
    }

    public String getIsWriteDiagnose() {
        // A missing flag reads as "1"; only null is mapped, so an empty string is returned
        // unchanged.
        return isWriteDiagnose == null ? "1" : isWriteDiagnose;
    }

    public List<RemoveSameDrugBean> getRecords() {
        return records;
    }

    public void setDrugs(List<LySelectBean> drugs) {
        this.drugs = drugs;
    }

    public void setIsWriteDiagnose(String isWriteDiagnose) {
        this.isWriteDiagnose = isWriteDiagnose;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRecords(List<RemoveSameDrugBean> records) {
        this.records = records;
    }
}
