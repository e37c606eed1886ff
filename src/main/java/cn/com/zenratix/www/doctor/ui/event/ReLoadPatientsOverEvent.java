/*
 * Carries one completion flag, fixed at construction and read through isOver.
 */
package cn.com.zenratix.www.doctor.ui.event;

public class ReLoadPatientsOverEvent {
    private boolean  isOver;

    public ReLoadPatientsOverEvent(boolean isOver) {
        this.isOver = isOver;
    }

    public boolean isOver() {
        return isOver;
    }
}
