/*
 * Wraps one PatientInfo so it can be handed on as a single object.
 */
package cn.com.zenratix.www.doctor.ui.event;

import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;

public class ChatRefreshPatientInfo {
    private PatientInfo patientInfo;

    public ChatRefreshPatientInfo(PatientInfo  patientInfo) {
        // Only the reference is kept, so later changes to that PatientInfo are visible to whoever
        // reads it from here.
        this.patientInfo = patientInfo;
    }

    public PatientInfo getPatientInfo() {
        return patientInfo;
    }
}
