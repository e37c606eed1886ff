/*
 * Holds a doctor id and note text, with getters that return "" for null so callers need no null
 * checks.
 */
package cn.com.zenratix.www.doctor.ui.user.mine.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class NoticeBean extends BaseResponse implements Serializable{

    private String doctorId;
    private String note_info;

    public String getDoctorId() {
        return doctorId==null?"":doctorId;

    }

    public String getNote_info() {
        return note_info==null?"":note_info;

    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setNote_info(String note_info) {
        this.note_info = note_info;
    }
}
