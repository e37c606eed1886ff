/*
 * Robolectric tests of app start. The first test walks the welcome privacy dialog, the guide, the
 * login screen and a password login, then checks the tab activity's three fragments and the Mine
 * tab. The second stores a login beforehand and checks that the welcome screen goes straight to
 * the tabs and that a patient sync fills the local database. StartTestSupport supplies the server,
 * the next started intent and polling waits.
 */
package cn.com.zenratix.www.doctor;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.hyphenate.easeui.database.GreenDaoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.WelcomePageActivity;
import cn.com.zenratix.www.doctor.ui.home.NewHomeFragment;
import cn.com.zenratix.www.doctor.ui.patient.PatientFragment;
import cn.com.zenratix.www.doctor.ui.register.LoginActivity;
import cn.com.zenratix.www.doctor.ui.register.RegisterActivity;
import cn.com.zenratix.www.doctor.ui.user.MainFragment;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;

/** The program's start joined up: from the launcher to the three tabs, and back in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Puts the preferences back into first-start state after each test and empties the two app-key
     * preferences, so test order does not matter.
     */
    @After
    public void forgetTheStart() {
        PreferenceUtils.getInstance().setPreferences("isFirst", true);
        PreferenceUtils.getInstance().setPreferences("u_meng_app_key", "");
        PreferenceUtils.getInstance().setPreferences("bugly_appId", "");
    }

    @Test
    public void firstStartLeadsThroughTheLoginToTheThreeTabs() {
        // Starts the server and points the app at it before any activity is built.
        StartTestSupport.server();
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        // The privacy dialog is the latest dialog the welcome activity showed; it is agreed to
        // before the guide button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        welcome.findViewById(R.id.tv_togo).performClick();
        // open asserts that each step started the expected activity before building it, so wrong
        // navigation fails at that step.
        Activity login = open(nextStarted(welcome), LoginActivity.class);
        login.findViewById(R.id.tv_login).performClick();
        Activity register = open(nextStarted(login), RegisterActivity.class);
        // Switches to password login before the fields are filled.
        register.findViewById(R.id.tv_register_activity_password_login).performClick();
        ((EditText) register.findViewById(R.id.et_rgister_activity_input_phone_num)).setText("13800000001");
        ((EditText) register.findViewById(R.id.et_register_activity_input_pwd)).setText("test1234");
        ((CheckBox) register.findViewById(R.id.check_box_ad)).setChecked(true);
        register.findViewById(R.id.tv_register_activity_login).performClick();

        // The intent the register activity started after the login answer came back.
        Intent frame = nextStarted(register);
        assertEquals(GeneralFrameActivity.class.getName(), frame.getComponent().getClassName());
        GeneralFrameActivity tabs = Robolectric.buildActivity(GeneralFrameActivity.class, frame).setup().get();
        ViewPager pager = tabs.findViewById(R.id.fgt_container);
        // Pager positions 0, 1 and 2 hold the home, patient and Mine fragments.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof NewHomeFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof PatientFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof MainFragment);
        tabs.findViewById(R.id.v_mine).performClick();
        // Clicking the Mine tab selects page 2.
        assertEquals(2, pager.getCurrentItem());
        // The doctor's name arrives from the server asynchronously, so the test polls instead of
        // asserting at once.
        waitUntil("the doctor's name on the Mine tab", () -> ScreenText.of(tabs.getWindow().getDecorView()).contains("张明"));
    }

    @Test
    public void savedSessionGoesStraightToTheTabsAndSyncsThePatients() {
        StartTestSupport.server();
        // Logs in directly, storing a session without going through the screens.
        StartTestSupport.login("13800000001", "test1234");
        // Skips the first-start flow on the welcome screen.
        PreferenceUtils.getInstance().setPreferences("isFirst", false);
        // Re-runs the application's setup after the preferences changed.
        LYZXApplication.getInstance().initConfig();
        // A synchronous executor makes WorkManager run the patient sync work on the calling
        // thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());

        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();

        // With a saved session, the welcome activity's next start is the tab activity.
        assertEquals(GeneralFrameActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        GreenDaoManager patients = GreenDaoManager.getInstance(RuntimeEnvironment.getApplication());
        // Polls until the local database holds at least one patient.
        waitUntil("the patient sync", () -> !patients.selectAllPatient().isEmpty());
    }

    private static Activity open(Intent intent, Class<? extends Activity> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
