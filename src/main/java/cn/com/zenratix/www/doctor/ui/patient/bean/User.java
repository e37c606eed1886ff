/*
 * Holds a patient entry with extra display fields (title, URL, view type, review status, remark,
 * index letter and search keyword) on top of Patient. It also converts that entry into the
 * PatientUser, GroupPatientBean and Patient shapes that other screens take. It can pass between
 * Android components through Serializable or through Parcelable. The parcel path writes a fixed
 * sequence of fields in writeToParcel, and the protected Parcel constructor reads them back in the
 * same order, so the two must always be changed together. Most String getters turn a null field
 * into an empty string, while the public fields themselves can still hold null.
 */
package cn.com.zenratix.www.doctor.ui.patient.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.zenratix.www.doctor.ui.model.GroupPatientBean;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.bean.PatientUser;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;

import com.hyphenate.easeui.database.Patient;

import java.io.Serializable;

public class User extends Patient implements Serializable, LetterBean, Parcelable {
    /**
     * Not every field here is parceled: describe, webUrl, platformStatus, realNameStatus, message,
     * msg and isCanClick are absent from writeToParcel, so a copy rebuilt from a Parcel has them
     * null or false.
     */
    public String describe;
    public String viewType;
    public String title;
    public String webUrl;
    private String platformStatus;
    private String realNameStatus;
    public String appevent;
    public String url;
    public String message;
    public String msg;
    public boolean isCanClick;


    public User() {
    }

    /**
     * Supplies the patient name as the designation the overridden contract asks for.
     */
    @Override
    public String getDesignation() {
        return getPatientName();
    }

    /**
     * Builds a new PatientUser from the inherited Patient data; the numeric id becomes a string by
     * concatenation, e.g. patient id 1024 gives userId "1024".
     */
    public PatientUser getPatientUser() {
        PatientUser user = new PatientUser();
        user.userId = getPatientId() + "";
        user.userName = getPatientName();
        user.userSex = getPatientSex();
        user.userPhotoUrl = getPatientIconUrl();
        user.identity = getIdentity();
        user.source = getSource();
        user.userType = getUserType();
        return user;
    }

    /**
     * Same mapping as getPatientUser but into a GroupPatientBean, using its setters for id, name,
     * sex and photo and direct field writes for identity, source and user type.
     */
    public GroupPatientBean getPatientUser2() {
        GroupPatientBean user = new GroupPatientBean();
        user.setUserId(getPatientId() + "");
        user.setUserName(getPatientName());
        user.setUserSex(getPatientSex());
        user.setUserPhotoUrl(getPatientIconUrl());
        user.identity = getIdentity();
        user.source = getSource();
        user.userType = getUserType();
        return user;
    }

    /**
     * Makes a plain Patient carrying only id, name, icon URL, identity, source and user type; sex,
     * phone, note, prices and the other Patient data are not copied.
     */
    public Patient getPatientMsg() {
        Patient user = new Patient();
        user.setPatientId(getPatientId());
        user.setPatientName(getPatientName());
        user.setPatientIconUrl(getPatientIconUrl());
        user.setIdentity(getIdentity());
        user.setSource(getSource());
        user.setUserType(getUserType());
        return user;
    }

    /**
     * The write order here is the read order in User(Parcel): adding, removing or moving one entry
     * without the same change there shifts every later read onto the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // String values are written as they are, so a null field reads back as null.
        dest.writeString(content);
        dest.writeString(verifyStatus);
        dest.writeString(auditFailReason);
        dest.writeString(time);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(viewType);
        dest.writeString(appevent);
        dest.writeString(remark);
        dest.writeString(getPinyin());
        // The char is sent as its int code and cast back to char on reading.
        dest.writeInt(firstLetter);
        // The id travels as a decimal string, e.g. 1024 is written as "1024" and parsed back to
        // 1024L by the reader.
        dest.writeString("" + getPatientId());
        dest.writeString(getPatientName());
        dest.writeString(getPatientSex());
        dest.writeString(getPatientPhone());
        dest.writeString(getNote());
        dest.writeString(getPatientIconUrl());
        dest.writeString(getConsultPrice());
        dest.writeString(getConsultPriceV2());
        // Each boolean takes one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(isAdd ? (byte) 1 : (byte) 0);
        dest.writeByte(isFirst ? (byte) 1 : (byte) 0);
        dest.writeString(keyWord);
        dest.writeString(getFocus());
        dest.writeString(getFreeTime());
        dest.writeString(getChatSatus());
        dest.writeString(getIdentity());
        dest.writeString(getSource());
        // addTime goes through as a double, matching readDouble on the other side.
        dest.writeDouble(getAddTime());
        dest.writeString(getFirstFouceStatus());
        dest.writeString(getUserType());
    }

    /**
     * Reads values strictly in the sequence writeToParcel wrote them; CREATOR calls this
     * constructor.
     */
    protected User(Parcel in) {
        content = in.readString();
        verifyStatus = in.readString();
        auditFailReason = in.readString();
        time = in.readString();
        title = in.readString();
        url = in.readString();
        viewType = in.readString();
        appevent = in.readString();
        remark = in.readString();
        setPinyin(in.readString());
        firstLetter = (char) in.readInt();
        // Parses the id string written above; a parcel without a numeric string at this position
        // makes Long.parseLong throw NumberFormatException.
        setPatientId(Long.parseLong("" + in.readString()));
        setPatientName(in.readString());
        setPatientSex(in.readString());
        setPatientPhone(in.readString());
        setNote(in.readString());
        setPatientIconUrl(in.readString());
        setConsultPrice(in.readString());
        setConsultPriceV2(in.readString());
        isAdd = in.readByte() != 0;
        isFirst = in.readByte() != 0;
        keyWord = in.readString();
        setFocus(in.readString());
        setFreeTime(in.readString());
        setChatSatus(in.readString());
        setIdentity(in.readString());
        setSource(in.readString());
        setAddTime(in.readDouble());
        setFirstFouceStatus(in.readString());
        setUserType(in.readString());
    }

    /**
     * Parcelable factory looked up by Android: createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 是否是新添加进来的数据
     */
    public boolean isAdd;

    /**
     * 是否是第一个
     */
    public boolean isFirst;

    /**
     * Returns "" when viewType is null; the other getters of the same shape below follow this
     * rule, while getAppevent returns the raw field, null included.
     */
    public String getViewType() {
        if (viewType != null) {
            return viewType;
        }
        return "";
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getTitle() {
        if (title != null) {
            return title;
        }
        return "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppevent() {
        return appevent;
    }

    public void setAppevent(String appevent) {
        this.appevent = appevent;
    }

    public String content;
    public String verifyStatus;
    public String auditFailReason;

    public String getPlatformStatus() {
        if (platformStatus != null) {
            return platformStatus;
        }
        return "";
    }

    public void setPlatformStatus(String platformStatus) {
        this.platformStatus = platformStatus;
    }

    public String getRealNameStatus() {
        if (realNameStatus != null) {
            return realNameStatus;
        }
        return "";
    }

    public void setRealNameStatus(String realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public String getContent() {
        if (content != null) {
            return content;
        }
        return "";
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVerifyStatus() {
        if (verifyStatus != null) {
            return verifyStatus;
        }
        return "";
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String time;

    public String getTime() {
        if (time != null) {
            return time;
        }
        return "";
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        if (url != null) {
            return url;
        }
        return "";
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 备注
     */
    public String remark;

    /**
     * 首字母
     */
    public char firstLetter;

    public String getRemark() {
        if (remark != null) {
            return remark;
        }
        return "";
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String keyWord;

    /**
     * Returns "" instead of null, so the keyword can be matched without a null check.
     */
    @Override
    public String getSearchKeyword() {
        if (keyWord != null) {
            return keyWord;
        }
        return "";
    }

    @Override
    public void setSearchKeyword(String keyword) {
        keyWord = keyword;
    }

    @Override
    public char getFirstLetter() {
        return firstLetter;
    }

    @Override
    public void setFirstLetter(char first) {
        firstLetter = first;
    }

    /**
     * Accessors for the public isAdd and isFirst flags, which can also be written directly.
     */
    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }
}
