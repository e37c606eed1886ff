/*
 * Carries one reload flag, fixed at construction and read through isReload.
 */
package cn.com.zenratix.www.doctor.ui.event;

public class ReLoadPatientsEvent {
    private boolean  isReload;

    public ReLoadPatientsEvent(boolean isReload) {
        this.isReload = isReload;
    }

    public boolean isReload() {
        return isReload;
    }
}
