/*
 * Drives GeneralFrameActivity against the stub server for a freshly registered doctor whose server
 * record, mDoctor, the tests edit directly. Because the record is set before login and frame
 * setup, the frame loads the chosen verifyStatus. prompt() finds the AppRovePopWindow dialog that
 * is showing and text() reads its labels. The first test changes the record and delivers push 3
 * straight to a new MyReceiver; the second test uses pause/resume and the stored real-name date to
 * check the once-a-day prompt.
 */
package cn.com.zenratix.www.doctor.ui;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.receiver.MyReceiver;
import cn.com.zenratix.www.doctor.ui.certify.CertifyActivity;
import cn.com.zenratix.www.doctor.ui.certify.DoctorIdCardActivity;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.view.AppRovePopWindow;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.NetworkArea;
import stubserver.StubServer;

/** The certification prompt of the main frame, push 3's update of it, and the daily real-name prompt. */
@RunWith(RobolectricTestRunner.class)
public class CertifyPromptTest {

    /**
     * The doctor's record as NetworkArea holds it on the server; changing a property here changes
     * what later server answers contain.
     */
    private JsonObject mDoctor;

    @Before
    public void setUp() {
        StubServer server = StartTestSupport.server();
        // Each test registers a new doctor, so its edits never touch the seeded accounts.
        mDoctor = server.area(NetworkArea.class).doctor(StartTestSupport.newDoctor(server).doctorid);
    }

    /**
     * verifyStatus is written before login and before setup, so both the login answer and the
     * frame's start see the new value.
     */
    private ActivityController<GeneralFrameActivity> frameAs(String verifyStatus) {
        mDoctor.addProperty("verifyStatus", verifyStatus);
        StartTestSupport.login(mDoctor.get("doctorPhone").getAsString(), "test1234");
        return Robolectric.buildActivity(GeneralFrameActivity.class).setup();
    }

    /**
     * Scans every dialog shown so far and returns the first AppRovePopWindow still showing, or
     * null; dismissed dialogs are skipped by the isShowing check.
     */
    private static Dialog prompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AppRovePopWindow && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** In review the prompt only waits; push 3 with a refusal shows the reason, and "再次提交" opens certification. */
    @Test
    public void pushedRefusalShowsTheReasonAndLeadsToCertification() {
        // With verifyStatus 3 the prompt shows the waiting_verify text and keeps tv_verify GONE,
        // so there is nothing to press.
        GeneralFrameActivity frame = frameAs("3").get();
        Dialog pop = prompt();
        assertEquals(frame.getString(R.string.waiting_verify), text(pop, R.id.tv_apply_state));
        assertEquals(View.GONE, pop.findViewById(R.id.tv_verify).getVisibility());

        // The server record is changed as well as the push, so whatever the frame reads afterwards
        // agrees with the refusal reason the push carries.
        mDoctor.addProperty("verifyStatus", "2");
        mDoctor.addProperty("auditFailReason", "执业证照片不清晰");
        new MyReceiver().onReceive(frame, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", "{\"content\":\"3\",\"verifyStatus\":\"2\",\"auditFailReason\":\"执业证照片不清晰\"}")
                .putExtra("cn.jpush.android.MSG_ID", "m3"));
        // The label changes through the main looper, so the test waits until tv_apply_state shows
        // the reason before checking the button.
        waitUntil("the refusal", () -> "执业证照片不清晰".equals(text(pop, R.id.tv_apply_state)));
        assertEquals("再次提交", text(pop, R.id.tv_verify));
        pop.findViewById(R.id.tv_verify).performClick();
        assertEquals(CertifyActivity.class.getName(), nextStarted(frame).getComponent().getClassName());
    }

    /** A certified doctor without real-name is asked once a day, and the prompt leads to the ID card step. */
    @Test
    public void realNamePromptShowsOnceADay() {
        ActivityController<GeneralFrameActivity> frame = frameAs("1");
        Dialog pop = prompt();
        assertEquals("去实名认证", text(pop, R.id.tv_verify));
        pop.findViewById(R.id.tv_verify).performClick();
        Intent idCard = nextStarted(frame.get());
        assertEquals(DoctorIdCardActivity.class.getName(), idCard.getComponent().getClassName());
        // The ID card step is opened with come_from 4 and isShowBeian true.
        assertEquals(4, idCard.getIntExtra("come_from", -1));
        assertTrue(idCard.getBooleanExtra("isShowBeian", false));

        // A pause and resume on the same day must not show the prompt again.
        frame.pause().resume();
        assertFalse(pop.isShowing());
        // the next day it asks again
        DoctorInfoManager.getInstance().setRealNameStatusTime("20000101");
        frame.pause().resume();
        assertTrue(pop.isShowing());
    }
}
