/*
 * Pairs a change flag with a patient ID, both set once in the constructor and read through
 * isChange and getPatientId.
 */
package cn.com.zenratix.www.doctor.ui.event;

public class HomePatientsRefreshEvent {
    private boolean  isChange;
    private String mPatientId;

    public HomePatientsRefreshEvent(boolean isChange, String patientId) {
        this.isChange = isChange;
        mPatientId = patientId;
    }

    public String getPatientId() {
        return mPatientId;
    }

    public boolean isChange() {
        return isChange;
    }
}
