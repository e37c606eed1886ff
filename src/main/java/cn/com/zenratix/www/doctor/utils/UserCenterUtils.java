/*
 * Keeps the doctor app's locally saved user data behind one lazily created singleton, mostly as
 * get/set pairs over the PreferenceUtils store. Most keys get the current doctor id from
 * DoctorInfoManager appended on every call, so certification details, counters and the push
 * setting follow whoever is logged in at that moment. Account, token, expiry, device id, system
 * version, the over-account flag and the push token use fixed keys that every doctor on the device
 * shares. Getters fall back to "", "0", 0 or false when nothing is stored, and several public
 * fields hold in-memory UI and update state that nothing here persists.
 */
package cn.com.zenratix.www.doctor.utils;

import android.text.TextUtils;

/**
 * 存储服务器返回的相关数据
 */
public final class UserCenterUtils {
    /**
     * Written only inside the synchronized createInstance. It is volatile so a thread that sees it
     * non-null in getInstance's unlocked check also sees the fully built object.
     */
    private static volatile UserCenterUtils instance;
    /**
     * Fixed keys like this one get no doctor-id suffix, so every doctor on the device reads and
     * writes the same entry.
     */
    private final String DOCTOR_ACCOUNT = "doctorAccount"; // 账号
    private final String DOCTOR_PWD = "doctorPwd"; //密码
    private final String ACCESS_TOKEN = "access_token";
    private final String EXPIRED_TIME = "expired_time";
    private final String DEVICE_ID = "deviceId"; // 设备号
    private final String SYSTEM_VERSION = "systemVersion"; // 系统版本信息
    /**
     * This field and the public fields after it are plain in-memory state. Nothing in this class
     * writes them to preferences, so they start again at 0, false or null each time the singleton
     * is created in a new process.
     */
    public int patientCount; // 患者消息条数
    public int newAddPatientCountForPatientTab; // 标签栏新增患者消息条数
    public boolean isHasSeeNewPatient;
    public boolean isCertifyStatusChanged;
    public boolean isDoctorInfoStatusChanged4TabOne;
    public boolean isDoctorInfoStatusChanged4TabThree;
    /**
     * Counter keys, suffixed with the doctor id in each accessor. Each is written and read here
     * with one value type: int, or boolean for NEW_SERVICE_MONEY. The default passed to
     * getPreferences picks the overload, so the getter's default must match the type the setter
     * writes.
     */
    private final String NEW_ADD_PATIENT = "new_add_patient"; // 新增患者
    private final String NEW_SERVICE_MONEY = "new_service_money"; // 新服务费
    private final String NEW_QINGDAN_PINGTAI = "new_qingdan_pingtai"; // 医新平台单
    private final String NEW_SERVICE_REPORT = "new_service_report"; // 服务到期提醒
    private final String NEW_VISIT_REMIND = "new_visit_remind"; // 回访提醒
    private final String NEW_ASSESS_NOTIFY = "new_assess_notify"; // 回访评估提醒
    private final String NEW_QINGDAN_ZHANWAI = "new_qingdan_zhaiwai"; // 站外清单
    private final String NEW_QINGDAN_XIANXIA = "new_qingdan_xianxia"; // 线下清单
    /**
     * Like the fields above, these update fields are only set and read by other code; no method in
     * this class touches them.
     */
    public String updateNote;
    public boolean isHasCheckUpdate; // 是否检查了更新
    public boolean isNeedForceUpdate; // 是否强制升级
    public String updateAddress;//apk downlaod address
    public String downloadWebUrl;//download apk from this web url
    public String downloadType;//download from which platform
    private final String OVER_ACCOUNT_SUCCESS = "over_account_success";
    public boolean isShowRedPoint;
    /**
     * Unlike the other keys it is public and not final, so any code that reassigns it changes the
     * key that setPushToken and getPushToken use.
     */
    public String PUSH_TOKEN = "push_token";
    /**
     * The keys below get the current doctor id appended on every read and write, so they follow
     * the doctor who is logged in at that moment.
     */
    private final String PUSH_SYS_SETTING = "push_sys_setting";

    /**
     * Certification keys. Each accessor appends the doctor id that is current at call time, e.g.
     * id "7" turns certify_name into the key certify_name7.
     */
    private final String CERTIFY_NAME = "certify_name";
    private final String CERTIFY_SEX = "certify_sex";
    private final String CERTIFY_GOODAT = "certify_goodat";
    private final String CERTIFY_INTRODUCTION = "certify_introduction";
    private final String CERTIFY_HOSPITAL = "certify_hospital";
    private final String CERTIFY_DEPARTMENT = "certify_department";
    private final String CERTIFY_JOBTITLE = "certify_jobtitle";
    private final String CERTIFY_MINZUTITLE = "certify_minzutitle";
    private final String CERTIFY_HEAD = "certify_head";
    private final String CERTIFY_HEAD_FILE = "certify_head_file";
    private final String CERTIFY_LOCAL_FILE = "certify_local_file";
    private final String CERTIFY_NET_FILE = "certify_net_file";
    // 职称证保存字段
    private final String titleCert = "titleCert";
    private final String titleCertOther = "titleCertOther";
    // 教师资格证保存字段
    private final String teacherCertPhoto = "teacherCertPhoto";
    private final String teacherCertInfo = "teacherCertInfo";
    private final String teacherCertNew = "teacherCertNew";
    // 医师执照保存字段
    private final String phyCertPhoto = "phyCertPhoto";
    private final String phyCertInfo = "phyCertInfo";
    private final String phyCertNew = "phyCertNew";
    /**
     * The check rejects a second construction while an instance exists.
     */
    private UserCenterUtils() {
        if (null != instance) {
            throw new IllegalStateException("UserCenterUtils has existed");
        }
    }

    /**
     * The unlocked first check keeps the common path free of locking. Only callers that arrive
     * while instance is still null enter createInstance.
     */
    public static UserCenterUtils getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        // Re-checks under the class lock, so two threads that both passed the unlocked check still
        // build only one instance. The second thread would otherwise also trip the constructor's
        // guard.
        if (instance == null) {
            instance = new UserCenterUtils();
        }
    }

    public String getPushSysSetting() {
        // With nothing stored for this doctor the result is "1". A different doctor id reads a
        // different key, so each doctor starts at "1" until a value is set.
        return PreferenceUtils.getInstance().getPreferences(PUSH_SYS_SETTING.concat(DoctorInfoManager.getInstance().getDoctorId()), "1");//默认的是开启系统通知功能的
    }

    public void setPushSysSetting(String set) {
        // Writes to the same doctor-suffixed key the getter reads, so a value set before a doctor
        // switch is not visible after it.
        PreferenceUtils.getInstance().setPreferences(PUSH_SYS_SETTING.concat(DoctorInfoManager.getInstance().getDoctorId()), set);
    }

    public String getCertify_Name() {
        // Every certification getter below follows this pattern: the key is built from the doctor
        // id at call time, and "" comes back when nothing is stored.
        return PreferenceUtils.getInstance().getPreferences(CERTIFY_NAME.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }

    public void setCertify_Name(String name) {
        PreferenceUtils.getInstance().setPreferences(CERTIFY_NAME.concat(DoctorInfoManager.getInstance().getDoctorId()), name);
    }

    public String getCertify_Sex() {
        return PreferenceUtils.getInstance().getPreferences(CERTIFY_SEX.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }

    public void setCertify_Sex(String sex) {
        PreferenceUtils.getInstance().setPreferences(CERTIFY_SEX.concat(DoctorInfoManager.getInstance().getDoctorId()), sex);
    }

    public String getCertify_Goodat() {
        return PreferenceUtils.getInstance().getPreferences(CERTIFY_GOODAT.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }

    public void setCertify_Goodat(String Goodat) {
        PreferenceUtils.getInstance().setPreferences(CERTIFY_GOODAT.concat(DoctorInfoManager.getInstance().getDoctorId()), Goodat);
    }

    public String getCertify_Introduction() {
        return PreferenceUtils.getInstance().getPreferences(CERTIFY_INTRODUCTION.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }

    public void setCertify_Introduction(String Introduction) {
        PreferenceUtils.getInstance().setPreferences(CERTIFY_INTRODUCTION.concat(DoctorInfoManager.getInstance().getDoctorId()), Introduction);
    }

    public String getCertify_Hospital() {
        return PreferenceUtils.getInstance().getPreferences(CERTIFY_HOSPITAL.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }

    public void setCertify_Hospital(String Hospital) {
        PreferenceUtils.getInstance().setPreferences(CERTIFY_HOSPITAL.concat(DoctorInfoManager.getInstance().getDoctorId()), Hospital);
    }

    public String getCertify_Department() {
        return PreferenceUtils.getInstance().getPreferences(CERTIFY_DEPARTMENT.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }

    public void setCertify_Department(String Department) {
        PreferenceUtils.getInstance().setPreferences(CERTIFY_DEPARTMENT.concat(DoctorInfoManager.getInstance().getDoctorId()), Department);
    }

    public String getCertify_Jobtitle() {
        return PreferenceUtils.getInstance().getPreferences(CERTIFY_JOBTITLE.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }

    public void setCertify_Jobtitle(String Jobtitle) {
        PreferenceUtils.getInstance().setPreferences(CERTIFY_JOBTITLE.concat(DoctorInfoManager.getInstance().getDoctorId()), Jobtitle);
    }

    public String getCertify_Minzutitle() {
        return PreferenceUtils.getInstance().getPreferences(CERTIFY_MINZUTITLE.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }

    public void setCertify_Minzutitle(String Minzutitle) {
        PreferenceUtils.getInstance().setPreferences(CERTIFY_MINZUTITLE.concat(DoctorInfoManager.getInstance().getDoctorId()), Minzutitle);
    }

    public String getCertify_Head() {
        return PreferenceUtils.getInstance().getPreferences(CERTIFY_HEAD.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }

    public void setCertify_Head(String Head) {
        PreferenceUtils.getInstance().setPreferences(CERTIFY_HEAD.concat(DoctorInfoManager.getInstance().getDoctorId()), Head);
    }

    /**
     * 证件头像的本地路径
     */
    public String getCertify_Head_File() {
        return PreferenceUtils.getInstance().getPreferences(CERTIFY_HEAD_FILE.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }

    public void setCertify_Head_File(String Head) {
        PreferenceUtils.getInstance().setPreferences(CERTIFY_HEAD_FILE.concat(DoctorInfoManager.getInstance().getDoctorId()), Head);
    }

    public void setCertifyLocalFile(String files) {
        // Stores the string exactly as passed; this class neither splits nor checks it.
        PreferenceUtils.getInstance().setPreferences(CERTIFY_LOCAL_FILE.concat(DoctorInfoManager.getInstance().getDoctorId()), files);
    }

    public String getCertifyLocalFile() {
        return PreferenceUtils.getInstance().getPreferences(CERTIFY_LOCAL_FILE.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }

    public void setCertifyNetFile(String files) {
        PreferenceUtils.getInstance().setPreferences(CERTIFY_NET_FILE.concat(DoctorInfoManager.getInstance().getDoctorId()), files);
    }

    public String getCertifyNetFile() {
        return PreferenceUtils.getInstance().getPreferences(CERTIFY_NET_FILE.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }
    //==============职称证字段本地保存==================

    /**
     * 保存职称证
     */
    public void setTitleCert(String titleCertIDS) {
        // Title-certificate keys use the same doctor-suffixed scheme, and removeCertifyInfo clears
        // both of them along with the other certification fields.
        PreferenceUtils.getInstance().setPreferences(titleCert.concat(DoctorInfoManager.getInstance().getDoctorId()), titleCertIDS);
    }

    public String getTitleCert() {
        return PreferenceUtils.getInstance().getPreferences(titleCert.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }

    /**
     * 保存其他证件
     */
    public void setTitleCertOtherUrl(String otherCertUrl) {
        PreferenceUtils.getInstance().setPreferences(titleCertOther.concat(DoctorInfoManager.getInstance().getDoctorId()), otherCertUrl);
    }

    public String getTitleCertOtherUrl() {
        return PreferenceUtils.getInstance().getPreferences(titleCertOther.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }
    //==============教师资格证字段本地保存==================

    /**
     * 保存教师资格证的照片ID
     */
    public void setTeacherCertPhoto(String teacherCert) {
        // removeCertifyInfo clears all three teacher-certificate keys, each written as "".
        PreferenceUtils.getInstance().setPreferences(teacherCertPhoto.concat(DoctorInfoManager.getInstance().getDoctorId()), teacherCert);
    }

    public String getTeacherCertPhoto() {
        return PreferenceUtils.getInstance().getPreferences(teacherCertPhoto.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }

    public void setTeacherCertInfo(String str) {
        PreferenceUtils.getInstance().setPreferences(teacherCertInfo.concat(DoctorInfoManager.getInstance().getDoctorId()), str);
    }

    public String getTeacherCertInfo() {
        return PreferenceUtils.getInstance().getPreferences(teacherCertInfo.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }

    public void setTeacherCertNew(String str) {
        PreferenceUtils.getInstance().setPreferences(teacherCertNew.concat(DoctorInfoManager.getInstance().getDoctorId()), str);
    }

    public String getTeacherCertNew() {
        return PreferenceUtils.getInstance().getPreferences(teacherCertNew.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }


    //==============医士执照字段本地保存==================

    /**
     * 保存医师执照的照片ID
     */
    public void setPhyCertPhoto(String str) {
        // All three physician-licence keys are also reset to "" by removeCertifyInfo.
        PreferenceUtils.getInstance().setPreferences(phyCertPhoto.concat(DoctorInfoManager.getInstance().getDoctorId()), str);
    }

    public String getPhyCertPhoto() {
        return PreferenceUtils.getInstance().getPreferences(phyCertPhoto.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }

    public void setPhyCertInfo(String str) {
        PreferenceUtils.getInstance().setPreferences(phyCertInfo.concat(DoctorInfoManager.getInstance().getDoctorId()), str);
    }

    public String getPhyCertInfo() {
        return PreferenceUtils.getInstance().getPreferences(phyCertInfo.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }

    public void setPhyCertNew(String str) {
        PreferenceUtils.getInstance().setPreferences(phyCertNew.concat(DoctorInfoManager.getInstance().getDoctorId()), str);
    }

    public String getPhyCertNew() {
        return PreferenceUtils.getInstance().getPreferences(phyCertNew.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }


    /**
     * Declared apart from the others; like them it gets the current doctor id on each use.
     */
    private final String headView = "headView";

    public void setHeadView(String str) {
        // Cleared by removeCertifyInfo together with the certification fields.
        PreferenceUtils.getInstance().setPreferences(headView.concat(DoctorInfoManager.getInstance().getDoctorId()), str);
    }

    public String getHeadView() {
        return PreferenceUtils.getInstance().getPreferences(headView.concat(DoctorInfoManager.getInstance().getDoctorId()), "");
    }

    /**
     * 删除保存的所有认证信息
     */
    public void removeCertifyInfo() {
        // Clearing writes "" instead of removing the keys. Every getter here defaults to "", so a
        // cleared field reads the same as one that was never set. The keys written are the
        // current doctor's.
        setCertify_Head("");
        // Each setter reads the doctor id again, so this whole sequence must run while one doctor
        // stays current, or the cleared keys are split across two ids. The push setting and the
        // counter keys are not cleared here.
        setCertify_Name("");
        setCertify_Sex("");
        setCertify_Hospital("");
        setCertify_Department("");
        setCertify_Jobtitle("");
        setCertify_Goodat("");
        setCertify_Introduction("");
        setCertify_Head_File("");//删除本地保存的头像地址信息

        setCertifyNetFile("");// 图片文件网络地址


        setHeadView("");//删除头像的图片ID

        setTitleCert("");
        setTitleCertOtherUrl("");

        setTeacherCertInfo("");
        setTeacherCertNew("");
        setTeacherCertPhoto("");

        setPhyCertInfo("");
        setPhyCertNew("");
        setPhyCertPhoto("");

        setCertifyLocalFile("");
        setCertifyNetFile("");

    }

    /**
     * 获取上次请求的时间戳
     */
    public String getPreRequestTime(String timeKey) {
        // TextUtils.isEmpty is true for both null and "", so such keys skip the store and return
        // "0", the same value as a key that was never written. A key "abc" reads the entry
        // "abc_respone".
        if (!TextUtils.isEmpty(timeKey)) {
            return PreferenceUtils.getInstance().getPreferences(timeKey.concat("_respone"), "0");
        }
        return "0";
    }

    /**
     * 设置时间戳
     */
    public void setPreRequestTime(String timeKey, String timestamp) {
        // A null or empty key is ignored without error. Nothing is stored, so a later get with
        // that key still returns "0".
        if (!TextUtils.isEmpty(timeKey)) {
            PreferenceUtils.getInstance().setPreferences(timeKey.concat("_respone"), timestamp);
        }
    }

    public String getDeviceId() {
        // Device id and system version use fixed keys shared by every doctor, and read as "" until
        // set.
        return PreferenceUtils.getInstance().getPreferences(DEVICE_ID, "");
    }

    public void setDeviceId(String deviceId) {
        PreferenceUtils.getInstance().setPreferences(DEVICE_ID, deviceId);
    }

    public String getSystemVersion() {
        return PreferenceUtils.getInstance().getPreferences(SYSTEM_VERSION, "");
    }

    public void setSystemVersion(String version) {
        PreferenceUtils.getInstance().setPreferences(SYSTEM_VERSION, version);
    }

    public String getDoctorAccount() {
        // Returns whatever saveAccountAndPwd or setDoctorAccount last stored, or "" before any
        // save.
        return PreferenceUtils.getInstance().getPreferences(DOCTOR_ACCOUNT, "");
    }

    public void setDoctorAccount(String doctorId) {
        PreferenceUtils.getInstance().setPreferences(DOCTOR_ACCOUNT, doctorId);
    }

    public String getAccessToken() {
        return PreferenceUtils.getInstance().getPreferences(ACCESS_TOKEN, "");
    }

    public void setAccessToken(String accessToke) {
        PreferenceUtils.getInstance().setPreferences(ACCESS_TOKEN, accessToke);
    }

    public String getExpiredTime() {
        // Defaults to "0" when unset. removeTokenInfo also writes "0", but saveTokenInfo writes ""
        // for an empty expiry, so callers may get either value when no expiry is stored.
        return PreferenceUtils.getInstance().getPreferences(EXPIRED_TIME, "0");
    }

    public void setExpiredTime(String expiredTime) {
        PreferenceUtils.getInstance().setPreferences(EXPIRED_TIME, expiredTime);
    }

    public void saveTokenInfo(String accessToken, String expiredTime) {
        // Null and empty tokens both store "", which is also what getAccessToken returns when
        // nothing was saved.
        if (!TextUtils.isEmpty(accessToken)) {
            this.setAccessToken(accessToken);
            // These log lines print only a fixed mask, never the token value.
            LogUtil.d("accessToke=***");
            LogUtil.d("UserCenterUtils accessToken2=***");
        } else {
            this.setAccessToken("");
            LogUtil.d("accessToke= 清空");
            LogUtil.d("UserCenterUtils accessToken2=  清空");
        }
        // A null or empty expiry stores "", not the "0" that getExpiredTime defaults to.
        if (!TextUtils.isEmpty(expiredTime)) {
            this.setExpiredTime(expiredTime);
        } else {
            this.setExpiredTime("");
        }
    }

    public void removeTokenInfo() {
        // Writes values instead of removing keys. Token "" and expiry "0" match the getters'
        // defaults, so the result reads like a fresh install.
        this.setAccessToken("");
        this.setExpiredTime("0");
    }

    public void saveAccountAndPwd(String doctorId) {
        // A null or empty id leaves the stored account untouched instead of clearing it.
        if (!TextUtils.isEmpty(doctorId)) {
            this.setDoctorAccount(doctorId);
        }
    }

    public void removePwd() {
        // Removes only the "doctor_info" entry. The account, token and expiry keys managed in this
        // class stay as they are.
        PreferenceUtils.getInstance().removeKeyForString("doctor_info");//清除保存的医生信息
    }

    /**
     * 设置新增患者数
     */
    public void setNewAddPatientCount(int count) {
        // Like the certification keys, the counter keys append the doctor id on every call, so
        // they follow the current doctor. For example, id "12" gives the key "new_add_patient12".
        // A null id makes concat throw here and in the getters, and nothing catches it.
        PreferenceUtils.getInstance().setPreferences(NEW_ADD_PATIENT.concat(DoctorInfoManager.getInstance().getDoctorId()), count);
    }

    public int getNewAddPatientCount() {
        // Returns 0 for a doctor with no stored count yet, including right after switching to a
        // doctor who has never had one.
        return PreferenceUtils.getInstance().getPreferences(NEW_ADD_PATIENT.concat(DoctorInfoManager.getInstance().getDoctorId()), 0);
    }

    /**
     * 设置新服务费
     */
    public void setNewServiceMoneyCount(boolean isHasNewServiceMoney) {
        // Stored as a boolean under the doctor-suffixed key; getNewServiceMoneyCount reads it with
        // default false.
        PreferenceUtils.getInstance().setPreferences(NEW_SERVICE_MONEY.concat(DoctorInfoManager.getInstance().getDoctorId()), isHasNewServiceMoney);
    }

    public boolean getNewServiceMoneyCount() {
        return PreferenceUtils.getInstance().getPreferences(NEW_SERVICE_MONEY.concat(DoctorInfoManager.getInstance().getDoctorId()), false);
    }

    /**
     * 医新平台单
     */
    public void setQingdanPingtaiCount(String count, boolean is_add) {
        try {
            // parseInt throws NumberFormatException for null, empty or non-numeric text such as
            // "3a". The catch below then skips the write, so the stored count stays as it was.
            int countInt = Integer.parseInt(count);
            // With is_add the parsed value is added to the stored total: stored 3 and count "2"
            // give 5. Without it the total becomes 2. The int sum wraps past Integer.MAX_VALUE
            // without any check.
            if (is_add) {
                countInt += this.getQingdanPingtaiCount();
            }
            // This write is inside the try, so if a null doctor id makes concat throw, the
            // exception is swallowed and nothing is stored, unlike in setNewAddPatientCount.
            PreferenceUtils.getInstance().setPreferences(NEW_QINGDAN_PINGTAI.concat(DoctorInfoManager.getInstance().getDoctorId()), countInt);
        } catch (Exception ex) {

        }

    }

    public int getQingdanPingtaiCount() {
        // setQingdanPingtaiCount also reads this when adding, so the sum starts from the current
        // doctor's total.
        return PreferenceUtils.getInstance().getPreferences(NEW_QINGDAN_PINGTAI.concat(DoctorInfoManager.getInstance().getDoctorId()), 0);
    }

    /**
     * 服务到期提醒
     */
    public void setServiceReportCount(String count, boolean is_add) {
        try {
            // Same parse-then-optionally-add rule as setQingdanPingtaiCount. A negative count
            // works too: stored 4 with "-1" and is_add gives 3.
            int countInt = Integer.parseInt(count);
            if (is_add) {
                countInt += this.getServiceReportCount();
            }
            PreferenceUtils.getInstance().setPreferences(NEW_SERVICE_REPORT.concat(DoctorInfoManager.getInstance().getDoctorId()), countInt);
        } catch (Exception ex) {

        }

    }

    public int getServiceReportCount() {
        // Returns 0 until the first successful write for the current doctor.
        return PreferenceUtils.getInstance().getPreferences(NEW_SERVICE_REPORT.concat(DoctorInfoManager.getInstance().getDoctorId()), 0);
    }


    /**
     * 回访提醒
     */

    public void setVisitRmindCount(int count) {
        try {
            // Takes an int, so nothing is parsed. The try only catches failures from building the
            // key or storing; any such exception is swallowed and the call returns normally.
            PreferenceUtils.getInstance().setPreferences(NEW_VISIT_REMIND.concat(DoctorInfoManager.getInstance().getDoctorId()), count);
        } catch (Exception ex) {

        }

    }


    public int getVisitRmindCount() {
        return PreferenceUtils.getInstance().getPreferences(NEW_VISIT_REMIND.concat(DoctorInfoManager.getInstance().getDoctorId()), 0);
    }


    /**
     * 每日回访评估提醒
     */
    public void setAssessNotifyCount(String count, boolean is_add) {
        try {
            // Same rule as the other string counters: "abc" changes nothing, "0" with is_add
            // leaves the total as it is, and "0" without is_add resets it to 0.
            int countInt = Integer.parseInt(count);
            if (is_add) {
                countInt += this.getAssessNotifyCount();
            }
            PreferenceUtils.getInstance().setPreferences(NEW_ASSESS_NOTIFY.concat(DoctorInfoManager.getInstance().getDoctorId()), countInt);
        } catch (Exception ex) {

        }

    }

    public int getAssessNotifyCount() {
        return PreferenceUtils.getInstance().getPreferences(NEW_ASSESS_NOTIFY.concat(DoctorInfoManager.getInstance().getDoctorId()), 0);
    }


    /**
     * 站外清单
     */
    public void setQingdanZhanwaiCount(String count, boolean is_add) {
        try {
            // parseInt does not trim, so a count such as " 5" with a leading space fails and is
            // dropped by the catch.
            int countInt = Integer.parseInt(count);
            if (is_add) {
                countInt += this.getQingdanZhanwaiCount();
            }
            PreferenceUtils.getInstance().setPreferences(NEW_QINGDAN_ZHANWAI.concat(DoctorInfoManager.getInstance().getDoctorId()), countInt);
        } catch (Exception ex) {

        }

    }

    public int getQingdanZhanwaiCount() {
        return PreferenceUtils.getInstance().getPreferences(NEW_QINGDAN_ZHANWAI.concat(DoctorInfoManager.getInstance().getDoctorId()), 0);
    }


    /**
     * 线下清单
     */
    public void setQingdanXianxiaCount(String count, boolean is_add) {
        // Works like setQingdanZhanwaiCount but under the NEW_QINGDAN_XIANXIA key, so the two
        // totals are kept apart.
        try {
            int countInt = Integer.parseInt(count);
            if (is_add) {
                countInt += this.getQingdanXianxiaCount();
            }
            PreferenceUtils.getInstance().setPreferences(NEW_QINGDAN_XIANXIA.concat(DoctorInfoManager.getInstance().getDoctorId()), countInt);
        } catch (Exception ex) {

        }
    }

    public int getQingdanXianxiaCount() {
        return PreferenceUtils.getInstance().getPreferences(NEW_QINGDAN_XIANXIA.concat(DoctorInfoManager.getInstance().getDoctorId()), 0);
    }

    /**
     * 设置服务费账户
     */
    public void setOverAccountSuccess(boolean isOverAccountSuccess) {
        // Uses a fixed key, so the flag is shared by every doctor; getOverAccountSuccess reads
        // false until it is first set.
        PreferenceUtils.getInstance().setPreferences(OVER_ACCOUNT_SUCCESS, isOverAccountSuccess);
    }

    public boolean getOverAccountSuccess() {
        return PreferenceUtils.getInstance().getPreferences(OVER_ACCOUNT_SUCCESS, false);
    }


    /**
     * 推送token
     */
    public void setPushToken(String pushToken) {
        // Writes under whatever PUSH_TOKEN holds at call time and passes the token on unchanged.
        PreferenceUtils.getInstance().setPreferences(PUSH_TOKEN, pushToken);

    }

    public String getPushToken() {
        // Returns "" until a push token has been stored.
        return PreferenceUtils.getInstance().getPreferences(PUSH_TOKEN, "");
    }

}
