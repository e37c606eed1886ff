/*
 * Opens RegisterActivity with PHONE as an extra and logs in through its password and SMS-code
 * modes against the StubServer. passwordLogin switches to password mode, types the password, sets
 * the agreement box and presses login. The SMS test instead asks for a code and reads it back from
 * the server's NetworkArea. A login counts as a success when GeneralFrameActivity starts and the
 * doctor id, access token and account are stored in DoctorInfoManager and UserCenterUtils.
 * Failures show as toasts, dialogs and no started activity. The remaining tests cover when the
 * login button enables and where the privacy link leads.
 */
package cn.com.zenratix.www.doctor.ui.register;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.web.WebJSActivity;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.NetworkArea;
import stubserver.StubServer;

/** Log in with phone and password or phone and SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static final String PHONE = "13800000001";
    private StubServer mServer;

    @Before
    public void setUp() {
        mServer = StartTestSupport.server();
    }

    /**
     * Each test gets a fresh, resumed activity with the phone already filled from the extra, so
     * only the credential has to be entered.
     */
    private RegisterActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        intent.putExtra("phone", PHONE);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /**
     * The mode switch comes first so that the password field is the one the login click reads;
     * agree lets tests cover both a ticked and an unticked agreement.
     */
    private static void passwordLogin(RegisterActivity activity, String password, boolean agree) {
        activity.findViewById(R.id.tv_register_activity_password_login).performClick();
        ((EditText) activity.findViewById(R.id.et_register_activity_input_pwd)).setText(password);
        ((CheckBox) activity.findViewById(R.id.check_box_ad)).setChecked(agree);
        activity.findViewById(R.id.tv_register_activity_login).performClick();
    }

    @Test
    public void rightPasswordOpensTheMainFrame() {
        RegisterActivity activity = open();
        passwordLogin(activity, "test1234", true);

        Intent next = nextStarted(activity);
        assertEquals(GeneralFrameActivity.class.getName(), next.getComponent().getClassName());
        // 10001 is the doctor id the server holds for this phone; MineJobsTest logs in with the
        // same account and keys its data by that id.
        assertEquals("10001", DoctorInfoManager.getInstance().getDoctorId());
        // Any non-empty access token counts, since its value comes from the server.
        assertFalse(UserCenterUtils.getInstance().getAccessToken().isEmpty());
        assertEquals(PHONE, UserCenterUtils.getInstance().getDoctorAccount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordKeepsTheScreenWithTheServersMessage() {
        RegisterActivity activity = open();
        TextView login = activity.findViewById(R.id.tv_register_activity_login);
        passwordLogin(activity, "wrong123", true);

        // The login button is disabled while the request runs. Waiting for it to enable again
        // means the server's refusal has been handled, and only then is the toast read.
        waitUntil("the refusal", login::isEnabled);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A null next intent shows that the refused login opened no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void smsCodeLoginUsesTheCodeTheServerSent() {
        RegisterActivity activity = open();
        View send = activity.findViewById(R.id.tv_register_activity_get_dynamic_pwd);
        send.performClick();
        // the countdown starts once the server has sent the code
        waitUntil("the SMS code", () -> !send.isEnabled());
        // The code is taken from the server's record of what it sent to PHONE, so the test never
        // depends on a fixed code.
        String code = mServer.area(NetworkArea.class).lastSmsCode(PHONE);

        ((EditText) activity.findViewById(R.id.et_register_activity_input_dpwd)).setText(code);
        ((CheckBox) activity.findViewById(R.id.check_box_ad)).setChecked(true);
        activity.findViewById(R.id.tv_register_activity_login).performClick();

        Intent next = nextStarted(activity);
        assertEquals(GeneralFrameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", DoctorInfoManager.getInstance().getDoctorId());
    }

    @Test
    public void withoutTheAgreementNothingIsSentAndTheReadNoticeShows() {
        RegisterActivity activity = open();
        // With the box unticked, the login click shows a read-the-agreement dialog instead of
        // sending the request.
        passwordLogin(activity, "test1234", false);

        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice.findViewById(R.id.tv_i_agree));
        assertTrue(notice.isShowing());
        // Pressing the agree button only closes the notice: the doctor id stays empty and no
        // screen opens, so the login is not carried on automatically.
        notice.findViewById(R.id.tv_i_agree).performClick();
        assertFalse(notice.isShowing());
        assertEquals("", DoctorInfoManager.getInstance().getDoctorId());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginButtonWaitsForAPasswordOfSixToFifteen() {
        RegisterActivity activity = open();
        activity.findViewById(R.id.tv_register_activity_password_login).performClick();
        EditText password = activity.findViewById(R.id.et_register_activity_input_pwd);
        TextView login = activity.findViewById(R.id.tv_register_activity_login);
        // Five characters leave the button disabled and six enable it, which marks the lower end
        // of the allowed password length.
        password.setText("12345");
        assertFalse(login.isEnabled());
        password.setText("123456");
        assertTrue(login.isEnabled());
    }

    @Test
    public void codeTypedBeforeThePhoneEnablesTheLogin() {
        RegisterActivity activity = open();
        EditText phone = activity.findViewById(R.id.et_rgister_activity_input_phone_num);
        TextView login = activity.findViewById(R.id.tv_register_activity_login);
        // The phone is cleared first so that the code arrives while the phone is empty. Setting
        // the phone afterwards must re-check the code field too, or the button would stay
        // disabled.
        phone.setText("");
        ((EditText) activity.findViewById(R.id.et_register_activity_input_dpwd)).setText("1234");
        phone.setText(PHONE);
        assertTrue(login.isEnabled());
    }

    /** The agreement links and the page they open: 隐私政策 opens the H5 page the server names, without sharing. */
    @Test
    public void privacyLinkOpensThePolicyPage() {
        RegisterActivity activity = open();
        TextView agreement = activity.findViewById(R.id.check_tv_content);
        // The agreement text carries its links as ClickableSpans; the first one is the privacy
        // policy, as the page title checked below shows.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        links[0].onClick(agreement);

        Intent page = nextStarted(activity);
        assertEquals(WebJSActivity.class.getName(), page.getComponent().getClassName());
        // The page title is the app's secret_deal string, the same one the link uses.
        assertEquals(activity.getString(R.string.secret_deal), page.getStringExtra("title"));
        String url = page.getStringExtra("url");
        // The URL is the server-named protocol page with the doctorId query parameter appended;
        // the URL itself is the assertion message if the check fails.
        assertTrue(url, url.startsWith("https://docs.example/h5/showmsg/protocol.html?doctorId="));
        // Asking with a default of true means the check only passes if the link explicitly set
        // share to false.
        assertFalse(page.getBooleanExtra("share", true));

        WebJSActivity web = Robolectric.buildActivity(WebJSActivity.class, page).setup().get();
        // The WebView is added at runtime as the first child of root_web, so it is found by
        // position rather than by id.
        WebView shown = (WebView) ((ViewGroup) web.findViewById(R.id.root_web)).getChildAt(0);
        // The web screen must load exactly the URL the link handed over.
        assertEquals(url, shadowOf(shown).getLastLoadedUrl());
    }
}
