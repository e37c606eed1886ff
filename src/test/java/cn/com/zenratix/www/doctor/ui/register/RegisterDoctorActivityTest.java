/*
 * Walks RegisterDoctorActivity through registering a phone. requestCode fills in the phone, asks
 * for a code and returns the code the server recorded. The first submit checks the code and swaps
 * the phone step for the password step. The second submit creates the account and opens the main
 * frame. The new doctor's record is then read from the server's NetworkArea to compare the stored
 * MD5 hash and doctor id with what the app kept. A phone the server already knows raises a dialog
 * that leads to RegisterActivity with the phone filled in.
 */
package cn.com.zenratix.www.doctor.ui.register;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.GeneralFrameActivity;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.NetworkArea;
import stubserver.StubServer;

/** Register a doctor account (phone, SMS code, password), then logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterDoctorActivityTest {

    private StubServer mServer;

    @Before
    public void setUp() {
        mServer = StartTestSupport.server();
    }

    /**
     * Returns the SMS code the server sent to phone. It waits for the resend button to turn
     * disabled first, since that only happens once the send request has been answered.
     */
    private String requestCode(RegisterDoctorActivity activity, String phone) {
        ((EditText) activity.findViewById(R.id.et_input_phone)).setText(phone);
        View resend = activity.findViewById(R.id.tv_resend_code);
        resend.performClick();
        // the countdown starts once the server has sent the code
        waitUntil("the SMS code", () -> !resend.isEnabled());
        return mServer.area(NetworkArea.class).lastSmsCode(phone);
    }

    @Test
    public void newPhoneRegistersAndLogsIn() {
        // A phone the test treats as new; its record is only expected on the server after the
        // second submit.
        String phone = "13811112222";
        RegisterDoctorActivity activity = Robolectric.buildActivity(RegisterDoctorActivity.class).setup().get();
        String code = requestCode(activity, phone);
        ((EditText) activity.findViewById(R.id.et_auth_code)).setText(code);
        ((CheckBox) activity.findViewById(R.id.check_box_ad)).setChecked(true);
        activity.findViewById(R.id.tv_submit).performClick();

        View password = activity.findViewById(R.id.llt_psw);
        waitUntil("the password step", () -> password.getVisibility() == View.VISIBLE);
        // After the code step, the phone layout is hidden as the password layout shows.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_phone_layout).getVisibility());
        ((EditText) activity.findViewById(R.id.et_input_pwd)).setText("abc12345");
        ((CheckBox) activity.findViewById(R.id.check_box_ad)).setChecked(true);
        activity.findViewById(R.id.tv_submit).performClick();

        Intent next = nextStarted(activity);
        assertEquals(GeneralFrameActivity.class.getName(), next.getComponent().getClassName());
        JsonObject doctor = mServer.area(NetworkArea.class).doctorByPhone(phone);
        assertNotNull(doctor);
        // The server stores the lowercase MD5 of the chosen password, and the id the app keeps
        // must be the id the server assigned to the new record.
        assertEquals(CommonTools.getInstance().stringToMD5("abc12345").toLowerCase(), doctor.get("password").getAsString());
        assertEquals(doctor.get("doctorid").getAsString(), DoctorInfoManager.getInstance().getDoctorId());
    }

    @Test
    public void registeredPhoneIsOfferedTheLogin() {
        RegisterDoctorActivity activity = Robolectric.buildActivity(RegisterDoctorActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_input_phone)).setText("13800000001");
        activity.findViewById(R.id.tv_resend_code).performClick();

        // A one-element array lets the lambda pass the found dialog out, because a lambda can only
        // capture effectively final locals.
        Dialog[] offer = new Dialog[1];
        // The latest dialog is read again on each check, and only the one showing the
        // already-registered message counts as the offer.
        waitUntil("the already-registered dialog", () -> {
            offer[0] = ShadowDialog.getLatestDialog();
            TextView message = offer[0] == null ? null : offer[0].findViewById(R.id.dialog_tv_message);
            return message != null && offer[0].isShowing() && "该手机号已被注册，是否立即登录？".contentEquals(message.getText());
        });
        // The right-hand button accepts the offer and opens the password-login screen with the
        // phone passed on.
        offer[0].findViewById(R.id.dialog_tv_right).performClick();
        Intent next = nextStarted(activity);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("phone"));
    }
}
