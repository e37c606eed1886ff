/*
 * Wraps one BankCard in a response object. The data field can be null, so callers must check it
 * before calling getters such as toString.
 */
package cn.com.zenratix.www.doctor.ui.user.myearning.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class LastCardData extends BaseResponse implements Serializable {
    private BankCard data;

    public BankCard getData() {
        return this.data;
    }

    public void setData(BankCard bankCard) {
        this.data = bankCard;
    }
}
