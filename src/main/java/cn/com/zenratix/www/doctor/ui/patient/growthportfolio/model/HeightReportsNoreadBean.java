/*
 * Holds one text flag for unread height reports; a null flag reads as an empty string.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;

public class HeightReportsNoreadBean implements Serializable {

    private String hasNoRead;

    public String getHasNoRead() {
        return hasNoRead == null ?"":hasNoRead;
    }

    public void setHasNoRead(String hasNoRead) {
        this.hasNoRead = hasNoRead;
    }
}
