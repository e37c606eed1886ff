/*
 * Sends push custom messages as broadcasts to MyReceiver and checks what they leave behind:
 * patient rows in GreenDaoManager, the new-patient counter in UserCenterUtils, and notifications
 * in NotificationManager. Each test first starts the stub server and logs a doctor in through
 * StartTestSupport, because the receiver's follow-up calls go to that server. waitUntil pumps the
 * main looper until those answers arrive. The "content" field of the message JSON chooses the case
 * being tested: 1, 100 or 4.
 */
package cn.com.zenratix.www.doctor.receiver;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.user.prescription.PrescriptionNotesActivity;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Custom messages of the push service, as the push SDK hands them to MyReceiver. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    /**
     * Sends the broadcast to the app's own package with the action and extras that the push SDK
     * uses. The message ID comes from the text's hashCode, so two identical messages get the same
     * ID, as the repeated follow push below does.
     */
    private static void push(Application app, String message) {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", message).putExtra("cn.jpush.android.MSG_ID", "m" + message.hashCode()));
    }

    /** Code 1 stores the new follower with the server's details and counts him; code 100 posts a notice that opens the prescription notes. */
    @Test
    public void newPatientIsStoredAndPrescriptionNoticeOpensItsList() {
        StartTestSupport.server();
        StartTestSupport.login("13800000001", "test1234");
        Application app = RuntimeEnvironment.getApplication();
        // Deleting all patients means selectPatient can only find what this push stores. The
        // counter lives in a singleton that outlives tests, so only the rise from this baseline is
        // checked.
        GreenDaoManager.getInstance(app).deleteAllPatient();
        int counted = UserCenterUtils.getInstance().newAddPatientCountForPatientTab;

        // The push names the patient 新患者, but the checks expect 王芳 and 13900000002, so the stored
        // row must carry the server's details for patient 20002, not the name from the push.
        push(app, "{\"content\":\"1\",\"patientId\":20002,\"patientName\":\"新患者\"}");
        // The wait requires the phone number and not just a row, so the name assertion below runs
        // only after the server's details are stored.
        waitUntil("the server's details stored", () -> {
            Patient p = GreenDaoManager.getInstance(app).selectPatient("20002", "1");
            return p != null && "13900000002".equals(p.getPatientPhone());
        });
        assertEquals("王芳", GreenDaoManager.getInstance(app).selectPatient("20002", "1").getPatientName());
        assertEquals(counted + 1, UserCenterUtils.getInstance().newAddPatientCountForPatientTab);

        // Code 100 needs no server lookup; its msg text becomes the notification body.
        push(app, "{\"content\":\"100\",\"msg\":\"王芳的处方已审核通过\"}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the notice", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("处方通知", shadowOf(notice).getContentTitle().toString());
        assertEquals("王芳的处方已审核通过", shadowOf(notice).getContentText().toString());
        // getSavedIntent gives the intent inside the notice's PendingIntent, which is what a tap
        // would start; it must open PrescriptionNotesActivity with fromHome true.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(PrescriptionNotesActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(true, tap.getBooleanExtra("fromHome", false));
    }

    /** Code 1 again for a patient already stored is a repeat: he is counted once. */
    @Test
    public void repeatedFollowPushCountsThePatientOnce() {
        StartTestSupport.server();
        StartTestSupport.login("13800000001", "test1234");
        Application app = RuntimeEnvironment.getApplication();
        GreenDaoManager.getInstance(app).deleteAllPatient();
        int counted = UserCenterUtils.getInstance().newAddPatientCountForPatientTab;
        String follow = "{\"content\":\"1\",\"patientId\":20002,\"patientName\":\"新患者\"}";

        push(app, follow);
        waitUntil("the server's details stored", () -> {
            Patient p = GreenDaoManager.getInstance(app).selectPatient("20002", "1");
            return p != null && "13900000002".equals(p.getPatientPhone());
        });
        // The same follow message again, with the same text and ID; after one looper idle the
        // counter must still be baseline plus one.
        push(app, follow);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(counted + 1, UserCenterUtils.getInstance().newAddPatientCountForPatientTab);
    }

    /** Code 4 notices: an earlier notice still opens its own page after a later one has come. */
    @Test
    public void eachSystemNoticeOpensItsOwnPage() throws InterruptedException {
        StartTestSupport.server();
        StartTestSupport.login("13800000001", "test1234");
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        push(app, "{\"content\":\"4\",\"title\":\"停诊通知\",\"remark\":\"周三停诊\",\"url\":\"https://notice.example/1\"}");
        // Waiting for exactly one notice before the second push keeps the two posts apart, so the
        // second one cannot replace or merge with the first.
        waitUntil("the first notice", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Thread.sleep(1000); // the next push comes a second later (the receiver numbers notices by the second)
        push(app, "{\"content\":\"4\",\"title\":\"义诊通知\",\"remark\":\"周六义诊\",\"url\":\"https://notice.example/2\"}");
        waitUntil("the second notice", () -> shadowOf(nm).getAllNotifications().size() == 2);

        // Each posted notice is matched with its own tap intent: the title extra must equal the
        // notice's title, and the url must be the one sent with that title, for example 停诊通知 with
        // .../1 and 义诊通知 with .../2.
        for (Notification notice : shadowOf(nm).getAllNotifications()) {
            Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
            String title = shadowOf(notice).getContentTitle().toString();
            assertEquals(title, tap.getStringExtra("title"));
            assertEquals("停诊通知".equals(title) ? "https://notice.example/1" : "https://notice.example/2", tap.getStringExtra("url"));
        }
    }
}
