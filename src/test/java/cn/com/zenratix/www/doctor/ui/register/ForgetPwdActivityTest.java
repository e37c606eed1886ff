/*
 * Drives ForgetPwdActivity through its two steps against the StubServer. openAtPasswordStep asks
 * for an SMS code, reads back the code the server's NetworkArea recorded and submits it, so that
 * the new-password fields show. Each test then types two passwords and checks the outcome. The
 * success test checks the result handed back to the caller and the MD5 hash now stored on the
 * server. The mismatch test checks that the screen refuses the passwords before anything is sent.
 * The success test rewrites PHONE's stored hash, so the @After method writes the seed password's
 * hash back.
 */
package cn.com.zenratix.www.doctor.ui.register;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.utils.CommonTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.NetworkArea;
import stubserver.StubServer;

/** Reset a forgotten password with an SMS code; the login screen gets the phone back. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    /**
     * Phone of the account whose password the tests reset; the server's NetworkArea looks the
     * doctor up by it.
     */
    private static final String PHONE = "13800000002";
    private StubServer mServer;

    @Before
    public void setUp() {
        mServer = StartTestSupport.server();
    }

    /**
     * Runs after every test, including the refusal test where the hash never changed. The hash is
     * lowercased because the tests compare against lowercase MD5, the form the server keeps.
     */
    @After
    public void keepTheSeedPassword() {
        mServer.area(NetworkArea.class).doctorByPhone(PHONE)
                .addProperty("password", CommonTools.getInstance().stringToMD5("test1234").toLowerCase());
    }

    /**
     * Returns the activity once the new-password fields are visible. The code is read from the
     * server only after the resend button has turned disabled, because reading it earlier could
     * find no code recorded yet.
     */
    private ForgetPwdActivity openAtPasswordStep() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class);
        intent.putExtra("titleName", "忘记密码");
        // The phone comes in as an extra, so no step of this helper types a phone number before
        // asking for the code.
        intent.putExtra("phone", PHONE);
        ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
        View resend = activity.findViewById(R.id.tv_resend_code);
        resend.performClick();
        // the countdown starts once the server has sent the code
        waitUntil("the SMS code", () -> !resend.isEnabled());
        ((EditText) activity.findViewById(R.id.et_auth_code)).setText(mServer.area(NetworkArea.class).lastSmsCode(PHONE));
        // tv_submit serves both steps: here it sends the SMS code, and the tests later press it
        // again to send the new password.
        activity.findViewById(R.id.tv_submit).performClick();
        View passwords = activity.findViewById(R.id.llt_psw_layout);
        waitUntil("the new password step", () -> passwords.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void newPasswordIsSavedAndThePhoneGoesBack() {
        ForgetPwdActivity activity = openAtPasswordStep();
        ((EditText) activity.findViewById(R.id.et_new_psw)).setText("newpass88");
        ((EditText) activity.findViewById(R.id.et_again_psw)).setText("newpass88");
        activity.findViewById(R.id.tv_submit).performClick();

        waitUntil("the screen to close", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The caller receives RESULT_OK together with the phone under user_name.
        assertEquals(PHONE, shadowOf(activity).getResultIntent().getStringExtra("user_name"));
        // The server must now hold the lowercase MD5 of the password typed in both fields, not the
        // seed hash.
        assertEquals(CommonTools.getInstance().stringToMD5("newpass88").toLowerCase(),
                mServer.area(NetworkArea.class).doctorByPhone(PHONE).get("password").getAsString());
    }

    @Test
    public void differentRepeatIsRefusedLocally() {
        ForgetPwdActivity activity = openAtPasswordStep();
        // Reads the stored hash before the attempt so the test can show afterwards that it is
        // unchanged.
        String before = mServer.area(NetworkArea.class).doctorByPhone(PHONE).get("password").getAsString();
        ((EditText) activity.findViewById(R.id.et_new_psw)).setText("newpass88");
        ((EditText) activity.findViewById(R.id.et_again_psw)).setText("newpass89");
        activity.findViewById(R.id.tv_submit).performClick();

        // The toast is read right after the click with no wait, so the mismatch is decided inside
        // the app; the screen stays open and the server's hash equals before.
        assertEquals("输入两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(before, mServer.area(NetworkArea.class).doctorByPhone(PHONE).get("password").getAsString());
    }
}
