/*
 * Wraps one string-to-string map, which the getPatientIds method returns.
 */
package cn.com.zenratix.www.doctor.ui.event;

import java.util.Map;

public class DeletePatientEvent {
    private Map<String, String> getPatientIds;

    public DeletePatientEvent(Map<String, String> getPatientIds) {
        // The map is stored by reference, so the sender and any reader share the same map
        // contents.
        this.getPatientIds = getPatientIds;
    }

    public Map<String, String> getPatientIds() {
        return getPatientIds;
    }
}
