/*
 * Response data, extending BaseResponse, that holds display texts, two protocol URLs and three
 * show flags kept as strings. Every getter turns a missing (null) field into an empty string, so
 * callers can display a value or compare a flag without a null check. The setters store values as
 * given, including null, and the null mapping happens only on read. Being Serializable, an
 * instance can travel in Android Intent or Bundle extras.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.bean;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class CheckDrugAdvitisizeBean extends BaseResponse implements Serializable {
    private String adFeeContent;
    /**
     * Both URL fields share the getter rule, so an absent URL reads as "" rather than null.
     */
    private String adProductProtocolUrl;
    private String consultationContent;
    private String consultationFeeProtocolUrl;
    /**
     * The flags are plain strings with no parsing here; an absent flag reads as "", so comparing
     * it with any non-empty value is simply false.
     */
    private String isShow;
    private String isShowAd;
    private String isShowConsultation;
    private String notice;
    private String title;

    public String getAdFeeContent() {
        return adFeeContent == null ? "" : adFeeContent;
    }

    public String getAdProductProtocolUrl() {
        return adProductProtocolUrl == null ? "" : adProductProtocolUrl;
    }

    public String getConsultationContent() {
        return consultationContent == null ? "" : consultationContent;
    }

    public String getConsultationFeeProtocolUrl() {
        return consultationFeeProtocolUrl == null ? "" : consultationFeeProtocolUrl;
    }

    public String getIsShow() {
        return isShow == null ? "" : isShow;
    }

    public String getIsShowAd() {
        return isShowAd == null ? "" : isShowAd;
    }

    public String getIsShowConsultation() {
        return isShowConsultation == null ? "" : isShowConsultation;
    }

    public String getNotice() {
        return notice == null ? "" : notice;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    /**
     * Setters do no conversion; a null stored here is what the matching getter turns into "".
     */
    public void setAdFeeContent(String adFeeContent) {
        this.adFeeContent = adFeeContent;
    }

    public void setAdProductProtocolUrl(String adProductProtocolUrl) {
        this.adProductProtocolUrl = adProductProtocolUrl;
    }

    public void setConsultationContent(String consultationContent) {
        this.consultationContent = consultationContent;
    }

    public void setConsultationFeeProtocolUrl(String consultationFeeProtocolUrl) {
        this.consultationFeeProtocolUrl = consultationFeeProtocolUrl;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setIsShowAd(String isShowAd) {
        this.isShowAd = isShowAd;
    }

    public void setIsShowConsultation(String isShowConsultation) {
        this.isShowConsultation = isShowConsultation;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
