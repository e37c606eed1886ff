/*
 * Holds one service explanation string which, unlike most of these holders, can be replaced after
 * construction.
 */
package cn.com.zenratix.www.doctor.ui.event;

public class PayExplainEvent {
    private String mServerExplain;

    public PayExplainEvent(String serverExplain) {
        mServerExplain = serverExplain;
    }
    public String getServerExplain() {
        return mServerExplain;
    }
    /**
     * Overwrites the stored text; getServerExplain returns the latest value.
     */
    public void setServerExplain(String serverExplain) {
        mServerExplain = serverExplain;
    }
}
