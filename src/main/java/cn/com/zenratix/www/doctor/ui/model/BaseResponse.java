/*
 * Generic envelope: ret and msg describe the outcome, and data carries the payload, whose type the
 * caller chooses through T.
 */
package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;

/**
 * 接口返回的通用结构 {"ret":200,"msg":"成功","data":...}
 *
 * @param <T> data 的类型
 */
public class BaseResponse<T> implements Serializable {

    private int ret;
    private String msg;
    /**
     * Public as well as exposed through getData, so code may read or assign it directly.
     */
    public T data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Uses the payload's own toString, so the output is only as readable as that class makes
        // it; a null data prints as null.
        return "BaseResponse{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
