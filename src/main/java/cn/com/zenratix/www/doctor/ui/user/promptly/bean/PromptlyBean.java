/*
 * Holds a response payload, on top of whatever BaseResponse carries, made of two text prefixes and
 * six sub-records, each pairing one or more URLs with a status string. Callers fill it through
 * setters and read it through getters; no getter computes anything beyond defaulting null values.
 * The nested record types are inner (non-static) classes, so each instance holds a reference to an
 * enclosing PromptlyBean, and Java serialization of one also writes that outer object. Null
 * handling differs between getters and is noted per type below.
 */
package cn.com.zenratix.www.doctor.ui.user.promptly.bean;

import android.text.TextUtils;

import cn.com.zenratix.www.doctor.ui.model.BaseResponse;

import java.io.Serializable;

public class PromptlyBean extends BaseResponse implements Serializable {

    /**
     * Both prefix fields are read through getters that turn null or "" into "", so callers never
     * get null from them; the setters store whatever they receive unchanged.
     */
    private String doctorSpecialtiesPrefix;
    private String doctorDescriptionPrefix;
    /**
     * The six sub-record fields have no default, and their getters return them as stored, so each
     * is null until set and callers must check before chaining, e.g. getIdCard().getFrontUrl().
     */
    private IdCardBean idCard;
    private QualificationBean qualification;
    private ProfessionalBean professional;
    private PracticeBean practice;
    private ManualSignBean manualSign;
    private DoctorPhotoBean photo;

    public String getDoctorSpecialtiesPrefix() {
        // TextUtils.isEmpty is true for both null and zero length, so null and "" both come back
        // as ""; any non-empty value, even " ", is returned as is.
        return TextUtils.isEmpty(doctorSpecialtiesPrefix) ? "" : doctorSpecialtiesPrefix;
    }

    public String getDoctorDescriptionPrefix() {
        return TextUtils.isEmpty(doctorDescriptionPrefix) ? "" : doctorDescriptionPrefix;
    }

    public IdCardBean getIdCard() {
        return idCard;
    }

    public ManualSignBean getManualSign() {
        return manualSign;
    }

    public DoctorPhotoBean getPhoto() {
        return photo;
    }

    public PracticeBean getPractice() {
        return practice;
    }

    public ProfessionalBean getProfessional() {
        return professional;
    }

    public QualificationBean getQualification() {
        return qualification;
    }

    public void setDoctorDescriptionPrefix(String doctorDescriptionPrefix) {
        this.doctorDescriptionPrefix = doctorDescriptionPrefix;
    }

    public void setDoctorSpecialtiesPrefix(String doctorSpecialtiesPrefix) {
        this.doctorSpecialtiesPrefix = doctorSpecialtiesPrefix;
    }

    public void setIdCard(IdCardBean idCard) {
        this.idCard = idCard;
    }

    public void setManualSign(ManualSignBean manualSign) {
        this.manualSign = manualSign;
    }

    public void setPhoto(DoctorPhotoBean photo) {
        this.photo = photo;
    }

    public void setPractice(PracticeBean practice) {
        this.practice = practice;
    }

    public void setProfessional(ProfessionalBean professional) {
        this.professional = professional;
    }

    public void setQualification(QualificationBean qualification) {
        this.qualification = qualification;
    }

    /**
     * Holds a front URL, a back URL and a status; each of the three getters returns "" in place of
     * null.
     */
    public class IdCardBean implements Serializable {

        private String frontUrl;
        private String backUrl;
        private String status;

        public String getBackUrl() {
            return backUrl == null ? "" : backUrl;
        }

        public String getFrontUrl() {
            return frontUrl == null ? "" : frontUrl;
        }

        public String getStatus() {
            return status == null ? "" : status;
        }

        public void setBackUrl(String backUrl) {
            this.backUrl = backUrl;
        }

        public void setFrontUrl(String frontUrl) {
            this.frontUrl = frontUrl;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Only frontUrl and status are guarded here; getTitleCertOtherUrl returns the stored value
     * directly, so it can return null while the other two getters cannot.
     */
    public class PracticeBean implements Serializable {

        private String frontUrl;
        private String titleCertOtherUrl;
        private String status;

        public void setTitleCertOtherUrl(String titleCertOtherUrl) {
            this.titleCertOtherUrl = titleCertOtherUrl;
        }

        public String getTitleCertOtherUrl() {
            return titleCertOtherUrl;
        }

        public String getFrontUrl() {
            return frontUrl == null ? "" : frontUrl;
        }


        public String getStatus() {
            return status == null ? "" : status;
        }

        public void setFrontUrl(String frontUrl) {
            this.frontUrl = frontUrl;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Keeps old front and back URLs alongside newVersionUrl; nothing in the class ties them
     * together or requires either set to be filled, and each getter maps null to "".
     */
    public class ProfessionalBean implements Serializable {

        private String oldFrontUrl;
        private String oldBackUrl;
        private String newVersionUrl;
        private String status;

        public String getNewVersionUrl() {
            return newVersionUrl == null ? "" : newVersionUrl;
        }

        public String getOldBackUrl() {
            return oldBackUrl == null ? "" : oldBackUrl;
        }

        public String getOldFrontUrl() {
            return oldFrontUrl == null ? "" : oldFrontUrl;
        }

        public String getStatus() {
            return status == null ? "" : status;
        }

        public void setNewVersionUrl(String newVersionUrl) {
            this.newVersionUrl = newVersionUrl;
        }

        public void setOldBackUrl(String oldBackUrl) {
            this.oldBackUrl = oldBackUrl;
        }

        public void setOldFrontUrl(String oldFrontUrl) {
            this.oldFrontUrl = oldFrontUrl;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Same fields and null handling as ProfessionalBean, but a separate type, so a change made to
     * one is not carried over to the other.
     */
    public class QualificationBean implements Serializable {

        private String oldFrontUrl;
        private String oldBackUrl;
        private String newVersionUrl;
        private String status;

        public String getNewVersionUrl() {
            return newVersionUrl == null ? "" : newVersionUrl;
        }

        public String getOldBackUrl() {
            return oldBackUrl == null ? "" : oldBackUrl;
        }

        public String getOldFrontUrl() {
            return oldFrontUrl == null ? "" : oldFrontUrl;
        }

        public String getStatus() {
            return status == null ? "" : status;
        }

        public void setNewVersionUrl(String newVersionUrl) {
            this.newVersionUrl = newVersionUrl;
        }

        public void setOldBackUrl(String oldBackUrl) {
            this.oldBackUrl = oldBackUrl;
        }

        public void setOldFrontUrl(String oldFrontUrl) {
            this.oldFrontUrl = oldFrontUrl;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Unlike the URL records above, neither getter here substitutes a default, so both return null
     * when the field was never set.
     */
    public class ManualSignBean implements Serializable {

        private String manualSignURL;
        private String status;

        public String getManualSignURL() {
            return manualSignURL;
        }

        public String getStatus() {
            return status;
        }

        public void setManualSignURL(String manualSignURL) {
            this.manualSignURL = manualSignURL;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Behaves like ManualSignBean: getPhotoURL and getStatus pass the stored value through, so
     * both can return null.
     */
    public class DoctorPhotoBean implements Serializable {

        private String photoURL;
        private String status;

        public String getPhotoURL() {
            return photoURL;
        }

        public String getStatus() {
            return status;
        }

        public void setPhotoURL(String photoURL) {
            this.photoURL = photoURL;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
