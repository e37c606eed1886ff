/*
 * Pairs an int identity with a list of Patient records, both fixed at construction.
 */
package cn.com.zenratix.www.doctor.ui.event;

import com.hyphenate.easeui.database.Patient;

import java.util.List;

public class NewPatientsEventFace {
    private int identity ;
    private List<Patient> patients;
    /**
     * The list is kept by reference; NewPatientsEventLine has the same fields, and only the class
     * type differs.
     */
    public NewPatientsEventFace(int identity, List<Patient> patients) {
        this.identity = identity;
        this.patients = patients;
    }
    public int getIdentity() {
        return identity;
    }

    public List<Patient> getPatients() {
        return patients;
    }
}
