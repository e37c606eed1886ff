/*
 * Carries two independent flags, isChange and hasData, both set once in the constructor.
 */
package cn.com.zenratix.www.doctor.ui.event;

public class PatientsRefreshEvent {
    private boolean  isChange;
    private boolean hasData;

    /**
     * The first argument becomes isChange and the second becomes hasData.
     */
    public PatientsRefreshEvent(boolean isChange,boolean hasData) {
        this.isChange = isChange;
        this.hasData = hasData;
    }

    public boolean isChange() {
        return isChange;
    }
    public boolean isHasData() {
        return hasData;
    }
}
