/*
 * Holds one process-wide set of patient fields (name, picture, id and sex) as strings in a lazily
 * created singleton. Callers get it through getInstens and then read or write the fields through
 * plain getters and setters. Every caller shares the same object, so a write is seen by all later
 * readers until it is overwritten.
 */
package com.hyphenate.easeui.mybean;

import java.io.Serializable;

public class ChatPatientBean implements Serializable {

    private static ChatPatientBean instance;

    /**
     * A second construction after getInstens has run throws IllegalStateException instead of
     * replacing the shared instance.
     */
    private ChatPatientBean() {
        if (instance != null) {
            throw new IllegalStateException("patient_listbean has existed");
        }
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * instances.
     */
    public static synchronized ChatPatientBean getInstens() {
        if (instance == null) {
            instance = new ChatPatientBean();
        }
        return instance;

    }

    @Override
    public String toString() {
        return "Patient_listbean{" +
                "PatientName='" + PatientName + '\'' +
                ", PatientPic='" + PatientPic + '\'' +
                ", PatientId='" + PatientId + '\'' +
                ", PatientSex='" + PatientSex + '\'' +
                '}';
    }

    private String PatientName;
    private String PatientPic;
    private String PatientId;
    private String PatientSex;

    public String getPatientId() {
        return PatientId;
    }

    public String getPatientName() {
        return PatientName;
    }

    public String getPatientPic() {
        return PatientPic;
    }

    public String getPatientSex() {
        return PatientSex;
    }

    public void setPatientId(String patientId) {
        PatientId = patientId;
    }

    public void setPatientName(String patientName) {
        PatientName = patientName;
    }

    public void setPatientPic(String patientPic) {
        PatientPic = patientPic;
    }

    public void setPatientSex(String patientSex) {
        PatientSex = patientSex;
    }
}
