/*
 * An IOException that signals a new version. The whole update JSON travels as the exception
 * message, and the result code is kept separately.
 */
package cn.com.zenratix.www.doctor.net.exception;

import java.io.IOException;

/**
 * 有新版本（ret 201），message 为升级信息的 json（UpdateData）
 */
public class UpDateResultException extends IOException {

    private int code;

    public UpDateResultException(int code, String body) {
        super(body);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
