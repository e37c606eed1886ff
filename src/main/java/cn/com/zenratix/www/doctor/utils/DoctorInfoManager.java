/*
 * Keeps one process-wide holder for the signed-in doctor's profile and related settings, splitting
 * the data between an in-memory DoctorInfo and keys stored through PreferenceUtils. At login,
 * setUserInfo stores the doctor id, statuses and push alias. setDoctorInfo then installs the full
 * profile, mirrors it into the "doctor_info" preference and copies its status fields into their
 * own keys. Most profile getters read the in-memory object and fall back to an empty string or a
 * default number when it is absent. Status, pin and appointment values live only in preferences,
 * many under keys suffixed with the current doctor id. App-wide web URLs are kept both in memory
 * and in preferences, and the hybrid page URLs get doctor and client query parameters appended.
 */
package cn.com.zenratix.www.doctor.utils;

import android.text.TextUtils;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.model.AppAllKeyBean;
import cn.com.zenratix.www.doctor.ui.model.AppAllUrlBean;
import cn.com.zenratix.www.doctor.ui.model.DoctorInfo;
import cn.com.zenratix.www.doctor.ui.model.HospitalItemBean;
import cn.com.zenratix.www.doctor.ui.model.SaveInfo;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
import cn.jpush.android.api.JPushInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 医生详情管理（单例）
 */
public final class DoctorInfoManager implements Serializable {
    /**
     * Tag for the two-argument LogUtil.d calls in this class.
     */
    private final String LOG_TAG = "DoctorInfoManager";

    /**
     * Volatile so a thread that sees a non-null value in getInstance also sees a fully built
     * object; it is only written inside the synchronized createInstance.
     */
    private static volatile DoctorInfoManager instance;

    /**
     * Fallback returned by the String getters when no profile is in memory, and by some of them
     * when the field itself is null.
     */
    private final String noMsg = "";
    /**
     * Like count returned by getLikeNum when no profile is loaded.
     */
    private final int noLike = 0;


    /**
     * Last bean given to saveAppAllUrl, held only in memory; the URL getters fall back to the
     * preference copies when it is null or the wanted field is empty.
     */
    private AppAllUrlBean appUrl;
    /**
     * In-memory profile. It stays null until setDoctorInfo or initDoctorInfo fills it, and becomes
     * null again after clearUserInfo; every isHaveMsg check reads this field.
     */
    private DoctorInfo doctorInfo;

    /**
     * Private so the only instance comes from createInstance.
     */
    private DoctorInfoManager() {

    }

    /**
     * Unsynchronized fast path: the lock is taken only while instance is still null, so later
     * calls avoid locking entirely.
     */
    public static DoctorInfoManager getInstance() {
        if (instance == null)
            createInstance();
        return instance;
    }

    /**
     * The second null check under the class lock stops two threads that both saw null in
     * getInstance from building two instances.
     */
    private synchronized static void createInstance() {
        if (instance == null)
            instance = new DoctorInfoManager();
    }


    /**
     * Installs a profile and mirrors it to preferences. When nothing is in memory yet, it first
     * loads the cached "doctor_info" object if one exists; otherwise it writes info straight to
     * the cache. After that, the cache is rewritten only if the loaded or previous profile's
     * toString differs from info's. Null info returns false, but the cache step above has already
     * run by then. The status copies at the end are filed under the doctor id stored at the time
     * of the call.
     */
    public boolean setDoctorInfo(DoctorInfo info) {

        if (doctorInfo == null) {
            // A non-empty stored string means a profile was cached earlier. Loading it lets the
            // comparison below decide whether the cache needs rewriting.
            if (!TextUtils.isEmpty(PreferenceUtils.getInstance().getPreferences("doctor_info", ""))) {//有share缓存
                initDoctorInfo();
            } else {
                // Nothing is cached and nothing is in memory, so info is stored now; the
                // comparison below only runs when doctorInfo is non-null.
                if (info != null)
                    PreferenceUtils.getInstance().putObject("doctor_info", info);
            }
        }

        if (info == null) {
            LogUtil.d(LOG_TAG, "info = null");
            return false;
        }

        // Only a difference in toString output triggers a rewrite; equal strings leave the stored
        // copy as it is.
        if (doctorInfo != null && !info.toString().equals(doctorInfo.toString())) {
            LogUtil.d(LOG_TAG, "更新share缓存的医生详情数据");
            PreferenceUtils.getInstance().putObject("doctor_info", info);
        } else {
            LogUtil.d(LOG_TAG, "无需更新share缓存的医生详情数据");
        }

        // Replaces the in-memory profile even when the cache was not rewritten.
        doctorInfo = info;
        LogUtil.d(LOG_TAG, "drugstoreStatus : " + doctorInfo.drugstore_status);
        LogUtil.d(LOG_TAG, "drugstoreId : " + doctorInfo.drugstoreId);
        LogUtil.d(LOG_TAG, "doctorTele : " + doctorInfo.doctorTele);
        LogUtil.d(LOG_TAG, "verifyStatus : " + doctorInfo.verifyStatus);
        LogUtil.d(LOG_TAG, "platformStatus : " + doctorInfo.getPlatformStatus());
        LogUtil.d(LOG_TAG, "realNameStatus : " + doctorInfo.getRealNameStatus());

        // Copies the status fields into their own preference keys so preference-backed getters
        // such as getVerifyStatus and getPlatformStatus match the new profile. The platform,
        // real-name and electronic status keys take the current doctor id as a suffix.
        setVerifyStatus(info.verifyStatus);
        setAuditFailReason(info.auditFailReason);
        setRegisterPeriod(info.registerPeriod);
        setPlatformStatus(doctorInfo.getPlatformStatus());
        setRealNameStatus(doctorInfo.getRealNameStatus());
        setElectronicStatus(doctorInfo.getElectronicStatus());

        return true;
    }

    /**
     * 设置医药馆id
     *
     * @param id
     */
    public boolean setDoctorDrugStoreId(String id) {
        // Changes only the in-memory profile; the "doctor_info" cache is written only when
        // setDoctorInfo later sees a changed profile. An empty id or a missing profile gives
        // false.
        if (!TextUtils.isEmpty(id) && isHaveMsg()) {
            doctorInfo.setDrugstoreId(id);
            return true;
        }
        return false;
    }

    /**
     * Same rule as setDoctorDrugStoreId: an empty status or no profile gives false, and success
     * updates memory only.
     */
    public boolean setDrugstoreStatus(String status) {
        if (!TextUtils.isEmpty(status) && isHaveMsg()) {
            doctorInfo.setDrugstoreStatus(status);
            return true;
        }
        return false;
    }



    /**
     * Reads the "doctorid" preference, defaulting to an empty string. This value is the suffix of
     * every per-doctor key below and the id that buildUrl puts into the query.
     */
    public String getDoctorId() {
        return PreferenceUtils.getInstance().getPreferences("doctorid", "");
    }

    /**
     * 获取网威IP
     *
     * @return
     */
    public String getDoctorWWIP() {
        return PreferenceUtils.getInstance().getPreferences("doctor_ww_ip_key", "");
    }

    /**
     * 保存网威IP
     *
     * @param value
     */
    public void setDoctorWWIP(String value) {
        // Empty or null values are ignored, so the previously stored value survives.
        if (!TextUtils.isEmpty(value))
            PreferenceUtils.getInstance().setPreferences("doctor_ww_ip_key", value);
    }

    /**
     * Stored exactly as given, including an empty string; clearUserInfo uses this to blank the id.
     */
    public void setDoctorId(String doctorId) {
        PreferenceUtils.getInstance().setPreferences("doctorid", doctorId);
    }

    /**
     * 返回是否已经认证
     *
     * @return
     */
    public String getVerifyStatus() {
        // Backed by preferences rather than the profile; setDoctorInfo, setDoctorInfo2 and
        // setUserInfo all write it.
        return PreferenceUtils.getInstance().getPreferences("certification", "");
    }

    public void setVerifyStatus(String verifyStatus) {
        PreferenceUtils.getInstance().setPreferences("certification", verifyStatus);
    }

    /**
     * 资料认证状态
     *
     * @return
     */
    public String getPlatformStatus() {
        // The key is "platformstatus" plus the current doctor id, so with id 42 it reads
        // "platformstatus42". Each doctor therefore keeps a separate value on the same device.
        return PreferenceUtils.getInstance().getPreferences("platformstatus" + DoctorInfoManager.getInstance().getDoctorId(), "");
    }

    public void setPlatformStatus(String verifyStatus) {
        PreferenceUtils.getInstance().setPreferences("platformstatus" + DoctorInfoManager.getInstance().getDoctorId(), verifyStatus);
    }


    /**
     * 处方权认证
     *
     * @return
     */
    public String getRealNameStatus() {
        // Per-doctor key built the same way as in getPlatformStatus.
        return PreferenceUtils.getInstance().getPreferences("realnamestatus" + DoctorInfoManager.getInstance().getDoctorId(), "");
    }

    public void setElectronicStatus(String verifyStatus) {
        PreferenceUtils.getInstance().setPreferences("electronicStatus" + DoctorInfoManager.getInstance().getDoctorId(), verifyStatus);
    }

    public String getElectronicStatus() {
        // Unlike the other status getters, this one defaults to "0" rather than an empty string
        // when nothing is stored for this doctor.
        return PreferenceUtils.getInstance().getPreferences("electronicStatus" + DoctorInfoManager.getInstance().getDoctorId(), "0");
    }

    public void setRealNameStatus(String verifyStatus) {
        PreferenceUtils.getInstance().setPreferences("realnamestatus" + DoctorInfoManager.getInstance().getDoctorId(), verifyStatus);
    }

    /*
     * 处方申请提交时间
     */

    public void setRealNameStatusTime(String time) {
        // Per-doctor string key; no time format is enforced here.
        PreferenceUtils.getInstance().setPreferences("realnamestatustime" + DoctorInfoManager.getInstance().getDoctorId(), time);
    }

    public String getRealNameStatusTime() {
        return PreferenceUtils.getInstance().getPreferences("realnamestatustime" + DoctorInfoManager.getInstance().getDoctorId(), "");

    }

    public boolean getRealNameStatusTimeShowing() {
        // Per-doctor boolean flag, false until it is set.
        return PreferenceUtils.getInstance().getPreferences("realnamestatustimeShowing" + getInstance().getDoctorId(), false);
    }

    public void setRealNameStatusTimeShowing(boolean cancel) {
        PreferenceUtils.getInstance().setPreferences("realnamestatustimeShowing" + getInstance().getDoctorId(), cancel);
    }

    /**
     * 审核人姓名
     *
     * @return
     */
    public String getAuditorName() {
        // Global key, not per-doctor; setUserInfo writes it from the login data.
        return PreferenceUtils.getInstance().getPreferences("auditor_name", "");
    }

    public void setAuditorName(String name) {
        PreferenceUtils.getInstance().setPreferences("auditor_name", name);
    }

    /**
     * 保存注册耗时
     */
    public void setRegisterPeriod(String name) {
        // Global key that setDoctorInfo writes from the profile's registerPeriod.
        PreferenceUtils.getInstance().setPreferences("register_period", name);
    }

    public String getRegisterPeriod() {
        return PreferenceUtils.getInstance().getPreferences("register_period", "");
    }

    /**
     * Splits a comma-separated string, so "a.jpg,b.jpg" gives two entries, and null gives an empty
     * array. String.split drops trailing empty pieces, so "a," gives one entry.
     */
    private String[] chooseMsg(String msg) {
        String array[];
        if (msg != null) {
            array = msg.split(",");
        } else {
            array = new String[0];
        }
        return array;
    }

    /**
     * 结构化医生二维码：
     */

    public String getDoctorAppQRCode() {
        // The String getters below share one pattern: they return noMsg when no profile is in
        // memory and the profile's value otherwise. Only some also check the field for null; the
        // rest, like this one, pass a null field straight through.
        String result = noMsg;
        if (isHaveMsg()) {
            result = doctorInfo.getDoctorAppQRCode();
        }
        return result;
    }


    public String getDoctorShareQRCode() {
        String result = noMsg;
        if (isHaveMsg()) {
            result = doctorInfo.getDoctorShareQRCode();
        }
        return result;
    }


    /**
     * 结构化 手机号
     */
    public String getDoctorTele() {
        String result = noMsg;
        if (isHaveMsg()) {
            // Reads the same profile field as getDoctorPhone further down, so both methods return
            // the same value.
            result = doctorInfo.getDoctorPhone();
        }
        return result;
    }


    /**
     * 结构化,头像
     *
     * @return 图片Url
     */
    public String getPhotoUrl() {
        String result = noMsg;
        // An empty photo URL is treated like a missing one, so empty and null both come back as
        // noMsg.
        if (isHaveMsg() && !TextUtils.isEmpty(doctorInfo.getPhotoUrl())) {
            result = doctorInfo.getPhotoUrl();
        }

        return result;
    }

    public void setPhotoUrl(String url) {
        // Ignored when no profile is loaded; otherwise it edits memory only, like the other
        // profile setters.
        if (isHaveMsg()) {
            doctorInfo.setPhotoUrl(url);
        }
    }


    /**
     * 医生 姓名
     *
     * @return 姓名
     */
    public String getName() {
        String result = noMsg;
        // Null-guarded, so a null name comes back as noMsg.
        if (isHaveMsg() && doctorInfo.getName() != null)
            result = doctorInfo.getName();
        return result;
    }

    /**
     * 结构化,姓名
     */

    public String getDoctorName() {
        String result = noMsg;
        // Reads a different profile field from getName; also null-guarded.
        if (isHaveMsg() && doctorInfo.getDoctorName() != null) {
            result = doctorInfo.getDoctorName();
        }
        return result;
    }


    /**
     * 获取名称展示类型
     */


    public String getShowNameType() {
        String result = noMsg;
        if (isHaveMsg() && doctorInfo.getShowNameType() != null) {
            result = doctorInfo.getShowNameType();
        }
        return result;
    }


    /**
     * 结构化医院列表
     */

    public List<HospitalItemBean> getHospitals() {
        // Starts with a new empty list, so callers get a list rather than null when either the
        // profile or its hospital list is missing.
        List<HospitalItemBean> result = new ArrayList<>();
        if (isHaveMsg()) {
            if (doctorInfo.getHospitals() != null) {
                result = doctorInfo.getHospitals();
            }
        }
        return result;
    }

    /**
     * 医生 别名
     *
     * @return 别名
     */
    public String getAlias() {
        String result = noMsg;
        if (isHaveMsg() && doctorInfo.getAlias() != null)
            result = doctorInfo.getAlias();
        return result;
    }


    /**
     * 结构化医院名字
     */
    public String getHospitalName() {
        String result = noMsg;
        if (isHaveMsg() && doctorInfo.getHospitalName() != null) {
            result = doctorInfo.getHospitalName();
        }
        return result;
    }


    /**
     * 结构化科室名称
     */

    public String getDepartmentName() {
        String result = noMsg;
        if (isHaveMsg() && doctorInfo.getDepartmentName() != null) {
            result = doctorInfo.getDepartmentName();
        }
        return result;
    }

    /**
     * 结构化职称
     */

    public String getDoctorTitle() {
        String result = noMsg;
        if (isHaveMsg() && doctorInfo.getDoctorTitle() != null) {
            result = doctorInfo.getDoctorTitle();
        }
        return result;
    }

    /**
     * 结构化民族
     */

    public String getDoctorMinzu() {
        String result = noMsg;
        if (isHaveMsg() && doctorInfo.getNationName() != null) {
            result = doctorInfo.getNationName();
        }
        return result;
    }


    /**
     * 获取医生关注度
     */


    public String getNumberOfFans() {
        String result = noMsg;
        if (isHaveMsg()) {
            // Not null-guarded, so a null fan count is returned as is.
            result = doctorInfo.getNumberOfFans();

        }
        return result;
    }

    public void setNumberOfFans(String fansnum) {
        // Checks doctorInfo directly, which is the same test isHaveMsg makes.
        if (doctorInfo != null) {
            doctorInfo.setNumberOfFans(fansnum);
        }
    }


    /**
     * 点赞数
     */


    public int getLikeNum() {
        // noLike (0) when no profile is loaded; otherwise the profile's like count.
        int result = noLike;
        if (isHaveMsg()) {
            result = doctorInfo.getLikeNum();

        }
        return result;
    }


    public void setLikeNum(int likeNum) {
        if (doctorInfo != null) {
            doctorInfo.setLikeNum(likeNum);
        }
    }

    /**
     * 结构化 性别
     */


    public String getDoctorSex() {
        String result = noMsg;
        if (isHaveMsg() && doctorInfo.getDoctorSex() != null) {
            result = doctorInfo.getDoctorSex();
        }
        return result;
    }


    /**
     * 获取医生 等级
     */


    public String getDoctorLevel() {
        String result = noMsg;
        if (isHaveMsg()) {
            result = doctorInfo.getDoctorLevel();

        }
        return result;
    }


    /**
     * 结构化, 获取医生 等级
     */


    public String getLevel() {
        String result = noMsg;
        if (isHaveMsg()) {
            // Reads a different profile field from getDoctorLevel; neither getter is null-guarded.
            result = doctorInfo.getLevel();
        }
        return result;
    }


    /**
     * 结构化, 获取医生 领域
     */


    public String getDoctorSpecialties() {
        String result = noMsg;
        if (isHaveMsg()) {
            result = doctorInfo.getDoctorSpecialties();
        }
        return result;
    }

    public void setDoctorSpecialties(String doctorSpecialties) {
        // Memory-only edit; a later setDoctorInfo with a fresh profile replaces it.
        if (isHaveMsg()) {
            doctorInfo.setDoctorSpecialties(doctorSpecialties);
        }
    }

    public void setDoctorDescription(String desc) {
        if (isHaveMsg()) {
            // Memory-only edit, skipped when no profile is loaded.
            doctorInfo.setDoctorDescription(desc);
        }
    }


    public String getDoctorDescription() {
        String result = noMsg;
        if (isHaveMsg()) {
            result = doctorInfo.getDoctorDescription();

        }
        return result;
    }

    /**
     * 设置宣言
     *
     * @param desc
     */
    public void setDoctorAnnounce(String desc) {
        if (isHaveMsg()) {
            doctorInfo.setDoctorAnnounce(desc);
        }
    }

    /**
     * 获取宣言
     */


    public String getDoctorAnnounce() {
        String result = noMsg;
        if (isHaveMsg()) {
            result = doctorInfo.getDoctorAnnounce();
        }
        return result;
    }

    /**
     * 设置欢迎语
     *
     * @param desc
     */
    public void setWelcomeSpeech(String desc) {
        if (isHaveMsg()) {
            doctorInfo.setWelcomeSpeech(desc);
        }
    }


    /**
     * 欢迎语
     *
     * @return 欢迎语
     */

    public String getWelcomeSpeech() {
        String result = noMsg;
        if (isHaveMsg()) {
            result = doctorInfo.getWelcomeSpeech();
        }
        return result;
    }

    /**
     * 医生资质证书照片列表
     *
     * @return
     */

    public String[] getQualificationCard() {
        // There are three outcomes. With no profile the result is an empty array. When the
        // profile's qualification string is null or empty the result is null. Otherwise it is the
        // comma-split pieces from chooseMsg, so callers must handle null as well as an empty
        // array.
        String array[] = new String[0];
        if (isHaveMsg()) {
            if (!TextUtils.isEmpty(doctorInfo.getQualificationCard())) {
                array = chooseMsg(doctorInfo.getQualificationCard());
            } else {
                array = null;
            }
        }
        return array;
    }

    /**
     * 返回医生身份证图片
     *
     * @return
     */

    public String getIdentifyCard() {
        String result = noMsg;
        if (isHaveMsg()) {
            // Not null-guarded; a null identity-card value is passed through.
            result = doctorInfo.getIdentifyCard();
        }
        return result;
    }

    /**
     * 获取医生个人二维码 地址
     *
     * @return QRUrl
     */

    public String getDoctorQRCode() {
        String result = noMsg;
        if (isHaveMsg()) {
            result = doctorInfo.getDoctorQRCode();
        }
        return result;
    }

    /**
     * 获取医生个人科室 二维码 地址
     *
     * @return QRUrl
     */

    public String getDepartmentQRCode() {
        String result = noMsg;
        if (isHaveMsg()) {
            result = doctorInfo.getDepartmentQRCode();
        }
        return result;
    }


    public String getDrugstoreStatus() {
        String result = noMsg;
        if (isHaveMsg()) {
            result = doctorInfo.getDrugstoreStatus();

        }
        return result;
    }


    /**
     * 返回医药馆id
     *
     * @return
     */

    public String getDrugstoreId() {
        String result = noMsg;
        if (isHaveMsg()) {
            result = doctorInfo.getDrugstoreId();

        }
        return result;
    }

    /**
     * 返回医师证书信息
     *
     * @return
     */

    public String getPhyCertInfo() {
        String result = noMsg;
        if (isHaveMsg() && doctorInfo.getPhyCertInfo() != null) {
            result = doctorInfo.getPhyCertInfo();
        }
        return result;
    }

    /**
     * 返回证书编号
     *
     * @return
     */

    public String getPhyCertNew() {
        String result = noMsg;
        if (isHaveMsg() && doctorInfo.getPhyCertNew() != null) {
            result = doctorInfo.getPhyCertNew();
        }
        return result;
    }

    /**
     * 返回医生证书图片
     *
     * @return
     */

    public String getPhyCertPhoto() {
        String result = noMsg;
        if (isHaveMsg() && doctorInfo.getPhyCertPhoto() != null) {
            result = doctorInfo.getPhyCertPhoto();
        }
        return result;
    }

    /**
     * 返回师承证书信息
     *
     * @return
     */

    public String getTeacherCertInfo() {
        String result = noMsg;
        if (isHaveMsg() && doctorInfo.getTeacherCertInfo() != null) {
            result = doctorInfo.getTeacherCertInfo();
        }
        return result;
    }

    /**
     * 返回证书编号
     *
     * @return
     */

    public String getTeacherCertNew() {
        String result = noMsg;
        if (isHaveMsg() && doctorInfo.getTeacherCertNew() != null) {
            result = doctorInfo.getTeacherCertNew();
        }
        return result;
    }

    /**
     * 返回证书图片
     *
     * @return
     */

    public String getTeacherCertPhoto() {
        String result = noMsg;
        if (isHaveMsg() && doctorInfo.getTeacherCertPhoto() != null) {
            result = doctorInfo.getTeacherCertPhoto();
        }
        return result;
    }

    /**
     * 返回网站资质地址
     *
     * @return
     */

    public String getQualificationsUrl() {
        String result = noMsg;
        if (isHaveMsg() && doctorInfo.getQualificationsUrl() != null) {
            result = doctorInfo.getQualificationsUrl();
        }
        return result;
    }

    /**
     * 返回医生职称证书
     *
     * @return
     */

    public String getTitleCert() {
        String result = noMsg;
        if (isHaveMsg() && doctorInfo.getTitleCert() != null) {
            result = doctorInfo.getTitleCert();
        }
        return result;
    }

    /**
     * 返回其他职称证书
     *
     * @return
     */

    public String getTitleCertOtherUrl() {
        String result = noMsg;
        if (isHaveMsg() && doctorInfo.getTitleCertOtherUrl() != null) {
            result = doctorInfo.getTitleCertOtherUrl();
        }
        return result;
    }

    /**
     * 返回 医院id
     *
     * @return
     */

    public int getHospitalId() {
        // -1 marks that no profile is loaded; otherwise the profile's hospital id is returned.
        int result = -1;
        if (isHaveMsg()) {
            result = doctorInfo.getHospitalId();
        }
        return result;
    }

    /**
     * 返回 科室id
     *
     * @return
     */

    public int getDepartpmentId() {
        // Same -1 rule as getHospitalId, applied to the department id.
        int result = -1;
        if (isHaveMsg()) {
            result = doctorInfo.getDepartpmentId();
        }
        return result;
    }

    /**
     * 返回 父科室id
     *
     * @return
     */

    public String getParentDepartmentId() {
        String result = noMsg;
        if (isHaveMsg()) {
            result = doctorInfo.getParentDepartmentId();
        }
        return result;
    }

    /**
     * 医院互联网审核状态
     *
     * @return status
     */

    public String getInternetAuitStatus() {
        String result = noMsg;
        if (isHaveMsg()) {
            result = doctorInfo.getInternetAuitStatus();
        }
        return result;
    }

    /**
     * 设置医生互联网审核状态
     */

    public void setInternetAuitStatus(String status) {
        if (isHaveMsg()) {
            // Memory-only; ignored when no profile is loaded.
            doctorInfo.setInternetAuitStatus(status);
        }
    }

    /**
     * 返回 服务电话
     *
     * @return
     */

    public String getDoctorPhone() {
        String result = noMsg;
        if (isHaveMsg()) {
            result = doctorInfo.getDoctorPhone();
        }

        return result;
    }

    /**
     * 返回 汉南是否开通互联网诊疗
     *
     * @return
     */

    public String getHanNanInternetStatus() {
        String result = noMsg;
        if (isHaveMsg()) {
            result = doctorInfo.getHanNanInternetStatus();
        }

        return result;
    }

    /**
     * 设置 是否开通互联网诊疗
     */

    public void setHanNanInternetStatus(String desc) {
        if (isHaveMsg()) {
            doctorInfo.setHanNanInternetStatus(desc);
        }
    }

    /**
     * 返回 汉南互联网驳回原因
     *
     * @return
     */

    public String getInternetAuitRemark() {
        String result = noMsg;
        if (isHaveMsg()) {
            result = doctorInfo.getInternetAuitRemark();
        }

        return result;
    }

    public void setInternetAuitRemark(String remark) {
        if (isHaveMsg()) {
            doctorInfo.setInternetAuitRemark(remark);
        }
    }


    /**
     * 是否是置顶的
     *
     * @return
     */

    public boolean getDoctorTable() {
        // Per-doctor pin flag. saveTable sets it to true and clearTable to false, and getTable
        // returns data only while it is true.
        return PreferenceUtils.getInstance().getPreferences("istable" + DoctorInfoManager.getInstance().getDoctorId(), false);

    }

    public void setDoctorTableT(boolean idtable) {
        PreferenceUtils.getInstance().setPreferences("istable" + DoctorInfoManager.getInstance().getDoctorId(), idtable);
    }

    /**
     * 是否是月卡的
     *
     * @return
     */

    public boolean getDoctorMonthTable() {
        // Separate per-doctor boolean, default false, independent of the pin flag that getTable
        // checks.
        return PreferenceUtils.getInstance().getPreferences("ismonthtable" + DoctorInfoManager.getInstance().getDoctorId(), false);

    }

    public void setDoctorMonthTableT(boolean idtable) {
        PreferenceUtils.getInstance().setPreferences("ismonthtable" + DoctorInfoManager.getInstance().getDoctorId(), idtable);
    }


    public void setDoctorTableType(String idtable) {
        // Per-doctor string, stored apart from the JSON that saveTable and getTable use.
        PreferenceUtils.getInstance().setPreferences("istabletype" + DoctorInfoManager.getInstance().getDoctorId(), idtable);
    }

    /**
     * 获取置顶类型
     *
     * @return
     */

    public String getDoctorTableType() {
        return PreferenceUtils.getInstance().getPreferences("istabletype" + DoctorInfoManager.getInstance().getDoctorId(), "");
    }

   public void setDoctorAppointment(boolean idtable) {
        // Per-doctor boolean; getDoctorAppointment reads it with a default of false.
        PreferenceUtils.getInstance().setPreferences("if_has_appointment" + DoctorInfoManager.getInstance().getDoctorId(), idtable);
    }
    /**
     * 获取预约
     *
     * @return
     */

    public boolean getDoctorAppointment()
    {
        return PreferenceUtils.getInstance().getPreferences("if_has_appointment" + DoctorInfoManager.getInstance().getDoctorId(), false);
    }

    public void saveTable(SaveInfo info) {
        // Null info is ignored and leaves both the stored JSON and the flag unchanged.
        if (info == null) {
            return;
        }

        //将info转为json存起来
        String saveJson = JsonMananger.beanToJson(info);
        // The key is the doctor id plus "_save_table", so id 42 gives "42_save_table". The flag is
        // set only after this write, so a true flag from this call always has data behind it.
        PreferenceUtils.getInstance().setPreferences(getDoctorId() + "_" + "save_table", saveJson);
        setDoctorTableT(true);
    }

    /**
     * 删除之前的置顶信息
     */
    public void clearTable() {
        // Only clears the flag. The stored JSON stays, but getTable returns null while the flag is
        // false.
        setDoctorTableT(false);
    }

    /**
     * 获取置顶信息
     *
     * @return
     */

    public SaveInfo getTable() {
        // The flag is checked first, so data left behind by clearTable is not returned.
        if (!getDoctorTable()) {
            return null;
        }
        // Default is null; a missing or empty value returns null on the next line.
        String saveJson = PreferenceUtils.getInstance().getPreferences(getDoctorId() + "_" + "save_table", null);

        if (TextUtils.isEmpty(saveJson))
            return null;
        SaveInfo saveInfo = null;
        // A parse failure is logged and yields null instead of throwing to the caller.
        try {
            saveInfo = JsonMananger.jsonToBean(saveJson, SaveInfo.class);
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, "getTable  saveInfo转换异常");
        }
        return saveInfo;
    }


    /**
     * Global key, written by setDoctorInfo, setDoctorInfo2 and setUserInfo.
     */
    public String getAuditFailReason() {
        return PreferenceUtils.getInstance().getPreferences("audit_fail_reason", "");
    }


    public void setAuditFailReason(String reason) {
        PreferenceUtils.getInstance().setPreferences("audit_fail_reason", reason);
    }

    /**
     * 按性别返回默认头像
     *
     * @return int Res_ID
     */
    public int getDefaultHeadImg() {
        int drawableID;
        String doctorSex = getDoctorSex();
        LogUtil.d(LOG_TAG, "doctorSex : " + doctorSex);
        // Maps the profile's sex code: "1" picks default_man and "2" picks default_woman. An empty
        // value, a missing profile or any other code picks head_default.
        if (TextUtils.isEmpty(doctorSex)) {
            drawableID = R.drawable.head_default;
        } else {

            if (doctorSex.equals("1"))
                drawableID = R.drawable.default_man;
            else {
                if (doctorSex.equals("2"))
                    drawableID = R.drawable.default_woman;
                else {
                    drawableID = R.drawable.head_default;
                }
            }
        }
        return drawableID;
    }

    /**
     * 从缓存中读取doctor_info
     */
    public void initDoctorInfo() {
        // Overwrites the in-memory profile with what getObject returns for the "doctor_info" key.
        // setDoctorInfo calls this only after checking that the stored string is non-empty.
        doctorInfo = PreferenceUtils.getInstance().getObject("doctor_info", DoctorInfo.class);
        LogUtil.d(LOG_TAG, "初始化后，是否存在医生详情缓存==>" + (doctorInfo == null));
    }

    /**
     * Derives two values from the doctor id and stores them under "hxnumber" and "hxpwd". For id
     * 42 the number is "doctor42", and the second value is the absolute value of
     * "doctor42".hashCode() written in decimal. A null or empty id is logged and skipped, so
     * earlier values stay.
     */
    public void setHuanXinInfo(String doctorId) {
        if (TextUtils.isEmpty(doctorId)) {
            LogUtil.d(LOG_TAG, "doctorId = 空");
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("doctor").append(doctorId);

        String HXNumber = builder.toString();
        LogUtil.d(LOG_TAG, "HXNumber : " + HXNumber);

        setHXNumber(HXNumber);

        // Empties the builder so it can be reused to build the second value.
        builder.delete(0, builder.length());

        String HXPwd = builder.append(Math.abs(HXNumber.hashCode())).toString();

        setHXPwd(HXPwd);
    }

    private void setHXNumber(String number) {
        PreferenceUtils.getInstance().setPreferences("hxnumber", number);
    }

    /**
     * 获取环信号码
     *
     * @return
     */
    public String getHXNumber() {
        // Defaults to null, so an absent value can be told apart from an empty one.
        return PreferenceUtils.getInstance().getPreferences("hxnumber", null);
    }

    private void setHXPwd(String pwd) {
        PreferenceUtils.getInstance().setPreferences("hxpwd", pwd);
    }

    /**
     * 获取环信密码
     *
     * @return
     */
    public String getHXPwd() {
        return PreferenceUtils.getInstance().getPreferences("hxpwd", null);
    }

    /**
     * 清除医生详情、审核状态和Id
     */
    public void clearUserInfo() {
        // Drops the in-memory profile and blanks the verify status and doctor id. The
        // "doctor_info" cache is left in place, so a later setDoctorInfo with nothing in memory
        // reloads it before comparing.
        doctorInfo = null;
        setVerifyStatus("");
        setDoctorId("");
    }

    /**
     * Stores the login identity: auditor name, doctor id, audit fail reason, verify status, the
     * setHuanXinInfo values and the per-doctor statuses. Returns true only when verifyStatus is
     * "1", and false for null info or any other status.
     */
    public boolean setUserInfo(DoctorIdInfo info) {
        if (info == null)
            return false;

        String doctorId = info.doctorid;
        String verifyStatus = info.verifyStatus;
        setAuditorName(info.auditorName);
        // The id has to be written before setPlatformStatus and setRealNameStatus below, because
        // their keys are built from getDoctorId.
        setDoctorId(doctorId);
        setAuditFailReason(info.auditFailReason);
        setVerifyStatus(verifyStatus);
        setHuanXinInfo(doctorId);

        LogUtil.d(LOG_TAG, "DOCTOR_ID : " + doctorId);
        LogUtil.d(LOG_TAG, "platformStatus : " + info.getPlatformStatus());
        LogUtil.d(LOG_TAG, "realNameStatus : " + info.getRealNameStatus());

        setPlatformStatus(info.getPlatformStatus());
        setRealNameStatus(info.getRealNameStatus());

        // A JPush alias is registered only for a non-empty id. The alias is the id, an underscore
        // and the device id with hyphens removed, so id 42 on device "ab-12" gives "42_ab12"; 1 is
        // the sequence number passed to setAlias.
        if (!TextUtils.isEmpty(doctorId)) {
            String alias = doctorId + "_" + UserCenterUtils.getInstance().getDeviceId().replaceAll("-", "");
            JPushInterface.setAlias(LYZXApplication.getInstance(), 1, alias);
            LogUtil.d("极光推送设置别名=" + alias);
        }

        if ("1".equals(verifyStatus)) {
            return true;
        }
        return false;
    }

    /**
     * Attaches data as the nested data field of the loaded profile instead of replacing the
     * profile. Returns false and stores nothing when data is null or no profile is in memory. On
     * success it copies data's verify status and audit fail reason to their preference keys and
     * leaves the "doctor_info" cache untouched.
     */
    public boolean setDoctorInfo2(DoctorInfo data) {
        if (data == null) {
            LogUtil.d(LOG_TAG, "db = null");
            return false;
        }

        if (doctorInfo == null) {
            LogUtil.d(LOG_TAG, "info = null");
            return false;
        }
        doctorInfo.data = data;
        LogUtil.d(LOG_TAG, "drugstoreStatus : " + doctorInfo.drugstore_status);
        LogUtil.d(LOG_TAG, "drugstoreId : " + doctorInfo.drugstoreId);
        LogUtil.d(LOG_TAG, "doctorTele : " + doctorInfo.doctorTele);

        setVerifyStatus(data.verifyStatus);
        String audit = data.auditFailReason;
        setAuditFailReason(audit);

        return true;
    }

    public void saveAppAllUrl(AppAllUrlBean data) {
        // Keeps data in memory and writes each URL to its own preference key, which the URL
        // getters read whenever appUrl is null, as in a new process. data must not be null, since
        // its getters are called unconditionally.
        appUrl = data;
        PreferenceUtils.getInstance().setPreferences("recommand_drug", appUrl.getRecommandDrug());
        PreferenceUtils.getInstance().setPreferences("ask_patient", appUrl.getAskPatient());
        PreferenceUtils.getInstance().setPreferences("ask_doctor", appUrl.getAskDoctor());
        PreferenceUtils.getInstance().setPreferences("share_url", appUrl.getShareUrl());
        PreferenceUtils.getInstance().setPreferences("private_policy", appUrl.getPrivatePolicy());
        PreferenceUtils.getInstance().setPreferences("user_protocol", appUrl.getUserProtocol());
        PreferenceUtils.getInstance().setPreferences("hospital_record", appUrl.getHospitalRecord());
        PreferenceUtils.getInstance().setPreferences("pay_consult", appUrl.getPayConsult());
        PreferenceUtils.getInstance().setPreferences("service_protocol", appUrl.getServiceProtocol());
        PreferenceUtils.getInstance().setPreferences("use_introduce", appUrl.getUseIntroduce());
        PreferenceUtils.getInstance().setPreferences("learning_url", appUrl.getLearningUrl());
        PreferenceUtils.getInstance().setPreferences("learning_url_520", appUrl.getLearningAwardUrl());
        PreferenceUtils.getInstance().setPreferences("informedConsent_579", appUrl.getInformedConsent());
        PreferenceUtils.getInstance().setPreferences("pointsAnnouncementUrl_5913", appUrl.getPointsAnnouncementUrl());
    }

    public void saveAppAllkey(AppAllKeyBean data) {
        // Writes each value of the key bean to its own global preference key. Nothing is kept in
        // memory, and data must not be null.
        PreferenceUtils.getInstance().setPreferences("u_meng_app_key", data.getuMengAppKey());
        PreferenceUtils.getInstance().setPreferences("u_meng_share_url", data.getuMengShareURL());
        PreferenceUtils.getInstance().setPreferences("weChat_appKey", data.getWeChatAppKey());
        PreferenceUtils.getInstance().setPreferences("weChat_secret", data.getWeChatSecret());
        PreferenceUtils.getInstance().setPreferences("weChat_universal_linkUrl", data.getWeChatUniversalLinkUrl());
        PreferenceUtils.getInstance().setPreferences("qq_share_app_key", data.getqQShareAppKey());
        PreferenceUtils.getInstance().setPreferences("qq_share_app_secret", data.getqQShareAppSecret());
        PreferenceUtils.getInstance().setPreferences("aip_ocr_app_key", data.getAipOcrAppKey());
        PreferenceUtils.getInstance().setPreferences("aip_ocr_app_secret", data.getAipOcrAppSecret());
        PreferenceUtils.getInstance().setPreferences("bugly_appId", data.getBuglyAppId());
    }


    ///----------------------------------------------------- 缓存的URL管理-------------------------------------------------
    //是否已经加载了全局的URL
    public boolean checkAllUrlHaskLoaded() {
        // Returns true when the recommend-drug URL is empty both in memory and in preferences,
        // which the log labels as needing a reload; it returns false once that URL is found. Only
        // this one URL is checked.
        String recommandDrug = getRecommandDrug();
        if (TextUtils.isEmpty(recommandDrug)) {

            LogUtil.d("判断是否加载了全局URL===>true需重载");
            return true;
        } else {

            LogUtil.d("判断是否加载了全局URL===>false无需重载");
            return false;
        }
    }

    /**
     * 返回荐药地址
     *
     * @return
     */
    public String getRecommandDrug() {
        // Memory comes first, then the preference copy written by saveAppAllUrl; an empty
        // in-memory value also falls back. The learning, award, consent and announcement URLs
        // below follow the same rule and are returned without buildUrl.
        if (appUrl != null && !TextUtils.isEmpty(appUrl.getRecommandDrug())) {
            return appUrl.getRecommandDrug();
        } else {
            return PreferenceUtils.getInstance().getPreferences("recommand_drug", "");
        }

    }

    /**
     * 返回学习列表webUrl
     *
     * @return
     */
    public String getLearningUrl() {
        if (appUrl != null && !TextUtils.isEmpty(appUrl.getLearningUrl())) {
            return appUrl.getLearningUrl();
        } else {
            return PreferenceUtils.getInstance().getPreferences("learning_url", "");
        }
    }

    /**
     * 返回学习页面领奖中心
     *
     * @return
     */
    public String getLearningAwardUrl() {
        if (appUrl != null && !TextUtils.isEmpty(appUrl.getLearningAwardUrl())) {
            return appUrl.getLearningAwardUrl();
        } else {
            return PreferenceUtils.getInstance().getPreferences("learning_url_520", "");
        }
    }

    /**
     * 返回诊疗协议
     *
     * @return
     */
    public String getInformedConsent() {
        if (appUrl != null && !TextUtils.isEmpty(appUrl.getInformedConsent())) {
            return appUrl.getInformedConsent();
        } else {
            return PreferenceUtils.getInstance().getPreferences("informedConsent_579", "");
        }
    }

    /**
     * 返回积分公告
     *
     * @return
     */
    public String getPointsAnnouncementUrl() {
        if (appUrl != null && !TextUtils.isEmpty(appUrl.getPointsAnnouncementUrl())) {
            return appUrl.getPointsAnnouncementUrl();
        } else {
            return PreferenceUtils.getInstance().getPreferences("pointsAnnouncementUrl_5913", "");
        }
    }

    /**
     * 返回hybrid 问诊中列表（待就诊--我的）
     *
     * @return
     */
    public String getAskPatient() {
        if (appUrl != null && !TextUtils.isEmpty(appUrl.getAskPatient())) {
            // From here on, the hybrid page getters pass the chosen URL through buildUrl, which
            // adds the doctor and client parameters; an empty URL stays empty.
            return buildUrl(appUrl.getAskPatient());
        } else {
            return buildUrl(PreferenceUtils.getInstance().getPreferences("ask_patient", ""));
        }
    }

    /**
     * 返回hybrid 已问诊列表（初诊--寻医）
     *
     * @return
     */
    public String getAskDoctor() {
        if (appUrl != null && !TextUtils.isEmpty(appUrl.getAskDoctor())) {
            return buildUrl(appUrl.getAskDoctor());
        } else {
            return buildUrl(PreferenceUtils.getInstance().getPreferences("ask_doctor", ""));
        }
    }

    /**
     * 返回分享页面
     *
     * @return
     */
    public String getShareUrl() {
        if (appUrl != null && !TextUtils.isEmpty(appUrl.getShareUrl())) {
            return buildUrl(appUrl.getShareUrl());
        } else {
            return buildUrl(PreferenceUtils.getInstance().getPreferences("share_url", ""));
        }
    }

    /**
     * 返回隐私政策webUrl
     *
     * @return
     */
    public String getPrivatePolicy() {
        if (appUrl != null && !TextUtils.isEmpty(appUrl.getPrivatePolicy())) {
            return buildUrl(appUrl.getPrivatePolicy());
        } else {
            return buildUrl(PreferenceUtils.getInstance().getPreferences("private_policy", ""));
        }
    }

    /**
     * 返回用户协议
     *
     * @return
     */
    public String getUserProtocol() {
        if (appUrl != null && !TextUtils.isEmpty(appUrl.getUserProtocol())) {
            return buildUrl(appUrl.getUserProtocol());
        } else {
            return buildUrl(PreferenceUtils.getInstance().getPreferences("user_protocol", ""));
        }
    }

    /**
     * 返回医院备案
     *
     * @return
     */
    public String getHospitalRecord() {
        if (appUrl != null && !TextUtils.isEmpty(appUrl.getHospitalRecord())) {
            return buildUrl(appUrl.getHospitalRecord());
        } else {
            return buildUrl(PreferenceUtils.getInstance().getPreferences("hospital_record", ""));
        }
    }

    /**
     * 返回付费咨询列表（待就诊--我的）
     *
     * @return
     */
    public String getPayConsult() {
        if (appUrl != null && !TextUtils.isEmpty(appUrl.getPayConsult())) {
            return buildUrl(appUrl.getPayConsult());
        } else {
            return buildUrl(PreferenceUtils.getInstance().getPreferences("pay_consult", ""));
        }
    }

    /**
     * 返回服务协议
     *
     * @return
     */
    public String getServiceProtocol() {
        if (appUrl != null && !TextUtils.isEmpty(appUrl.getServiceProtocol())) {
            return buildUrl(appUrl.getServiceProtocol());
        } else {
            return buildUrl(PreferenceUtils.getInstance().getPreferences("service_protocol", ""));
        }
    }

    /**
     * 返回使用介绍
     *
     * @return
     */
    public String getUseIntroduce() {
        if (appUrl != null && !TextUtils.isEmpty(appUrl.getUseIntroduce())) {
            return buildUrl(appUrl.getUseIntroduce());
        } else {
            return buildUrl(PreferenceUtils.getInstance().getPreferences("use_introduce", ""));
        }
    }


    //===========================================================================  补全 ===========================================
    private String buildUrl(String url) {
        // Appends doctorId and doctorid (both the current id) plus fixed version_code, editionCode
        // and platform values. Trailing slashes are stripped first and "?" starts the query; if
        // the URL already contains "?", the parameters are joined with "&" instead. With id 42,
        // "page//" becomes "page?doctorId=42&doctorid=42&version_code=...&platform=ANDROID", and
        // "page?a=1" becomes "page?a=1&doctorId=42&...". The id is read at call time, so an empty
        // id gives empty parameter values.
        String webUrl;
        if (TextUtils.isEmpty(url)) {
            webUrl = url;
        } else if (url.endsWith("/")) {
            //去掉多余的 / (避免本来有 / 重复拼接)
            while (url.endsWith("/")) {
                // Removes every trailing slash, not just one, so "page//" and "page/" give the
                // same result.
                url = url.substring(0, url.length() - 1);
            }
            webUrl = url.concat("?doctorId=").concat(getDoctorId()).concat("&doctorid=").concat(getDoctorId())
                    .concat("&version_code=").concat("5.9.13").concat("&editionCode=").concat("1057")
                    .concat("&platform=").concat("ANDROID");
        } else if (!url.contains("?")) {
            webUrl = url.concat("?doctorId=").concat(getDoctorId()).concat("&doctorid=").concat(getDoctorId())
                    .concat("&version_code=").concat("5.9.13").concat("&editionCode=").concat("1057")
                    .concat("&platform=").concat("ANDROID");
        } else if (url.contains("?")) {
            webUrl = url.concat("&doctorId=").concat(getDoctorId()).concat("&doctorid=").concat(getDoctorId())
                    .concat("&version_code=").concat("5.9.13").concat("&editionCode=").concat("1057")
                    .concat("&platform=").concat("ANDROID");
        } else {
            webUrl = url;
        }
        LogUtil.d("buildUrl", "result===>>>" + webUrl);

        return webUrl;
    }

    /**
     * 详情数据是否还在
     *
     * @return
     */
    private boolean isHaveMsg() {
        // The single test behind every profile getter and setter in this class that is guarded
        // against a missing profile.
        return doctorInfo != null;

    }


    /**
     * Returns the live in-memory profile, or null when none is loaded; changes made through this
     * reference show up in every getter above that reads doctorInfo.
     */
    public DoctorInfo getDoctorInfo(){
        return doctorInfo;
    }

}
