/*
 * Holds a single patient ID string, set once in the constructor and read through getPatientId.
 */
package cn.com.zenratix.www.doctor.ui.event;

public class ChatMsgEvent {
   private String patientId;

    public ChatMsgEvent(String patientId) {
        // A null ID is stored as is and returned unchanged.
        this.patientId = patientId;
    }

    public String getPatientId() {
        return patientId;
    }
}
