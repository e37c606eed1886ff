/*
 * An IOException for a result that needs a popup. It keeps the result code and msg next to the
 * exception message.
 */
package cn.com.zenratix.www.doctor.net.exception;

import java.io.IOException;

/**
 * ret 101：需要弹窗提示用户的业务结果，message 为提示内容
 */
public class Result101Exception extends IOException {

    private int code;
    private String msg;

    public Result101Exception(int code, String msg, String message) {
        super(message);
        this.code = code;
        this.msg = msg;
    }
}
