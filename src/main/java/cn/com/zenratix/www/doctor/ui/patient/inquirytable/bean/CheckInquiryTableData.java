/*
 * Wraps a list of CheckTable entries as a response, overriding getData to return that list; the
 * public field may be null when unset.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CheckInquiryTableData extends BaseResponse implements Serializable {

    public List<CheckTable> data;

    @Override
    public List<CheckTable> getData() {
        return data;
    }

    public void setData(List<CheckTable> data) {
        this.data = data;
    }
}
