/*
 * Holds one boolean that is set in the constructor.
 */
package cn.com.zenratix.www.doctor.ui.event;

public class RefershChatFeeEvent {
    private boolean mIsRefersh;

    public RefershChatFeeEvent(boolean isRefersh) {
        mIsRefersh = isRefersh;
    }
}
