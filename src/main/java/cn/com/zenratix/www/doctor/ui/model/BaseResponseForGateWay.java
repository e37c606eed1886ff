/*
 * Reads the gateway envelope only: the inner DataBean keeps ret and msg but has no field for the
 * inner payload, so this type reports status but never delivers results.
 */
package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;

/**
 * 网关返回的外层结构 {"code":"0","message":"...","data":{"ret":200,"msg":"...","data":...}}
 * code 为网关状态，data 中的 ret/msg 为业务状态
 */
public class BaseResponseForGateWay implements Serializable {

    /**
     * A string, unlike the numeric ret inside data.
     */
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int ret;
        private String msg;

        public int getRet() {
            return ret;
        }

        public String getMsg() {
            return msg;
        }
    }
}
