/*
 * Carries a string of chosen patient ids and a count. It can move between screens either through
 * Java serialization or through an Android Parcel. The Parcel path writes and reads the two fields
 * in the same order.
 */
package cn.com.zenratix.www.doctor.ui.patient.sendgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChoosePatientBean implements Serializable, Parcelable{
    public String ids;
    public int num;

    public ChoosePatientBean(){

    }

    public ChoosePatientBean(String ids, int num) {
        this.ids = ids;
        this.num = num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order ids then num must match the reads in the Parcel constructor; swapping them
        // would misread the data.
        dest.writeString(ids);
        dest.writeInt(num);
    }

    /**
     * Android rebuilds instances from a Parcel through this static field, which delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<ChoosePatientBean> CREATOR = new Creator<ChoosePatientBean>(){

        @Override
        public ChoosePatientBean createFromParcel(Parcel source) {
            return new ChoosePatientBean(source);
        }

        @Override
        public ChoosePatientBean[] newArray(int size) {
            return new ChoosePatientBean[size];
        }
    };

    protected ChoosePatientBean(Parcel in){
        this.ids = in.readString();
        this.num = in.readInt();
    }

    /**
     * Returns "" when no ids are set, while num has no such fallback and simply defaults to 0.
     */
    public String getIds() {
        return ids == null ? "" : ids;
    }

    public int getNum() {
        return num;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
