/*
 * Pairs a patient ID with a user type string, both fixed at construction and read through two
 * getters.
 */
package cn.com.zenratix.www.doctor.ui.event;

public class DelectChatPatientEvent {
    private String mPatientId;
    private String userType;

    /**
     * Both parameters are Strings, so passing them in the wrong order still compiles; patient ID
     * comes first.
     */
    public DelectChatPatientEvent(String  patientId,String userType) {
        this.mPatientId = patientId;
        this.userType = userType;
    }

    public String getPatientId() {
        return mPatientId;
    }
    public String getUserType() {
        return userType;
    }
}
