/*
 * Carries three strings for a content text, a type and a patient ID, all set once in the
 * constructor.
 */
package cn.com.zenratix.www.doctor.ui.event;

import java.io.Serializable;

/**
 * Every field is a String, so an instance can be written with standard Java serialization.
 */
public class RefreshHomeChatEvent implements Serializable {
    private String mContent;
    private String isType;
    private String mPatientId;
    /**
     * The argument order is content, type, patient ID; all three are Strings, so swapping them
     * still compiles.
     */
    public RefreshHomeChatEvent(String content,String type,String patientId) {
        mContent = content;
        this.isType = type;
        mPatientId = patientId;
    }

    public String getContent() {
        return mContent;
    }

    public String getPatientId() {
        return mPatientId;
    }

    /**
     * Returns the value stored in the field isType.
     */
    public String getType() {
        return isType;
    }
}
