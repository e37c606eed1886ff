/*
 * Holds one doctor's profile as a flat, serializable record: identity, hospital and department,
 * certificate images and numbers, QR codes, several review and feature status strings, and the
 * hospital's address. Values come in through the public fields or the setters and go out through
 * getters that, for most String fields, turn null into an empty string, so callers can use them
 * without null checks. A few getters return the raw value instead, and electronicStatus falls back
 * to "0". toString writes the raw fields, so the same null field can read as "", "0" or null
 * depending on the path used.
 */
package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * Extends BaseResponse, so an instance carries whatever that type adds besides the fields below.
 * Because the whole object is Serializable, every non-transient field value must itself be
 * serializable when an instance is written with Java serialization.
 */
public class DoctorInfo extends BaseResponse implements Serializable {

    /**
     * Public fields in this block can be written directly, skipping the setters. The null-to-empty
     * handling lives only in the getters, so reading one of these fields directly can still give
     * null.
     */
    public String doctorPhone;
    //医生电话
    public String doctorTele;
    public String photoUrl;
    //头像
    public String doctorName;
    //医生姓名
    public String hospitalName;
    //医院名称
    public String departmentName;
    //科室名称
    public String doctorTitle;
    //医生职称

    public String numberOfFans;
    //粉丝数量
    public String doctorSex = "1"; //默认值为1
    //性别
    public String doctorLevel;
    //医生的级别
    public String level;
    /**
     * alias is private and reachable only through getAlias and setAlias. It is left out of
     * toString, so it never appears in that output.
     */
    private String alias;
    /**
     * name is public but is also left out of toString; getName turns null into an empty string.
     */
    public String name;
    /**
     * nationName is printed last in toString, after isOpenDoctorDepartment, not beside the fields
     * declared near it.
     */
    public String nationName;

    public String doctorSpecialties;
    //专长
    public String doctorDescription;
    //个人简介
    public String drugstoreId;
    //药库ID
    public String qualificationCard;
    //执业证书
    public String identifyCard;
    //身份证
    public String doctorQRCode;
    //医生二维码
    public String doctorAppQRCode;
    //医生app二维码
    public String doctorShareQRCode;
    //医生app分享二维码

    public String auditFailReason;
    //审核不通过原因
    public int hospitalId;
    //医院ID
    public String registerPeriod;
    //注册年限
    public String drugstore_status;
    /**
     * likeNum, like hospitalId and departpmentId, is a primitive int: it starts at 0 and can never
     * be null, so an unset value and a real zero look the same to callers.
     */
    public int likeNum;
    //点赞数
    //医生信息
    public String phyCertInfo;
    /**
     * The certificate fields from phyCertInfo to titleCertOtherUrl are public Strings whose
     * getters return an empty string for null.
     */
    public String phyCertNew;
    public String phyCertPhoto;
    public String qualificationsUrl;
    public String teacherCertInfo;
    public String teacherCertNew;
    public String teacherCertPhoto;
    public String titleCert;
    public String titleCertOtherUrl;
    public int departpmentId; //科室id
    public String internetAuitRemark; //医生互联网复核备注
    /**
     * agencyPhone has a getter and setter but is omitted from toString.
     */
    public String agencyPhone; //代表处联系电话
    public String doctorAnnounce; //医生动态
    public String verifyStatus; //审核状态
    public String internetAuitStatus; //医生互联网复核状态
    public String hanNanInternetStatus; //互联网医生认证状态
    /**
     * From here down the fields are private, so outside code must use the accessors, and each
     * getter decides what a null field turns into.
     */
    private String parentDepartmentId;
    //医生所在一级科室id
    private String platformStatus;
    //医生认证平台使用状态
    private String realNameStatus;
    //实名制认证单状态

    private String electronicStatus;
    //电子处方功能是否开通，为空时按"0"处理

    private String province;
    //医生所在医院的省
    private String city;
    //医生所在医院的市
    private String region;
    //医生所在医院的县
    private String detailedAddress;
    //医生所在医院的详细地址
    private String departmentQRCode;
    //医生所在医院的科室二维码
    private String departmentLogo;
    //医生所在医院的科室logo

    private String welcomeSpeech;//欢迎语
    /**
     * isOpenDoctorDepartment is the last of these private fields that toString prints;
     * showNameType, showDoctorOrder and showDrugUsageLog are not printed.
     */
    private String isOpenDoctorDepartment;//是否开启科室入口
    private String showNameType;//姓别科室隐藏的配置
    private String showDoctorOrder;//是否隐藏随诊
    private String showDrugUsageLog;//是否隐藏诊疗步骤

    /**
     * Gives a readable dump of the object. The fields left out are alias, name, agencyPhone,
     * showNameType, showDoctorOrder, showDrugUsageLog and hospitals.
     */
    @Override
    public String toString() {
        // Concatenates the raw fields rather than calling the getters, so a null String prints
        // inside quotes. For example, a null doctorName gives doctorName='null', and an unset
        // electronicStatus prints 'null' where getElectronicStatus would give "0". The int fields
        // hospitalId, likeNum and departpmentId print unquoted.
        return "DoctorInfo{" +
                "doctorPhone='" + doctorPhone + '\'' +
                ", doctorTele='" + doctorTele + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", hospitalName='" + hospitalName + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", doctorTitle='" + doctorTitle + '\'' +
                ", numberOfFans='" + numberOfFans + '\'' +
                ", doctorSex='" + doctorSex + '\'' +
                ", doctorLevel='" + doctorLevel + '\'' +
                ", level='" + level + '\'' +
                ", doctorSpecialties='" + doctorSpecialties + '\'' +
                ", doctorDescription='" + doctorDescription + '\'' +
                ", drugstoreId='" + drugstoreId + '\'' +
                ", qualificationCard='" + qualificationCard + '\'' +
                ", identifyCard='" + identifyCard + '\'' +
                ", doctorQRCode='" + doctorQRCode + '\'' +
                ", doctorAppQRCode='" + doctorAppQRCode + '\'' +
                ", doctorShareQRCode='" + doctorShareQRCode + '\'' +
                ", auditFailReason='" + auditFailReason + '\'' +
                ", hospitalId=" + hospitalId +
                ", registerPeriod='" + registerPeriod + '\'' +
                ", drugstore_status='" + drugstore_status + '\'' +
                ", likeNum=" + likeNum +
                ", phyCertInfo='" + phyCertInfo + '\'' +
                ", phyCertNew='" + phyCertNew + '\'' +
                ", phyCertPhoto='" + phyCertPhoto + '\'' +
                ", qualificationsUrl='" + qualificationsUrl + '\'' +
                ", teacherCertInfo='" + teacherCertInfo + '\'' +
                ", teacherCertNew='" + teacherCertNew + '\'' +
                ", teacherCertPhoto='" + teacherCertPhoto + '\'' +
                ", titleCert='" + titleCert + '\'' +
                ", titleCertOtherUrl='" + titleCertOtherUrl + '\'' +
                ", departpmentId=" + departpmentId +
                ", internetAuitRemark='" + internetAuitRemark + '\'' +
                ", doctorAnnounce='" + doctorAnnounce + '\'' +
                ", verifyStatus='" + verifyStatus + '\'' +
                ", internetAuitStatus='" + internetAuitStatus + '\'' +
                ", hanNanInternetStatus='" + hanNanInternetStatus + '\'' +
                ", parentDepartmentId='" + parentDepartmentId + '\'' +
                ", platformStatus='" + platformStatus + '\'' +
                ", realNameStatus='" + realNameStatus + '\'' +
                ", electronicStatus='" + electronicStatus + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", region='" + region + '\'' +
                ", detailedAddress='" + detailedAddress + '\'' +
                ", departmentQRCode='" + departmentQRCode + '\'' +
                ", departmentLogo='" + departmentLogo + '\'' +
                ", welcomeSpeech='" + welcomeSpeech + '\'' +
                ", isOpenDoctorDepartment='" + isOpenDoctorDepartment + '\'' +
                ", nationName='" + nationName + '\'' +
                '}';
    }

    /**
     * Like most getters in this class, returns an empty string when the field is null and leaves
     * the field itself unchanged, so a later direct read of the public field can still see null.
     */
    public String getAgencyPhone() {
        return agencyPhone == null ? "" : agencyPhone;
    }

    public String getAlias() {
        return alias == null ? "" : alias;
    }

    /**
     * Returns the field as is, so the result may be null; unlike most String getters here there is
     * no empty-string fallback.
     */
    public String getAuditFailReason() {
        return auditFailReason;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public String getDepartmentLogo() {
        return departmentLogo == null ? "" : departmentLogo;
    }

    public String getDepartmentName() {
        return departmentName != null ? departmentName : "";
    }

    public String getDepartmentQRCode() {
        return departmentQRCode == null ? "" : departmentQRCode;
    }

    public int getDepartpmentId() {
        return departpmentId;
    }

    public String getDetailedAddress() {
        return detailedAddress == null ? "" : detailedAddress;
    }

    public String getDoctorAnnounce() {
        return doctorAnnounce != null ? doctorAnnounce : "";
    }

    public String getDoctorAppQRCode() {
        return doctorAppQRCode != null ? doctorAppQRCode : "";
    }

    public String getDoctorDescription() {
        return doctorDescription != null ? doctorDescription : "";
    }

    public String getDoctorLevel() {
        return doctorLevel != null ? doctorLevel : "";
    }

    public String getDoctorName() {
        return doctorName != null ? doctorName : "";
    }

    public String getDoctorPhone() {
        return doctorPhone != null ? doctorPhone : "";
    }

    public String getDoctorQRCode() {
        return doctorQRCode != null ? doctorQRCode : "";
    }

    /**
     * doctorSex starts as "1", so a fresh object returns "1". This returns an empty string only
     * after setDoctorSex(null) or a direct null write to the public field.
     */
    public String getDoctorSex() {
        return doctorSex != null ? doctorSex : "";
    }

    public String getDoctorShareQRCode() {
        return doctorShareQRCode != null ? doctorShareQRCode : "";
    }

    public String getDoctorSpecialties() {
        return doctorSpecialties != null ? doctorSpecialties : "";
    }

    /**
     * Returns doctorTele raw, so null is possible, while getDoctorPhone beside it falls back to an
     * empty string.
     */
    public String getDoctorTele() {
        return doctorTele;
    }

    public String getDoctorTitle() {
        return doctorTitle != null ? doctorTitle : "";
    }

    public String getDrugstoreId() {
        return drugstoreId != null ? drugstoreId : "";
    }

    /**
     * Reads the underscored field drugstore_status; the getter and setter names drop the
     * underscore.
     */
    public String getDrugstoreStatus() {
        return drugstore_status != null ? drugstore_status : "";
    }

    /**
     * The only getter whose fallback is "0" rather than an empty string. A null field gives "0",
     * but an empty string stored through the setter is returned as "" and not as "0".
     */
    public String getElectronicStatus() {
        return electronicStatus == null ? "0" : electronicStatus;
    }

    public String getHanNanInternetStatus() {
        return hanNanInternetStatus == null ? "" : hanNanInternetStatus;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName != null ? hospitalName : "";
    }

    /**
     * Holds the list reference passed to setHospitals; it has no initial value, so it stays null
     * until set.
     */
    private List<HospitalItemBean> hospitals;

    /**
     * Returns the stored list itself, with no null fallback and no copy. Callers must handle null,
     * and any change they make to the list is seen by this object.
     */
    public List<HospitalItemBean> getHospitals() {
        return hospitals;
    }

    public String getIdentifyCard() {
        return identifyCard != null ? identifyCard : "";
    }

    public String getInternetAuitRemark() {
        return internetAuitRemark != null ? internetAuitRemark : "";
    }

    public String getInternetAuitStatus() {
        return internetAuitStatus != null ? internetAuitStatus : "";
    }

    public String getIsOpenDoctorDepartment() {
        return isOpenDoctorDepartment == null ? "" : isOpenDoctorDepartment;
    }

    public String getLevel() {
        return level != null ? level : "";
    }

    public int getLikeNum() {
        return likeNum;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getNationName() {
        return nationName != null ? nationName : "";
    }

    public String getNumberOfFans() {
        return numberOfFans != null ? numberOfFans : "";
    }

    public String getParentDepartmentId() {
        return parentDepartmentId == null ? "" : parentDepartmentId;
    }

    public String getPhotoUrl() {
        return photoUrl != null ? photoUrl : "";
    }

    public String getPhyCertInfo() {
        return phyCertInfo != null ? phyCertInfo : "";
    }

    public String getPhyCertNew() {
        return phyCertNew != null ? phyCertNew : "";
    }

    public String getPhyCertPhoto() {
        return phyCertPhoto != null ? phyCertPhoto : "";
    }

    public String getPlatformStatus() {
        return platformStatus != null ? platformStatus : "";
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public String getQualificationCard() {
        return qualificationCard != null ? qualificationCard : "";
    }

    public String getQualificationsUrl() {
        return qualificationsUrl != null ? qualificationsUrl : "";
    }

    public String getRealNameStatus() {
        return realNameStatus != null ? realNameStatus : "";
    }

    public String getRegion() {
        return region == null ? "" : region;
    }

    public String getRegisterPeriod() {
        return registerPeriod != null ? registerPeriod : "";
    }


    /**
     * These three display settings come back as empty strings when null; the class keeps them as
     * raw text and does not interpret their values.
     */
    public String getShowDoctorOrder() {
        return showDoctorOrder == null ? "" : showDoctorOrder;
    }

    public String getShowDrugUsageLog() {
        return showDrugUsageLog == null ? "" : showDrugUsageLog;
    }

    public String getShowNameType() {
        return showNameType == null ? "" : showNameType;
    }

    public String getTeacherCertInfo() {
        return teacherCertInfo != null ? teacherCertInfo : "";
    }

    public String getTeacherCertNew() {
        return teacherCertNew != null ? teacherCertNew : "";
    }

    public String getTeacherCertPhoto() {
        return teacherCertPhoto != null ? teacherCertPhoto : "";
    }

    public String getTitleCert() {
        return titleCert != null ? titleCert : "";
    }

    public String getTitleCertOtherUrl() {
        return titleCertOtherUrl != null ? titleCertOtherUrl : "";
    }

    public String getVerifyStatus() {
        return verifyStatus != null ? verifyStatus : "";
    }

    public String getWelcomeSpeech() {
        return welcomeSpeech == null ? "" : welcomeSpeech;
    }

    /**
     * Setters store the argument unchanged, including null and empty strings; any defaulting
     * happens only on read, in the getters.
     */
    public void setAgencyPhone(String agencyPhone) {
        this.agencyPhone = agencyPhone;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAuditFailReason(String auditFailReason) {
        this.auditFailReason = auditFailReason;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDepartmentLogo(String departmentLogo) {
        this.departmentLogo = departmentLogo;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDepartmentQRCode(String departmentQRCode) {
        this.departmentQRCode = departmentQRCode;
    }

    public void setDepartpmentId(int departpmentId) {
        this.departpmentId = departpmentId;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public void setDoctorAnnounce(String doctorAnnounce) {
        this.doctorAnnounce = doctorAnnounce;
    }

    public void setDoctorAppQRCode(String doctorAppQRCode) {
        this.doctorAppQRCode = doctorAppQRCode;
    }

    public void setDoctorDescription(String doctorDescription) {
        this.doctorDescription = doctorDescription;
    }

    public void setDoctorLevel(String doctorLevel) {
        this.doctorLevel = doctorLevel;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDoctorPhone(String doctorPhone) {
        this.doctorPhone = doctorPhone;
    }

    public void setDoctorQRCode(String doctorQRCode) {
        this.doctorQRCode = doctorQRCode;
    }

    /**
     * Passing null replaces the initial "1", after which getDoctorSex returns an empty string
     * rather than "1".
     */
    public void setDoctorSex(String doctorSex) {
        this.doctorSex = doctorSex;
    }

    public void setDoctorShareQRCode(String doctorShareQRCode) {
        this.doctorShareQRCode = doctorShareQRCode;
    }

    public void setDoctorSpecialties(String doctorSpecialties) {
        this.doctorSpecialties = doctorSpecialties;
    }

    public void setDoctorTele(String doctorTele) {
        this.doctorTele = doctorTele;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public void setDrugstoreId(String drugstoreId) {
        this.drugstoreId = drugstoreId;
    }

    public void setDrugstoreStatus(String drugstore_status) {
        this.drugstore_status = drugstore_status;
    }

    /**
     * A null here makes getElectronicStatus report "0"; any other value, including "", is returned
     * as stored.
     */
    public void setElectronicStatus(String electronicStatus) {
        this.electronicStatus = electronicStatus;
    }

    public void setHanNanInternetStatus(String hanNanInternetStatus) {
        this.hanNanInternetStatus = hanNanInternetStatus;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setHospitals(List<HospitalItemBean> hospitals) {
        this.hospitals = hospitals;
    }

    public void setIdentifyCard(String identifyCard) {
        this.identifyCard = identifyCard;
    }

    public void setInternetAuitRemark(String internetAuitRemark) {
        this.internetAuitRemark = internetAuitRemark;
    }

    public void setInternetAuitStatus(String internetAuitStatus) {
        this.internetAuitStatus = internetAuitStatus;
    }

    public void setIsOpenDoctorDepartment(String isOpenDoctorDepartment) {
        this.isOpenDoctorDepartment = isOpenDoctorDepartment;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Accepts any int, including negatives; no range check is made.
     */
    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationName(String nationName) {
        this.nationName = nationName;
    }

    public void setNumberOfFans(String numberOfFans) {
        this.numberOfFans = numberOfFans;
    }

    public void setParentDepartmentId(String parentDepartmentId) {
        this.parentDepartmentId = parentDepartmentId;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPhyCertInfo(String phyCertInfo) {
        this.phyCertInfo = phyCertInfo;
    }

    public void setPhyCertNew(String phyCertNew) {
        this.phyCertNew = phyCertNew;
    }

    public void setPhyCertPhoto(String phyCertPhoto) {
        this.phyCertPhoto = phyCertPhoto;
    }

    public void setPlatformStatus(String platformStatus) {
        this.platformStatus = platformStatus;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setQualificationCard(String qualificationCard) {
        this.qualificationCard = qualificationCard;
    }

    public void setQualificationsUrl(String qualificationsUrl) {
        this.qualificationsUrl = qualificationsUrl;
    }

    public void setRealNameStatus(String realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public void setRegion(String region) {
        this.region = region;
    }


    public void setShowDoctorOrder(String showDoctorOrder) {
        this.showDoctorOrder = showDoctorOrder;
    }

    public void setShowDrugUsageLog(String showDrugUsageLog) {
        this.showDrugUsageLog = showDrugUsageLog;
    }

    public void setShowNameType(String showNameType) {
        this.showNameType = showNameType;
    }

    public void setTeacherCertInfo(String teacherCertInfo) {
        this.teacherCertInfo = teacherCertInfo;
    }

    public void setTeacherCertNew(String teacherCertNew) {
        this.teacherCertNew = teacherCertNew;
    }

    public void setTeacherCertPhoto(String teacherCertPhoto) {
        this.teacherCertPhoto = teacherCertPhoto;
    }

    public void setTitleCert(String titleCert) {
        this.titleCert = titleCert;
    }

    public void setTitleCertOtherUrl(String titleCertOtherUrl) {
        this.titleCertOtherUrl = titleCertOtherUrl;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public void setWelcomeSpeech(String welcomeSpeech) {
        this.welcomeSpeech = welcomeSpeech;
    }


}
