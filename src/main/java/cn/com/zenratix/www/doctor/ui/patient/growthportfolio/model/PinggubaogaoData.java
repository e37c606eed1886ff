/*
 * Adds a list of PinggubaogaoItemBean to the fields inherited from BaseResponse; getList returns
 * the list as set, possibly null.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class PinggubaogaoData extends BaseResponse implements Serializable {

    private List<PinggubaogaoItemBean> list;

    public List<PinggubaogaoItemBean> getList() {
        return list;
    }

    public void setList(List<PinggubaogaoItemBean> list) {
        this.list = list;
    }
}
