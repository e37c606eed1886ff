/*
 * Name getters turn null into an empty string so the screen can concatenate them directly; the
 * drug list is returned as stored and may be null.
 */
package cn.com.zenratix.www.doctor.ui.home.invitepatient.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 邀请码对应的医药代表及其代表的药品
 */
public class InvitationCodeBean implements Serializable {
    private String representName;
    private String companyName;
    private List<String> drugNames;

    public String getRepresentName() {
        return representName == null ? "" : representName;
    }

    public String getCompanyName() {
        return companyName == null ? "" : companyName;
    }

    public List<String> getDrugNames() {
        return drugNames;
    }
}
