/*
 * Passes a model through a Parcel as an int key only: writing parks the object in the ModelStorage
 * singleton, and reading takes it back out of that map.
 */
package cn.com.zenratix.www.doctor.cache;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class Model implements Parcelable {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int key = ModelStorage.getInstance().putModel(this);
        dest.writeInt(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel source) {
            int i = source.readInt();
            // Removes the entry, so a second read of the same key yields null.
            return ModelStorage.getInstance().getModel(i);
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };
}
