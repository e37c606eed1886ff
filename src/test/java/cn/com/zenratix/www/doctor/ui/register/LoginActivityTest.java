/*
 * Starts LoginActivity with a deep-link intent carrying the phone, from and showDialog extras, and
 * checks which screen each control opens and which extras go along. The ids don't match the target
 * screens: tv_login opens RegisterActivity and tv_register opens RegisterDoctorActivity. A long
 * press on the logo opens TestConfigActivity. That screen is then built from the captured intent
 * to check that it shows the base URL of the StubServer the tests use.
 */
package cn.com.zenratix.www.doctor.ui.register;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.TestConfigActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The login screen hands the deep-link phone to login and register; the debug server settings open from it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity mActivity;
    private StubServer mServer;

    @Before
    public void setUp() {
        mServer = StartTestSupport.server();
        // The three extras mimic an invite link; the tests check that each is passed on unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("phone", "13800000009").putExtra("from", "invite").putExtra("showDialog", true);
        mActivity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void loginAndRegisterGetThePhone() {
        mActivity.findViewById(R.id.tv_login).performClick();
        // Each click is followed by its own nextStarted call, so the two started intents are read
        // one after the other.
        Intent login = nextStarted(mActivity);
        assertEquals(RegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800000009", login.getStringExtra("phone"));
        assertEquals("invite", login.getStringExtra("from"));
        // The password-login screen gets all three extras, while the register screen is only
        // checked for the phone.
        assertTrue(login.getBooleanExtra("showDialog", false));

        mActivity.findViewById(R.id.tv_register).performClick();
        Intent register = nextStarted(mActivity);
        assertEquals(RegisterDoctorActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("13800000009", register.getStringExtra("phone"));
    }

    @Test
    public void longPressOnTheLogoOpensTheServerSettingsShowingTheServerInUse() {
        mActivity.findViewById(R.id.iv_login_logo).performLongClick();
        Intent settings = nextStarted(mActivity);
        assertEquals(TestConfigActivity.class.getName(), settings.getComponent().getClassName());

        // Built from the intent the login screen started, so any extras it attached reach the
        // settings screen.
        TestConfigActivity config = Robolectric.buildActivity(TestConfigActivity.class, settings).setup().get();
        assertEquals(mServer.getBaseUrl(), ((EditText) config.findViewById(R.id.ip_edit)).getText().toString());
        // With the field showing the server in use, the rb_reset option is the one checked.
        assertEquals(R.id.rb_reset, ((RadioGroup) config.findViewById(R.id.rg_url)).getCheckedRadioButtonId());
    }
}
