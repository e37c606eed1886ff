/*
 * Adds a list of JianchaItemBean to the fields inherited from BaseResponse; the list is returned
 * as set and can be null.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class JianchaData extends BaseResponse implements Serializable {


    private List<JianchaItemBean> list;

    public List<JianchaItemBean> getList() {
        return list;
    }

    public void setList(List<JianchaItemBean> list) {
        this.list = list;
    }
}
