/*
 * Response wrapper whose payload is a list of schedule groups.
 */
package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;
import java.util.List;

public class DalPatientListData extends BaseResponse implements Serializable{


    public List<DalPatientList> data;

    /**
     * Overrides the inherited getData so callers read the list held in this class's public data
     * field.
     */
    @Override
    public List<DalPatientList> getData() {
        return data;
    }

    public void setData(List<DalPatientList> data) {
        this.data = data;
    }
}
