/*
 * Runs GreenDaoManager against the database of a Robolectric application. The patient table is
 * emptied before each test, so counts start from zero. The tests check inserting, replacing by
 * patient id and user type, lookups by chat account, partial updates, ordered queries and paged
 * queries.
 */
package com.hyphenate.easeui.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The local patient table: GreenDaoManager over the greenDAO DAO and its (plain) encrypted
 * database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GreenDaoManagerTest {

    private GreenDaoManager mManager;

    @Before
    public void setUp() {
        mManager = new GreenDaoManager(RuntimeEnvironment.getApplication());
        mManager.deleteAllPatient();
    }

    private static Patient patient(long id, String name, String pinyin, String groupId, String identity) {
        Patient patient = new Patient();
        patient.setPatientId(id);
        patient.setPatientName(name);
        patient.setPinyin(pinyin);
        patient.setGroupId(groupId);
        patient.setIdentity(identity);
        // Every patient from this helper has user type 1. A row is replaced only when both the id
        // and the user type match.
        patient.setUserType("1");
        return patient;
    }

    private static List<Long> ids(List<Patient> patients) {
        List<Long> ids = new ArrayList<>();
        for (Patient p : patients) {
            ids.add(p.getPatientId());
        }
        return ids;
    }

    @Test
    public void storesAndQueriesPatientsByGroupIdentityAndPinyin() {
        mManager.insertPatients(Arrays.asList(
                patient(1, "王五", "wangwu", "g1", "1"),
                patient(2, "李四", "lisi", "g2", "0"),
                patient(3, "张三", "zhangsan", "g1", "1"),
                patient(4, "安安", "anan", "g2", "1")));

        assertEquals(4, mManager.count());
        assertEquals(Arrays.asList(1L, 3L), ids(mManager.selectGroutPatient("g1")));
        assertEquals(Arrays.asList(1L, 3L, 4L), ids(mManager.selectIdentityPatient("1")));
        // Pinyin order gives anan, lisi, wangwu and zhangsan, which are ids 4, 2, 1 and 3. The id
        // query returns the largest id first.
        assertEquals(Arrays.asList(4L, 2L, 1L, 3L), ids(mManager.selectAllPatientForPinyin()));
        assertEquals(Arrays.asList(4L, 3L, 2L, 1L), ids(mManager.selectAllPatientForId()));
    }

    @Test
    public void samePatientAndUserTypeReplacesTheRowAndLookupDropsTheChatPrefix() {
        mManager.insertPatient(patient(1024, "张三", "zhangsan", "g1", "0"));
        mManager.insertPatient(patient(1024, "张三丰", "zhangsanfeng", "g2", "1"));
        Patient other = patient(1024, "另一类用户", "ling", "g1", "1");
        // Same id 1024 but user type 0, so this becomes a second row. The second insert, with user
        // type 1, replaced the first row, which leaves a count of 2.
        other.setUserType("0");
        mManager.insertPatient(other);

        assertEquals(2, mManager.count());
        // The user prefix of the chat account is dropped before the id lookup, so user1024 finds
        // patient 1024. user1025 has no row and gives null.
        Patient found = mManager.selectPatient("user1024", "1");
        assertEquals("张三丰", found.getPatientName());
        assertEquals("g2", found.getGroupId());
        assertNull(mManager.selectPatient("user1025", "1"));

        mManager.deletePatient("user1024", "0");
        assertEquals(1, mManager.count());
    }

    @Test
    public void updateChangesOnlyNonEmptyFieldsOfAnExistingPatient() {
        mManager.insertPatient(patient(7, "赵六", "zhaoliu", "g1", "1"));
        Patient change = new Patient();
        change.setPatientId(7L);
        change.setNote("复诊");
        // The empty name is left as stored, like the unset group, while the note is written.
        change.setPatientName("");
        mManager.updataPatient(change);
        Patient missing = patient(8, "无此人", "wu", "g1", "1");
        // Updating a patient that has no stored row adds nothing, as the count of 1 confirms.
        mManager.updataPatient(missing);

        mManager.getNewSession();
        Patient stored = mManager.selectPatient("7", "1");
        assertEquals("赵六", stored.getPatientName());
        assertEquals("复诊", stored.getNote());
        assertEquals("g1", stored.getGroupId());
        assertEquals(1, mManager.count());
    }

    @Test
    public void pagesOfTwentyByIdentity() {
        List<Patient> list = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            // Every fifth patient gets identity 0, so the 25 patients split into 20 with identity
            // 1 and 5 with identity 0. The first page for identity 1 holds all 20, and offset 20
            // is empty.
            list.add(patient(i, "患者" + i, "p" + i, "g1", i % 5 == 0 ? "0" : "1"));
        }
        mManager.insertPatients(list);

        assertEquals(20, mManager.selectOffsetPatient("1", 0).size());
        assertEquals(0, mManager.selectOffsetPatient("1", 20).size());
        assertEquals(5, mManager.selectOffsetPatient("0", 0).size());
    }
}
