/*
 * A singleton that builds chat user objects from local data. Contacts get their nickname and
 * avatar from the local patient table, matched by account, and the current user gets them from
 * DoctorInfoManager. Each contact lookup reads the whole patient table into a map keyed by
 * account. Results go to EMValueCallBack right away on the calling thread.
 */
package cn.com.zenratix.www.doctor.ease_im;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;
import com.hyphenate.easeui.domain.EaseUser;

import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天用户的昵称与头像。没有单独的用户资料服务：联系人（"user" + 患者 id）取本地患者表，
 * 当前用户（医生）取本地保存的资料与医生信息
 */
public class ParseManager {

    private static final String TAG = "ParseManager";
    private static ParseManager instance;
    /**
     * Null until onInit runs. Until then, lookups see an empty patient map, and every contact gets
     * its account as the nickname.
     */
    private Context appContext;

    private ParseManager() {
    }

    public static synchronized ParseManager getInstance() {
        if (instance == null) {
            instance = new ParseManager();
        }
        return instance;
    }

    public void onInit(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 联系人的昵称和头像（本地患者表里没有的联系人，昵称即账号）
     */
    public void getContactInfos(List<String> usernames, EMValueCallBack<List<EaseUser>> callback) {
        List<EaseUser> users = new ArrayList<>();
        try {
            // The patient table is read again on every call, so the results always reflect the
            // current table.
            Map<String, Patient> patients = patientsByAccount();
            // A null list gives an empty success list, not an error.
            if (usernames != null) {
                for (String username : usernames) {
                    users.add(toUser(username, patients.get(username)));
                }
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "getContactInfos: " + e.getMessage());
            callback.onError(-1, e.getMessage());
            return;
        }
        callback.onSuccess(users);
    }

    /**
     * 当前用户的昵称只保存在本地，总是成功
     */
    public boolean updateParseNickName(String nickname) {
        // Stores nothing. It returns true for any non-empty nickname and false for null or empty.
        return !TextUtils.isEmpty(nickname);
    }

    /**
     * 没有头像上传服务，返回 null（本地头像不变）
     */
    public String uploadParseAvatar(byte[] data) {
        LogUtil.d(TAG, "uploadParseAvatar: no avatar service");
        return null;
    }

    /**
     * 当前用户（医生）的昵称和头像
     */
    public void asyncGetCurrentUserInfo(EMValueCallBack<EaseUser> callback) {
        String username = EMClient.getInstance().getCurrentUser();
        EaseUser user = new EaseUser(username);
        String name = DoctorInfoManager.getInstance().getDoctorName();
        // An empty doctor name falls back to the chat account as the nickname.
        user.setNickname(TextUtils.isEmpty(name) ? username : name);
        user.setAvatar(DoctorInfoManager.getInstance().getPhotoUrl());
        callback.onSuccess(user);
    }

    public void asyncGetUserInfo(String username, EMValueCallBack<EaseUser> callback) {
        try {
            callback.onSuccess(toUser(username, patientsByAccount().get(username)));
        } catch (RuntimeException e) {
            // A lookup failure is reported with code -1. A missing patient is not an error and
            // still succeeds with the account as the nickname.
            callback.onError(-1, e.getMessage());
        }
    }

    private Map<String, Patient> patientsByAccount() {
        Map<String, Patient> map = new HashMap<>();
        if (appContext == null) {
            return map;
        }
        List<Patient> all = GreenDaoManager.getInstance(appContext).selectAllPatient();
        if (all != null) {
            for (Patient patient : all) {
                // The key uses the same "user" + id format as chat accounts. If two patients share
                // an id, the later one in the list wins.
                map.put("user" + patient.getPatientId(), patient);
            }
        }
        return map;
    }

    private static EaseUser toUser(String username, Patient patient) {
        EaseUser user = new EaseUser(username);
        if (patient != null) {
            // For example, a patient named "Li" gives the nickname "Li", and an empty name gives
            // the account, such as "user123".
            user.setNickname(TextUtils.isEmpty(patient.getPatientName()) ? username : patient.getPatientName());
            user.setAvatar(patient.getPatientIconUrl());
        } else {
            user.setNickname(username);
        }
        return user;
    }
}
