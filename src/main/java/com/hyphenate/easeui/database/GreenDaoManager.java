/*
 * Keeps one process-wide handle to the encrypted Liangyi-db database and runs the Patient table
 * operations declared by UserMsg through it. UIApplication.onCreate creates the instance, and
 * later callers get the same object from getInstance. The constructor opens the database and makes
 * one DaoSession, and every UserMsg method reads it through mDaoSession. That field is shared
 * state: recycler clears and drops it, so getNewSession has to run before any further query or
 * write. Lookups of a single row combine patientId with userType, and selectPatient and
 * deletePatient first strip the text "user" from the id.
 */
package com.hyphenate.easeui.database;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.easeui.database.greendao.DaoMaster;
import com.hyphenate.easeui.database.greendao.DaoSession;
import com.hyphenate.easeui.database.greendao.PatientDao;

import java.util.List;

public class GreenDaoManager implements UserMsg {

    /**
     * Built once in the constructor and kept for the life of the object; getNewSession uses it to
     * replace a dropped session.
     */
    private DaoMaster mDaoMaster;
    /**
     * The one session that all query and write methods read; it is null after recycler until
     * getNewSession runs, so calls made in that gap throw a NullPointerException.
     */
    private DaoSession mDaoSession;

    // 单例模式
    private static GreenDaoManager mInstance;
    /**
     * Text removed from ids in selectPatient and deletePatient; replaceAll treats it as a regular
     * expression and removes every match, so "user42" becomes "42".
     */
    private final String PREFIX = "user";

    /**
     * Opens the database and its first session; being public, it can also be called directly,
     * which yields an object apart from the one getInstance keeps.
     */
    public GreenDaoManager(Context context) {
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context, "Liangyi-db", null);
        // Opens the database writable through the encrypted path, keyed by the passphrase given
        // here.
        mDaoMaster = new DaoMaster(devOpenHelper.getEncryptedWritableDb("DB_PASSWORD_PLACEHOLDER"));
        mDaoSession = mDaoMaster.newSession();
    }

    /**
     * Creates the manager on the first call and returns that same object afterwards; the context
     * passed on later calls is not used.
     */
    public static GreenDaoManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GreenDaoManager(context);
        }
        return mInstance;
    }

    /**
     * Clears the session's cached entities and drops the session; call getNewSession before any
     * other query or write afterwards, because those methods read mDaoSession directly.
     */
    public void recycler() {
        if (mDaoSession != null) {
            mDaoSession.clear();
            mDaoSession = null;
        }
    }

    /**
     * Replaces the current session with a fresh one from the same DaoMaster, whether or not
     * recycler ran, and returns it.
     */
    public DaoSession getNewSession() {
        mDaoSession = mDaoMaster.newSession();
        return mDaoSession;
    }


    /**
     * 查询所有病人信息
     */
    @Override
    public List<Patient> selectAllPatient() {
        // Returns all rows with no sorting; an empty table gives an empty list.
        return mDaoSession.getPatientDao().loadAll();
    }

    /**
     * 分页查询
     */
    @Override
    public List<Patient> selectOffsetPatient(String identity, int last) {
        // Pages through patients of one identity 20 rows at a time: last is the number of rows to
        // skip, so last = 0 gives rows 0–19 and last = 40 gives rows 40–59, and a list shorter
        // than 20 means no rows remain. No sort order is set here.
        return mDaoSession.queryBuilder(Patient.class).where(PatientDao.Properties.Identity // 查找相应身份的病人
                .eq(identity)).offset(last).limit(20).list();
    }


    /**
     * 查询病人，按拼音排序
     */
    @Override
    public List<Patient> selectAllPatientForPinyin() {
        // Sorts by the pinyin column ascending, so a row with pinyin "li" comes before one with
        // "wang".
        return mDaoSession.getPatientDao().queryBuilder().orderAsc(PatientDao.Properties.Pinyin).list();
    }

    /**
     * 查询病人，按ID排序
     */
    @Override
    public List<Patient> selectAllPatientForId() {
        // Descending, so the largest patientId comes first.
        return mDaoSession.getPatientDao().queryBuilder().orderDesc(PatientDao.Properties.PatientId).list();
    }

    /**
     * 查询病人，按添加时间排序
     */
    @Override
    public List<Patient> selectAllPatientForAddTime() {
        // Descending by the double addTime, so the row with the largest value comes first.
        return mDaoSession.getPatientDao().queryBuilder().orderDesc(PatientDao.Properties.AddTime).list();
    }

    /**
     * 按组查询病人信息
     */
    @Override
    public List<Patient> selectGroutPatient(String groupId) {
        // Exact match on groupId; an id that no row has gives an empty list.
        return mDaoSession.getPatientDao().queryBuilder()
                .where(PatientDao.Properties.GroupId.eq(groupId))
                .list();
    }

    /**
     * 按身份（关注或病人）查询病人
     *
     * @param identity
     * 0 关注
     * 1 病人
     */
    @Override
    public List<Patient> selectIdentityPatient(String identity) {
        // Exact string match on identity with no paging; selectOffsetPatient applies the same
        // filter in pages of 20.
        return mDaoSession.getPatientDao().queryBuilder()
                .where(PatientDao.Properties.Identity.eq(identity))
                .list();
    }

    /**
     * 查询单个用户信息
     */
    @Override
    public Patient selectPatient(String patientId, String userType) {
        // A null or empty id returns null without querying.
        if (!TextUtils.isEmpty(patientId)) {
            // Strips "user" so an id given as "user123" is looked up as "123".
            patientId = patientId.replaceAll(PREFIX, "");
            // Both patientId and userType must match; unique() returns null when no row matches
            // and throws if more than one does.
            return mDaoSession.getPatientDao().queryBuilder()
                    .where(PatientDao.Properties.PatientId.eq(patientId), PatientDao.Properties.UserType.eq(userType)).build()
                    .unique();
        }
        return null;
    }

    /**
     * 删除单个用户信息
     */
    @Override
    public void deletePatient(String patientId, String userType) {
        // Same id rule as selectPatient: empty ids are ignored and "user" is stripped before
        // matching.
        if (!TextUtils.isEmpty(patientId)) {
            patientId = patientId.replaceAll(PREFIX, "");
            // Runs the delete as one SQL statement and leaves any already loaded Patient objects
            // attached to the session's cache.
            mDaoSession.getPatientDao().queryBuilder()
                    .where(PatientDao.Properties.PatientId.eq(patientId), PatientDao.Properties.UserType.eq(userType))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }


    /**
     * 删除所有用户信息
     */
    @Override
    public void deleteAllPatient() {
        // Empties the whole Patient table, regardless of identity, group or userType.
        mDaoSession.getPatientDao().deleteAll();
    }

    /**
     * 获取当前表数据条数
     */
    @Override
    public long count() {
        // Any failure, including a null session after recycler, is swallowed and reported as 0, so
        // callers cannot tell an empty table from an error.
        try {
            return mDaoSession.getPatientDao().count();
        } catch (Exception e) {
        }
        return 0;
    }


    /**
     * 插入多个用户信息
     */
    @Override
    public void insertPatients(List<Patient> listPatient) {
        // All rows are written in one transaction; a row whose key already exists is overwritten
        // in full, not merged field by field as in updataPatient.
        mDaoSession.getPatientDao().insertOrReplaceInTx(listPatient);
    }

    /**
     * 插入单个用户信息
     */
    @Override
    public void insertPatient(Patient patient) {
        // Same insert-or-replace as insertPatients, for one object in its own transaction.
        mDaoSession.getPatientDao().insertOrReplaceInTx(patient);
    }

    /**
     * 修改单个用户信息
     */
    @Override
    public void updataPatient(Patient changePatient) {
        // Finds the stored row by the incoming object's patientId and userType; unlike
        // selectPatient, no "user" prefix is stripped, since the id is already a Long.
        Patient patient = mDaoSession.getPatientDao().queryBuilder()
                .where(PatientDao.Properties.PatientId.eq(changePatient.getPatientId()),
                        PatientDao.Properties.UserType.eq(changePatient.getUserType()))
                .build()
                .unique();
        // No matching row means nothing is written; this method never inserts.
        if (patient != null) {
            // Each field is copied only when the incoming value is non-empty, so null or "" leaves
            // the stored value as it was and no field can be cleared here; id, patientId,
            // setPriceType, addTime, firstFouceStatus, hasGrowthReport and growthReportTimes are
            // never copied.
            if (!TextUtils.isEmpty(changePatient.getPatientName())) {
                patient.setPatientName(changePatient.getPatientName()); // 姓名
            }

            if (!TextUtils.isEmpty(changePatient.getPatientIconUrl())) {
                patient.setPatientIconUrl(changePatient.getPatientIconUrl()); // 头像
            }

            if (!TextUtils.isEmpty(changePatient.getFreeTime())) {
                patient.setFreeTime(changePatient.getFreeTime()); // 通话时间
            }

            if (!TextUtils.isEmpty(changePatient.getPatientSex())) {
                patient.setPatientSex(changePatient.getPatientSex()); // 性别
            }

            if (!TextUtils.isEmpty(changePatient.getPatientPhone())) {
                patient.setPatientPhone(changePatient.getPatientPhone()); // 电话
            }

            if (!TextUtils.isEmpty(changePatient.getPinyin())) {
                patient.setPinyin(changePatient.getPinyin()); // 拼音
            }

            if (!TextUtils.isEmpty(changePatient.getChatSatus())) {
                patient.setChatSatus(changePatient.getChatSatus()); // 是否开放
            }

            if (!TextUtils.isEmpty(changePatient.getConsultPrice())) {
                patient.setConsultPrice(changePatient.getConsultPrice());// 咨询费
            }

            if (!TextUtils.isEmpty(changePatient.getConsultPriceV2())) {
                patient.setConsultPriceV2(changePatient.getConsultPriceV2());// 咨询费V2
            }

            if (!TextUtils.isEmpty(changePatient.getFocus())) {
                patient.setFocus(changePatient.getFocus()); // 是否关注
            }

            if (!TextUtils.isEmpty(changePatient.getGroupId())) {
                patient.setGroupId(changePatient.getGroupId()); // 所在组ID
            }

            if (!TextUtils.isEmpty(changePatient.getIdentity())) {
                patient.setIdentity(changePatient.getIdentity());// 身份 （0 关注 １ 病人）
            }

            if (!TextUtils.isEmpty(changePatient.getSource())) {
                patient.setSource(changePatient.getSource());// 病人来源
            }

            if (!TextUtils.isEmpty(changePatient.getNote())) {
                patient.setNote(changePatient.getNote());// 备注
            }

            if (!TextUtils.isEmpty(changePatient.getGroupName())) {
                patient.setGroupName(changePatient.getGroupName());// 分组名
            }

            // Changing userType here alters half of the lookup key, so later selectPatient and
            // deletePatient calls must pass the new value.
            if (!TextUtils.isEmpty(changePatient.getUserType())) {
                patient.setUserType(changePatient.getUserType()); // 用户类型，0表示普通用户   1表示首都用户
            }

            // 管理宝系统参数
            if (!TextUtils.isEmpty(changePatient.getPatientType())) {
                patient.setPatientType(changePatient.getPatientType()); // 区分用户 是否是管理宝用户  0表示管理宝用户  1普通用户
            }

            if (!TextUtils.isEmpty(changePatient.getCgrowthName())) {
                patient.setCgrowthName(changePatient.getCgrowthName());
            }

            // Writes the merged row back by its primary key.
            mDaoSession.getPatientDao().update(patient);
        }
    }


    /**
     * Exposes the master so callers can open their own sessions apart from mDaoSession.
     */
    public DaoMaster getMaster() {
        return mDaoMaster;
    }

    /**
     * Returns the current shared session, which is null after recycler until getNewSession runs.
     */
    public DaoSession getSession() {
        return mDaoSession;
    }

}
