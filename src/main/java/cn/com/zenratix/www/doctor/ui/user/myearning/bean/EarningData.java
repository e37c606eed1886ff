/*
 * Wraps an Earning in a response object. The data field is public and may be null, so callers must
 * check before reading.
 */
package cn.com.zenratix.www.doctor.ui.user.myearning.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class EarningData extends BaseResponse implements Serializable {
    public Earning data;

    public Earning getData() {
        return this.data;
    }

    public void setData(Earning earning) {
        this.data = earning;
    }
}
