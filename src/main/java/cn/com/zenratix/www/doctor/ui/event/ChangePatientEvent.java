/*
 * Carries one boolean that is fixed when the object is built and read back through isReload;
 * nothing can change it afterwards.
 */
package cn.com.zenratix.www.doctor.ui.event;

public class ChangePatientEvent {
    private boolean  isReload;

    /**
     * The argument is stored as the isReload value, so whatever the caller passes as isStar is
     * what isReload reports.
     */
    public ChangePatientEvent(boolean isStar) {
        this.isReload = isStar;
    }

    public boolean isReload() {
        return isReload;
    }
}
