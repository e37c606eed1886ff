/*
 * Carries a set of page address strings alongside the fields inherited from BaseResponse, with a
 * plain setter for each, and can go through Java serialization. Only two getters, for
 * informedConsent and pointsAnnouncementUrl, replace null with an empty string; the other twelve
 * return the stored value, which may be null.
 */
package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;

public class AppAllUrlBean extends BaseResponse implements Serializable {
    private String askDoctor;
    private String askPatient;
    private String hospitalRecord;
    private String informedConsent;
    private String learningAwardUrl;
    private String learningUrl;
    private String payConsult;
    private String pointsAnnouncementUrl;
    private String privatePolicy;
    private String recommandDrug;
    private String serviceProtocol;
    private String shareUrl;
    private String useIntroduce;
    private String userProtocol;

    /**
     * Returns the raw field, so a caller that loads this into a view or joins it with other text
     * must handle null itself.
     */
    public String getAskDoctor() {
        return askDoctor;
    }

    public String getAskPatient() {
        return askPatient;
    }

    public String getHospitalRecord() {
        return hospitalRecord;
    }

    /**
     * Null is mapped to "" here, so the caller gets a non-null string even when the field was
     * never set.
     */
    public String getInformedConsent() {
        return informedConsent != null ? informedConsent : "";
    }

    public String getLearningAwardUrl() {
        return learningAwardUrl;
    }

    public String getLearningUrl() {
        return learningUrl;
    }

    public String getPayConsult() {
        return payConsult;
    }

    /**
     * Same null-to-empty mapping as getInformedConsent; an unset field reads as "" rather than
     * null.
     */
    public String getPointsAnnouncementUrl() {
        return pointsAnnouncementUrl != null ? pointsAnnouncementUrl : "";
    }

    public String getPrivatePolicy() {
        return privatePolicy;
    }

    /**
     * The field, getter and setter all use the spelling recommandDrug, so the accessor pair stays
     * matched to the field only while all three keep it.
     */
    public String getRecommandDrug() {
        return recommandDrug;
    }

    public String getServiceProtocol() {
        return serviceProtocol;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getUseIntroduce() {
        return useIntroduce;
    }

    public String getUserProtocol() {
        return userProtocol;
    }

    /**
     * Setters store values unchanged; after setting null, most getters return null and the two
     * guarded ones return "".
     */
    public void setAskDoctor(String askDoctor) {
        this.askDoctor = askDoctor;
    }

    public void setAskPatient(String askPatient) {
        this.askPatient = askPatient;
    }

    public void setHospitalRecord(String hospitalRecord) {
        this.hospitalRecord = hospitalRecord;
    }

    public void setInformedConsent(String informedConsent) {
        this.informedConsent = informedConsent;
    }

    public void setLearningAwardUrl(String learningAwardUrl) {
        this.learningAwardUrl = learningAwardUrl;
    }

    public void setLearningUrl(String learningUrl) {
        this.learningUrl = learningUrl;
    }

    public void setPayConsult(String payConsult) {
        this.payConsult = payConsult;
    }

    public void setPointsAnnouncementUrl(String pointsAnnouncementUrl) {
        this.pointsAnnouncementUrl = pointsAnnouncementUrl;
    }

    public void setPrivatePolicy(String privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    public void setRecommandDrug(String recommandDrug) {
        this.recommandDrug = recommandDrug;
    }

    public void setServiceProtocol(String serviceProtocol) {
        this.serviceProtocol = serviceProtocol;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setUseIntroduce(String useIntroduce) {
        this.useIntroduce = useIntroduce;
    }

    public void setUserProtocol(String userProtocol) {
        this.userProtocol = userProtocol;
    }
}
