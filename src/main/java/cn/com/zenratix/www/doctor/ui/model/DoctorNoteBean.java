/*
 * Pairs a doctor id with a note text in a serializable bean. getDoctorId returns an empty string
 * for null, while getNote_info returns the raw value, which may be null.
 */
package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;

public class DoctorNoteBean implements Serializable {
    private String doctorId;

    public String getDoctorId() {
        return doctorId != null ? doctorId : "";
    }

    public String getNote_info() {
        return note_info;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setNote_info(String note_info) {
        this.note_info = note_info;
    }

    private String note_info;
}
