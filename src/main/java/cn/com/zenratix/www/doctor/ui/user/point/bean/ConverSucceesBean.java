/*
 * Carries one order success message alongside whatever BaseResponse supplies, and is serializable.
 */
package cn.com.zenratix.www.doctor.ui.user.point.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class ConverSucceesBean extends BaseResponse implements Serializable {

    private String order_success_msg;

    public String getOrder_success_msg() {
        // A message that was never set, or was set to null, reads back as an empty string.
        return order_success_msg==null?"":order_success_msg;
    }

    public void setOrder_success_msg(String order_success_msg) {
        this.order_success_msg = order_success_msg;
    }
}
