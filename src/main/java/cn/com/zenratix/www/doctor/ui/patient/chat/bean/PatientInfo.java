/*
 * Both response shapes map onto one flat object of public fields, so which group is filled depends
 * on the API that returned it, and the rest stay null, or 0 for addTime. The Parcel constructor
 * and writeToParcel mirror each other field by field, and CREATOR rebuilds instances from a Parcel
 * through that constructor. getPatientUser2 projects the patient-API fields and the shared ones
 * into a GroupPatientBean. toString prints every field except Patient_name.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.zenratix.www.doctor.ui.model.GroupPatientBean;

import java.io.Serializable;

/**
 * 患者详情。两种返回共用此类：
 * 患者接口（getPatientInfo）返回 patient_* 字段；医生接口（getPatientMsg2, DOCTOR_PATIENT_INFO_V2）返回 patientXxx 字段。
 * 在界面之间以 Parcelable 传递（修改资料页以 Serializable 接收）。
 */
public class PatientInfo implements Parcelable, Serializable {
    // 患者接口返回
    public String patient_id;
    public String patient_name;
    /** 旧字段名，服务器不再返回 */
    public String Patient_name;
    public String patient_nickname;
    public String patient_age;
    public String patient_tel;
    public String patient_sex;
    public String patient_pic;
    public String patient_birthday;
    public String patient_add;
    public String note;
    public String hasBaby;
    public String isShow;
    // 医生接口返回
    public String patientId;
    public String patientName;
    public String patientSex;
    public String patientPhone;
    public String patientIconUrl;
    public String consultPriceV2;
    public String focus;
    public String pinyin;
    /**
     * The only non-String field; it travels through readDouble and writeDouble and is 0 when never
     * set.
     */
    public double addTime;
    public String firstFouceStatus;
    // 两者共有
    public String identity;
    public String source;
    public String groupId;
    public String groupName;
    public String userType;
    public String patientType;
    public String hasGrowthReport;
    public String growthReportTimes;
    public String cgrowthName;

    public PatientInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: 13 patient-API strings, 8 doctor-API
     * strings, the double addTime, firstFouceStatus, then the 9 shared strings. Adding, removing
     * or reordering a field on one side only shifts every later value into the wrong field.
     */
    protected PatientInfo(Parcel in) {
        patient_id = in.readString();
        patient_name = in.readString();
        Patient_name = in.readString();
        patient_nickname = in.readString();
        patient_age = in.readString();
        patient_tel = in.readString();
        patient_sex = in.readString();
        patient_pic = in.readString();
        patient_birthday = in.readString();
        patient_add = in.readString();
        note = in.readString();
        hasBaby = in.readString();
        isShow = in.readString();
        patientId = in.readString();
        patientName = in.readString();
        patientSex = in.readString();
        patientPhone = in.readString();
        patientIconUrl = in.readString();
        consultPriceV2 = in.readString();
        focus = in.readString();
        pinyin = in.readString();
        addTime = in.readDouble();
        firstFouceStatus = in.readString();
        identity = in.readString();
        source = in.readString();
        groupId = in.readString();
        groupName = in.readString();
        userType = in.readString();
        patientType = in.readString();
        hasGrowthReport = in.readString();
        growthReportTimes = in.readString();
        cgrowthName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(patient_id);
        dest.writeString(patient_name);
        dest.writeString(Patient_name);
        dest.writeString(patient_nickname);
        dest.writeString(patient_age);
        dest.writeString(patient_tel);
        dest.writeString(patient_sex);
        dest.writeString(patient_pic);
        dest.writeString(patient_birthday);
        dest.writeString(patient_add);
        dest.writeString(note);
        dest.writeString(hasBaby);
        dest.writeString(isShow);
        dest.writeString(patientId);
        dest.writeString(patientName);
        dest.writeString(patientSex);
        dest.writeString(patientPhone);
        dest.writeString(patientIconUrl);
        dest.writeString(consultPriceV2);
        dest.writeString(focus);
        dest.writeString(pinyin);
        dest.writeDouble(addTime);
        dest.writeString(firstFouceStatus);
        dest.writeString(identity);
        dest.writeString(source);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(userType);
        dest.writeString(patientType);
        dest.writeString(hasGrowthReport);
        dest.writeString(growthReportTimes);
        dest.writeString(cgrowthName);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    /**
     * Required by Parcelable; getParcelableExtra uses it to rebuild the object, as DiagnosisRecord
     * does with its "value" extra.
     */
    public static final Creator<PatientInfo> CREATOR = new Creator<PatientInfo>() {
        @Override
        public PatientInfo createFromParcel(Parcel in) {
            return new PatientInfo(in);
        }

        @Override
        public PatientInfo[] newArray(int size) {
            return new PatientInfo[size];
        }
    };

    /**
     * 群发/问诊表弹窗用的患者（取患者接口字段）
     */
    public GroupPatientBean getPatientUser2() {
        GroupPatientBean user = new GroupPatientBean();
        user.setUserId(patient_id);
        user.setUserName(patient_name);
        user.setUserSex(patient_sex);
        user.setUserPhotoUrl(patient_pic);
        user.identity = identity;
        user.source = source;
        user.userType = userType;
        return user;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public String getPatient_name() {
        return patient_name;
    }

    /**
     * Returns the same patient_name field as getPatient_name; only the capitalisation of the
     * method name differs.
     */
    public String getpatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public void setPatient_tel(String patient_tel) {
        this.patient_tel = patient_tel;
    }

    public String getPatient_pic() {
        return patient_pic;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public String getPatientPhone() {
        return patientPhone;
    }

    public String getPatientIconUrl() {
        return patientIconUrl;
    }

    public String getConsultPriceV2() {
        return consultPriceV2;
    }

    public String getFocus() {
        return focus;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getUserType() {
        return userType;
    }

    public String getPatientType() {
        return patientType;
    }

    public String getHasGrowthReport() {
        return hasGrowthReport;
    }

    public String getGrowthReportTimes() {
        return growthReportTimes;
    }

    public String getCgrowthName() {
        return cgrowthName;
    }

    @Override
    public String toString() {
        // String concatenation turns null fields into the text null, so a doctor-API instance
        // prints patient_id='null'; addTime is printed without quotes.
        return "PatientInfo{" +
                "patient_id='" + patient_id + '\'' +
                ", patient_name='" + patient_name + '\'' +
                ", patient_nickname='" + patient_nickname + '\'' +
                ", patient_age='" + patient_age + '\'' +
                ", patient_tel='" + patient_tel + '\'' +
                ", patient_sex='" + patient_sex + '\'' +
                ", patient_pic='" + patient_pic + '\'' +
                ", patient_birthday='" + patient_birthday + '\'' +
                ", patient_add='" + patient_add + '\'' +
                ", note='" + note + '\'' +
                ", hasBaby='" + hasBaby + '\'' +
                ", isShow='" + isShow + '\'' +
                ", patientId='" + patientId + '\'' +
                ", patientName='" + patientName + '\'' +
                ", patientSex='" + patientSex + '\'' +
                ", patientPhone='" + patientPhone + '\'' +
                ", patientIconUrl='" + patientIconUrl + '\'' +
                ", consultPriceV2='" + consultPriceV2 + '\'' +
                ", focus='" + focus + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", addTime=" + addTime +
                ", firstFouceStatus='" + firstFouceStatus + '\'' +
                ", identity='" + identity + '\'' +
                ", source='" + source + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", userType='" + userType + '\'' +
                ", patientType='" + patientType + '\'' +
                ", hasGrowthReport='" + hasGrowthReport + '\'' +
                ", growthReportTimes='" + growthReportTimes + '\'' +
                ", cgrowthName='" + cgrowthName + '\'' +
                '}';
    }
}
