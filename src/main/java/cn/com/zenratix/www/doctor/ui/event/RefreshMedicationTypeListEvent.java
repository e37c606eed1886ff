/*
 * Carries one flag, read through isFreshData.
 */
package cn.com.zenratix.www.doctor.ui.event;

public class RefreshMedicationTypeListEvent {
    private boolean  isFreshData;

    public RefreshMedicationTypeListEvent(boolean isReload) {
        // The constructor parameter is named isReload, but its value is what isFreshData reports.
        this.isFreshData = isReload;
    }

    public boolean isFreshData() {
        return isFreshData;
    }

}
