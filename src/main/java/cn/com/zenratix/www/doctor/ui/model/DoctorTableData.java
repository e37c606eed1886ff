/*
 * Wraps a list of DoctorTable entries together with what BaseResponse holds.
 */
package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;
import java.util.List;

public class DoctorTableData extends BaseResponse implements Serializable {
    public List<DoctorTable> data;

    /**
     * Overrides the inherited getData to return this class's own list, which is null until set.
     */
    @Override
    public List<DoctorTable> getData() {
        return data;
    }

    public void setData(List<DoctorTable> data) {
        this.data = data;
    }
}
