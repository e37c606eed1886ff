/*
 * Holds one row of the Patient table that GreenDaoManager inserts, queries and merges partial
 * updates into, and Serializable lets an instance be written out as a byte stream. Nearly every
 * field is a String, flags and prices included, while id and patientId are Long and addTime is a
 * double. In single-row lookups a stored row is identified by patientId together with userType,
 * not by id alone. The no-argument constructor presets userType and patientType to "1"; the two
 * full constructors set the other fields from their arguments.
 */
package com.hyphenate.easeui.database;

import java.io.Serializable;

/**
 * 用户信息类 ，用于数据库存储与恢复
 */
public class Patient implements Serializable {
    /**
     * Fixed version number for Java serialization; changing it makes objects serialized under the
     * old number fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 用户类型，0表示普通用户   1表示首都用户
     */
    private String userType;
    /**
     * 区分用户 是否是管理宝用户  0表示管理宝用户  1普通用户
     */
    private String patientType;

    /**
     * Lists every field for logging; string fields appear in quotes and print 'null' when unset,
     * while id, patientId and addTime print bare.
     */
    @Override
    public String toString() {
        return "Patient{" +
                "id=" + id +
                ", patientId=" + patientId +
                ", patientName='" + patientName + '\'' +
                ", patientIconUrl='" + patientIconUrl + '\'' +
                ", freeTime='" + freeTime + '\'' +
                ", patientSex='" + patientSex + '\'' +
                ", patientPhone='" + patientPhone + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", chatSatus='" + chatSatus + '\'' +
                ", consultPrice='" + consultPrice + '\'' +
                ", consultPriceV2='" + consultPriceV2 + '\'' +
                ", focus='" + focus + '\'' +
                ", groupId='" + groupId + '\'' +
                ", identity='" + identity + '\'' +
                ", source='" + source + '\'' +
                ", note='" + note + '\'' +
                ", setPriceType='" + setPriceType + '\'' +
                ", addTime=" + addTime +
                ", firstFouceStatus='" + firstFouceStatus + '\'' +
                ", groupName='" + groupName + '\'' +
                ", userType='" + userType + '\'' +
                ", patientType='" + patientType + '\'' +
                ", hasGrowthReport='" + hasGrowthReport + '\'' +
                ", growthReportTimes='" + growthReportTimes + '\'' +
                ", cgrowthName='" + cgrowthName + '\'' +
                '}';
    }

    /**
     * 主键
     */
    private Long id;

    /**
     * 病人ID
     */
    private Long patientId;

    /**
     * 病人姓名
     */
    private String patientName;

    /**
     * 病人头像URL地址
     */
    private String patientIconUrl;

    /**
     * 通话时间
     */
    private String freeTime;

    /**
     * 病人性别
     */
    private String patientSex;

    /**
     * 病人电话
     */
    private String patientPhone;

    /**
     * 病人姓名拼音
     */
    private String pinyin;

    /**
     * 病人开通/关闭
     */
    private String chatSatus;

    /**
     * 咨询费
     */
    private String consultPrice;

    /**
     * 咨询费
     */
    private String consultPriceV2;

    /**
     * 我是否关注该病人
     */
    private String focus;

    /**
     * 病人所在组
     */
    private String groupId;

    /**
     * 身份 （0 关注 １ 病人）
     */
    private String identity;

    /**
     * 病人来源
     */
    private String source;

    /**
     * 备注
     */
    private String note;

    /**
     * 是否设置为免费病人
     */
    private String setPriceType;

    /**
     * 添加到好友列表时间
     */
    private double addTime;
    /**
     * 是否第一次关注
     */
    private String firstFouceStatus;

    /**
     * 组名
     */
    private String groupName;

    /**
     * 是否上传生长曲线  1 表示 有  0表示 没有
     */
    private String hasGrowthReport;

    /**
     * 触发抽奖的条件,0表示没有奖励   当用户上传三次 用户类型为0  的时候 表示 该奖励未被显示  1表示  有奖励
     */
    private String growthReportTimes;

    /**
     * 生长曲线结果
     */
    private String cgrowthName;

    /**
     * Builds an object without id or setPriceType, both left null. groupName sits right after
     * groupId here but after firstFouceStatus in the other full constructor, and both take long
     * runs of adjacent Strings, so swapped arguments still compile.
     */
    public Patient(Long patientId, String patientName, String patientIconUrl, String freeTime, String patientSex,
            String patientPhone, String pinyin, String chatSatus, String consultPrice, String consultPriceV2,
            String focus, String groupId, String groupName, String identity, String source, String note, double addTime,
            String firstFouceStatus, String userType, String patientType, String hasGrowthReport,
            String growthReportTimes, String cgrowthName) {
        this.patientId = patientId;
        this.patientName = patientName;
        this.patientIconUrl = patientIconUrl;
        this.freeTime = freeTime;
        this.patientSex = patientSex;
        this.patientPhone = patientPhone;
        this.pinyin = pinyin;
        this.chatSatus = chatSatus;
        this.consultPrice = consultPrice;
        this.consultPriceV2 = consultPriceV2;
        this.focus = focus;
        this.groupId = groupId;
        this.groupName = groupName;
        this.identity = identity;
        this.source = source;
        this.note = note;
        this.addTime = addTime;
        this.firstFouceStatus = firstFouceStatus;
        this.userType = userType;
        this.patientType = patientType;
        this.hasGrowthReport = hasGrowthReport;
        this.growthReportTimes = growthReportTimes;
        this.cgrowthName = cgrowthName;
    }

    /**
     * Full constructor including the primary key id and setPriceType; its parameter order differs
     * from the constructor above, so check each position when calling.
     */
    public Patient(Long id, Long patientId, String patientName, String patientIconUrl, String freeTime,
            String patientSex, String patientPhone, String pinyin, String chatSatus, String consultPrice,
            String consultPriceV2, String focus, String groupId, String identity, String source, String note,
            String setPriceType, double addTime, String firstFouceStatus, String groupName, String userType,
            String patientType, String hasGrowthReport, String growthReportTimes, String cgrowthName) {
        this.id = id;
        this.patientId = patientId;
        this.patientName = patientName;
        this.patientIconUrl = patientIconUrl;
        this.freeTime = freeTime;
        this.patientSex = patientSex;
        this.patientPhone = patientPhone;
        this.pinyin = pinyin;
        this.chatSatus = chatSatus;
        this.consultPrice = consultPrice;
        this.consultPriceV2 = consultPriceV2;
        this.focus = focus;
        this.groupId = groupId;
        this.identity = identity;
        this.source = source;
        this.note = note;
        this.setPriceType = setPriceType;
        this.addTime = addTime;
        this.firstFouceStatus = firstFouceStatus;
        this.groupName = groupName;
        this.userType = userType;
        this.patientType = patientType;
        this.hasGrowthReport = hasGrowthReport;
        this.growthReportTimes = growthReportTimes;
        this.cgrowthName = cgrowthName;
    }

    /**
     * Leaves the other fields null and addTime 0.0; with userType preset to "1", a lookup by
     * patientId and userType matches rows stored with userType "1" unless the caller changes it.
     */
    public Patient() {
        userType = "1";
        patientType = "1";
    }

    /**
     * The value selectAllPatientForAddTime sorts by, largest first.
     */
    public double getAddTime() {
        return addTime;
    }


    public String getCgrowthName() {
        return cgrowthName;
    }

    public String getChatSatus() {
        return chatSatus;
    }

    public String getConsultPrice() {
        return consultPrice;
    }

    public String getConsultPriceV2() {
        return consultPriceV2;
    }

    public String getFirstFouceStatus() {
        return firstFouceStatus;
    }

    public String getFocus() {
        return focus;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGrowthReportTimes() {
        return growthReportTimes;
    }

    public String getHasGrowthReport() {
        return hasGrowthReport;
    }

    /**
     * Primary key; null until set by the second constructor or by setId.
     */
    public Long getId() {
        return id;
    }

    public String getIdentity() {
        return identity;
    }

    public String getNote() {
        return note;
    }

    public String getPatientIconUrl() {
        return patientIconUrl;
    }

    /**
     * Together with getUserType, forms the lookup key that updataPatient uses to find the stored
     * row.
     */
    public Long getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientPhone() {
        return patientPhone;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public String getPatientType() {
        return patientType;
    }

    /**
     * Sort key for selectAllPatientForPinyin; SQLite places rows with a null pinyin first in
     * ascending order.
     */
    public String getPinyin() {
        return pinyin;
    }

    public String getSetPriceType() {
        return setPriceType;
    }

    public String getSource() {
        return source;
    }

    /**
     * Second half of the single-row lookup key; selectPatient and deletePatient must be given this
     * same string.
     */
    public String getUserType() {
        return userType;
    }

    /**
     * updataPatient never copies addTime, so a changed value reaches the database only through
     * insertPatient or insertPatients, which replace the whole row.
     */
    public void setAddTime(double addTime) {
        this.addTime = addTime;
    }

    public void setCgrowthName(String cgrowthName) {
        this.cgrowthName = cgrowthName;
    }

    public void setChatSatus(String chatSatus) {
        this.chatSatus = chatSatus;
    }

    public void setConsultPrice(String consultPrice) {
        this.consultPrice = consultPrice;
    }

    public void setConsultPriceV2(String consultPriceV2) {
        this.consultPriceV2 = consultPriceV2;
    }

    /**
     * Like addTime, this field is never merged by updataPatient; a change persists only through an
     * insert or replace.
     */
    public void setFirstFouceStatus(String firstFouceStatus) {
        this.firstFouceStatus = firstFouceStatus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    /**
     * The value selectGroutPatient matches exactly.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Never merged by updataPatient, as with hasGrowthReport, so write the whole row to persist a
     * change.
     */
    public void setGrowthReportTimes(String growthReportTimes) {
        this.growthReportTimes = growthReportTimes;
    }

    public void setHasGrowthReport(String hasGrowthReport) {
        this.hasGrowthReport = hasGrowthReport;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Filter value for selectIdentityPatient and selectOffsetPatient, compared as an exact string.
     */
    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPatientIconUrl(String patientIconUrl) {
        this.patientIconUrl = patientIconUrl;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientPhone(String patientPhone) {
        this.patientPhone = patientPhone;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    /**
     * Overrides the "1" preset from the no-argument constructor.
     */
    public void setPatientType(String patientType) {
        this.patientType = patientType;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * Settable only here or through the second constructor; updataPatient does not copy it, so it
     * persists only through an insert or replace.
     */
    public void setSetPriceType(String setPriceType) {
        this.setPriceType = setPriceType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Overrides the "1" preset; since it is part of the lookup key, rows saved with one value are
     * not found by lookups that pass another.
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }

}
