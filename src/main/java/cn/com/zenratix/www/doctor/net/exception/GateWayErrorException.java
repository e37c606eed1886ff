/*
 * An IOException that carries the gateway's numeric code along with its message, so it can be
 * thrown from a Retrofit converter and checked by code.
 */
package cn.com.zenratix.www.doctor.net.exception;

import java.io.IOException;

/**
 * 网关错误（网关 code 非 0），message 为网关返回的提示；code 2 表示登录凭证失效
 */
public class GateWayErrorException extends IOException {

    private int code;

    public GateWayErrorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
