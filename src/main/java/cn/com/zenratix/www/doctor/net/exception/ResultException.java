/*
 * An IOException for a failed business request. It carries the server's code and optionally a data
 * payload.
 */
package cn.com.zenratix.www.doctor.net.exception;

import java.io.IOException;

/**
 * 业务请求失败（ret 非 200），message 为服务器返回的提示
 */
public class ResultException extends IOException {

    private int code;
    /**
     * Stays null when the two-argument constructor is used.
     */
    private Object data;

    public ResultException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public ResultException(int code, String msg, Object data) {
        super(msg);
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }
}
