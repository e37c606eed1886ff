/*
 * Response model that extends BaseResponse with two nested objects, cancel and nocancel, stored
 * and returned through plain accessors; the class is Serializable.
 */
package cn.com.zenratix.www.doctor.ui.home.doctorappointment.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class AppintmentBean extends BaseResponse implements Serializable {

    private CancelBean cancel;
    private NocancelBean nocancel;

    public CancelBean getCancel() {
        return cancel;
    }

    public NocancelBean getNocancel() {
        return nocancel;
    }

    public void setCancel(CancelBean cancel) {
        this.cancel = cancel;
    }

    public void setNocancel(NocancelBean nocancel) {
        this.nocancel = nocancel;
    }
}
