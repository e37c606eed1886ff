/*
 * Drives WelcomePageActivity under Robolectric against the stub server from StartTestSupport
 * through three paths: consent then guide then login, refusing the policy twice, and a deep link
 * that goes straight to login. The tests share one preference store through the PreferenceUtils
 * singleton, so the @After method puts back the keys the start writes before the next test runs.
 * Server calls run off the main thread, so their effects are polled with waitUntil. Screens a test
 * opens are read back as Intents with nextStarted.
 */
package cn.com.zenratix.www.doctor.ui;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.register.LoginActivity;
import cn.com.zenratix.www.doctor.utils.PreferenceUtils;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.NetworkArea;
import stubserver.StubServer;

/** The first start (privacy dialog, guide) and the way to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomePageActivityTest {

    /**
     * Set fresh before each test; the first test reads from it the privacy status recorded for
     * this device id.
     */
    private StubServer mServer;

    @Before
    public void setUp() {
        mServer = StartTestSupport.server();
    }

    /** The start stores the consent and the SDK keys; the next test's application must not find them. */
    @After
    public void forgetTheStart() {
        // Each key goes back to the default the tests pass when they read it: true for isFirst,
        // and empty for the key that waitForTheSdkKeys tests with isEmpty.
        PreferenceUtils.getInstance().setPreferences("isFirst", true);
        PreferenceUtils.getInstance().setPreferences("u_meng_app_key", "");
        PreferenceUtils.getInstance().setPreferences("bugly_appId", "");
    }

    @Test
    public void firstStartAgreesToPrivacyThenGuideLeadsToLogin() {
        // setup() runs create, start and resume, so the privacy dialog is already showing when
        // getLatestDialog is read.
        WelcomePageActivity activity = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertNotNull(privacy.findViewById(R.id.privacy_web));

        // Agreeing closes the dialog and sends the consent for this device id. The request is
        // asynchronous, so the server state is polled rather than read once.
        privacy.findViewById(R.id.tv_agree).performClick();
        assertFalse(privacy.isShowing());
        String deviceId = UserCenterUtils.getInstance().getDeviceId();
        waitUntil("the agreement to reach the server",
                () -> "1".equals(mServer.area(NetworkArea.class).privacyStatus(deviceId)));

        // The guide layout shows only after the agreement; tv_togo is its way out.
        View guide = activity.findViewById(R.id.gude_viewlayout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        activity.findViewById(R.id.tv_togo).performClick();

        // The default passed is true, so this passes only if the guide button really wrote isFirst
        // as false.
        assertFalse(PreferenceUtils.getInstance().getPreferences("isFirst", true));
        assertEquals(View.GONE, guide.getVisibility());
        Intent next = nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The keys are fetched in the background. Waiting for them here means the @After reset
        // runs after that write, not before it.
        waitForTheSdkKeys();
    }

    private static void waitForTheSdkKeys() {
        // Only the u_meng_app_key value is checked as the sign that the keys arrived; bugly_appId
        // is not read.
        waitUntil("the SDK keys", () -> !PreferenceUtils.getInstance().getPreferences("u_meng_app_key", "").isEmpty());
    }

    @Test
    public void refusingThePrivacyPolicyTwiceQuits() {
        WelcomePageActivity activity = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        // Refusing does not quit at once; it opens an AlertDialog asking again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_agree).performClick();

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // "返回查看" shows the policy again, "拒绝" quits
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper so that the re-shown policy dialog is visible
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        // A second refusal followed by the negative button finishes the activity. isFirst stays
        // true because no consent was ever given.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_agree).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(PreferenceUtils.getInstance().getPreferences("isFirst", true));
    }

    @Test
    public void deepLinkPhoneIsHandedToLogin() {
        // With isFirst already false, the privacy dialog is skipped and the link is handled at
        // once.
        PreferenceUtils.getInstance().setPreferences("isFirst", false);
        // The link's from and phone query parameters come back as extras of the same names on the
        // login Intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("doctor://open?from=invite&phone=13800000009"));
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), WelcomePageActivity.class);
        WelcomePageActivity activity = Robolectric.buildActivity(WelcomePageActivity.class, intent).setup().get();

        Intent next = nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000009", next.getStringExtra("phone"));
        assertEquals("invite", next.getStringExtra("from"));
        // The default is true, so this passes only if showDialog is set to false explicitly.
        assertFalse(next.getBooleanExtra("showDialog", true));
        waitForTheSdkKeys();
    }
}
