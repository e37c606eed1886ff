/*
 * Holds a name, a list of strings, a patient count kept as text and an org message ID; every field
 * can be replaced after construction through a setter.
 */
package cn.com.zenratix.www.doctor.ui.event;

import java.util.List;

public class SendGroupNewCreateEvent {

    private String name;
    private List<String> mList;
    /**
     * The count is stored as a String, so it is carried exactly as given and is never parsed or
     * checked as a number.
     */
    private String patientCount;
    private String mOrgmessageId;


    /**
     * The parameter order is name, list, patient count, org message ID; the three Strings can be
     * swapped without a compile error.
     */
    public SendGroupNewCreateEvent(String name, List<String> list, String patientCount, String orgmessageId) {
        this.name = name;
        // The list is kept by reference, so later edits by the caller show up through getmList.
        mList = list;
        this.patientCount = patientCount;
        mOrgmessageId = orgmessageId;
    }

    public String getName() {
        return name;
    }

    public String getPatientCount() {
        return patientCount;
    }

    public List<String> getmList() {
        return mList;
    }

    public String getmOrgmessageId() {
        return mOrgmessageId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatientCount(String patientCount) {
        this.patientCount = patientCount;
    }

    public void setmList( List<String> list  ) {
        mList = list;
    }
    public void setmOrgmessageId(String mOrgmessageId) {
        this.mOrgmessageId = mOrgmessageId;
    }
}
