package cn.com.zenratix.www.doctor.ui.user.mine.bean;

import java.io.Serializable;

/**
 * 头像上传结果。网关里 ret 200 的那一层直接解析到这里（不包在 BaseResponse 中），
 * 所以 uploadImageUrl 与 ret、msg 同级。
 */
public class DoctorUpdateImg implements Serializable {
    public int ret;
    public String msg;
    public String uploadImageUrl;

    @Override
    public String toString() {
        return "DoctorUpdateImg{ret=" + ret + ", msg=" + msg + ", uploadImageUrl=" + uploadImageUrl + "}";
    }
}
