/*
 * Read-only result that holds one address; the field has a getter but no setter.
 */
package cn.com.zenratix.www.doctor.ui.certify.bean;

/**
 * 身份证上传(IDENTITYCARD_UPLOAD)的结果: 实名认证(人脸核验)页面的地址
 */
public class IDCardResultData {

    private String authenticationURL;

    public String getAuthenticationURL() {
        return authenticationURL;
    }
}
