/*
 * Holds one doctor's profile: name, sex, contact numbers, photo, hospital and department, title
 * and level, specialties and description, certificate text and photo links, qualification and ID
 * card links, QR codes, store id and status, like and fan counts, and review statuses. The fields
 * are public, and each is also reached through a getter and setter pair. Six getters (doctor name,
 * photo URL, hospital name, department name, level and verify status) turn null into an empty
 * string; the rest hand back whatever is stored, null included. Implementing Serializable lets the
 * whole profile be written out and restored as one object.
 */
package cn.com.zenratix.www.doctor.ui.user.bean;

import java.io.Serializable;

public class DoctorInfo implements Serializable {
    /**
     * A fresh instance holds "1" here until setDoctorSex replaces it, while doctorName and
     * photoUrl start as null and are read as "" through their getters.
     */
    public String doctorSex = "1", doctorName, photoUrl;
    public String drugstoreId;//店铺id
    public String internetAuitStatus;//互联网认证处方审核状态，0未上传，1认证中，2 认证成功，3认证失败
    /**
     * Read and written by getDrugstoreStatus and setDrugstoreStatus even though the field name is
     * spelled differently; both accessors pass null through.
     */
    public String drugstore_status;

    public String getInternetAuitStatus() {
        return internetAuitStatus;
    }

    public void setInternetAuitStatus(String internetAuitStatus) {
        this.internetAuitStatus = internetAuitStatus;
    }

    public void setDrugstoreId(String drugstoreId) {
        this.drugstoreId = drugstoreId;
    }

    public void setDrugstoreStatus(String drugstore_status) {
        this.drugstore_status = drugstore_status;
    }

    public String getDrugstoreId() {
        return drugstoreId;
    }

    public String getDrugstoreStatus() {
        return drugstore_status;
    }

    public String doctorPhone;
    public String doctorTitle, doctorTele, titleCert, level;
    /**
     * Plain ints default to 0 when never assigned, so a 0 from getHospitalId, getDepartpmentId or
     * getLikeNum may mean unset rather than a real value.
     */
    public int departpmentId, hospitalId, likeNum;

    public String doctorSpecialties, doctorDescription, auditFailReason;
    public String phyCertInfo, teacherCertInfo, phyCertPhoto,doctorQRCode,doctorAppQRCode;

    /**
     * Returns the raw link, so null comes back when the qualifications link was never set.
     */
    public String getQualificationsUrl() {
        return qualificationsUrl;
    }

    public void setQualificationsUrl(String qualificationsUrl) {
        this.qualificationsUrl = qualificationsUrl;
    }

    public String qualificationsUrl;//资质链接地址
    public String qualificationCard;//执业资质
    public String identifyCard;//身份证链接

    public String getIdentifyCard() {
        return identifyCard;
    }

    public void setIdentifyCard(String identifyCard) {
        this.identifyCard = identifyCard;
    }

    public String getQualificationCard() {
        return qualificationCard;
    }

    public void setQualificationCard(String qualificationCard) {
        this.qualificationCard = qualificationCard;
    }

    /**
     * Null becomes "", so the name can be displayed or joined to other text without a null check.
     */
    public String getDepartmentName() {
        return departmentName == null ? "" : departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String departmentName;
    public String verifyStatus;//1 处于认证  2 认证成功 3 认证失败
    public String teacherCertPhoto, phyCertNew, teacherCertNew;

    public String getDoctorDescription() {
        return doctorDescription;
    }

    public void setDoctorDescription(String doctorDescription) {
        this.doctorDescription = doctorDescription;
    }

    /**
     * Only this getter maps null to ""; doctorLevel is a separate field whose getter returns it
     * unchanged.
     */
    public String getLevel() {
        return level == null ? "" : level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAuditFailReason() {
        return auditFailReason;
    }

    public void setAuditFailReason(String auditFailReason) {
        this.auditFailReason = auditFailReason;
    }

    public String getDoctorAppQRCode() {
        return doctorAppQRCode;
    }

    public void setDoctorAppQRCode(String doctorAppQRCode) {
        this.doctorAppQRCode = doctorAppQRCode;
    }

    public String getDoctorQRCode() {
        return doctorQRCode;
    }

    public void setDoctorQRCode(String doctorQRCode) {
        this.doctorQRCode = doctorQRCode;
    }

    public String getTeacherCertPhoto() {
        return teacherCertPhoto;
    }

    public void setTeacherCertPhoto(String teacherCertPhoto) {
        this.teacherCertPhoto = teacherCertPhoto;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    /**
     * Likes are stored as an int, while numberOfFans is a String, so the two counts need different
     * handling when shown.
     */
    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public String doctorLevel;

    public String getDoctorLevel() {
        return doctorLevel;
    }

    public void setDoctorLevel(String doctorLevel) {
        this.doctorLevel = doctorLevel;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String hospitalName;

    public String getDoctorSpecialties() {
        return doctorSpecialties;
    }

    public void setDoctorSpecialties(String doctorSpecialties) {
        this.doctorSpecialties = doctorSpecialties;
    }



    /**
     * Maps null to "", so a call such as getVerifyStatus().equals("2") works even before any
     * status arrives, and simply yields false.
     */
    public String getVerifyStatus() {
        return verifyStatus == null ? "" : verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getDoctorSex() {
        return doctorSex;
    }

    public void setDoctorSex(String doctorSex) {
        this.doctorSex = doctorSex;
    }

    public String getDoctorTele() {
        return doctorTele;
    }

    public void setDoctorTele(String doctorTele) {
        this.doctorTele = doctorTele;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    /**
     * Empty rather than null when the name is missing.
     */
    public String getDoctorName() {
        return doctorName == null ? "" : doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    /**
     * Like getDoctorName, returns "" for a missing hospital name.
     */
    public String getHospitalName() {
        return hospitalName == null ? "" : hospitalName;
    }

    public String getDoctorPhone() {
        return doctorPhone;
    }

    public void setDoctorPhone(String doctorPhone) {
        this.doctorPhone = doctorPhone;
    }

    public int getDepartpmentId() {
        return departpmentId;
    }

    public void setDepartpmentId(int departpmentId) {
        this.departpmentId = departpmentId;
    }

    /**
     * Returns "" when no photo link is stored, so callers always receive a non-null string.
     */
    public String getPhotoUrl() {
        return photoUrl == null ? "" : photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getNumberOfFans() {
        return numberOfFans;
    }

    public void setNumberOfFans(String numberOfFans) {
        this.numberOfFans = numberOfFans;
    }

    public String numberOfFans;

    public String getPhyCertInfo() {
        return phyCertInfo;
    }

    public void setPhyCertInfo(String phyCertInfo) {
        this.phyCertInfo = phyCertInfo;
    }

    public String getTitleCert() {
        return titleCert;
    }

    public void setTitleCert(String titleCert) {
        this.titleCert = titleCert;
    }


    public String getTeacherCertInfo() {
        return teacherCertInfo;
    }

    public void setTeacherCertInfo(String teacherCertInfo) {
        this.teacherCertInfo = teacherCertInfo;
    }

    public String getPhyCertPhoto() {
        return phyCertPhoto;
    }

    public void setPhyCertPhoto(String phyCertPhoto) {
        this.phyCertPhoto = phyCertPhoto;
    }

    /**
     * This and the remaining certificate getters return the stored value as-is, including null.
     */
    public String getPhyCertNew() {
        return phyCertNew;
    }

    public void setPhyCertNew(String phyCertNew) {
        this.phyCertNew = phyCertNew;
    }

    public String getTeacherCertNew() {
        return teacherCertNew;
    }

    public void setTeacherCertNew(String teacherCertNew) {
        this.teacherCertNew = teacherCertNew;
    }


}
