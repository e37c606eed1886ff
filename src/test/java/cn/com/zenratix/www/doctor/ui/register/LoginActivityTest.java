package cn.com.zenratix.www.doctor.ui.register;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.TestConfigActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S5: the login screen hands the deep-link phone to login and register; S4's debug settings open from it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity mActivity;

    @Before
    public void setUp() {
        StartTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("phone", "13800000009").putExtra("from", "invite").putExtra("showDialog", true);
        mActivity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void loginAndRegisterGetThePhone() {
        mActivity.findViewById(R.id.tv_login).performClick();
        Intent login = nextStarted(mActivity);
        assertEquals(RegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800000009", login.getStringExtra("phone"));
        assertEquals("invite", login.getStringExtra("from"));
        assertTrue(login.getBooleanExtra("showDialog", false));

        mActivity.findViewById(R.id.tv_register).performClick();
        Intent register = nextStarted(mActivity);
        assertEquals(RegisterDoctorActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("13800000009", register.getStringExtra("phone"));
    }

    @Test
    public void longPressOnTheLogoOpensTheServerSettings() {
        mActivity.findViewById(R.id.iv_login_logo).performLongClick();
        assertEquals(TestConfigActivity.class.getName(), nextStarted(mActivity).getComponent().getClassName());
    }
}
