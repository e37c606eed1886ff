/*
 * Response wrapper that narrows BaseResponse's data to a DoctorScheduled object.
 */
package cn.com.zenratix.www.doctor.view.easeitem;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class DoctorScheduledData extends BaseResponse implements Serializable {

    public DoctorScheduled data;

    /**
     * This covariant override returns the typed payload.
     */
    @Override
    public DoctorScheduled getData() {
        return data;
    }

    public void setData(DoctorScheduled data) {
        this.data = data;
    }
}
