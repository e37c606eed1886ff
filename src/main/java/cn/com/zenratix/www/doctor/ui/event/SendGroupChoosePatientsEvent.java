/*
 * Holds two lists, one of GroupPatientBean and one of GroupPatientListBean, which can be read or
 * replaced through getters and setters.
 */
package cn.com.zenratix.www.doctor.ui.event;

import cn.com.zenratix.www.doctor.ui.model.GroupPatientBean;
import cn.com.zenratix.www.doctor.ui.model.GroupPatientListBean;

import java.util.ArrayList;

public class SendGroupChoosePatientsEvent {
    /**
     * These two fields have no access modifier, so other classes in this package can read or
     * assign them directly and bypass the setters.
     */
    ArrayList<GroupPatientBean> sends;
    ArrayList<GroupPatientListBean> sendGroupPatientIds;

    public SendGroupChoosePatientsEvent(ArrayList<GroupPatientBean> sends, ArrayList<GroupPatientListBean> sendGroupPatientIds) {
        // Both lists are stored by reference, so changes made through either holder show up in the
        // other.
        this.sends = sends;
        this.sendGroupPatientIds = sendGroupPatientIds;
    }

    public ArrayList<GroupPatientListBean> getSendGroupPatientIds() {
        return sendGroupPatientIds;
    }

    public ArrayList<GroupPatientBean> getSends() {
        return sends;
    }

    public void setSendGroupPatientIds(ArrayList<GroupPatientListBean> sendGroupPatientIds) {
        this.sendGroupPatientIds = sendGroupPatientIds;
    }

    public void setSends(ArrayList<GroupPatientBean> sends) {
        this.sends = sends;
    }
}
