// Stand-in server (not app code): the start and login part of the stand-in server - doctors'
// accounts, SMS codes, login tokens, the doctor's info, app URLs, SDK keys and version check.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Doctors are held as JSON objects with the fields of the app's DoctorInfo plus "doctorid" and
 * "password" (lower-case MD5 hex, as the app sends it). Other areas read and change them through
 * doctor(id).
 */
public class NetworkArea implements StubArea {

    private final List<JsonObject> mDoctors = new ArrayList<>();
    private final Map<String, String> mSmsCodes = new ConcurrentHashMap<>();
    private final Set<String> mVerifiedPhones = ConcurrentHashMap.newKeySet();
    private final Map<String, String> mPrivacy = new ConcurrentHashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private JsonObject mAppUrls;
    private JsonObject mSdkKeys;
    private JsonObject mLatestVersion;
    private StubServer mServer;

    @Override
    public void register(StubServer server) {
        mServer = server;
        JsonObject seed = server.seed("network");
        if (seed.has("doctors")) {
            for (JsonElement d : seed.getAsJsonArray("doctors")) {
                mDoctors.add(d.getAsJsonObject());
            }
        }
        mAppUrls = seed.has("appUrls") ? seed.getAsJsonObject("appUrls") : new JsonObject();
        mSdkKeys = seed.has("sdkKeys") ? seed.getAsJsonObject("sdkKeys") : new JsonObject();
        mLatestVersion = seed.has("latestVersion") ? seed.getAsJsonObject("latestVersion") : new JsonObject();

        server.registerTask("PROJECT_URL_ALL", (task, b, ctx) -> mAppUrls);
        server.registerTask("THIRD_SDK_KEY_AND_SECRET", (task, b, ctx) -> sdkKeys(ctx.param("platform")));
        server.registerTask("CHECK_VERSION", (task, b, ctx) -> checkVersion(ctx.param("version_code")));
        server.registerTask("SUBMIT_PRIVATE_PROTOCOL", (task, b, ctx) -> {
            mPrivacy.put(str(ctx.param("deviceId")), str(ctx.param("agree_status")));
            return null;
        });
        server.registerTask("QUERY_REGISTER", (task, b, ctx) -> {
            if (doctorByPhone(ctx.param("phone")) != null) {
                throw new StubError(402, "该手机号已注册");
            }
            return null;
        });
        server.registerTask("SMS_VERIF_CODE", (task, b, ctx) -> sendSms(ctx.param("mobile"), ctx.param("isRegister")));
        server.registerTask("SMS_VERIF_CODE_V2", (task, b, ctx) -> sendSms(ctx.param("phone"), "0"));
        server.registerTask("CHECK_MOBILE", (task, b, ctx) -> {
            checkCode(ctx.param("mobile"), ctx.param("verify_code"), true);
            return null;
        });
        server.registerTask("DCOTOR_FORGET_PASSWD_STEPNEXT", (task, b, ctx) -> {
            checkCode(ctx.param("phone"), ctx.param("verify_code"), false);
            mVerifiedPhones.add(ctx.param("phone"));
            return null;
        });
        server.registerTask("DCOTOR_FORGET_PASSWD", (task, b, ctx) -> {
            String phone = ctx.param("doctorMobile");
            JsonObject doctor = doctorByPhone(phone);
            if (doctor == null) {
                throw new StubError(601, "该手机号未注册");
            }
            checkCode(phone, ctx.param("verify_code"), true);
            doctor.addProperty("password", str(ctx.param("new_password")).toLowerCase());
            mServer.dropTokens(doctor.get("doctorid").getAsString());
            return null;
        });
        server.registerTask("DOCTOR_REGISTER", (task, b, ctx) -> register(ctx.param("phone"), ctx.param("password")));
        server.registerTask("DOCTOR_LOGIN", (task, b, ctx) ->
                login(ctx.param("account"), ctx.param("password"), ctx.param("loginType")));
        server.registerTask("DOCTOR_INFO", (task, b, ctx) -> withoutPassword(requireDoctor(ctx)));
    }

    // ---------------------------------------------------------------- for tests and other areas

    /** The doctor with this id as stored (change it in place), or null. */
    public JsonObject doctor(String doctorId) {
        synchronized (mDoctors) {
            for (JsonObject d : mDoctors) {
                if (d.get("doctorid").getAsString().equals(doctorId)) {
                    return d;
                }
            }
        }
        return null;
    }

    public JsonObject doctorByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        synchronized (mDoctors) {
            for (JsonObject d : mDoctors) {
                if (phone.equals(str(d, "doctorPhone"))) {
                    return d;
                }
            }
        }
        return null;
    }

    /** The doctor of the request, or the "login expired" gateway answer. */
    public JsonObject requireDoctor(Session ctx) throws StubError {
        JsonObject doctor = doctor(ctx.requireDoctorId());
        if (doctor == null) {
            throw StubError.gateway("2", "登录已失效，请重新登录");
        }
        return doctor;
    }

    /** The last SMS code the server sent to this phone (what the doctor would read on the phone). */
    public String lastSmsCode(String phone) {
        return mSmsCodes.get(phone);
    }

    /** The agreement status a device sent (SUBMIT_PRIVATE_PROTOCOL), or null. */
    public String privacyStatus(String deviceId) {
        return mPrivacy.get(deviceId);
    }

    /** The newest app version, as CHECK_VERSION compares and answers it (change it in place). */
    public JsonObject latestVersion() {
        return mLatestVersion;
    }

    // ---------------------------------------------------------------- operations

    private Object sdkKeys(String platform) {
        JsonObject keys = mSdkKeys.deepCopy();
        keys.addProperty("platform", platform);
        return keys;
    }

    /** ret 200 when the app is up to date, else ret 201 with the newest version's details. */
    private Object checkVersion(String versionCode) throws StubError {
        String latest = str(mLatestVersion, "version");
        if (compareVersions(latest, str(versionCode)) > 0) {
            throw new StubError(201, "发现新版本", mLatestVersion);
        }
        return null;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? toInt(x[i]) : 0;
            int q = i < y.length ? toInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** isRegister "1": only for a new phone; "0": only for a registered phone or an invite code (a representative's phone). */
    private Object sendSms(String phone, String isRegister) throws StubError {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new StubError(601, "请输入正确的手机号");
        }
        boolean registered = doctorByPhone(phone) != null;
        if ("1".equals(isRegister) && registered) {
            throw new StubError(402, "该手机号已注册");
        }
        if ("0".equals(isRegister) && !registered && !mServer.area(StartArea.class).isInviteCode(phone)) {
            throw new StubError(601, "该手机号未注册");
        }
        mSmsCodes.put(phone, String.format("%04d", mRandom.nextInt(10000)));
        return null;
    }

    private void checkCode(String phone, String code, boolean consume) throws StubError {
        String sent = phone == null ? null : mSmsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new StubError(601, "验证码错误");
        }
        if (consume) {
            mSmsCodes.remove(phone);
        }
    }

    /** A phone whose SMS code was checked (DCOTOR_FORGET_PASSWD_STEPNEXT) becomes a new doctor. */
    private Object register(String phone, String password) throws StubError {
        if (doctorByPhone(phone) != null) {
            throw new StubError(402, "该手机号已注册");
        }
        if (phone == null || !mVerifiedPhones.remove(phone)) {
            throw new StubError(601, "请先验证手机号");
        }
        if (password == null || password.isEmpty()) {
            throw new StubError(601, "请输入密码");
        }
        JsonObject doctor = new JsonObject();
        doctor.addProperty("doctorid", String.valueOf(mServer.nextId()));
        doctor.addProperty("password", password.toLowerCase());
        doctor.addProperty("doctorPhone", phone);
        doctor.addProperty("doctorTele", phone);
        doctor.addProperty("verifyStatus", "0");
        doctor.addProperty("platformStatus", "0");
        doctor.addProperty("realNameStatus", "0");
        doctor.addProperty("auditorName", "");
        doctor.addProperty("auditFailReason", "");
        synchronized (mDoctors) {
            mDoctors.add(doctor);
        }
        return null;
    }

    /** loginType "0": MD5 password; "1": the SMS code last sent to the phone. */
    private Object login(String account, String password, String loginType) throws StubError {
        JsonObject doctor = doctorByPhone(account);
        if (doctor == null) {
            throw new StubError(601, "该手机号未注册");
        }
        if ("1".equals(loginType)) {
            checkCode(account, password, true);
        } else if (password == null || !password.equalsIgnoreCase(str(doctor, "password"))) {
            throw new StubError(601, "账号或密码错误");
        }
        String doctorId = doctor.get("doctorid").getAsString();
        JsonObject info = new JsonObject();
        info.addProperty("doctorid", doctorId);
        info.addProperty("verifyStatus", str(doctor, "verifyStatus"));
        info.addProperty("auditorName", str(doctor, "auditorName"));
        info.addProperty("auditFailReason", str(doctor, "auditFailReason"));
        info.addProperty("platformStatus", str(doctor, "platformStatus"));
        info.addProperty("realNameStatus", str(doctor, "realNameStatus"));
        info.addProperty("token", mServer.issueToken(doctorId));
        info.add("doctorInfo", withoutPassword(doctor));
        return info;
    }

    private static JsonObject withoutPassword(JsonObject doctor) {
        JsonObject copy = doctor.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }
}
