/*
 * Plain data holder with public string fields, made Parcelable so CustomServiceAdapter can pass a
 * whole service to the details screen in a Bundle.
 */
package cn.com.zenratix.www.doctor.ui.patient.customservice.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 医生的自定义服务（服务列表 GET_SERVICE_LIST 的一项）
 */
public class CustomService implements Parcelable {
    public String serviceid;
    public String servicetitle;
    public String serviceprice;
    public String description;
    public String servicepic;

    public CustomService() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added on one side only
     * shifts every later value into the wrong field.
     */
    protected CustomService(Parcel in) {
        serviceid = in.readString();
        servicetitle = in.readString();
        serviceprice = in.readString();
        description = in.readString();
        servicepic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceid);
        dest.writeString(servicetitle);
        dest.writeString(serviceprice);
        dest.writeString(description);
        dest.writeString(servicepic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomService> CREATOR = new Creator<CustomService>() {
        @Override
        public CustomService createFromParcel(Parcel in) {
            return new CustomService(in);
        }

        @Override
        public CustomService[] newArray(int size) {
            return new CustomService[size];
        }
    };
}
