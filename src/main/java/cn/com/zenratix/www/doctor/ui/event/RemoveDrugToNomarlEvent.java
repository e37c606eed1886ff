/*
 * Holds one drug ID string, set once and read through getDrugId.
 */
package cn.com.zenratix.www.doctor.ui.event;

public class RemoveDrugToNomarlEvent {
    private String drugId ;
    public RemoveDrugToNomarlEvent(String drugId ) {
        this.drugId  = drugId ;
    }

    public String getDrugId() {
        return drugId;
    }
}
