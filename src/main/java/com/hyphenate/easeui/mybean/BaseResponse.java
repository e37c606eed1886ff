/*
 * Serializable holder of the status code and message common to API responses; the fields are
 * public and also exposed through getters and setters.
 */
package com.hyphenate.easeui.mybean;

import java.io.Serializable;

/**
 * 接口返回的通用字段 {"ret":200,"msg":"成功"}，data 由子类按各自类型声明
 */
public class BaseResponse implements Serializable {
    public int ret;
    public String msg;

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
}
