package cn.com.zenratix.www.doctor.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.com.zenratix.www.doctor.net.DataManager;
import cn.com.zenratix.www.doctor.ui.register.bean.DoctorIdInfo;
import cn.com.zenratix.www.doctor.utils.ActivityQueue;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.NetworkArea;
import stubserver.StubServer;

/**
 * What the start/register/certify tests share: the stand-in server behind the app's own server
 * setting, waiting for answers that arrive on the main looper, and a logged-in doctor.
 */
public final class StartTestSupport {

    private StartTestSupport() {
    }

    /**
     * Starts from empty preferences and points the app at the stand-in server (and any plain HTTP
     * or HTTPS lookup at it, so nothing leaves the machine).
     */
    public static StubServer server() {
        StubServer server = StubServer.shared();
        // the preference cache outlives a test; point it at this test's (empty) preferences
        PreferenceUtils.getInstance().initPreferences();
        // so does CommonTools' two-second guard against opening the same screen twice
        CommonTools.getInstance().destory();
        // and the open screens ActivityQueue keeps (a test's screens are never destroyed)
        ActivityQueue.getInstance().clearQueue();
        PreferenceUtils.getInstance().setPreferences("test_config_server", true);
        PreferenceUtils.getInstance().setPreferences("test_config_server_url", server.getBaseUrl());
        String port = server.getBaseUrl().replaceAll(".*:(\\d+)/.*", "$1");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        // https goes to the server's HTTPS side, whose certificate the connections trust
        System.setProperty("https.proxyPort", String.valueOf(server.tls().getPort()));
        try {
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(server.tls().clientContext().getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Runs the main looper until the condition holds (answers of the server come through it). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Like waitUntil, but also lets the main looper's clock run, for screens that start loading
     * from a delayed runnable (SmartRefreshLayout.autoRefresh).
     */
    public static void waitWithClock(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Whether a refresh layout is back at rest (its refresh or load-more has ended, the header's 刷新完成 gone): till
     * then it takes no pull, and autoRefresh does nothing.
     */
    public static boolean refreshEnded(android.view.View refresh) {
        return ((com.scwang.smart.refresh.layout.SmartRefreshLayout) refresh).getState()
                == com.scwang.smart.refresh.layout.constant.RefreshState.None;
    }

    /** A finger pulling the list up from near its bottom, as for the next page. */
    public static void pullUp(Activity a, int listId) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        int[] at = new int[2];
        a.findViewById(listId).getLocationInWindow(at);
        float x = at[0] + 100, y = at[1] + a.findViewById(listId).getHeight() - 50;
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, actions[i], x, y - Math.min(i, 2) * 300, 0));
        }
    }

    /** The logged-in doctor's month schedule: tomorrow, 5 places, free. */
    public static void scheduleTomorrow() {
        Map<String, Object> month = new HashMap<>();
        month.put("task", "MONTH_SCHEDULE_SETTING");
        month.put("dates", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 24L * 3600 * 1000)));
        month.put("dalcount", "5");
        month.put("dalfree", "0");
        new DataManager(RuntimeEnvironment.getApplication()).submitMonthSchedule(month).blockingFirst();
    }

    /** Waits until no loading dialog shows: the loads of the screens have come back. */
    public static void settle() {
        waitWithClock("the screens' answers", () -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d instanceof cn.com.zenratix.www.doctor.view.LoadingDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Runs the main looper until the stand-in server has had nothing to answer for a while (at
     * most five seconds): the answers on their way have reached their screens (after each test too,
     * see TestLYZXApplication).
     */
    public static void drain() {
        long end = System.currentTimeMillis() + 5000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = StubServer.shared().busy() ? 0 : quiet + 1;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the screen starts. */
    public static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitUntil("an activity to start", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * A new, uncertified doctor on the server (SMS code, code check, register), logged in with the
     * password "test1234". Tests that change a doctor use their own, so the seeded ones stay as they are.
     */
    public static DoctorIdInfo newDoctor(StubServer server) {
        String phone = "139" + String.format("%08d", server.nextId() % 100000000L);
        DataManager dataManager = new DataManager(RuntimeEnvironment.getApplication());
        Map<String, Object> sms = new HashMap<>();
        sms.put("task", "SMS_VERIF_CODE");
        sms.put("mobile", phone);
        sms.put("isRegister", "1");
        dataManager.getDynamicPwd(sms).blockingFirst();
        Map<String, Object> check = new HashMap<>();
        check.put("task", "DCOTOR_FORGET_PASSWD_STEPNEXT");
        check.put("phone", phone);
        check.put("verify_code", server.area(NetworkArea.class).lastSmsCode(phone));
        dataManager.doDcotorForgetPassWdStepnExt(check).blockingFirst();
        Map<String, Object> register = new HashMap<>();
        register.put("task", "DOCTOR_REGISTER");
        register.put("phone", phone);
        register.put("password", CommonTools.getInstance().stringToMD5("test1234"));
        dataManager.getRegister(register).blockingFirst();
        return login(phone, "test1234");
    }

    /** Logs the doctor in with the password and keeps the session as the login screen does. */
    public static DoctorIdInfo login(String phone, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "DOCTOR_LOGIN");
        map.put("account", phone);
        map.put("password", CommonTools.getInstance().stringToMD5(password));
        map.put("loginType", "0");
        map.put("platform", "ANDROID");
        DoctorIdInfo info = new DataManager(RuntimeEnvironment.getApplication()).getPwdLogin(map).blockingFirst().getData();
        UserCenterUtils.getInstance().saveTokenInfo(info.token, "");
        DoctorInfoManager.getInstance().setDoctorInfo(info.getDoctorInfo());
        DoctorInfoManager.getInstance().setUserInfo(info);
        return info;
    }
}
