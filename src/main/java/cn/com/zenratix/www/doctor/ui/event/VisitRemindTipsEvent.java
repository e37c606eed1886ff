/*
 * Carries one flag that tells whether the visit reminder tips are shown, read through
 * isShowVisitRemindTips.
 */
package cn.com.zenratix.www.doctor.ui.event;

public class VisitRemindTipsEvent {
    private boolean showVisitRemindTips;

    public VisitRemindTipsEvent(boolean showVisitRemindTips) {
        this.showVisitRemindTips = showVisitRemindTips;
    }

    public boolean isShowVisitRemindTips() {
        return showVisitRemindTips;
    }
}
