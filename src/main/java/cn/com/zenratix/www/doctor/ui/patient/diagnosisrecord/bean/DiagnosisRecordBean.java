/*
 * Carries one record's text fields and its list of picture URLs, and implements Parcelable so a
 * record can travel in an Intent or Bundle. writeToParcel and the Parcel constructor must handle
 * the fields in the same order. CREATOR rebuilds instances through that constructor. There are no
 * setters; the no-argument constructor leaves every field null.
 */
package cn.com.zenratix.www.doctor.ui.patient.diagnosisrecord.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一条就诊记录（SEE_DOCTOR_RECORD 列表的一项）。source 为 "user" 时是患者自己填写的。
 */
public class DiagnosisRecordBean implements Parcelable {
    private String threpayID;
    private String threpayTime;
    private String recordTime;
    private String threpayHospital;
    private String threpayOffice;
    private String threpayDoctor;
    private String symptom;
    private String source;
    private List<String> picList;

    public DiagnosisRecordBean() {
    }

    /**
     * Reads eight strings and then the string list, in exactly the order writeToParcel writes
     * them. Moving a field on one side only would shift every later value.
     */
    protected DiagnosisRecordBean(Parcel in) {
        threpayID = in.readString();
        threpayTime = in.readString();
        recordTime = in.readString();
        threpayHospital = in.readString();
        threpayOffice = in.readString();
        threpayDoctor = in.readString();
        symptom = in.readString();
        source = in.readString();
        // createStringArrayList gives back null when writeStringList was given a null list, so
        // picList can still be null after a round trip.
        picList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(threpayID);
        dest.writeString(threpayTime);
        dest.writeString(recordTime);
        dest.writeString(threpayHospital);
        dest.writeString(threpayOffice);
        dest.writeString(threpayDoctor);
        dest.writeString(symptom);
        dest.writeString(source);
        dest.writeStringList(picList);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild records and arrays from a Parcel.
     */
    public static final Creator<DiagnosisRecordBean> CREATOR = new Creator<DiagnosisRecordBean>() {
        @Override
        public DiagnosisRecordBean createFromParcel(Parcel in) {
            return new DiagnosisRecordBean(in);
        }

        @Override
        public DiagnosisRecordBean[] newArray(int size) {
            return new DiagnosisRecordBean[size];
        }
    };

    public String getThrepayID() {
        return threpayID;
    }

    public String getThrepayTime() {
        return threpayTime;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getThrepayHospital() {
        return threpayHospital;
    }

    public String getThrepayOffice() {
        return threpayOffice;
    }

    public String getThrepayDoctor() {
        return threpayDoctor;
    }

    public String getSymptom() {
        return symptom;
    }

    public String getSource() {
        return source;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public List<String> getPicList() {
        return picList;
    }
}
