/*
 * Declares the Patient table operations that GreenDaoManager implements: list queries, a 20-row
 * paged query, single lookups and deletes keyed by id and userType, bulk and single writes, a row
 * count and a merging update.
 */
package com.hyphenate.easeui.database;

import java.util.List;

public interface UserMsg {
    List<Patient> selectAllPatient();

    List<Patient> selectOffsetPatient(String identity, int last);

    List<Patient> selectAllPatientForId();

    List<Patient> selectAllPatientForPinyin();

    List<Patient> selectAllPatientForAddTime();

    List<Patient> selectGroutPatient(String groupId);

    List<Patient> selectIdentityPatient(String identity);

    Patient selectPatient(String id, String userType);

    void deletePatient(String id, String userType);

    void deleteAllPatient();

    long count();

    void insertPatients(List<Patient> listPatient);

    void insertPatient(Patient patient);

    void updataPatient(Patient patient);
}
