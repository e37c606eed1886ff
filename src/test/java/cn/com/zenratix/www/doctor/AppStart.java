package cn.com.zenratix.www.doctor;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.WelcomePageActivity;
import stubserver.StubServer;

/**
 * The program's start here (README): Robolectric is the host. It starts the stand-in server, points the app at it
 * through the app's own server setting, starts the launcher that the manifest names and goes the way a person would
 * on a first start: privacy dialog, agree, guide, "start now", login screen, password login, the three tabs. It prints
 * what each screen shows. Run by `mvn test -Dtest=AppStart`; not part of the test suite. The phone and password to
 * log in with may be given as -Dphone=… -Dpassword=… (default: a doctor that the server's seed data holds).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StubServer server = StartTestSupport.server();
        System.out.println("stand-in server: " + server.getBaseUrl());

        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("privacy dialog", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.tv_agree).performClick();
        show("guide", welcome.getWindow().getDecorView());
        welcome.findViewById(R.id.tv_togo).performClick();

        Activity login = open(nextStarted(welcome));
        login.findViewById(R.id.tv_login).performClick();
        Activity register = open(nextStarted(login));
        register.findViewById(R.id.tv_register_activity_password_login).performClick();
        ((EditText) register.findViewById(R.id.et_rgister_activity_input_phone_num))
                .setText(System.getProperty("phone", "13800000001"));
        ((EditText) register.findViewById(R.id.et_register_activity_input_pwd))
                .setText(System.getProperty("password", "test1234"));
        ((CheckBox) register.findViewById(R.id.check_box_ad)).setChecked(true);
        show("login filled in", register.getWindow().getDecorView());
        register.findViewById(R.id.tv_register_activity_login).performClick();

        Activity frame = Robolectric.buildActivity(GeneralFrameActivity.class, nextStarted(register)).setup().get();
        showTab(frame, R.id.v_home, "home tab");
        showTab(frame, R.id.v_patient, "patients tab");
        showTab(frame, R.id.v_mine, "mine tab");

        System.out.println("== next start: the saved session ==");
        // time passes before the app is opened again (the host's clock only moves when told to)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        WelcomePageActivity again = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        Activity frameAgain = Robolectric.buildActivity(GeneralFrameActivity.class, nextStarted(again)).setup().get();
        showTab(frameAgain, R.id.v_patient, "patients tab");
    }

    private static Activity open(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        waitUntil("the answers of the server", () -> true);
        show(type.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void showTab(Activity frame, int tab, String name) {
        frame.findViewById(tab).performClick();
        long end = System.currentTimeMillis() + 3000;
        waitUntil(name, () -> System.currentTimeMillis() > end);
        ViewPager pager = frame.findViewById(R.id.fgt_container);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        show(name + " (" + fragment.getClass().getSimpleName() + ")", fragment.getView());
    }

    private static void show(String screen, View root) {
        System.out.println("== " + screen + " ==");
        for (String text : ScreenText.of(root)) {
            System.out.println("  " + text);
        }
    }
}
