/*
 * Holds an account's status plus its auth and destroy reason strings; every getter returns "" in
 * place of null, so callers can show or compare them without null checks.
 */
package cn.com.zenratix.www.doctor.ui.user.mine.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class AccountReasonBean  extends BaseResponse implements Serializable{

    private String account_status;
    private String auth_reason;
    private String destroy_reason;

    public String getAccount_status() {

        return account_status==null?"":account_status;

    }

    public String getAuth_reason() {
        return auth_reason==null?"":auth_reason;

    }

    public String getDestroy_reason() {
        return destroy_reason==null?"":destroy_reason;
    }

    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }

    public void setAuth_reason(String auth_reason) {
        this.auth_reason = auth_reason;
    }

    public void setDestroy_reason(String destroy_reason) {
        this.destroy_reason = destroy_reason;
    }
}
