/*
 * Carries a set of application key and identifier strings on top of the fields inherited from
 * BaseResponse, and can go through Java serialization. Setters store whatever they are given,
 * including null, while every getter turns a null field into an empty string, so readers never
 * need a null check.
 */
package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;

public class AppAllKeyBean extends BaseResponse implements Serializable {
    private String aipOcrAppKey;
    private String aipOcrAppSecret;
    private String buglyAppId;
    private String platform;
    private String weChatAppKey;
    private String weChatSecret;
    private String weChatUniversalLinkUrl;
    private String qQShareAppKey;
    private String qQShareAppSecret;
    private String uMengAppKey;
    private String uMengShareURL;

    /**
     * Pattern shared by all getters here: a field that was never set, or was set to null, reads
     * back as ""; a set value such as "abc" comes back unchanged.
     */
    public String getAipOcrAppKey() {
        return aipOcrAppKey != null ? aipOcrAppKey : "";
    }

    public String getAipOcrAppSecret() {
        return aipOcrAppSecret != null ? aipOcrAppSecret : "";
    }

    public String getBuglyAppId() {
        return buglyAppId != null ? buglyAppId : "";
    }

    public String getPlatform() {
        return platform != null ? platform : "";
    }

    public String getWeChatAppKey() {
        return weChatAppKey != null ? weChatAppKey : "";
    }

    public String getWeChatSecret() {
        return weChatSecret != null ? weChatSecret : "";
    }

    public String getWeChatUniversalLinkUrl() {
        return weChatUniversalLinkUrl != null ? weChatUniversalLinkUrl : "";
    }

    /**
     * The lower-case q after get matches the setter setqQShareAppKey, so the accessor pair is tied
     * to this exact spelling of the field name.
     */
    public String getqQShareAppKey() {
        return qQShareAppKey != null ? qQShareAppKey : "";
    }

    public String getqQShareAppSecret() {
        return qQShareAppSecret != null ? qQShareAppSecret : "";
    }

    public String getuMengAppKey() {
        return uMengAppKey != null ? uMengAppKey : "";
    }

    public String getuMengShareURL() {
        return uMengShareURL != null ? uMengShareURL : "";
    }

    /**
     * Setters do no trimming or null conversion, so an empty string and a null both read back as
     * "" through the getter and cannot be told apart afterwards.
     */
    public void setAipOcrAppKey(String aipOcrAppKey) {
        this.aipOcrAppKey = aipOcrAppKey;
    }

    public void setAipOcrAppSecret(String aipOcrAppSecret) {
        this.aipOcrAppSecret = aipOcrAppSecret;
    }

    public void setBuglyAppId(String buglyAppId) {
        this.buglyAppId = buglyAppId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setWeChatAppKey(String weChatAppKey) {
        this.weChatAppKey = weChatAppKey;
    }

    public void setWeChatSecret(String weChatSecret) {
        this.weChatSecret = weChatSecret;
    }

    public void setWeChatUniversalLinkUrl(String weChatUniversalLinkUrl) {
        this.weChatUniversalLinkUrl = weChatUniversalLinkUrl;
    }

    public void setqQShareAppKey(String qQShareAppKey) {
        this.qQShareAppKey = qQShareAppKey;
    }

    public void setqQShareAppSecret(String qQShareAppSecret) {
        this.qQShareAppSecret = qQShareAppSecret;
    }

    public void setuMengAppKey(String uMengAppKey) {
        this.uMengAppKey = uMengAppKey;
    }

    public void setuMengShareURL(String uMengShareURL) {
        this.uMengShareURL = uMengShareURL;
    }
}
