/*
 * Carries one reload flag, fixed at construction and read through isReload.
 */
package cn.com.zenratix.www.doctor.ui.event;

public class ReLoadStarDrugEvent {
    private boolean  isReload;

    public ReLoadStarDrugEvent(boolean isReload) {
        this.isReload = isReload;
    }

    public boolean isReload() {
        return isReload;
    }
}
