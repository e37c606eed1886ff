/*
 * Holds one image's path, file and selection state for an image picker, and carries it across
 * Android Parcels. Selection is tracked as a flag plus an order number: clearing the flag resets
 * the number to 0, and the number can be set to 1 or stepped down but not below 1. Only the path,
 * both selection flags, the order number and the position are parcelled, in the same order on
 * write and read.
 */
package com.donkingliang.imageselector.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.Serializable;

/**
 * 图片实体类
 */
public final class PhotoBean implements Serializable, Parcelable {

    private String photoPath;
    private boolean isSelect;
    private boolean thumbnailSelect;//是否为缩略图选中
    private int selectedNum;//选择的序列
    private File file;

    //是否已被加载
    private boolean isLoaded;

    //图片在列表中的位置
    private int position;

    public PhotoBean() {
    }

    public PhotoBean(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        // Deselecting also zeroes the order number, so an unselected image reports 0; selecting
        // leaves the number unchanged until it is set.
        isSelect = select;
        if (!select) {
            selectedNum = 0;
        }
    }

    public boolean isThumbnailSelect() {
        return thumbnailSelect;
    }

    public void setThumbnailSelect(boolean thumbnailSelect) {
        this.thumbnailSelect = thumbnailSelect;
    }

    public int getSelectedNum() {
        return selectedNum;
    }

    public void setSelectedNum(int selectedNum) {
        this.selectedNum = selectedNum;
    }

    public void selectedNumReduce() {
        // Steps the order number down by one but never below 1: 3 becomes 2, while 1 or 0 stays as
        // it is.
        if (selectedNum > 1) {
            selectedNum--;
        }
    }

    public void setFirstSelect() {
        selectedNum = 1;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; file and
        // isLoaded are not written.
        dest.writeString(this.photoPath);
        dest.writeByte((byte) (this.isSelect ? 1 : 0));
        dest.writeByte((byte) (this.thumbnailSelect ? 1 : 0));
        dest.writeInt(this.selectedNum);
        dest.writeInt(this.position);
    }

    protected PhotoBean(Parcel in) {
        // Reads fields in the order writeToParcel wrote them, so file stays null and isLoaded
        // false on the rebuilt object.
        this.photoPath = in.readString();
        this.isSelect = in.readByte() != 0;
        this.thumbnailSelect = in.readByte() != 0;
        this.selectedNum = in.readInt();
        this.position = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable so Android can rebuild PhotoBean instances and arrays from a Parcel.
     */
    public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
        @Override
        public PhotoBean createFromParcel(Parcel source) {
            return new PhotoBean(source);
        }

        @Override
        public PhotoBean[] newArray(int size) {
            return new PhotoBean[size];
        }
    };
}
