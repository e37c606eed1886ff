/*
 * Groups a PayConsultData object with a patient ID and a user type, all fixed at construction and
 * read through three getters.
 */
package cn.com.zenratix.www.doctor.ui.event;

import cn.com.zenratix.www.doctor.ui.user.servicemanager.bean.PayConsultData;

public class RefreshPatientServer {
    private PayConsultData payConsultData;
    private String patientId;
    private String userType;
    /**
     * The PayConsultData is kept by reference, not copied; the two Strings follow it in the order
     * patient ID, then user type.
     */
    public RefreshPatientServer(PayConsultData  payConsultData,String patientId, String userType) {
        this.payConsultData = payConsultData;
        this.patientId = patientId;
        this.userType=userType;
    }

    public String getPatientId() {
        return patientId;
    }
    public PayConsultData getPayConsultData() {
        return payConsultData;
    }
    public String getUserType() {
        return userType;
    }
}
