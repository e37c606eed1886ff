/*
 * Holds one int position that is set once and read through getPosition.
 */
package cn.com.zenratix.www.doctor.ui.event;

public class DelDiagnosisRecordEvent {
    private int position;

    public DelDiagnosisRecordEvent(int position) {
        // Any int is accepted, including negative values.
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
