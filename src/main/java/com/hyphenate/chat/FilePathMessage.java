/*
 * Flat record of eleven strings and four ints that can cross Android component or process
 * boundaries as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. A field added to the
 * class must be placed at the same position in both methods, or it will not survive the round
 * trip. All remaining members are plain getters and setters over these fields.
 */
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class FilePathMessage implements Parcelable {
    public FilePathMessage() {

    }

    /**
     * Reads fields by position only, since a Parcel carries no field names. The sequence here must
     * mirror writeToParcel exactly, or values land in the wrong fields; for example, swapping the
     * msgtime and msgdir reads would silently exchange their values.
     */
    protected FilePathMessage(Parcel in) {
        this.msgid = in.readString();
        this.msgtime = in.readInt();
        this.msgdir = in.readInt();
        this.url = in.readString();
        this.localurl = in.readString();
        this.filename = in.readString();
        this.filetype = in.readString();
        this.type = in.readInt();
        this.localtype = in.readInt();
        this.thumburl = in.readString();
        this.localthumburl = in.readString();
        this.imservicenum = in.readString();
        this.rtcsessionid = in.readString();
        this.columnone = in.readString();
        this.columntwo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgid);
        dest.writeInt(this.msgtime);
        dest.writeInt(this.msgdir);
        dest.writeString(this.url);
        dest.writeString(this.localurl);
        dest.writeString(this.filename);
        dest.writeString(this.filetype);
        dest.writeInt(this.type);
        dest.writeInt(this.localtype);
        dest.writeString(this.thumburl);
        dest.writeString(this.localthumburl);
        dest.writeString(this.imservicenum);
        dest.writeString(this.rtcsessionid);
        dest.writeString(this.columnone);
        dest.writeString(this.columntwo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework looks up this static field by name to rebuild instances.
     * createFromParcel delegates to the protected constructor, and newArray only allocates an
     * array of nulls.
     */
    public static final Creator<FilePathMessage> CREATOR = new Creator<FilePathMessage>() {
        @Override
        public FilePathMessage createFromParcel(Parcel source) {
            return new FilePathMessage(source);
        }

        @Override
        public FilePathMessage[] newArray(int size) {
            return new FilePathMessage[size];
        }
    };

    /**
     * Declaration order here has no effect on the parcel layout; that layout is set only by
     * writeToParcel and the Parcel constructor.
     */
    private String msgid, url, localurl, filename, filetype, localthumburl, thumburl, imservicenum, rtcsessionid, columnone, columntwo;

    /**
     * Ints default to 0 when never set, so an unset msgtime or type is written and restored as 0.
     */
    private int type, localtype, msgdir, msgtime;

    public String getColumnone() {
        return columnone;
    }

    public void setColumnone(String columnone) {
        this.columnone = columnone;
    }

    public String getColumntwo() {
        return columntwo;
    }

    public void setColumntwo(String columntwo) {
        this.columntwo = columntwo;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getLocalthumburl() {
        return localthumburl;
    }

    public void setLocalthumburl(String localthumburl) {
        this.localthumburl = localthumburl;
    }

    public int getLocaltype() {
        return localtype;
    }

    public void setLocaltype(int localtype) {
        this.localtype = localtype;
    }

    public String getLocalurl() {
        return localurl;
    }

    public void setLocalurl(String localurl) {
        this.localurl = localurl;
    }

    public int getMsgdir() {
        return msgdir;
    }

    public void setMsgdir(int msgdir) {
        this.msgdir = msgdir;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(int msgtime) {
        this.msgtime = msgtime;
    }

    public String getRtcsessionid() {
        return rtcsessionid;
    }

    public void setRtcsessionid(String rtcsessionid) {
        this.rtcsessionid = rtcsessionid;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the imservicenum field; no separate user name is stored.
     */
    public String getUserName() {
        return imservicenum;
    }

    /**
     * Writes the same imservicenum field, which is parceled directly after localthumburl.
     */
    public void setUserName(String imservicenum) {
        this.imservicenum = imservicenum;
    }
}
